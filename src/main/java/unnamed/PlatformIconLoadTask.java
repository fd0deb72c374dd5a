package unnamed;

import com.sohu.inputmethod.platform.AppIconSyncLoader;
import com.sohu.inputmethod.platform.AppIconSyncLoader$OnIconLoadListener;

public final class PlatformIconLoadTask implements Runnable {

	public PlatformIconLoadTask(AppIconSyncLoader loader, String packageName, Integer key, String url, Integer size, AppIconSyncLoader$OnIconLoadListener listener) {
		this.loader = loader;
		this.packageName = packageName;
		this.key = key;
		this.url = url;
		this.size = size;
		this.listener = listener;
	}

	private Integer key;

	private String url;

	private String packageName;

	private Integer size;

	private AppIconSyncLoader$OnIconLoadListener listener;

	private AppIconSyncLoader loader;

	@Override
	public final void run() {
		String message = "is allow load:" + AppIconSyncLoader.isLoaderRunning(this.loader);
		AppIconSyncLoader.noOp();
		// wait until loading is allowed
		synchronized (AppIconSyncLoader.getLock(this.loader)) {
			// Waits only once. After a notify or an interrupt the flag is checked again below
			// without looping.
			if (!AppIconSyncLoader.isLoaderRunning(this.loader)) {
				try {
					AppIconSyncLoader.getLock(this.loader).wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// Both conditions can hold at the same time; the second is only tried when the first
		// does not hold.
		if (AppIconSyncLoader.isLoaderRunning(this.loader) && AppIconSyncLoader.isActive(this.loader)) {
			AppIconSyncLoader.loadIcon(this.loader, this.packageName, this.key, this.url, this.size, this.listener);
		}
		// size is unboxed here, so a null size throws. Min and max are both inclusive.
		else if (AppIconSyncLoader.isLoaderRunning(this.loader) && this.size <= AppIconSyncLoader.getMaxSize(this.loader) && this.size >= AppIconSyncLoader.getMinSize(this.loader)) {
			AppIconSyncLoader.loadIcon(this.loader, this.packageName, this.key, this.url, this.size, this.listener);
		}
	}
}
