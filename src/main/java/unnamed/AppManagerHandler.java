/*
 * Turns numbered messages into screen updates on the owning AppManagerActivity, using its static
 * accessors for the current tab, the two adapters and their lists. Codes 0 to 2 refresh only the
 * downloading tab (index 0). Codes 3 to 5 refresh whichever tab is showing. Code 106 refreshes
 * only the downloaded tab (index 1), and code 6 shows an error toast. Every case except 6 ends by
 * updating the tab titles, so the titles change even while the other tab is hidden.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppManagerActivity;

public final class AppManagerHandler extends Handler {

	public AppManagerHandler(AppManagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Set once by the constructor and read by every case.
	 */
	private AppManagerActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
			case 1:
			case 2:
				// The adapter refreshes before the size test, so the choice reflects the list as
				// it now stands. An empty list hides the download layout and shows the no-result
				// page, and any entries do the reverse.
				if (AppManagerActivity.getCurrentTab(this.activity) == 0) {
					AppManagerActivity.getDownloadingAdapter(this.activity).refresh();
					if (AppManagerActivity.getDownloadingList(this.activity).size() == 0) {
						AppManagerActivity.getShowDownloadLayout(this.activity).setVisibility(View.GONE);
						AppManagerActivity.getNoResultPage(this.activity).setVisibility(View.VISIBLE);
					} else {
						AppManagerActivity.getNoResultPage(this.activity).setVisibility(View.GONE);
						AppManagerActivity.getShowDownloadLayout(this.activity).setVisibility(View.VISIBLE);
					}
				}
				this.activity.updateTabTitles();
				break;
			case 3:
			case 4:
			case 5:
				if (AppManagerActivity.getCurrentTab(this.activity) == 0) {
					AppManagerActivity.getDownloadingAdapter(this.activity).refresh();
					if (AppManagerActivity.getDownloadingList(this.activity).size() == 0) {
						AppManagerActivity.getShowDownloadLayout(this.activity).setVisibility(View.GONE);
						AppManagerActivity.getNoResultPage(this.activity).setVisibility(View.VISIBLE);
					} else {
						AppManagerActivity.getNoResultPage(this.activity).setVisibility(View.GONE);
						AppManagerActivity.getShowDownloadLayout(this.activity).setVisibility(View.VISIBLE);
					}
				}
				// The current tab is a single value, so at most one of the two tab blocks runs.
				// The downloaded tab also has its item status recomputed before its adapter
				// refreshes.
				if (AppManagerActivity.getCurrentTab(this.activity) == 1) {
					AppManagerActivity.refreshDownloadedStatus(this.activity);
					AppManagerActivity.getDownloadedAdapter(this.activity).refresh();

					if (AppManagerActivity.getDownloadedList(this.activity).size() == 0) {
						AppManagerActivity.getShowDownloadLayout(this.activity).setVisibility(View.GONE);
						AppManagerActivity.getNoResultPage(this.activity).setVisibility(View.VISIBLE);
					} else {
						AppManagerActivity.getNoResultPage(this.activity).setVisibility(View.GONE);
						AppManagerActivity.getShowDownloadLayout(this.activity).setVisibility(View.VISIBLE);
					}
				}
				this.activity.updateTabTitles();
				break;
			case 6:
				// arg1 carries the error code and obj the package name. Codes other than 101 and
				// 102 show nothing.
				int errorCode = msg.arg1;

				String packageName = (String)msg.obj;
				switch (errorCode) {
					case 101:
						AppManagerActivity.showToast(this.activity, this.activity.getString(R.string.error_toast_download_pause));

						break;
					case 102:
						// The package name is looked up to get the app name, which fills the
						// placeholder in the timeout message.
						String str = this.activity.getAppInfo(packageName).appName;
						AppManagerActivity.showToast(this.activity, this.activity.getString(R.string.error_toast_waiting_download_timeout, new Object[]{str}));
				}
				break;
			case 106:
				if (AppManagerActivity.getCurrentTab(this.activity) == 1) {
					AppManagerActivity.refreshDownloadedStatus(this.activity);
					AppManagerActivity.getDownloadedAdapter(this.activity).refresh();

					if (AppManagerActivity.getDownloadedList(this.activity).size() == 0) {
						AppManagerActivity.getShowDownloadLayout(this.activity).setVisibility(View.GONE);
						AppManagerActivity.getNoResultPage(this.activity).setVisibility(View.VISIBLE);
					} else {
						AppManagerActivity.getNoResultPage(this.activity).setVisibility(View.GONE);
						AppManagerActivity.getShowDownloadLayout(this.activity).setVisibility(View.VISIBLE);
					}
				}
				this.activity.updateTabTitles();
				break;
		}

	}
}
