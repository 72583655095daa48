/*
 * Holds one publication's issues in two collections kept in step: a map keyed by exact issue title
 * for lookup, and a list kept sorted newest first by date. Every add sorts the list again, and
 * removal deletes the issue's stored files before dropping it from both. As a hub category it
 * reports fixed values: black color, empty category id, no icon, and the issue count as the number
 * to load.
 */
package cl.dorbezo.electricidad.tdi;

import android.graphics.Color;

import cl.dorbezo.electricidad.hubs.HubsCategoryInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class TdiPublication implements Serializable, HubsCategoryInterface
{

	public String title;
    public String displayName;
	public ArrayList<ArrayList<Integer>> indexesPerCell;
    public String type;

    private HashMap<String, TdiIssue> issuemap;
    private ArrayList<TdiIssue> issuelist;

	private static final long serialVersionUID = -6410807645557008935L;

	public TdiPublication(String aTitle)
	{
        this.title = aTitle;
        // Underscores become spaces, e.g. "Tech_Digest" shows as "Tech Digest".
        this.displayName = aTitle.replace("_", " ");
        this.issuemap = new HashMap<String, TdiIssue>();
        this.issuelist = new ArrayList<TdiIssue>();
        this.type = "local_flipbook";
	}
	
	// Pause every issue that is currently downloading
	public void pauseAllIssues()
	{
        for (TdiIssue issue : this.issuelist)
        {
            if ( issue.downloadState == TdiIssue.DOWNLOAD_STATE.DOWNLOADING )
            {
                issue.pauseDownloading();
            }
        }
	}

    @Override
    public int numToLoad() {
        return this.issuelist.size();
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getCapitalLetter() {
        // Needs a non-empty title; substring(0,1) on an empty title throws.
        return this.title.substring(0,1);
    }

    @Override
    public int getColor() {
        return Color.parseColor("#000000");
    }

    @Override
    public String getCategoryID() {
        return "";
    }

    @Override
    public String getIcon() {
        return null;
    }

    public HashMap<String, TdiIssue> getIssueMap()
    {
        return issuemap;
    }

    public ArrayList<TdiIssue> getIssueList()
    {
        // Sorts on every call and returns the internal list itself, so changes made by the caller
        // change this publication.
        Collections.sort(this.issuelist, new CustomComparator());
        return issuelist;
    }

    public TdiIssue getIssue(int idx)
    {
        // An index past the end gives null rather than an exception.
        if (idx < this.issuelist.size())
        {
            return this.issuelist.get(idx);
        }

        return null;
    }

    public void addIssue(TdiIssue newIssue)
    {
        this.issuemap.put(newIssue.title, newIssue);
        this.issuelist.add(newIssue);
        Collections.sort(this.issuelist, new CustomComparator());
    }

    public void addIssue(String aTitle, Date date, String anUrl, String aPubName, String colorString)
    {
        // Lookup uses the exact title, case included, unlike publication titles, which are matched
        // ignoring case.
        if ( this.hasIssueWithTitle(aTitle) )
        {
            TdiIssue updatedIssue = this.issuemap.get(aTitle);
            updatedIssue.date = date;
            updatedIssue.url = anUrl;
            updatedIssue.publicationName = aPubName;
            // colorString goes through Color.parseColor, so it must be a form that accepts, such
            // as "#000000".
            updatedIssue.color = Color.parseColor(colorString);
        }
        else
        {
            TdiIssue newIssue = new TdiIssue(aTitle, date, anUrl, aPubName, colorString);
            this.issuemap.put(newIssue.title, newIssue);
            this.issuelist.add(newIssue);
            Collections.sort(this.issuelist, new CustomComparator());
        }

    }

    public boolean hasIssueWithTitle(String aTitle)
    {
        return this.issuemap.containsKey(aTitle);
    }

    public void removeIssue(TdiIssue issueToRemove, boolean shouldProcessNow)
    {
        issueToRemove.deleteStoredFiles();
        this.issuemap.remove(issueToRemove.title);
        this.issuelist.remove(issueToRemove);
        // Skipping the sort is harmless because removing from a sorted list keeps it sorted.
        if ( shouldProcessNow )
        {
            Collections.sort(this.issuelist, new CustomComparator());
        }
    }

    public void delete()
    {
        // Runs from the end because removeIssue shrinks the list while it is being walked.
        for ( int i = this.issuelist.size() - 1; i >= 0; --i )
        {
            TdiIssue issue = this.issuelist.get(i);
            this.removeIssue(issue, false);
        }
    }

	// Sorts issues newest first
	public class CustomComparator implements Comparator<TdiIssue>	{
		@Override
		public int compare(TdiIssue object1, TdiIssue object2) {
			// Negating the date comparison puts later dates first; both issues must have a
			// non-null date.
			return object1.date.compareTo(object2.date) * -1;
		}
	}

	/**
	 * This overloads rather than overrides equals(Object), so collections that call equals(Object)
	 * never use it.
	 */
	public boolean equals(TdiPublication comparedObj)
	{
		return (comparedObj.title.equalsIgnoreCase(this.title));
	}

	@Override
	public String getType() {
		return this.type;
	}
}
