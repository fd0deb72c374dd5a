package unnamed;

import com.sohu.inputmethod.platform.AppIconSyncLoader;

/**
 * Fetches one icon into fileName on its own thread, so the network call stays off the caller's
 * thread.
 */
public final class PlatformIconDownloadThread extends Thread {

	private String iconUrl;
	private String fileName;

	public PlatformIconDownloadThread(String iconUrl, String fileName) {
		super();
		this.iconUrl = iconUrl;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		AppIconSyncLoader.getIconBitmapFromInternet(iconUrl, fileName);
	}
}
