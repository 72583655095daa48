package cl.dorbezo.electricidad.hubs;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A category of the hub, read from one object of the categories data. Its icon is an image URL
 * or inline SVG (icon, iconType "svg"), or empty for a bundled drawable chosen by title or type.
 * url is the category's article, relative to the base URL.
 */
public class HubsCategory implements HubsCategoryInterface {
	public String categoryID;
	public String title;
	public String type;
	public String url;
	public String colorString;
	public String icon;
	public String iconType;
	public String iconShape;
	public String iconBorder;
	public String iconBgColor;
	public String iconOuterSize;
	public String iconInnerSize;

	public HubsCategory(JSONObject data) {
		categoryID = data.optString("id");
		title = data.optString("title");
		type = data.optString("type");
		url = data.optString("url");
		colorString = data.optString("color", "#80000000");
		icon = data.optString("icon");
		iconType = data.optString("iconType");
		iconShape = data.optString("iconShape");
		iconBorder = data.optString("iconBorder");
		iconBgColor = data.optString("iconBgColor");
		iconOuterSize = data.optString("iconOuterSize", "100");
		iconInnerSize = data.optString("iconInnerSize", "100");
	}

	// The category's one article
	@Override
	public int numToLoad() {
		return url.contentEquals("") ? 0 : 1;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getCapitalLetter() {
		return title.substring(0, 1);
	}

	@Override
	public int getColor() {
		return Color.parseColor(colorString);
	}

	@Override
	public String getCategoryID() {
		return categoryID;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public String getType() {
		return type;
	}
}
