/*
 * Checks which icon each side-panel row shows. A cached own icon wins over a side-panel icon. A
 * side-panel icon comes next, then a bundled image picked by title, then a title letter. A
 * TdiPublication row also gets a letter. reload replaces the adapter's rows, as the count falling
 * from 6 to 5 shows.
 */
package cl.dorbezo.electricidad.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cl.dorbezo.electricidad.R;
import cl.dorbezo.electricidad.content.AppDetails;
import cl.dorbezo.electricidad.hubs.HubsCategory;
import cl.dorbezo.electricidad.hubs.HubsCategoryInterface;
import cl.dorbezo.electricidad.tdi.TdiPublication;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BaseSidePanelAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A category with only an id and a title, so the icon can come only from AppDetails or the
     * title.
     */
    private static HubsCategory category(String id, String title) throws Exception {
        return new HubsCategory(new JSONObject().put("id", id).put("title", title));
    }

    @Test
    public void eachRowPicksCachedIconSidePanelIconLetterOrBundledIcon() throws Exception {
        // s1 has only an own icon, s2 has both kinds, and s3 has only a side-panel icon. s4 and s5
        // have none, so their titles decide.
        AppDetails.addIcon("s1", "<p>own icon</p>");
        AppDetails.addIcon("s2", "<p>own icon</p>");
        AppDetails.addSPIcon("s2", "<p>bundled icon</p>");
        AppDetails.addSPIcon("s3", "<p>bundled icon</p>");
        ArrayList<HubsCategoryInterface> rows = new ArrayList<>();
        rows.add(category("s1", "Own"));
        rows.add(category("s2", "Both"));
        rows.add(category("s3", "Bundled"));
        rows.add(category("s4", "twitter"));
        rows.add(category("s5", "other"));
        rows.add(new TdiPublication("Revista"));
        BaseSidePanelAdapter adapter = new BaseSidePanelAdapter(context);
        adapter.reload(rows);
        assertEquals(6, adapter.getCount());

        // Each entry is either the expected letter or a base URL and a fragment of the loaded
        // HTML, joined by one space and split again below. Both own icons load against the asset
        // base, and the bundled ones against the drawable base.
        String[] expected = {"file:///android_asset/ own", "file:///android_asset/ own", "file:///android_res/drawable/ bundled",
                "file:///android_res/drawable/ twitter_icon.png", "O", "R"};
        for (int i = 0; i < rows.size(); i++) {
            View row = adapter.getView(i, null, new FrameLayout(context));
            assertEquals(rows.get(i).getTitle(), ((TextView) row.findViewById(R.id.menuListTitle)).getText().toString());
            TextView letter = (TextView) row.findViewById(R.id.textIcon);
            // The letter view's visibility decides which kind of check applies, so a row wrongly
            // showing a letter fails on the text compare.
            if (letter.getVisibility() == View.VISIBLE) {
                assertEquals(expected[i], letter.getText().toString());
            } else {
                ShadowWebView.LoadDataWithBaseURL icon = shadowOf((WebView) row.findViewById(R.id.menuListImage)).getLastLoadDataWithBaseURL();
                String[] baseAndContent = expected[i].split(" ");
                assertEquals(baseAndContent[0], icon.baseUrl);
                assertTrue(icon.data, icon.data.contains(baseAndContent[1]));
            }
        }

        // After reload the count drops to 5, so the rows are replaced, not appended.
        rows.remove(0);
        adapter.reload(rows);
        assertEquals(5, adapter.getCount());
    }
}
