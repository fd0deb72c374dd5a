/*
 * Captures a listener, an Integer key and a Bitmap so that running it later hands the key and
 * bitmap to onIconLoaded, on whichever thread executes it.
 */
package unnamed;

import android.graphics.Bitmap;

import com.sohu.inputmethod.platform.AppIconSyncLoader$OnIconLoadListener;

public final class IconLoadedCallbackRunner implements Runnable {

	public IconLoadedCallbackRunner(AppIconSyncLoader$OnIconLoadListener listener, Integer key, Bitmap icon) {
		this.listener = listener;
		this.key = key;
		this.icon = icon;
	}

	private AppIconSyncLoader$OnIconLoadListener listener;
	private Integer key;
	private Bitmap icon;

	@Override
	public final void run() {
		this.listener.onIconLoaded(this.key, this.icon);
	}

}
