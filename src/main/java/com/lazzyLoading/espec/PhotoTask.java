package com.lazzyLoading.espec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One image download for a PhotoView, run on its own thread: a GET of the URL, the bytes saved to
 * the given path when asked, then the decoded bitmap handed to the view on the main thread.
 * getCurrentThread is the thread running it (null before and after), so it can be interrupted.
 */
public class PhotoTask implements Runnable {

	private final PhotoView mPhotoView;
	private final URL mUrl;
	private final String mPath;
	private final boolean mCacheFlag;
	private volatile Thread mCurrentThread = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	PhotoTask(PhotoView photoView, URL url, boolean cacheFlag, String path) {
		mPhotoView = photoView;
		mUrl = url;
		mCacheFlag = cacheFlag;
		mPath = path;
	}

	public Thread getCurrentThread() {
		return mCurrentThread;
	}

	@Override
	public void run() {
		mCurrentThread = Thread.currentThread();
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) mUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (Thread.interrupted())
						throw new InterruptedException();
					bytes.write(buffer, 0, n);
				}
				in.close();
				byte[] data = bytes.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// only an image is kept on disk
				if (bitmap != null && mCacheFlag && mPath != null)
					save(data);
			} else {
				Log.d("PhotoTask", mUrl + " answered " + connection.getResponseCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Log.d("PhotoTask", "download cancelled " + mUrl);
			mCurrentThread = null;
			return;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		mCurrentThread = null;

		final Bitmap result = bitmap;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mPhotoView.onDownloadFinished(PhotoTask.this, result);
			}
		});
	}

	private void save(byte[] data) throws IOException {
		File file = new File(mPath);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
