/*
 * Fills a grid with one cell per issue and draws each cell according to the issue's download
 * state. A tap moves the issue through its download cycle: it starts or resumes a not-started or
 * paused issue, pauses one that is downloading, and opens the detail screen for one that is
 * downloaded. A long press asks whether to delete the downloaded files. The chosen issue is held
 * in articleToDelete between showPrompt and the dialog button. Each cell keeps its views and
 * current issue in a ViewHolder stored as the view's tag, which both listeners read back.
 */
package cl.dorbezo.electricidad.tdi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cl.dorbezo.electricidad.R;
import cl.dorbezo.electricidad.activity.IssueDetailActivity;
import cl.dorbezo.electricidad.content.AppDetails;
import cl.dorbezo.electricidad.tdi.TdiIssue;

import java.util.ArrayList;

public class TdiArticlesAdapter extends ArrayAdapter<TdiIssue>
{

    int textViewResourceId;
    ArrayList<TdiIssue> articles;
    LayoutInflater inflater;
    Context mContext;
    private TdiIssue articleToDelete;
    /**
     * Holds the title set by the most recent layoutForArticles call; the field is shared by every
     * cell.
     */
    private String iTitle = "";

	private ViewHolder articleComplete;

    View.OnClickListener tileListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the ViewHolder set by layoutForArticles, so this listener works only on
            // views built by getView.
            final ViewHolder holder = (ViewHolder) v.getTag();
            TdiIssue selectedIssue = holder.issue;

            Log.d("TdiArticlesAdapter", "Selected Issue: " + selectedIssue.title);
            // Binds the issue's progress output to this cell's views before the state changes, so
            // a download that starts here reports into this cell.
            selectedIssue.updateViews(v, holder.progress, holder.articleUrl);

