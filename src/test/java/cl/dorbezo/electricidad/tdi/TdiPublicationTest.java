/*
 * Checks a TdiPublication's issue collection. getIssue orders issues newest first. Re-adding a
 * title updates that issue in place. Removing an issue deletes its stored folder, delete empties
 * the publication, and pausing affects only issues that are downloading.
 */
package cl.dorbezo.electricidad.tdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TdiPublicationTest {
    /**
     * The underscore in the title becomes a space in displayName.
     */
    private final TdiPublication publication = new TdiPublication("Revista_Mensual");

    /**
     * Turns a day count into epoch milliseconds (86400000 per day) and uses the title as the URL
     * folder. Returns the stored issue object.
     */
    private TdiIssue add(String title, long day) {
        publication.addIssue(title, new Date(day * 86400000L), "http://h/" + title + "/", publication.title, "#112233");
        return publication.getIssueMap().get(title);
    }

    @Test
    public void issuesAreKeptNewestFirstAndUpdatedInPlaceByTitle() {
        TdiIssue old = add("old", 1);
        TdiIssue latest = add("new", 3);
        add("mid", 2);
        assertEquals("Revista Mensual", publication.displayName);
        // Days 3, 2, 1 give the order new, mid, old. Index 3 is past the end and yields null.
        assertSame(latest, publication.getIssue(0));
        assertEquals("mid", publication.getIssue(1).title);
        assertNull(publication.getIssue(3));

        // Re-adding 'old' with day 4, a new URL and a new colour keeps the count at 3 and the same
        // object. getIssue still finds it at index 2, while getIssueList has it first, as the
        // first one added.
        publication.addIssue("old", new Date(4 * 86400000L), "http://h/moved/", "Otra", "#445566");
        assertEquals(3, publication.numToLoad());
        assertSame(old, publication.getIssue(2));
        assertEquals("http://h/moved/", old.url);
        // '#445566' is read as an opaque colour, 0xFF445566.
        assertEquals(0xFF445566, old.getColor());
        assertSame(old, publication.getIssueList().get(0));
    }

    @Test
    public void removeAndDeleteDropIssuesWithTheirStoredFiles() throws Exception {
        TdiIssue first = add("first", 1);
        TdiIssue second = add("second", 2);
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "first");
        new File(stored, "pages").mkdirs();
        new File(stored, "pages/1.png").createNewFile();
        first.localPath = stored.getPath();
        first.downloadState = TdiIssue.DOWNLOAD_STATE.DOWNLOADED;

        // With true, the stored folder is deleted along with its nested pages/1.png, and the issue
        // is reset to not started.
        publication.removeIssue(first, true);
        assertFalse(stored.exists());
        assertEquals(TdiIssue.DOWNLOAD_STATE.NOTSTARTED, first.downloadState);
        assertFalse(publication.hasIssueWithTitle("first"));
        assertSame(second, publication.getIssue(0));

        add("third", 3);
        publication.delete();
        assertEquals(0, publication.numToLoad());
        assertFalse(publication.hasIssueWithTitle("third"));
    }

    @Test
    public void pauseAllIssuesPausesOnlyDownloadingOnes() {
        TdiIssue running = add("running", 1);
        TdiIssue idle = add("idle", 2);
        // Only this issue is put into the downloading state, so pauseAllIssues must leave idle
        // untouched.
        running.startDownloading(RuntimeEnvironment.getApplication());
        publication.pauseAllIssues();
        assertEquals(TdiIssue.DOWNLOAD_STATE.PAUSED, running.downloadState);
        assertEquals(TdiIssue.DOWNLOAD_STATE.NOTSTARTED, idle.downloadState);
    }
}
