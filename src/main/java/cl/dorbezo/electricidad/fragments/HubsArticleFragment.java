package cl.dorbezo.electricidad.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import cl.dorbezo.electricidad.R;
import cl.dorbezo.electricidad.activity.BaseViewController;
import cl.dorbezo.electricidad.content.AppDetails;
import cl.dorbezo.electricidad.helper.MyWebView;
import cl.dorbezo.electricidad.hubs.HubsCategory;
import cl.dorbezo.electricidad.hubs.HubsCategoryInterface;
import cl.dorbezo.electricidad.tdi.TdiPublication;
import cl.dorbezo.electricidad.tdi.ui.TdiArticlesAdapter;

/**
 * The home of the sliding panel: the grid of categories above the grid of the library's issues.
 * A category cell opens its article in MyWebView.
 */
public class HubsArticleFragment extends Fragment {
	private GridView categoryGrid;
	private GridView issueGrid;
	private TdiArticlesAdapter issuesAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hubs_article_fragment, container, false);
		final BaseViewController home = AppDetails.baseViewController;
		categoryGrid = view.findViewById(R.id.pager_grid_view);
		categoryGrid.setAdapter(new HomeScreenAdapter(getActivity(), home.categories));
		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				openArticle(home.categories.get(position));
			}
		});
		// The side panel's rows are bound again once the home grid's cells have stored their icons
		categoryGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				categoryGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				home.sidePanelAdapter.notifyDataSetChanged();
			}
		});
		issueGrid = view.findViewById(R.id.hubs_article_grid);
		issuesAdapter = new TdiArticlesAdapter(getActivity(), home.issues);
		issueGrid.setAdapter(issuesAdapter);
		return view;
	}

	// The library has loaded new issues
	public void issuesChanged() {
		if (issuesAdapter != null) issuesAdapter.notifyDataSetChanged();
	}

	// Brings a category's cell, or a publication's first issue, into view and highlights its row
	public void scrollToCategory(HubsCategoryInterface item) {
		BaseViewController home = AppDetails.baseViewController;
		if (item instanceof TdiPublication) {
			TdiPublication publication = (TdiPublication) item;
			if (issueGrid != null && publication.numToLoad() > 0) {
				issueGrid.setSelection(home.issues.indexOf(publication.getIssue(0)));
			}
			home.sidePanelAdapter.highlightCell(publication);
		} else {
			HubsCategory category = (HubsCategory) item;
			if (categoryGrid != null) categoryGrid.setSelection(home.categories.indexOf(category));
			home.sidePanelAdapter.highlightCell(category);
		}
	}

	private void openArticle(HubsCategory category) {
		MyWebView reader = new MyWebView();
		Bundle arguments = new Bundle();
		arguments.putString("url", AppDetails.baseURL + category.url);
		reader.setArguments(arguments);
		getFragmentManager().beginTransaction().replace(R.id.slidingPanel, reader).commit();
	}
}
