package cl.dorbezo.electricidad.tdi.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import cl.dorbezo.electricidad.tdi.TdiIssue;

import java.io.File;
import java.io.IOException;

/**
 * An issue's cover image: the stored copy when there is one, else downloaded from its URL and
 * stored at the given path (relative to the app's files folder).
 */
public class TdiWebImageView extends ImageView {
	private String imageUrl;
	private boolean imageSet;

	public TdiWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, String localPath) {
		imageUrl = url;
		imageSet = false;
		File stored = new File(getContext().getFilesDir(), localPath);
		if (stored.exists()) {
			showImage(stored);
		} else {
			new ImageDownload(url, stored).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public boolean imageSet() {
		return imageSet;
	}

	public void setPlaceholderImage(int resId) {
		setImageResource(resId);
	}

	private void showImage(File stored) {
		setImageBitmap(BitmapFactory.decodeFile(stored.getPath()));
		imageSet = true;
	}

	private class ImageDownload extends AsyncTask<Void, Void, Boolean> {
		private final String url;
		private final File stored;

		ImageDownload(String url, File stored) {
			this.url = url;
			this.stored = stored;
		}

		@Override
		protected Boolean doInBackground(Void... none) {
			try {
				TdiIssue.download(url, stored);
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			// The view may show another issue's cover by now
			if (done && url.equals(imageUrl)) showImage(stored);
		}
	}
}
