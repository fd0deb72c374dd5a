/*
 * Wraps an icon-load listener so that running it reports a failure through onIconFailed, on
 * whatever thread executes the runnable.
 */
package unnamed;

import com.sohu.inputmethod.platform.AppIconSyncLoader$OnIconLoadListener;

public final class IconLoadCompleteNotifier implements Runnable {

	public IconLoadCompleteNotifier(AppIconSyncLoader$OnIconLoadListener listener, Integer key) {
		this.listener = listener;
		this.key = key;
	}

	private AppIconSyncLoader$OnIconLoadListener listener;

	private Integer key;

	@Override
	public final void run() {
		this.listener.onIconFailed();
	}

}
