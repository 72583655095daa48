package cl.dorbezo.electricidad.tdi;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cl.dorbezo.electricidad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An issue of a publication: a folder on the content server (url) holding its index.html, the
 * files that page refers to and its cover image. Downloading stores that folder in the app's
 * storage (localPath). The views showing its progress and the running download are not
 * serialized.
 */
public class TdiIssue implements Serializable {

	public enum DOWNLOAD_STATE { NOTSTARTED, DOWNLOADING, DOWNLOADED, PAUSED }

	private static final long serialVersionUID = 4021748526390183104L;
	private static final String COVER = "cover.png";
	// Relative files that index.html loads or links to
	private static final Pattern REFERENCE = Pattern.compile("(?:src|href)\\s*=\\s*[\"']([^\"':#?/][^\"':#?]*)[\"']");

	public String title;
	public Date date;
	public String url;
	public String publicationName;
	public int color;
	public DOWNLOAD_STATE downloadState = DOWNLOAD_STATE.NOTSTARTED;
	public int progress;
	// The cover's copy, relative to the app's files folder
	public String localImagePath;
	// The folder holding the downloaded files, once a download has started
	public String localPath;

	private transient View cellView;
	private transient ProgressBar progressBar;
	private transient TextView stateText;
	private transient DownloadTask task;

	public TdiIssue(String aTitle, Date aDate, String anUrl, String aPubName, String colorString) {
		title = aTitle;
		date = aDate;
		url = anUrl;
		publicationName = aPubName;
		color = Color.parseColor(colorString);
		localImagePath = "covers/" + storageName() + ".png";
	}

	private String storageName() {
		return (publicationName + "_" + title).replaceAll("\\W+", "_");
	}

	// The date as a cell shows it
	public String getDate() {
		return date == null ? "" : new SimpleDateFormat("d MMM yyyy").format(date);
	}

	public int getColor() {
		return color;
	}

	public Uri getImageURI() {
		return url == null ? null : Uri.parse(url + COVER);
	}

	// The cell that shows this issue now; cells are recycled between issues
	public void updateViews(View cell, ProgressBar bar, TextView text) {
		cellView = cell;
		progressBar = bar;
		stateText = text;
	}

	public void startDownloading(Context context) {
		localPath = new File(context.getFilesDir(), "issues/" + storageName()).getPath() + "/";
		downloadState = DOWNLOAD_STATE.DOWNLOADING;
		task = new DownloadTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		showState();
	}

	public void pauseDownloading() {
		if (task != null) task.cancel(false);
		task = null;
		downloadState = DOWNLOAD_STATE.PAUSED;
		showState();
	}

	public void deleteStoredFiles() {
		if (task != null) task.cancel(false);
		task = null;
		if (localPath != null) delete(new File(localPath));
		downloadState = DOWNLOAD_STATE.NOTSTARTED;
		progress = 0;
		showState();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) delete(child);
		file.delete();
	}

	// Shows the state on the views given last, as the issue grid lays out a cell in that state
	private void showState() {
		if (progressBar != null) {
			progressBar.setProgress(progress);
			progressBar.setVisibility(downloadState == DOWNLOAD_STATE.DOWNLOADING ? View.VISIBLE : View.INVISIBLE);
		}
		if (stateText != null) {
			stateText.setText(downloadState == DOWNLOAD_STATE.PAUSED ? "Paused" : getDate());
			stateText.setVisibility(downloadState == DOWNLOAD_STATE.DOWNLOADING ? View.INVISIBLE : View.VISIBLE);
		}
		if (cellView != null && downloadState == DOWNLOAD_STATE.DOWNLOADED) {
			cellView.findViewById(R.id.loadingRect).setVisibility(View.INVISIBLE);
			((TextView) cellView.findViewById(R.id.tdi_article_title)).setText(title);
		}
	}

	// Stores what the address serves in the file; a failed fetch leaves no file
	public static void download(String address, File file) throws IOException {
		file.getParentFile().mkdirs();
		InputStream in = new URL(address).openStream();
		FileOutputStream out = new FileOutputStream(file);
		boolean done = false;
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
			done = true;
		} finally {
			in.close();
			out.close();
			if (!done) file.delete();
		}
	}

	/**
	 * Fetches index.html, then the cover and each relative file the page refers to. Files already
	 * stored are kept, so a paused download resumes where it stopped.
	 */
	private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... none) {
			try {
				File index = new File(localPath, "index.html");
				download(url + "index.html", index);
				LinkedHashSet<String> files = new LinkedHashSet<String>();
				files.add(COVER);
				Scanner page = new Scanner(index, "UTF-8");
				Matcher m = REFERENCE.matcher(page.useDelimiter("\\A").next());
				page.close();
				while (m.find()) files.add(m.group(1));
				ArrayList<String> names = new ArrayList<String>(files);
				for (int i = 0; i < names.size() && !isCancelled(); i++) {
					File file = new File(localPath, names.get(i));
					if (!file.exists()) download(url + names.get(i), file);
					publishProgress(100 * (i + 1) / (names.size() + 1));
				}
				if (isCancelled()) return false;
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (task != this) return;
			progress = values[0];
			showState();
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (task != this) return;
			task = null;
			downloadState = done ? DOWNLOAD_STATE.DOWNLOADED : DOWNLOAD_STATE.PAUSED;
			progress = done ? 100 : progress;
			showState();
		}
	}
}
