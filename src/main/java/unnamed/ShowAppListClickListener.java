/*
 * Retries loading after an error page. It clears the error flag, swaps the content area to the
 * downloading page and requests the app list again. The request runs on the calling click thread,
 * unlike AppListLoadThread, which makes the same call on a worker thread.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

public final class ShowAppListClickListener implements View.OnClickListener {
	private PlatformAppDownloadActivity activity;
	
	public ShowAppListClickListener(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		PlatformAppDownloadActivity.clearErrorPageShown(activity);
        if (PlatformAppDownloadActivity.getContentLayout(activity) != null) {
        	PlatformAppDownloadActivity.getContentLayout(activity).removeAllViews();
        }
        PlatformAppDownloadActivity.getContentLayout(activity).addView(
                PlatformAppDownloadActivity.getDownloadingPage(activity));
        PlatformAppDownloadActivity.isDebugMode();
        PlatformAppDownloadActivity.requestAppList(activity);
	}
}
