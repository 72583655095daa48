/*
 * Builds the launcher screen in a fixed order: it publishes itself and the base URL through
 * AppDetails, reads the bundled categories, binds them to the side panel, puts the home fragment
 * in the sliding panel, then starts the library refresh. The fragment reaches this activity's
 * categories and issues lists through AppDetails, so both must exist before the fragment lays out.
 * When the refresh completes, libraryLoaded appends the publications to the side panel and refills
 * the issue list.
 */
package cl.dorbezo.electricidad.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ListView;

import cl.dorbezo.electricidad.R;
import cl.dorbezo.electricidad.content.AppDetails;
import cl.dorbezo.electricidad.fragments.HubsArticleFragment;
import cl.dorbezo.electricidad.helper.BaseSidePanelAdapter;
import cl.dorbezo.electricidad.hubs.HubsCategory;
import cl.dorbezo.electricidad.hubs.HubsCategoryInterface;
import cl.dorbezo.electricidad.tdi.TdiIssue;
import cl.dorbezo.electricidad.tdi.TdiLibrary;
import cl.dorbezo.electricidad.tdi.TdiPublication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * The launcher: the side panel of categories and publications beside the sliding panel, which
 * shows the home fragment (categories and issues) or an article.
 */
public class BaseViewController extends FragmentActivity {
	public ListView listView;
	public ArrayList<HubsCategory> categories = new ArrayList<HubsCategory>();
	/**
	 * The issue grid's adapter holds this same list, so it is refilled in place rather than
	 * replaced.
	 */
	public ArrayList<TdiIssue> issues = new ArrayList<TdiIssue>();
	public TdiLibrary library;
	public BaseSidePanelAdapter sidePanelAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_view_controller);
		AppDetails.baseViewController = this;
		AppDetails.baseURL = getString(R.string.base_url);
		readCategories();

		listView = findViewById(R.id.listView);
		sidePanelAdapter = new BaseSidePanelAdapter(this);
		listView.setAdapter(sidePanelAdapter);
		sidePanelAdapter.reload(new ArrayList<HubsCategoryInterface>(categories));

		AppDetails.hubsArticleFragment = new HubsArticleFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.slidingPanel, AppDetails.hubsArticleFragment).commit();

		library = new TdiLibrary(getString(R.string.library_url));
		library.setDelegate(this);
		try {
			// getMethod finds only public methods, so libraryLoaded must stay public and take no
			// arguments; a failed lookup is only logged.
			library.setCompletion(BaseViewController.class.getMethod("libraryLoaded"));
		} catch (NoSuchMethodException e) {
			Log.e("BaseViewController", e.toString());
		}
		library.refresh(listView);
	}

	// Completion of the library's refresh: the publications follow the categories in the side
	// panel, and their issues fill the issue grid
	public void libraryLoaded() {
		ArrayList<HubsCategoryInterface> rows = new ArrayList<HubsCategoryInterface>(categories);
		// Cleared first so a second completion does not list each issue twice.
		issues.clear();
		for (TdiPublication publication : library.publications) {
			rows.add(publication);
			issues.addAll(publication.getIssueList());
		}
		sidePanelAdapter.reload(rows);
		AppDetails.hubsArticleFragment.issuesChanged();
	}

	private void readCategories() {
		try {
			InputStream in = getAssets().open("categories.json");
			// The \A delimiter matches only at the input's start, so next() returns the whole file
			// as one token.
			JSONArray data = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			for (int i = 0; i < data.length(); i++) {
				categories.add(new HubsCategory(data.getJSONObject(i)));
			}
		} catch (Exception e) {
			Log.e("BaseViewController", "Unable to read the categories", e);
		}
	}
}
