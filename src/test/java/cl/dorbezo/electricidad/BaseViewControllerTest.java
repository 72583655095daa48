/*
 * Starts the real launcher under Robolectric against a TestServer on port 8765 and checks each
 * part as a user meets it: the side panel, the home grid, a category's article, and an issue's
 * download, pause, opening and deletion. The setup serves a library of two publications, Revista
 * with Uno and Dos and Energia with Tres, but stores files only for Dos and only the news article,
 * so other fetches get 404. Every test begins once the issue grid has laid out its three cells.
 */
package cl.dorbezo.electricidad;

import static cl.dorbezo.electricidad.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cl.dorbezo.electricidad.activity.BaseViewController;
import cl.dorbezo.electricidad.activity.IssueDetailActivity;
import cl.dorbezo.electricidad.content.AppDetails;
import cl.dorbezo.electricidad.helper.MyWebView;
import cl.dorbezo.electricidad.hubs.HubsCategory;
import cl.dorbezo.electricidad.tdi.TdiIssue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app from its launcher, each part as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewControllerTest {
    private TestServer server;
    private BaseViewController app;

    @Before
    public void start() throws Exception {
        // The port of the library_url setting
        server = new TestServer(8765)
                .put("/library.xml", "<library><item sTitle=\"Revista\"/>"
                        + "<item sTitle=\"Uno\" sURL=\"http://localhost:8765/issues/uno/index.html\" sDate=\"2026-01-01\"/>"
                        + "<item sTitle=\"Dos\" sURL=\"http://localhost:8765/issues/dos/index.html\" sDate=\"2026-02-01\"/>"
                        + "<item sTitle=\"Energia\"/>"
                        + "<item sTitle=\"Tres\" sURL=\"http://localhost:8765/issues/tres/index.html\" sDate=\"2025-05-01\"/></library>")
                .put("/issues/dos/index.html", "<html><body><img src=\"page1.png\"></body></html>")
                .put("/issues/dos/cover.png", "cover")
                .put("/issues/dos/page1.png", "page")
                .put("/articles/news.json", "{\"article\":{\"bodyZ\":\"<p>Wind and sun</p>\"}}");
        // Icons stored by earlier tests in this JVM would hide a side panel bound before the home grid
        for (String map : new String[] {"icons", "spIcons"}) {
            // The maps are private, so they are reached by name; renaming them in AppDetails
            // breaks this setup.
            Field field = AppDetails.class.getDeclaredField(map);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        app = Robolectric.buildActivity(BaseViewController.class).setup().get();
        // Three children means the cells of Uno, Dos and Tres are all laid out, not just the
        // adapter filled.
        waitFor(() -> issueGrid().getChildCount() == 3);
    }

    @After
    public void stop() {
        // Frees port 8765, which the next test's server binds again.
        server.stop();
    }

    private GridView issueGrid() {
        return (GridView) app.findViewById(R.id.hubs_article_grid);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSidePanelHomeGridAndIssueGrid() {
        // The five categories from the bundled data come first, then the two publication titles in
        // library order.
        String[] rows = {"News", "Videos", "Energía", "Proyectos", "Contacto", "Revista", "Energia"};
        assertEquals(rows.length, app.listView.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(app.listView.getChildAt(i), R.id.menuListTitle));
        }
        // The side panel shows the icons that the home grid stored; Contacto and the publications their letter
        String[] icons = {"hs_news.png", "hs_videos.png", "<polygon", "//localhost:8765/icons/proyectos.png"};
        for (int i = 0; i < rows.length; i++) {
            View row = app.listView.getChildAt(i);
            // The letter icon hides where icon HTML is shown, the first four rows, and shows for
            // the rest.
            assertEquals(rows[i], i < icons.length ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.textIcon).getVisibility());
            if (i < icons.length) {
                // Reads the HTML the row's WebView was last given, since the icon is drawn by
                // loading data, not a URL.
                String icon = shadowOf((WebView) row.findViewById(R.id.menuListImage)).getLastLoadDataWithBaseURL().data;
                assertTrue(icon, icon.contains(icons[i]));
            }
        }
        GridView home = (GridView) app.findViewById(R.id.pager_grid_view);
        assertEquals(5, home.getAdapter().getCount());
        // The home cell shows this category's title in lower case.
        assertEquals("energía", text(home.getChildAt(2), R.id.homescreen_cell_title));
        // Newest first within each publication
        assertEquals("Dos", text(issueGrid().getChildAt(0), R.id.tdi_article_title));
        // The second cell is Uno, dated 2026-01-01, which shows as 1 Jan 2026 under the d MMM yyyy
        // pattern.
        assertEquals("1 Jan 2026", text(issueGrid().getChildAt(1), R.id.tdi_article_url));
        assertEquals("Tres", text(issueGrid().getChildAt(2), R.id.tdi_article_title));
    }

    @Test
    public void sidePanelTapHighlightsCategoryAndPublication() {
        View news = app.listView.getChildAt(0);
        assertTrue(news.performClick());
        // A tapped category row takes its opaque colour as background.
        assertEquals(0xFFC62828, ((ColorDrawable) news.getBackground()).getColor());
        View energia = app.listView.getChildAt(6);
        assertTrue(energia.performClick());
        assertEquals(0x80000000, ((ColorDrawable) energia.getBackground()).getColor());
        // Shifting right by 24 keeps only the alpha byte: 0xFFC62828 gives 0xFF, so 0 shows the
        // News highlight was cleared when Energia was tapped.
        assertEquals(0, ((ColorDrawable) news.getBackground()).getColor() >>> 24);
    }

    @Test
    public void categoryTapOpensItsArticleAndBackReturnsHome() throws Exception {
        GridView home = (GridView) app.findViewById(R.id.pager_grid_view);
        home.performItemClick(home.getChildAt(0), 0, 0);
        // The article is fetched in the background, so wait until the reader has replaced the home
        // fragment and its WebView has received data.
        waitFor(() -> reader() != null && shadowOf(webView()).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<html>") && page.contains("<p>Wind and sun</p>") && page.endsWith("</html>"));
        // Relative links in the article resolve against the content server's base URL.
        assertEquals(AppDetails.baseURL, shadowOf(webView()).getLastLoadDataWithBaseURL().baseUrl);

        app.findViewById(R.id.backIcon).performClick();
        waitFor(() -> reader() == null);
        // Back must restore the same fragment instance held in AppDetails, not a new one.
        assertSame(AppDetails.hubsArticleFragment, app.getSupportFragmentManager().findFragmentById(R.id.slidingPanel));
        assertEquals(3, ((GridView) app.findViewById(R.id.hubs_article_grid)).getAdapter().getCount());
    }

    @Test
    public void failedArticleFetchLeavesThePage() throws Exception {
        // Videos' article is not on the server
        GridView home = (GridView) app.findViewById(R.id.pager_grid_view);
        home.performItemClick(home.getChildAt(1), 1, 1);
        // The server records the path even when it answers 404, which is how the test knows the
        // fetch happened.
        waitFor(() -> server.requested.contains("/articles/videos.json"));
        // Gives the failed fetch's result time to be posted, then runs it on the main looper.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reader());
        // The reader stays open and its WebView never receives data.
        assertEquals(null, shadowOf(webView()).getLastLoadDataWithBaseURL());
    }

    private MyWebView reader() {
        Object shown = app.getSupportFragmentManager().findFragmentById(R.id.slidingPanel);
        // Null while the sliding panel shows anything but the article reader.
        return shown instanceof MyWebView ? (MyWebView) shown : null;
    }

    private WebView webView() {
        return (WebView) reader().getView().findViewById(R.id.webView);
    }

    @Test
    public void issueTapDownloadsPausesAndOpensIt() throws Exception {
        View cell = issueGrid().getChildAt(0);
        TdiIssue dos = app.issues.get(0);
        // Each tap moves the issue on: start, pause, resume, then open once downloaded.
        cell.performClick();
        assertEquals(TdiIssue.DOWNLOAD_STATE.DOWNLOADING, dos.downloadState);
        cell.performClick();
        // Pausing is synchronous; the cancelled task's later results are ignored because it is no
        // longer the issue's task.
        assertEquals(TdiIssue.DOWNLOAD_STATE.PAUSED, dos.downloadState);
        assertEquals("Paused", text(cell, R.id.tdi_article_url));

        cell.performClick();
        // While downloading, the cell's title shows the downloading message instead of the issue
        // title.
        assertEquals(app.getString(R.string.downloading_message), text(cell, R.id.tdi_article_title));
        waitFor(() -> dos.downloadState == TdiIssue.DOWNLOAD_STATE.DOWNLOADED);
        assertEquals(100, dos.progress);
        assertEquals("Dos", text(cell, R.id.tdi_article_title));
        // page1.png is stored only because index.html refers to it through src.
        assertTrue(new File(dos.localPath, "page1.png").exists());

        cell.performClick();
        // The fourth tap starts IssueDetailActivity; Robolectric records the intent instead of
        // launching it, so the activity is built from it here.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IssueDetailActivity.class.getName(), opened.getComponent().getClassName());
        IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, opened).setup().get();
        assertEquals("Dos", detail.getTitle());
        // The detail activity's content view is the WebView itself, the first child of the content
        // frame.
        WebView page = (WebView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + dos.localPath + "index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void longPressDeleteRemovesTheIssueFiles() throws Exception {
        View cell = issueGrid().getChildAt(0);
        TdiIssue dos = app.issues.get(0);
        cell.performClick();
        waitFor(() -> dos.downloadState == TdiIssue.DOWNLOAD_STATE.DOWNLOADED);

        // A long press asks before deleting; the negative button must leave the files in place.
        cell.performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dialog's click handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(dos.localPath, "index.html").exists());
        cell.performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting removes the whole issue folder, not only its files, and resets the state.
        assertFalse(new File(dos.localPath).exists());
        assertEquals(TdiIssue.DOWNLOAD_STATE.NOTSTARTED, dos.downloadState);
    }
}
