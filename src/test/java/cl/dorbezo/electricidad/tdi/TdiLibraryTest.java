/*
 * Runs TdiLibrary against a fixed library XML served locally on a free port (port 0), started
 * before each test and stopped after. Title-only items open publications, and items with sURL add
 * issues to the latest one. One test parses synchronously. The other runs refresh and counts
 * completions, which the library reports by calling loaded through reflection.
 */
package cl.dorbezo.electricidad.tdi;

import static cl.dorbezo.electricidad.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.dorbezo.electricidad.TestServer;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TdiLibraryTest {
    private TestServer server;
    /**
     * Raised by loaded; read by the waitFor conditions after each asynchronous refresh.
     */
    public int completions;

    @Before
    public void serve() throws Exception {
        server = new TestServer(0).put("/library.xml", "<?xml version=\"1.0\"?><library>"
                + "<item sTitle=\"Revista\"/>"
                + "<item sTitle=\"Enero\" sURL=\"http://h/enero/index.html\" sDate=\"2026-01-05\"/>"
                + "<item sTitle=\"Sin fecha\" sURL=\"http://h/sin fecha/index.html\" sDate=\"\"/>"
                + "<item sTitle=\"Otra\"/>"
                + "<item sDate=\"\" sTitle=\"Vieja\" sURL=\"http://h/v/index.html\"/>"
                + "<item sTitle=\"REVISTA\"/>"
                + "<item sTitle=\"Enero\" sURL=\"http://h/enero2/index.html\" sDate=\"2026-01-06\"/>"
                + "</library>");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void refreshInlineReadsPublicationsAndIssues() throws Exception {
        TdiLibrary library = new TdiLibrary(server.url("/library.xml"));
        library.refreshInline();

        // Three title-only items give two publications, because 'REVISTA' merges into 'Revista'.
        // The lookup with 'revista' finds it too.
        assertEquals(2, library.publications.size());
        TdiPublication revista = library.publicationWithTitle("revista");
        // The later item with the same title updated the issue in place
        assertEquals(2, revista.numToLoad());
        TdiIssue enero = revista.getIssueMap().get("Enero");
        // The issue URL is the sURL's folder, with index.html dropped.
        assertEquals("http://h/enero2/", enero.url);
        // An empty sDate after sURL gives the default date; before it, no date
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2013-01-01"), revista.getIssueMap().get("Sin fecha").date);
        // Vieja belongs to Otra, and its empty sDate comes before sURL.
        assertNull(library.publicationWithTitle("Otra").getIssue(0).date);
        // The issue's folder, with spaces encoded
        assertEquals("http://h/sin%20fecha/", revista.getIssueMap().get("Sin fecha").url);
    }

    @Test
    public void refreshCallsTheCompletionAfterLoadingOrFailing() throws Exception {
        TdiLibrary library = new TdiLibrary(server.url("/library.xml"));
        library.setDelegate(this);
        // Class.getMethod finds only public methods, which is why loaded is public.
        library.setCompletion(getClass().getMethod("loaded"));
        library.refresh(null);
        // Polls until the refresh, running on another thread, has called loaded once.
        waitFor(() -> completions == 1);
        assertEquals(2, library.publications.size());

        // The path is not served, so loading fails. The completion still runs, raising the count
        // to 2, and no publications are read.
        TdiLibrary missing = new TdiLibrary(server.url("/missing.xml"));
        missing.setDelegate(this);
        missing.setCompletion(getClass().getMethod("loaded"));
        missing.refresh(null);
        waitFor(() -> completions == 2);
        assertTrue(missing.publications.isEmpty());
    }

    public void loaded() {
        completions++;
    }
}
