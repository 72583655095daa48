/*
 * Supplies the cells of a category grid: for each HubsCategory it inflates or recycles a cell,
 * then shows either a WebView icon or a capital-letter fallback, plus the lowercased title.
 * getView chooses between two icon paths. Categories with an empty icon string go through
 * loadDefaultIcons, which picks a bundled drawable by title or type. Others go through loadIcons,
 * which builds HTML from a remote image or inline SVG via createEmbedHtml. Both paths wrap the
 * image in a CSS box whose border and corner rounding come from compendStyling, and record the
 * generated HTML in AppDetails keyed by category ID. A data version counter, raised in
 * notifyDataSetChanged and copied into each ViewHolder, lets recycled cells skip rebinding when
 * nothing changed.
 */
package cl.dorbezo.electricidad.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.Locale;

/**
 * The same list reference goes to the superclass and to cat, so both see any additions or removals
 * the caller makes to it.
 */
public class HomeScreenAdapter extends ArrayAdapter<HubsCategory> {
    Resources resources;
    /**
     * getView and getCount read this list directly rather than through the superclass accessors.
     */
    ArrayList<HubsCategory> cat;
    Context context;
    // Raised on each data change, so that cells bound before it are bound again.
    int dataVersion;

    public HomeScreenAdapter(Context activity, ArrayList<HubsCategory> catIn) {
        // getView is overridden and inflates its own layout, so grid cells do not come from the id
        // given to super.
        super(activity, R.id.pager_grid_view, catIn);
        cat = catIn;
        context = activity;
    }

    @Override
    public void notifyDataSetChanged() {
        // Incrementing before the superclass notifies means any getView call triggered by the
        // notification already sees the new version. For example, a holder stamped 3 no longer
        // matches a counter now at 4, so every recycled cell is rebound.
        dataVersion++;
        // send the notification to the parent class
        super.notifyDataSetChanged();
    }

