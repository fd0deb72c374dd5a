/*
 * Downloads a list of detail-image URLs into a local cache directory and reports each image, by
 * its index, to a listener. The work runs through the Request lifecycle: stopRequest walks the
 * list in order, prepareImage either finds a cached file or downloads it, and the listener then
 * gets a decoded Bitmap or an unavailable notice. When a ForegroundWindowListener is set, it is
 * notified at the prepare, start, work and pause steps. onPause also cancels the connection and
 * drops that listener.
 */
package com.sohu.inputmethod.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class AppDetailImagesDownloadController implements Request.WorkProcessInterface {
	private Context context;
	private InternetConnection connection;
	/**
	 * Expected to hold String URLs. The file name after the last '/' becomes the cache file name,
	 * so two URLs that end in the same name share one cache file.
	 */
	private List imageUrls = null;
	private ForegroundWindowListener foregroundListener;
	private AppDetailImagesDownloadController$OnDetailImageLoadListener listener;
	/**
	 * Holds the result of the most recent prepareImage call, 35 or 36.
	 */
	private int loadStatus;
	
	public AppDetailImagesDownloadController(Context context, List imageUrls) {
		loadStatus = 0;
		this.context = null;
		connection = null;
		this.imageUrls = null;
		foregroundListener = null;
		listener = null;
		this.context = context;
		connection = new InternetConnection(this.context, Environment.messageTmpXml);
		this.imageUrls = imageUrls;
	}

	public final void setListener(AppDetailImagesDownloadController$OnDetailImageLoadListener onloadListener) {
		listener = onloadListener;
	}

	@Override
	public final void setForegroundListener(ForegroundWindowListener l) {
		foregroundListener = l;
	}

	@Override
	public final boolean isRunning() {
		return false;
	}

	@Override
	public final void onPrepare() {
		if (foregroundListener != null)
			foregroundListener.onComplete();
	}

	@Override
	public final void startRequest(Request request) {
		if (foregroundListener != null)
			foregroundListener.onStart2();
	}

	@Override
	public final void stopRequest(Request request) {
		if (foregroundListener != null)
			foregroundListener.onWorkStart();
		// Images are handled one at a time on the calling thread, in ascending index order, so
		// each download blocks before the next index is tried; each index gets one callback when a
		// listener is set.
		int total = imageUrls.size();
		for (int i = 0; i < total; i++) {
			loadStatus = prepareImage(i);
			if (loadStatus == 35) {
				if (listener != null) {
					String imageName = (String) imageUrls.get(i);
					// Rebuilds the same cache path that prepareImage used; for example, a URL
					// ending in /img/b.png maps to platformImgCacheDir followed by b.png.
					imageName = imageName.substring(imageName.lastIndexOf('/') + 1);
					String ImageLocalPath = Environment.platformImgCacheDir + imageName;
					// BitmapFactory.decodeFile returns null for a file it cannot decode, and the
					// listener then receives a null bitmap.
					Bitmap bitmap = BitmapFactory.decodeFile(ImageLocalPath);
					listener.onImageLoaded(Integer.valueOf(i), bitmap);
				}
			} else if (listener != null)
				listener.onImageUnavailable(Integer.valueOf(i));
		}

		int i = loadStatus;
	}

	// Returns 35 when the image is available in the local cache, 36 otherwise
	private int prepareImage(int index) {
		int result = 36;
		// An out-of-range index reports unavailable without touching the disk or the network.
		if (imageUrls == null || imageUrls.size() <= index)
			return 36;
		
		try {
			String imageName = (String) imageUrls.get(index);
			imageName = imageName.substring(imageName.lastIndexOf('/') + 1);
			String ImageLocalPath = Environment.platformImgCacheDir + imageName;
			File imageFile = new File(ImageLocalPath);
			// An existing regular file counts as cached, so an image already present is not
			// downloaded again.
			if (imageFile.exists() && imageFile.isFile()) {
				result = 35;
			}
			else {
				int ret = connection.downloadFile((String) imageUrls.get(index), ImageLocalPath);
				// Only a return of 24 from downloadFile is treated as a successful download.
				if (ret == 24) {
					try {
						// The downloaded file is made mode 644 through an external command; if
						// that call throws, the image is reported unavailable even though the file
						// was written.
						Environment.runAndWait(new String[] { "chmod", "644", ImageLocalPath });
						result = 35;
					} catch (IOException e) {
						e.printStackTrace();
						result = 36;
					}
				} else {
					result = 36;
				}
			}

		} catch (Exception e) {
			// Any other exception leaves result at its default of 36, unless 35 was already
			// assigned.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onPause() {
		// Cancels and finishes the in-flight download before notifying the foreground listener.
		// Clearing the listener afterwards keeps later lifecycle steps from calling it.
		connection.cancelRequest();
		connection.finishRequest();
		if (foregroundListener != null) {
			foregroundListener.onSuspend();
			foregroundListener = null;
		}
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onRequestFinished(Request request) {
	}
} // AppDetailImagesDownloadController