            switch (selectedIssue.downloadState) {
                // Not-started and paused issues both start downloading; the overlay and the
                // downloading message show at once, before any progress arrives.
                case NOTSTARTED:
                case PAUSED:
                    Log.d("TdiArticlesAdapter", "Should start download");
                    selectedIssue.startDownloading(mContext);
					holder.overLay.setVisibility(View.VISIBLE);
                    holder.articleTitle.setText(R.string.downloading_message);
                    break;
                case DOWNLOADING:
                    selectedIssue.pauseDownloading();
					holder.overLay.setVisibility(View.INVISIBLE);
                    break;
                case DOWNLOADED:
                    Intent detailIntent = new Intent(mContext, IssueDetailActivity.class);
                    // The issue goes to IssueDetailActivity as the "issue" extra.
                    detailIntent.putExtra("issue", selectedIssue);
                    mContext.startActivity(detailIntent);
					holder.overLay.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }

        }
    };

    View.OnLongClickListener longListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view)
        {
            final ViewHolder holder = (ViewHolder) view.getTag();

            showPrompt(holder.issue);
            // Returning true consumes the long press.
            return true;
        }
    };

    public void showPrompt(TdiIssue article)
    {
        // Kept in a field because the shared dialog listener receives only the button id, not the
        // issue.
        this.articleToDelete = article;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Delete downloaded files for " + article.title + " ?");
        builder.setPositiveButton("Delete", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show();
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(final DialogInterface dialog, final int which)
        {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Only the stored files are deleted; the issue stays in the list.
                    articleToDelete.deleteStoredFiles();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    articleToDelete = null;
                    break;
                default:
                    break;
            }
        }
    };


    public TdiArticlesAdapter(Context context, ArrayList<TdiIssue> objects)
    {
        super(context, R.id.hubs_article_grid, objects);
        this.articles = objects;
        this.mContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		// Counts the same list that was passed to the superclass, so adding to it and calling
		// notifyDataSetChanged shows the new cells.
		return articles.size();
	}

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        TdiIssue articleForCell = articles.get(position);
        convertView = layoutForArticles(articleForCell, convertView, parent);
        convertView.setOnClickListener(tileListener);
        convertView.setLongClickable(true);
		convertView.setOnLongClickListener(longListener);

		ViewHolder cellContent = (ViewHolder) convertView.getTag();
		// Fonts are set once per holder, and a recycled cell keeps them.
		if ( !cellContent.fontsSet )
		{
			cellContent.fontsSet = true;
			AppDetails.setFont(cellContent.articleTitle, "Roboto-Regular");
			AppDetails.setFont(cellContent.articleUrl, "Roboto-Regular");
		}

		// Set image in cell
        try
        {
            // The image loads only when the layout has an image view and the issue has an image
            // URI; a failure here is printed and the cell is still returned.
            if ( cellContent.image != null && cellContent.issue.getImageURI() != null )
            {
                cellContent.image.setImageUrl(cellContent.issue.getImageURI().toString(), cellContent.issue.localImagePath);
                if ( !cellContent.image.imageSet() )
                {
                    // The loading placeholder shows until the remote image has been set.
                    cellContent.image.setPlaceholderImage(R.drawable.loading);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

	private View layoutForArticles(TdiIssue articleForCell, View convertView, ViewGroup parent)
    {
		ViewHolder cellContent = null;

		// Check for a stored layout...
		if (convertView == null)
        {
			// No pre-stored view, so it doesn't exist yet - lets create it.
			cellContent = new ViewHolder();

			// Inflate the view based on XML
			convertView = inflater.inflate(R.layout.dissuecell_general, parent, false);

			// Setup as a ViewHolder
			cellContent.articleLine = convertView.findViewById(R.id.tdi_image_line);
			cellContent.articleTitle = convertView.findViewById(R.id.tdi_article_title);
			cellContent.articleUrl = convertView.findViewById(R.id.tdi_article_url);
            cellContent.progress = convertView.findViewById(R.id.tdi_progressbar);
            cellContent.image = convertView.findViewById(R.id.tdi_article_image);
			cellContent.overLay = convertView.findViewById(R.id.loadingRect);
		}
		else
        {
			// Our view has already been created. Lets reuse it.
			cellContent = (ViewHolder) convertView.getTag();
		}


		// Ok - it has been created, so now we fill in our specifics
		cellContent.articleLine.setBackgroundColor(articleForCell.getColor());
		cellContent.articleTitle.setText(articleForCell.title);
		// Captures the issue's own title before the DOWNLOADING and PAUSED branches replace the
		// visible text with the downloading message.
		iTitle = (String) cellContent.articleTitle.getText();
		// Only DOWNLOADING hides the date or status text, so a recycled cell shows it again here
		cellContent.articleUrl.setVisibility(View.VISIBLE);

		// Each state sets progress and overlay visibility itself, because a recycled holder can
		// still show the previous issue's state.
		switch (articleForCell.downloadState) {
			case NOTSTARTED:
				cellContent.articleUrl.setText(articleForCell.getDate());
				cellContent.progress.setVisibility(View.INVISIBLE);
				cellContent.overLay.setVisibility(View.INVISIBLE);
				break;
			case DOWNLOADING:
				cellContent.articleUrl.setVisibility(View.INVISIBLE);
				cellContent.progress.setVisibility(View.VISIBLE);
                cellContent.progress.setProgress(articleForCell.progress);
				cellContent.overLay.setVisibility(View.VISIBLE);
				cellContent.articleTitle.setText(R.string.downloading_message);
				break;
			case DOWNLOADED:
				cellContent.articleUrl.setText(articleForCell.getDate());
				cellContent.progress.setVisibility(View.INVISIBLE);
				cellContent.overLay.setVisibility(View.INVISIBLE);
				// Only DOWNLOADED sets the title color; other states leave whatever color the view
				// already has.
				cellContent.articleTitle.setTextColor(Color.BLACK);
				cellContent.articleTitle.setText(iTitle);
				break;
			case PAUSED:
				cellContent.articleUrl.setText("Paused");
				cellContent.progress.setVisibility(View.INVISIBLE);
				cellContent.overLay.setVisibility(View.INVISIBLE);
				cellContent.articleTitle.setText(R.string.downloading_message);
				break;
			default:
				break;
		}

        // Update the issue view
        articleForCell.updateViews(convertView, cellContent.progress, cellContent.articleUrl);

		cellContent.issue = articleForCell;
		// Storing the holder here is what getView and both listeners read through getTag.
		convertView.setTag(cellContent);
		return convertView;
	}

	/**
	 * This static class just holds all the views for one cell
	 */
	private static class ViewHolder
	{
		public LinearLayout articleLine;
		public TextView articleTitle;
		public TextView articleUrl;
        public ProgressBar progress;
		public TdiIssue issue;
        public TdiWebImageView image;
		public LinearLayout overLay;
		/**
		 * Starts false so getView applies the fonts only the first time a holder is shown.
		 */
		public Boolean fontsSet = false;
	}

}
