/*
 * Defers an onIconLoaded call: the listener, key and bitmap are stored now and delivered together
 * when some thread runs it.
 */
package unnamed;

import android.graphics.Bitmap;

import com.sohu.inputmethod.platform.AppIconSyncLoader$OnIconLoadListener;

public final class IconLoadedPoster implements Runnable {

	 public IconLoadedPoster(AppIconSyncLoader$OnIconLoadListener listener, Integer integer, Bitmap bitmap) {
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