    /**
     * This method is called by the adapter each time when the getView function
     * of the grid view is called. It creates CELL Item object of Category
     *
     * @param position    position of the item in the category list that will be
     *                    shown through this view
     * @param convertView view object that will be returned
     * @param parent      parent of this view
     * @return view of the category item
     */
    @SuppressLint({"DefaultLocale", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // load the category item/
        HubsCategory category = cat.get(position);

        // A null convertView means no cell is available for reuse, so a new one is inflated and
        // its child views are looked up once and cached in a holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false because the AdapterView adds the returned view itself.
            convertView = inflater.inflate(
                    R.layout.baseview_hubs_pager_grid_cell, parent, false);

            holder = new ViewHolder();
            holder.position = -1;

            holder.cellIcon = convertView.findViewById(R.id.homescreen_cell_image);

            // Below API 19 the WebView is drawn with a software layer; createEmbedHtml also leaves
            // out the border and shape CSS on those versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                holder.cellIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // A transparent background lets the cell show through around the HTML, whose body is
            // also styled transparent.
            holder.cellIcon.setBackgroundColor(Color.TRANSPARENT);

            holder.cellTitle = convertView.findViewById(R.id.homescreen_cell_title);
            AppDetails.setFont(holder.cellTitle, "RobotoCondensed-Bold");
            holder.letterItem = convertView.findViewById(R.id.letterIcon);

            AppDetails.setFont(holder.letterItem, "RobotoSlab-Bold");
        } else {
            // Recycled views carry the holder that was set as their tag inside the bind branch
            // below.
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view already bound to this position since the last data change skips
        // rebinding, so its WebView is not reloaded. A new holder starts at -1, so a freshly
        // inflated cell is always bound.
        if (holder.position != position || holder.dataVersion != dataVersion) {
            // Stamping position and version first means the next call for the same cell and
            // version returns the view untouched.
            holder.position = position;
            holder.dataVersion = dataVersion;
            String categoryTitle = category.getTitle();

            // Only feeds the debug log line that follows.
            String type = "" + category.iconType;
            Log.d("TYPE:", type);

            // An empty icon string selects the bundled-drawable path; any other value goes to
            // loadIcons together with the category's styling fields.
            if (category.icon.contentEquals("")) {
                // DefaultIcons
                loadDefaultIcons(categoryTitle, holder, category.iconOuterSize,
                        category.iconInnerSize, category.iconBorder,
                        category.iconShape, category);

            } else {

                // loadIcons takes the category object for its ID and its capital letter.
                loadIcons(category.iconType, category.icon,
                        category.iconBgColor, category.iconShape,
                        category.iconBorder, category.iconOuterSize,
                        category.iconInnerSize, holder, category, categoryTitle);

            }

            // Adjusts Letter Item text color
            if (holder.letterItem != null)
                holder.letterItem.setTextColor(AppDetails.sidepanelTextColor);

            // Adjusts Cell Title text color and makes lowercase
            holder.cellTitle.setTextColor(AppDetails.sidepanelTextColor);
            // toLowerCase() without arguments uses the default locale, as does the letter
            // uppercasing in the icon methods.
            holder.cellTitle
                    .setText(category.getTitle().toLowerCase());

            // The tag is set only when binding. A new holder always binds, so every inflated view
            // has its tag before it can come back as convertView.
            convertView.setTag(holder);
        }
        return convertView;

    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid asks for no views.
        return cat == null ? 0 : cat.size();
    }

    /**
     * Builds the CSS declarations for the outer box: a fixed 5px border width, the border style
     * with any trailing rgb color split off into border-color, and a radius of 50% for circle or
     * 20% for rounded shapes. Other shapes get square corners. Example: border "solid rgb(0,0,0)"
     * with shape "circle" gives "border-width: 5px; border-style:solid ;border-color:
     * rgb(0,0,0);border-radius: 50%;".
     */
    private String compendStyling(String borderIn, String shapeIn) {
        String borderS1 = "";
        String borderS2 = "";
        String borderStyle = borderIn;
        // Extract s2
        if (shapeIn.contentEquals("circle")) {
            borderS2 = "border-radius: 50%;";
        } else if (shapeIn.contentEquals("rounded")) {
            borderS2 = "border-radius: 20%;";
        }

        // if border has a color inside
        String borderS1f;
        // Everything before the first "rgb" is treated as the style and everything from it on as
        // the color. With no "rgb", the whole string is the style and no border-color is written,
        // e.g. "dashed" with shape "square" gives "border-width: 5px; border-style:dashed;".
        if (borderStyle.contains("rgb")) {
            // Extract
            int breaker = borderIn.indexOf("rgb");
            borderS1f = borderStyle.substring(0, breaker);
            // Modify S1 (set the color)
            borderS1 = ("border-color: " + borderStyle.substring(breaker) + ";");
        } else {
            borderS1f = borderStyle;
        }
        // Forces the icon border to 5px
        // Create styling
        String styling = ("border-width: " + 5 + "px;" + " border-style:"
                + borderS1f + ";" + borderS1 + borderS2);

        return styling;

    }

    /**
     * Wraps an icon in a full HTML page that centers a square box. An icon containing "svg" is
     * inlined as markup; anything else becomes the background-image URL of the inner div, scaled
     * with background-size contain. The inner div width comes from iInnerSize, and the page is
     * stored in AppDetails under catIDIn before being returned.
     */
    private String createEmbedHtml(String icon, String shape, String border,
                                   String borderCol, String iOuterSize, String iInnerSize, String catIDIn) {
        String styling = "";
        String add = "";
        // Default offsets of zero; they change only for a full-size outer box holding an img tag.
        String modSize = "0;";
        String modPosition = "0;";
        String embedHTML = "";

        // Inline SVG gets a 10% top offset in the inner div.
        if (icon.contains("svg")) {
            add = "10%;";
        }

        // Put size modifiers
        iOuterSize = iOuterSize + "%;";
        // Sizes arrive as bare numbers and become CSS percentages, e.g. "80" becomes "80%;".
        iInnerSize = iInnerSize + "%;";

        // Below API 19 styling stays empty, so the outer box gets no border or rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            styling = compendStyling(border, shape);
        }

        // If the shape is circle
        if (shape.contentEquals("circle")) {
            modSize = "0;";
        }

        // Check if size is  100%
        // This requires a modification in the CSS
        if (iOuterSize.contains("100%")) {
            // This is a substring test on the suffixed value, so "100" matches as "100%;", while
            // "50" does not and keeps the zero offsets.
            if (icon.contains("<img src")) {
                // Only when the icon markup holds an img tag is the inner div padded by 25% and
                // shifted by -25% on the left.
                modPosition = "25%;";
                modSize = "-25%;";
            }
        }

        if (icon.contains("svg")) {
            // SVG page: the placer takes 98% in both dimensions and the outer box may reach full
            // width, with the markup placed inside div.inner. Only this page uses the padding, top
            // and left modifiers computed above.
            embedHTML = "<html> <style> \r\n body{background-color:transparent;} "
                    + ".placer { display: table; position: absolute; height: 98%; width: 98%;  } body{margin:0;align:center;}\r\n div.wrapper{display: table-cell; vertical-align: middle;margin-left:auto; margin-right:auto; width:100%;}\r\n"
                    + " div.outer{overflow:hidden; float: middle; position: relative; width:99%; margin-left:auto; margin-right:auto; max-width:100% !important;"
                    + styling
                    + "}\r\n"
                    + " div.outer:before{ content: ''; display: block; padding-top: 100%;} \r\n"
                    + " div.inner"
                    + "{padding:"
                    + modPosition
                    + "position:absolute; top: 0;left:"
                    + "position:absolute; top:"
                    + add
                    + "left:"
                    + modSize
                    + "bottom: 0;right: 0; background-color:transparent; margin-left:auto; margin-right:auto; width:"
                    + iInnerSize
                    + " }"
                    + " </style> \r\n<body> \r\n<div class='placer'>\r\n<div class='wrapper'>\r\n<div class='outer'> \r\n<div class='inner'>\r\n"
                    + icon
                    + "\r\n </div>\r\n  </div>\r\n </div>\r\n  </div>\r\n"
                    + " </body>\r\n" +

                    "</html>";
        } else {
            // Image page: the icon string goes inside url('...') as the background, and the outer
            // box is capped at 80% of the available width.
            embedHTML = "<html> <style> \r\n body{background-color:transparent;} "
                    + ".placer { display: table; position: absolute; height: 100%; width: 100%; } body{margin:0;align:center;}\r\n div.wrapper{display: table-cell; vertical-align: middle;margin-left:auto; margin-right:auto; width:100%;}\r\n"
                    + " div.outer{overflow:hidden; float: middle;position: relative; width:99%; margin-left:auto; margin-right:auto; max-width:80% !important;"
                    + styling
                    + "}\r\n"
                    + " div.outer:before{ content: ''; display: block; padding-top: 100%;} \r\n"
                    + " div.inner{background-image: url('"
                    + icon
                    + "');background-repeat: no-repeat;background-position: center center;background-size: contain;padding:0; position:absolute; top:0;left:0;bottom: 0;right: 0; background-color:transparent; margin-left:auto; margin-right:auto; width:"
                    + iInnerSize
                    + " }"
                    + " </style> \r\n<body> \r\n<div class='placer'>\r\n<div class='wrapper'>\r\n<div class='outer'> \r\n<div class='inner'></div>\r\n  </div>\r\n </div>\r\n  </div>\r\n"
                    + " </body>\r\n" + "</html>";
        }

        // Stores the processed icon for this category
        AppDetails.addIcon(catIDIn, embedHTML);

        return embedHTML;
    }

