package cl.dorbezo.electricidad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cl.dorbezo.electricidad.activity.BaseViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its Android host here, against the content server
 * (java stubs/ContentServer.java), and prints what the side panel, the home grid and the issue
 * grid show. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        BaseViewController app = Robolectric.buildActivity(BaseViewController.class).setup().get();
        for (int i = 0; i < 100 && app.issues.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("Side panel", app.listView.getAdapter(), R.id.menuListTitle, R.id.textIcon);
        print("Home grid", ((GridView) app.findViewById(R.id.pager_grid_view)).getAdapter(), R.id.homescreen_cell_title, R.id.letterIcon);
        print("Issue grid", ((GridView) app.findViewById(R.id.hubs_article_grid)).getAdapter(), R.id.tdi_article_title, R.id.tdi_article_url);
    }

    private static void print(String name, ListAdapter adapter, int first, int second) {
        System.out.println(name + ":");
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View cell = adapter.getView(i, null, null);
            System.out.println("  " + ((TextView) cell.findViewById(first)).getText() + "  " + ((TextView) cell.findViewById(second)).getText());
        }
    }
}
