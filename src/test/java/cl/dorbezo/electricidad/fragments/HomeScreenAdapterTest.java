/*
 * Robolectric tests of how the home-screen adapter turns category JSON into grid cells. Each cell
 * shows the title in lower case and then one of three icons: a bundled image picked by title and
 * then by type, the category's own SVG or URL icon, or a capital letter when there is no icon. The
 * cell helper adds each category to one shared list, so the list grows through a test. The icon
 * HTML is read back from AppDetails under the category id after the adapter has stored it.
 */
package cl.dorbezo.electricidad.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ArrayList<HubsCategory> categories = new ArrayList<>();

    /**
     * Builds a new adapter over the whole list but renders only the last position (size - 1), so
     * each call shows the category it just added. Earlier entries stay in the list, which is why
     * the later rebind test finds h5 at index 2, after h3 and h4.
     */
    private View cell(String json) throws Exception {
        categories.add(new HubsCategory(new JSONObject(json)));
        return new HomeScreenAdapter(context, categories).getView(categories.size() - 1, null, new FrameLayout(context));
    }

    private static WebView icon(View cell) {
        return (WebView) cell.findViewById(R.id.homescreen_cell_image);
    }

    private static TextView letter(View cell) {
        return (TextView) cell.findViewById(R.id.letterIcon);
    }

    @Test
    public void bundledIconsByTitleThenByType() throws Exception {
        // The title matches a bundled image, so type 'youtube' is never consulted.
        View news = cell("{id:'h1', title:'Industry News', type:'youtube', iconShape:'circle', iconBorder:'dashed rgb(1,2,3)'}");
        assertEquals("industry news", ((TextView) news.findViewById(R.id.homescreen_cell_title)).getText().toString());
        assertEquals(View.INVISIBLE, letter(news).getVisibility());
        assertEquals("file:///android_res/drawable/", shadowOf(icon(news)).getLastLoadDataWithBaseURL().baseUrl);
        String html = AppDetails.getSPIcon("h1");
        assertTrue(html, html.contains("url('hs_industry.png')"));
        // A circle shape gives a 50% radius. The border string 'dashed rgb(1,2,3)' is split into
        // style and colour, with a fixed 5px width.
        assertTrue(html, html.contains("border-width: 5px; border-style:dashed ;border-color: rgb(1,2,3);border-radius: 50%;"));

        // 'Clips' matches no bundled title, so the type 'Vimeo' picks the video image. A square
        // shape with border 'none' writes no border-radius.
        cell("{id:'h2', title:'Clips', type:'Vimeo', iconShape:'square', iconBorder:'none'}");
        assertTrue(AppDetails.getSPIcon("h2").contains("url('hs_videos.png')"));
        assertFalse(AppDetails.getSPIcon("h2").contains("border-radius"));
    }

    @Test
    public void ownIconsAsSvgOrUrlElseTheLetter() throws Exception {
        // An SVG icon has its width and height attributes (200px, 200) replaced by 100% maxima,
        // and the 'rounded' shape maps to a 20% radius.
        cell("{id:'h3', title:'Bolt', iconType:'svg', iconShape:'rounded', iconBorder:'solid',"
                + " icon:'<svg width=\"200px\" height=\"200\"></svg>'}");
        String svg = AppDetails.getIcon("h3");
        assertTrue(svg, svg.contains("<svg max-width=\"100%\" max-height=\"100%\"></svg>"));
        assertTrue(svg, svg.contains("border-radius: 20%;"));

        // A scheme-less '//host/logo.png' is completed with https.
        View url = cell("{id:'h4', title:'Logo', iconType:'png', iconShape:'circle', iconBorder:'none', icon:'//host/logo.png'}");
        assertTrue(AppDetails.getIcon("h4").contains("url('https://host/logo.png')"));
        assertEquals(View.VISIBLE, icon(url).getVisibility());
        assertEquals(View.INVISIBLE, letter(url).getVisibility());

        // With no icon and no bundled match for 'contacto' or 'articles', the cell shows the
        // upper-cased first letter and stores no side-panel icon, so the lookup returns null.
        View none = cell("{id:'h5', title:'contacto', type:'articles', iconShape:'', iconBorder:''}");
        assertEquals(View.VISIBLE, letter(none).getVisibility());
        assertEquals(View.INVISIBLE, icon(none).getVisibility());
        assertEquals("C", letter(none).getText().toString());
        assertEquals(null, AppDetails.getSPIcon("h5"));

        // A data change binds a shown cell again, though its position is the same
        HomeScreenAdapter adapter = new HomeScreenAdapter(context, categories);
        View first = adapter.getView(0, null, new FrameLayout(context));
        // Replaces h3 at position 0 with h5, so the same position now holds different data.
        categories.set(0, categories.get(2));
        adapter.notifyDataSetChanged();
        // Passing the old cell as convertView with no parent must rebind it, not keep its stale
        // title.
        assertEquals("contacto", ((TextView) adapter.getView(0, first, null).findViewById(R.id.homescreen_cell_title)).getText().toString());
        assertEquals(View.VISIBLE, letter(first).getVisibility());
    }
}
