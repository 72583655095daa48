package cl.dorbezo.electricidad.content;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import cl.dorbezo.electricidad.activity.BaseViewController;
import cl.dorbezo.electricidad.fragments.HubsArticleFragment;

import java.util.HashMap;

/**
 * App-wide state shared by the screens: the running activity and home fragment, the content
 * server's base URL, the side panel's text colour and the icon HTML built for each category.
 */
public class AppDetails {
	public static BaseViewController baseViewController;
	public static HubsArticleFragment hubsArticleFragment;
	public static String baseURL;
	public static int sidepanelTextColor = Color.parseColor("#333333");

	private static HashMap<String, String> icons = new HashMap<String, String>();
	private static HashMap<String, String> spIcons = new HashMap<String, String>();

	// The typeface from assets/fonts/<fontName>.ttf
	public static void setFont(TextView view, String fontName) {
		view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + fontName + ".ttf"));
	}

	// Icon HTML of a category's own icon (remote image or inline SVG), by category ID
	public static void addIcon(String categoryID, String html) {
		icons.put(categoryID, html);
	}

	public static String getIcon(String categoryID) {
		return icons.get(categoryID);
	}

	// Icon HTML of a bundled drawable, by category ID
	public static void addSPIcon(String categoryID, String html) {
		spIcons.put(categoryID, html);
	}

	public static String getSPIcon(String categoryID) {
		return spIcons.get(categoryID);
	}
}
