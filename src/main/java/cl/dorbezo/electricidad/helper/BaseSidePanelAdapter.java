package cl.dorbezo.electricidad.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.dorbezo.electricidad.R;
import cl.dorbezo.electricidad.content.AppDetails;
import cl.dorbezo.electricidad.hubs.HubsCategory;
import cl.dorbezo.electricidad.hubs.HubsCategoryInterface;
import cl.dorbezo.electricidad.tdi.TdiPublication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for the side-panel rows. getView and getCount read the `objects` list filled by reload,
 * not the list held by ArrayAdapter, so the row count follows the last reload.
 */
public class BaseSidePanelAdapter extends ArrayAdapter<HubsCategory> {
	Context mContext;
	public WebView lastRowImage;
	public TextView rtxt;
	
	public ArrayList<HubsCategoryInterface> objects;
	int textViewResourceId; // the ID of the TextView you want to put the data in

	private View lastHighlightedView; // keep view object, so we don't have to find a new one when highlighting it again
	
	/**
	 * Default row background, fully transparent. Every bound row and every un-highlighted row is
	 * set back to this value.
	 */
	private int backgroundColor = Color.parseColor("#00FFFFFF");
	
	public static class ViewHolder {
		public int         position;
		public TextView    displayItem;  // hold a reference to the TextView so that we don't have to look it up for each bind
		public WebView imgItem;
		public TextView letterItem;
	}

	/**
	 * Colors the visible row for cat and clears the previous highlight. It returns true only when
	 * that row is on screen. Off-screen items return false and leave the old highlight in place.
	 */
	public boolean highlightCell(HubsCategory cat) {
	    boolean result = false;
		if (getCount() == 0) return result;
		int wantedPosition = objects.indexOf(cat); // Whatever position you're looking for
		try
		{
			// Headers are removed so that data positions line up with children. For example, first
			// visible 8 with 1 header gives 7, so data position 10 is child 3.
			int firstPosition  = AppDetails.baseViewController.listView.getFirstVisiblePosition() - AppDetails.baseViewController.listView.getHeaderViewsCount(); // This is the same as child #0
			int wantedChild    = wantedPosition - firstPosition;
			// Say, first visible position is 8, you want position 10, wantedChild will now be 2
			// So that means your view is child #2 in the ViewGroup:
			if (wantedChild >= 0 && wantedChild < AppDetails.baseViewController.listView.getChildCount())
			{
				View view = AppDetails.baseViewController.listView.getChildAt(wantedChild);
	
				// Only one row is highlighted at a time. The stored view may now show another item
				// after recycling, so it is just reset to the default.
				if (lastHighlightedView != null)
					lastHighlightedView.setBackgroundColor(backgroundColor);
	
		        // A malformed colorString throws and is caught below. The method then returns
		        // false, and the old highlight has already been cleared.
		        view.setBackgroundColor(Color.parseColor(cat.colorString));
				lastHighlightedView = view;
				result = true;
			}
	    }
	    catch (Exception e)
	    {
	        Log.w("Problem highlighting item", e.toString());
	    }
	    
	    return result;
	}

	/**
	 * Same position logic as above, but the highlight is always a fixed semi-transparent black.
	 */
	public boolean highlightCell(TdiPublication cat) {
	    boolean result = false;
		if (getCount() == 0) return result;
		int wantedPosition = objects.indexOf(cat); // Whatever position you're looking for
		try
		{
			int firstPosition  = AppDetails.baseViewController.listView.getFirstVisiblePosition() - AppDetails.baseViewController.listView.getHeaderViewsCount(); // This is the same as child #0
			int wantedChild    = wantedPosition - firstPosition;
			// Say, first visible position is 8, you want position 10, wantedChild will now be 2
			// So that means your view is child #2 in the ViewGroup:
			
			if (wantedChild >= 0 && wantedChild < AppDetails.baseViewController.listView.getChildCount())
			{
				View view = AppDetails.baseViewController.listView.getChildAt(wantedChild);
	
				if (lastHighlightedView != null)
					lastHighlightedView.setBackgroundColor(backgroundColor);
	
		        view.setBackgroundColor(Color.parseColor("#80000000"));
				lastHighlightedView = view;
				result = true;
			}
	    }
	    catch (Exception e)
	    {
	        Log.w("Problem highlighting item", e.toString());
	    }
	    
	    return result;
	}
	
    /**
     * No data list is passed to the superclass. objects stays null, so getCount is 0, until reload
     * is called.
     */
    public BaseSidePanelAdapter (Context context) {
        super(context,R.layout.sidepanel_row);
        mContext = context;
    }
    