    /**
     * Binds a category that has its own icon. A non-svg type treats icon as a scheme-relative
     * address and prefixes "https:". An svg type keeps the markup but rewrites fixed 200 pixel
     * width and height attributes into 100% maximums so it scales to the cell. Either way, the
     * HTML from createEmbedHtml is loaded into the WebView and the letter is hidden.
     */
    public void loadIcons(String iconType, String icon, String iconBGColIn,
                          String iconShapeIn, String icBorderin, String icOuterSizeIn,
                          String icInnerSizeIn, ViewHolder holder, HubsCategory categoryIn,
                          String CatIDIn) {

        if (icon != "") {
            if (icon != null) {
                String readyIcon;

                String addedItem = "";

                if (!iconType.contentEquals("svg")) {
                    // For example, a value starting with two slashes becomes an https address,
                    // which createEmbedHtml then uses as a CSS background URL.
                    addedItem = "https:" + icon;
                    readyIcon = createEmbedHtml(addedItem, iconShapeIn,
                            icBorderin, iconBGColIn, icOuterSizeIn,
                            icInnerSizeIn, categoryIn.getCategoryID());
                } else {

                    // replaceAll takes regexes, but these patterns hold no special characters, so
                    // each matches its text literally: width="200px" and width="200" both become
                    // max-width="100%".
                    String iReplace = "max-width=\"100%\"";
                    String iRegex1 = "width=\"200px\"";
                    String iRegex2 = "width=\"200\"";

                    String iModded = icon.replaceAll(iRegex1, iReplace)
                            .replaceAll(iRegex2, iReplace);

                    String iReplaceHeight = "max-height=\"100%\"";
                    String iRegexHeight1 = "height=\"200px\"";
                    String iRegexHeight2 = "height=\"200\"";

                    // The same rewrite for height turns height="200" or height="200px" into
                    // max-height="100%".
                    iModded = iModded.replaceAll(iRegexHeight1, iReplaceHeight)
                            .replaceAll(iRegexHeight2, iReplaceHeight);

                    readyIcon = createEmbedHtml(iModded, iconShapeIn, icBorderin,
                            iconBGColIn, icOuterSizeIn, icInnerSizeIn,
                            categoryIn.getCategoryID());
                }

                String encoding = "utf-8";
                String mimeType = "text/html";
                String baseurl = "file:///android_asset/";

                // The base URL lets relative references in the HTML resolve against the app's
                // asset folder; the history URL argument is null.
                holder.cellIcon.loadDataWithBaseURL(baseurl, readyIcon, mimeType,
                        encoding, null);

                holder.cellIcon.setClickable(false);
                // INVISIBLE rather than GONE keeps the letter's space in the layout, so the cell
                // size does not change between icon and letter.
                holder.letterItem.setVisibility(View.INVISIBLE);
                holder.cellIcon.setVisibility(View.VISIBLE);
            } else {
                holder.letterItem.setText(categoryIn.getCapitalLetter()
                        .toUpperCase(Locale.getDefault()));
                holder.letterItem.setVisibility(View.VISIBLE);
            }
        } else {
            // Fallback for an empty icon: hides the WebView and shows the category's capital
            // letter, uppercased in the default locale.
            holder.letterItem.setText(categoryIn.getCapitalLetter()
                    .toUpperCase(Locale.getDefault()));
            holder.cellIcon.setVisibility(View.INVISIBLE);
            holder.letterItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a category with no icon of its own by choosing a bundled drawable. The title is tested
     * first against fixed names, then the category type against social and document types, all
     * ignoring case. The first match wins, so a category titled News gets the news image whatever
     * its type. The same HTML is loaded into the WebView and stored with AppDetails.addSPIcon;
     * with no match the letter is shown instead.
     */
    public void loadDefaultIcons(String categoryTitle, ViewHolder holder,
                                 String iOuterSize, String iInnerSize, String borderIn,
                                 String iconShapeIn, HubsCategory categoryIn) {
        // Start of the page, up to the point where the outer box's declarations begin; styling is
        // appended right after it.
        String htmlStyle1 = "<html> <style> \r\n "
                + ".placer { display: table; position: absolute; height: 100%; width: 100%; } body{margin:0;align:center;}\r\n div.wrapper{display: table-cell; vertical-align: middle;margin-left:auto; margin-right:auto; width:100%;}\r\n"
                + " div.outer{overflow:hidden; float: middle;position: relative; width:99%; margin-left:auto; margin-right:auto; max-width:100% !important;";
        // Put size modifiers
        iOuterSize = iOuterSize + "%;";
        iInnerSize = iInnerSize + "%;";

        // Unlike createEmbedHtml, this page applies the border and shape styling on every API
        // level.
        String styling = compendStyling(borderIn, iconShapeIn);

        // htmlRelative ends just inside url(' and htmlStyle2 starts with the closing quote. Each
        // branch therefore only inserts a file name between them, e.g. htmlRelative +
        // "hs_news.png" + htmlStyle2.
        String htmlRelative = htmlStyle1
                + styling
                + "}\r\n"
                + " div.outer:before{ content: ''; display: block; padding-top: 100%;} \r\n"
                + " div.inner{background-image: url('";

        String htmlStyle2 = "');background-repeat: no-repeat;background-position: center center;background-size: contain;"
                + "padding:0; position:absolute; top:0;left:0;bottom: 0;right: 0; background-color:transparent; margin-left:auto; margin-right:auto; width:"
                + iInnerSize
                + " }"
                + " </style> \r\n<body> \r\n<div class='placer'>\r\n"
                + "<div class='wrapper'>\r\n<div class='outer'> \r\n<div class='inner'></div>\r\n  </div>\r\n "
                + "</div>\r\n  </div>\r\n" + " </body>\r\n" + "</html>";

        String Icon = "";
        // Base for resolving the bare file name in url('...') against the app's packaged
        // drawables.
        String embedUrl = "file:///android_res/drawable/";
        // Categories without ICON
        if (categoryTitle.equalsIgnoreCase("Industry News")) {
            Icon = "hs_industry.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryTitle.equalsIgnoreCase("ebooks")) {
            Icon = "hs_ebooks.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryTitle.equalsIgnoreCase("News")) {
            Icon = "hs_news.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryTitle.equalsIgnoreCase("Tutorials")) {
            Icon = "hs_tutorials.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryTitle.equalsIgnoreCase("Knowledge Base")) {
            Icon = "hs_support.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        }
        // Social icons
        else if (categoryIn.type.equalsIgnoreCase("twitter")) {
            // Type comparisons are reached only when no title above matched.
            Icon = "hs_twitter.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryIn.type.equalsIgnoreCase("facebook")) {
            Icon = "hs_facebook.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryIn.type.equalsIgnoreCase("youtube")) {
            Icon = "hs_videos.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryIn.type.equalsIgnoreCase("vimeo")) {
            // Shares the image used for the preceding video type.
            Icon = "hs_videos.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryIn.type.equalsIgnoreCase("flickr")) {
            Icon = "hs_pictures.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryIn.type.equalsIgnoreCase("tumblr")) {
            Icon = "hs_tumblr.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryIn.type.equalsIgnoreCase("google")) {
            Icon = "hs_googleplus.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        }
        // Slideshare icons
        else if (categoryIn.type.equalsIgnoreCase("slideshare")) {
            Icon = "hs_slideshare.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        }
        // Flipbooks icons
        else if (categoryIn.type.equalsIgnoreCase("local_flipbook")) {
            Icon = "hs_flipbooks.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryIn.type.equalsIgnoreCase("flipbook")) {
            // Both flipbook types map to the same image.
            Icon = "hs_flipbooks.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else if (categoryIn.type.equalsIgnoreCase("instagram")) {
            Icon = "hs_instagram.png";
            holder.cellIcon.loadDataWithBaseURL(embedUrl, htmlRelative + Icon
                    + htmlStyle2, "text/html", "utf-8", "");
            holder.cellIcon.setVisibility(View.VISIBLE);
            holder.letterItem.setVisibility(View.INVISIBLE);
            String processedIcon = htmlRelative + Icon + htmlStyle2;
            AppDetails.addSPIcon(categoryIn.getCategoryID(), processedIcon);
        } else {
            // No match: the WebView is hidden and the capital letter, uppercased with the default
            // locale, is shown in its place.
            holder.cellIcon.setVisibility(View.INVISIBLE);
            holder.letterItem.setVisibility(View.VISIBLE);
            holder.letterItem.setText(categoryIn.getCapitalLetter()
                    .toUpperCase(Locale.getDefault()));
        }

    }

    // Cached views of a grid cell
    private static class ViewHolder {
        public WebView cellIcon;
        public TextView cellTitle;
        public TextView letterItem;
        /**
         * Position this cell was last bound to; -1 until its first bind.
         */
        public int position;
        /**
         * Copy of the adapter's dataVersion at the last bind; a mismatch forces a rebind even at
         * the same position.
         */
        public int dataVersion;
    }

}
