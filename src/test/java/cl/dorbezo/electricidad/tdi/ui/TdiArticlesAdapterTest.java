/*
 * Renders one TdiIssue through TdiArticlesAdapter and checks each part of the cell: title, date,
 * colour line, progress, and cover. The cover is fetched from a local server into the files
 * directory. The cell is then rebound as the issue moves to downloading and then to paused.
 */
package cl.dorbezo.electricidad.tdi.ui;

import static cl.dorbezo.electricidad.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cl.dorbezo.electricidad.R;
import cl.dorbezo.electricidad.TestServer;
import cl.dorbezo.electricidad.tdi.TdiIssue;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TdiArticlesAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void cellShowsIssueStateColourAndCover() throws Exception {
        // Serves the cover at the issue's folder URL, which is where the adapter fetches it.
        TestServer server = new TestServer(0).put("/uno/cover.png", "cover");
        TdiIssue issue = new TdiIssue("Uno", new Date(0), server.url("/uno/"), "Revista", "#FF8800");
        ArrayList<TdiIssue> issues = new ArrayList<>();
        issues.add(issue);
        TdiArticlesAdapter adapter = new TdiArticlesAdapter(context, issues);

        View cell = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("Uno", text(cell, R.id.tdi_article_title));
        // The second text line shows the issue's formatted date.
        assertEquals(issue.getDate(), text(cell, R.id.tdi_article_url));
        // '#FF8800' is drawn as the opaque colour 0xFFFF8800.
        assertEquals(0xFFFF8800, ((ColorDrawable) cell.findViewById(R.id.tdi_image_line).getBackground()).getColor());
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.tdi_progressbar).getVisibility());
        TdiWebImageView cover = (TdiWebImageView) cell.findViewById(R.id.tdi_article_image);
        // The loading drawable shows until the cover arrives.
        assertEquals(R.drawable.loading, shadowOf(cover.getDrawable()).getCreatedFromResId());
        // Waits for the asynchronous fetch to finish. The image is then stored under the files
        // directory at localImagePath.
        waitFor(cover::imageSet);
        assertTrue(new File(context.getFilesDir(), issue.localImagePath).exists());
        server.stop();

        issue.downloadState = TdiIssue.DOWNLOAD_STATE.DOWNLOADING;
        issue.progress = 40;
        // Rebinds the same cell with no parent, as a list does when recycling.
        adapter.getView(0, cell, null);
        // While downloading, the title is replaced by the downloading message and the bar shows
        // progress 40.
        assertEquals(context.getString(R.string.downloading_message), text(cell, R.id.tdi_article_title));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.loadingRect).getVisibility());
        assertEquals(40, ((android.widget.ProgressBar) cell.findViewById(R.id.tdi_progressbar)).getProgress());
        issue.downloadState = TdiIssue.DOWNLOAD_STATE.PAUSED;
        adapter.getView(0, cell, null);
        // A paused issue shows 'Paused' in place of the date.
        assertEquals("Paused", text(cell, R.id.tdi_article_url));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tdi_article_url).getVisibility());
        // The stored cover is shown at once
        assertTrue(cover.imageSet());
    }
}