    /**
     * Expects the clicked view to carry the ViewHolder tag set in getView. The item at that
     * position is a HubsCategory or a TdiPublication; scrollToCategory tells them apart.
     */
    View.OnClickListener tileListener = new View.OnClickListener() {
    	
    	public void onClick(View v) {
           ViewHolder pos = (ViewHolder) v.getTag();
           
           int position = pos.position;
           HubsCategoryInterface cat = objects.get(position);
           
           AppDetails.hubsArticleFragment.scrollToCategory(cat);
       }
	};
    
    @SuppressWarnings("deprecation")
	public void reload(ArrayList<HubsCategoryInterface> items){
		
    	// After the data changes, the stored view may show a different item, so it is forgotten.
    	lastHighlightedView = null;
    	// The same list instance is kept and the items are copied into it. Passing this adapter's
    	// own objects list empties it, and a null items throws in the loop.
    	if (objects != null) objects.clear(); else objects = new ArrayList<HubsCategoryInterface>();
    	
    	for (HubsCategoryInterface c : items)
    		objects.add(c);
    	
    	
    	notifyDataSetChanged();
    	
    }

	/**
	 * Picks one icon per row, first match wins: the cached category icon, then the side-panel
	 * icon, then the capital letter for an empty ID. Next come known titles, matched ignoring
	 * case, and finally the letter. A null category ID or title throws.
	 */
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")  
	public View getView(final int position, View view, final ViewGroup parent) {

		final HubsCategoryInterface item = objects.get(position);
		View v = view;
		ViewHolder holder;
		String html1 = "<html> <style> \r\n body{bakground-color:transparent;} .placer { display: table; position: absolute; height: 100%; width: 100%; } body{margin:0;align:center;}\r\n div.wrapper{display: table-cell; vertical-align: middle;margin-left:auto; margin-right:auto; width:100%;}\r\n div.outer{float: middle;position: relative; width:100% margin-left:auto; margin-right:auto; max-width:100% !important;}\r\n div.outer:before{ content: ''; display: block; padding-top: 100%;} \r\n div.inner{padding:0;position:absolute; top: 0;left: 0;bottom: 0;right: 0; background-color:transparent; margin-left:auto; margin-right:auto; width:100%;} </style> \r\n<body> \r\n<div class='placer'>\r\n<div class='wrapper'>\r\n<div class='outer'> \r\n<div class='inner'><img src=\"\r\n";
		String html2 = "\"  style='width:100%; height:100%; max-width:100% !important; max-height:100% !important;'/></div>\r\n  </div>\r\n </div>\r\n  </div>\r\n </body>\r\n</html>";
		
		String baseUrl = "file:///android_res/drawable/";
		
	    // Layer type, transparent background and fonts are set only when a row is inflated.
	    // Recycled rows keep them.
	    if (v == null) {
	        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = inflater.inflate(R.layout.sidepanel_row, parent, false);
	        
	        holder             = new ViewHolder();
	        holder.displayItem = v.findViewById( R.id.menuListTitle );
	        holder.imgItem = v.findViewById( R.id.menuListImage );
	        holder.letterItem = v.findViewById( R.id.textIcon );
	    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                holder.imgItem.setLayerType (View.LAYER_TYPE_SOFTWARE, null);
	    	holder.imgItem.setBackgroundColor(Color.TRANSPARENT);
	    	AppDetails.setFont(holder.displayItem, "Roboto-Regular");
	    	AppDetails.setFont(holder.letterItem, "Roboto-Black");
	    }
	    else
	    {
	        // The tag was set at the end of a previous getView call on this view.
	        holder = (ViewHolder) v.getTag();
	    }
	    
	    Resources res = v.getResources();
	    // Refers only to the most recently bound row's image view.
	    lastRowImage = v.findViewById(R.id.menuListImage);
	    
	    if(!item.getCategoryID().contentEquals("") && AppDetails.getIcon(item.getCategoryID())!=null){
	    	String html = AppDetails.getIcon(item.getCategoryID());
	 
	    	// Relative references inside the cached icon HTML resolve against the app assets.
	    	holder.imgItem.loadDataWithBaseURL(
	    	"file:///android_asset/",
	    	html, "text/html", "utf-8", null);
	    	
	    	holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
	    }
	    else if(!item.getCategoryID().contentEquals("") && AppDetails.getSPIcon(item.getCategoryID())!=null){
	    	String html = AppDetails.getSPIcon(item.getCategoryID());
	 
	    	// Side-panel icon HTML resolves relative image names against the app drawables.
	    	holder.imgItem.loadDataWithBaseURL(
	    	baseUrl,
	    	html, "text/html", "utf-8", null);
	    	
	    	holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
	    }
	    else if(item.getCategoryID().contentEquals(""))
		{
	    	// Items without a category ID always show their capital letter
			holder.imgItem.setVisibility(View.INVISIBLE);
			holder.letterItem.setVisibility(View.VISIBLE);
			// Uses the default locale, so the result can differ by device language. For example,
			// "i" becomes "İ" under Turkish.
			holder.letterItem.setText(item.getCapitalLetter().toUpperCase(Locale.getDefault()));
		}
	    else if(item.getTitle().equalsIgnoreCase("Industry News"))
		{
	    	//If industry news image
	    	String endString = "industry_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
	    else if(item.getTitle().equalsIgnoreCase("ebooks"))
		{
	    	//If ebooks image
	    	String endString = "ebooks_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
	    else if(item.getTitle().equalsIgnoreCase("News"))
		{
	    	//If news image
	    	String endString = "news_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
	    else if(item.getTitle().equalsIgnoreCase("Tutorials"))
		{
	    	//If tutorials image
	    	String endString = "tutorials_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("Knowledge Base"))
		{
			//If Knowledge Base image
			String endString = "knowledge_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("twitter"))
		{
			//If twitter logo
			String endString = "twitter_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("facebook"))
		{
			//If facebook logo
			String endString = "facebook_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("youtube"))
		{
			//If Youtube Logo (Contain an image inside a Htnl code to scale)
			String endString = "videos_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("vimeo"))
		{
			//If Vimeo Logo (Contain an image inside a Htnl code to scale)
			String endString = "videos_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("flickr"))
		{
			//If Flickr Logo (Contain an image inside a Htnl code to scale)
			String endString = "pictures_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("tumblr"))
		{
			//If Tumblr Logo (Contain an image inside a Htnl code to scale)
			String endString = "tm_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("google"))
		{
			//If Google Logo (Contain an image inside a Htnl code to scale)
			String endString = "gl_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("slideshare"))
		{
			//If Slideshare Logo (Contain an image inside a Htnl code to scale)
			String endString = "pictures_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else if(item.getTitle().equalsIgnoreCase("local_flipbook"))
		{
			//If local flipbook (Contain an image inside a Htnl code to scale)
			String endString = "flipbooks_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
	    else if(item.getTitle().equalsIgnoreCase("flipbook"))
		{
			//If flipbook (Contain an image inside a Htnl code to scale)
			String endString = "flipbooks_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
	    else if(item.getTitle().equalsIgnoreCase("instagram"))
		{
			//If Instagram Logo (Contain an image inside a Htnl code to scale)
			String endString = "pictures_icon.png";
	    	String html = html1 + endString + html2;
			holder.imgItem.loadDataWithBaseURL(
					baseUrl,          // the URL
		    	    html, 			// content to display
		    	    "text/html", 	// mime type
		    	    "utf-8", 		// encoding
		    	    "");
			holder.imgItem.setVisibility(View.VISIBLE);
			holder.letterItem.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.imgItem.setVisibility(View.INVISIBLE);
			holder.letterItem.setVisibility(View.VISIBLE);
			holder.letterItem.setText(item.getCapitalLetter().toUpperCase(Locale.getDefault()));
		}
	    
	    // Applied on every bind so recycled rows pick up the current color.
	    holder.displayItem.setTextColor(AppDetails.sidepanelTextColor);
	    holder.letterItem.setTextColor(AppDetails.sidepanelTextColor);
	    holder.displayItem.setText(item.getTitle());
	    
	    // Must be set on every bind, because recycled views move between positions and
	    // tileListener reads this value.
	    holder.position = position;
	    
	    v.setTag(holder);
	    v.setOnClickListener(tileListener);
	    
	    if (backgroundColor == -1) backgroundColor = v.getDrawingCacheBackgroundColor(); // assumes you don't have any transparency in the background for each item in the list
	    // A recycled row that was highlighted would otherwise carry that color to another item.
	    v.setBackgroundColor(backgroundColor);
	    
	    return v;
	}

	
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	private GradientDrawable getCircleWithColor(Resources rs, int color)
	{
		GradientDrawable circle = null;
		
		try
		{
			circle = (GradientDrawable)rs.getDrawable(R.drawable.circle);
			
			circle.mutate(); // ensure that we don't change the colors of other shapes by changing this one!
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				circle.setColors(new int[]{color,color});
			else
				circle.setColor(color);
				
		}
		catch (Exception e) { circle = null; }
		
		return circle;
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}
}
