/*
 * Holds a listener with a key and a loaded bitmap until run, then passes both to onIconLoaded on
 * the executing thread.
 */
package unnamed;

import android.graphics.Bitmap;

import com.sohu.inputmethod.platform.AppIconSyncLoader$OnIconLoadListener;

public final class IconLoadedNotifier implements Runnable {

	public IconLoadedNotifier(AppIconSyncLoader$OnIconLoadListener listener, Integer integer, Bitmap bitmap) {
		this.listener = listener;
		this.key = integer;
		this.icon = bitmap;
	}

	private AppIconSyncLoader$OnIconLoadListener listener;
	private Integer key;
	private Bitmap icon;

	@Override
	public final void run() {
		this.listener.onIconLoaded(this.key, this.icon);
	}
}
