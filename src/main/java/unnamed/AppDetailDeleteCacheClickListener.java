/*
 * Deletes the cached APK for the app shown by the activity, but only when the app info's status is
 * 4; any other status falls through the switch with no effect. When the delete succeeds, it sends
 * message 102 to the activity's handler.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.AppDetailActivity;

public final class AppDetailDeleteCacheClickListener implements View.OnClickListener {
    private AppDetailActivity activity;

    public AppDetailDeleteCacheClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (AppDetailActivity.getAppInfo(activity).status) {
            case 4:
                String localPath = AppDetailActivity.getApkDownloaderManager(activity).getApkFileLocalPath(
                        AppDetailActivity.getAppInfo(activity).packageName,
                        AppDetailActivity.getAppInfo(activity).versionCode);
                // The download record is removed only when a URL exists, because
                // removeDownloadRecord takes the URL as its key.
                if (AppDetailActivity.getAppInfo(activity).downloadUrl != null) {
                    AppDetailActivity.getApkDownloaderManager(activity)
                            .removeDownloadRecord(AppDetailActivity.getAppInfo(activity).downloadUrl);
                }
                // Message 102 is sent only when the delete reports success; otherwise only noOp is
                // called.
                if (AppDetailActivity.getAppInfoManager(activity).deletePlatformApkCacheFile(localPath)) {
                    AppDetailActivity.getHandler(activity).sendEmptyMessage(102);
                } else {
                    AppDetailActivity.noOp();
                }
                break;
        }
    }

}
