/*
 * Handles a click on the advertisement header. When both the confirm dialog and the ad list exist,
 * it builds a selection record from the first ad entry and stores it on the activity as the
 * selected app. It then fills the confirm dialog's title and message from that same entry and
 * shows the dialog.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;
import com.sohu.inputmethod.platform.PlatformAppInfo;

public final class AdvertisementClickListener implements View.OnClickListener {
	private PlatformAppDownloadActivity activity;
	
	public AdvertisementClickListener(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Precondition: a non-null ad list holds at least one entry, because get(0) is read below
		// without a size check.
		if (PlatformAppDownloadActivity.getConfirmDialog(activity) != null &&
				PlatformAppDownloadActivity.getAdInfoList(activity) != null) {
			String packageName = PlatformAppDownloadActivity.getAdInfoList(activity).get(0).packageName;
			PlatformAppInfo info = new PlatformAppInfo();
			info.appName = PlatformAppDownloadActivity.getAdInfoList(activity).get(0).localPath;
			info.versionCode = 0;
			info.downloadUrl = packageName;
			info.packageName = "com.evrovan.platform.advertisement";
			PlatformAppDownloadActivity.setSelectedAppInfo(activity, info);
			
			String title = PlatformAppDownloadActivity.getAdInfoList(activity).get(0).versionName;
			String content = PlatformAppDownloadActivity.getAdInfoList(activity).get(0).url;
			PlatformAppDownloadActivity.getConfirmDialog(activity).setTitle(title);
			PlatformAppDownloadActivity.getConfirmDialog(activity).setMessage(content);
			PlatformAppDownloadActivity.getConfirmDialog(activity).show();
		}
	}
}
