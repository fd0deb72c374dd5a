/*
 * Background thread that, when started, calls AppDetailActivity.noOp and then
 * startDetailImagesDownload for its activity, off the caller's thread.
 */
package unnamed;

import com.sohu.inputmethod.platform.AppDetailActivity;

public final class AppDetailWorkerThread extends Thread {
	private AppDetailActivity activity;
	
	public AppDetailWorkerThread(AppDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		AppDetailActivity.noOp();
		AppDetailActivity.startDetailImagesDownload(activity);
	}
}
