/*
 * Handles a dialog click by acting on the app info's current status; it ignores which button was
 * pressed. For status 2 it sets the URL's downloader, if one exists, to status 4. For status 3 it
 * removes the download record and deletes the cached APK file. In both cases it posts 102 so the
 * activity's handler refreshes the buttons; any other status does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.platform.PlatformApkFileDownloader;
import com.sohu.inputmethod.platform.PlatformApkFileDownloaderManager;
import com.sohu.inputmethod.platform.PlatformAppInfoManager;

public final class DownloadDialogClickListener implements android.content.DialogInterface.OnClickListener {
	private AppDetailActivity activity;
	
	public DownloadDialogClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int index) {
		switch (AppDetailActivity.getAppInfo(activity).status) {
		case 2:
			PlatformApkFileDownloader downloader = AppDetailActivity.getApkDownloaderManager(activity).getDownloader(AppDetailActivity.getAppInfo(activity).downloadUrl);
            if (downloader != null) {
            	downloader.status = 4;
            }
            AppDetailActivity.getHandler(activity).sendEmptyMessage(102);
			break;
		case 3:
			boolean deleteResult = false;
			AppDetailActivity.getApkDownloaderManager(activity);
			// The cached file's path is built from the package name and version code, not from the
			// URL, so it does not depend on the download record.
			String localPath = PlatformApkFileDownloaderManager.getApkFileLocalPath(AppDetailActivity.getAppInfo(activity).packageName, AppDetailActivity.getAppInfo(activity).versionCode);
			// If the URL is null, the record removal is skipped but deleting the file is still
			// attempted.
			if (AppDetailActivity.getAppInfo(activity).downloadUrl != null) {
				AppDetailActivity.getApkDownloaderManager(activity).removeDownloadRecord(AppDetailActivity.getAppInfo(activity).downloadUrl);
			}
			AppDetailActivity.getAppInfoManager(activity);
			// A successful delete posts 102 here, and 102 is posted again below whatever the
			// result.
			deleteResult = PlatformAppInfoManager.deletePlatformApkCacheFile(localPath);
			if (deleteResult) {
				AppDetailActivity.getHandler(activity).sendEmptyMessage(102);
			} else {
				AppDetailActivity.noOp();
			}
			AppDetailActivity.getHandler(activity).sendEmptyMessage(102);
			break;
		}
	}
}
