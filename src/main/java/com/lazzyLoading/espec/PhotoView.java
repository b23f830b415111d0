package com.lazzyLoading.espec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.net.URL;

/**
 * An ImageView that can fetch its picture from a URL off the UI thread. downloadStatus is true
 * once the view shows a loaded image (set by the view after a download, or by callers that set a
 * bitmap themselves); the photo grid opens the full-screen view only then.
 */
public class PhotoView extends ImageView {

	private boolean mDownloadStatus = false;
	private PhotoTask mTask = null;

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean getDownloadStatus() {
		return mDownloadStatus;
	}

	public void setDownloadStatus(boolean downloadStatus) {
		mDownloadStatus = downloadStatus;
	}

	/**
	 * Shows imageDrawable and downloads url (a GET) on a new thread. The image fileName of bucket
	 * is served at url, so only url is fetched. When cacheFlag is true the image is saved to path,
	 * where the other screens look for it. On success the view shows it and downloadStatus turns
	 * true; otherwise imageDrawable stays. A download still running for this view (a recycled grid
	 * cell) is interrupted and its result dropped.
	 */
	public void setImageURL(URL url, boolean cacheFlag, Drawable imageDrawable, String path, String bucket, String fileName) {
		cancelTask();
		mDownloadStatus = false;
		setImageDrawable(imageDrawable);
		Log.d("PhotoView", "loading " + fileName + " of " + bucket + " into " + path);
		mTask = new PhotoTask(this, url, cacheFlag, path);
		new Thread(mTask).start();
	}

	/**
	 * A bitmap set from outside (a cached or local photo) replaces any download still running.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		cancelTask();
		super.setImageBitmap(bm);
	}

	private void cancelTask() {
		if (mTask != null) {
			Thread thread = mTask.getCurrentThread();
			if (thread != null)
				thread.interrupt();
			mTask = null;
		}
	}

	/**
	 * Called on the main thread when task ends; bitmap is null when the download failed.
	 */
	void onDownloadFinished(PhotoTask task, Bitmap bitmap) {
		if (task != mTask)
			return;
		mTask = null;
		if (bitmap != null) {
			super.setImageBitmap(bitmap);
			mDownloadStatus = true;
		}
	}
}
