/*
 * Switches a download between statuses 2 and 3. At status 2 it marks the downloader, if one
 * exists, and the app info as 3, shows the downloading label with the progress stored for the URL,
 * and sets the apk_download_left_normal icon. At status 3 it restarts the download the way the
 * main button does: message 101 to the handler, status 1, then the URL queued. It then shows the
 * waiting label with stored progress and the pause icon. Both paths make the control and cancel
 * layouts unclickable; other statuses are ignored.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.platform.PlatformApkFileDownloader;

public final class AppDetailResumeDownloadClickListener implements View.OnClickListener {
    private AppDetailActivity activity;

    public AppDetailResumeDownloadClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (AppDetailActivity.getAppInfo(activity).status) {
            case 2:
                PlatformApkFileDownloader downloader = AppDetailActivity.getApkDownloaderManager(activity).getDownloader(AppDetailActivity.getAppInfo(activity).downloadUrl);
                // A downloader may not exist for this URL; the app info status becomes 3 either
                // way.
                if (downloader != null) {
                    downloader.status = 3;
                }

                AppDetailActivity.getAppInfo(activity).status = 3;

                AppDetailActivity.getBottomButtonLayout(activity).setVisibility(View.GONE);
                AppDetailActivity.getBottomProgressLayout(activity).setVisibility(View.VISIBLE);

                AppDetailActivity.getDownloadProgressLabel(activity).setText(AppDetailActivity.getAppContext(activity)
                        .getString(R.string.platform_app_detail_downloading_text));

                // dp holds the stored total and downloaded counts; with no stored record, the text
                // and bar keep what they already showed.
                ProgressRange dp = AppDetailActivity.getApkDownloaderManager(activity).loadProgressFromDb(
                        AppDetailActivity.getAppInfo(activity).downloadUrl);
                if (dp != null) {
                    int maxProgressValue = dp.total;
                    int progressValue = dp.downloaded;

                    AppDetailActivity.getDownloadProgressText(activity).setText(
                            AppDetailActivity.getApkDownloaderManager(activity).getDownloadProgressShowText(maxProgressValue, progressValue));
                    AppDetailActivity.getDownloadProgressBar(activity).setMax(maxProgressValue);
                    AppDetailActivity.getDownloadProgressBar(activity).setProgress(progressValue);
                }

                AppDetailActivity.getDownloadControlImage(activity).setImageResource(R.drawable.apk_download_left_normal);

                AppDetailActivity.getDownloadControlLayout(activity).setClickable(false);
                AppDetailActivity.getCancelLayout(activity).setClickable(false);
                break;

            case 3:
                // Same restart order as AppDetailDownloadClickListener statuses 0 and 5: message
                // 101 with the app info, then status 1, then queueing.
                Message msg = AppDetailActivity.getHandler(activity).obtainMessage();
                msg.what = 101;
                msg.obj = AppDetailActivity.getAppInfo(activity);
                AppDetailActivity.getHandler(activity).sendMessage(msg);

                AppDetailActivity.getAppInfo(activity).status = 1;

                AppDetailActivity.getApkDownloaderManager(activity).enqueue(AppDetailActivity.getAppInfo(activity).downloadUrl);
                AppDetailActivity.getBottomButtonLayout(activity).setVisibility(View.GONE);
                AppDetailActivity.getBottomProgressLayout(activity).setVisibility(View.VISIBLE);
                AppDetailActivity.getDownloadProgressLabel(activity).setText(AppDetailActivity.getAppContext(activity)
                        .getString(R.string.platform_app_detail_wating_download_text));

                // dp has no type here because it is declared in the status 2 case. Java lets a
                // later case assign it because the switch shares one scope, so moving or renaming
                // that declaration breaks this line.
                dp = AppDetailActivity.getApkDownloaderManager(activity).loadProgressFromDb(
                        AppDetailActivity.getAppInfo(activity).downloadUrl);

                String savePath = AppDetailActivity.getApkDownloaderManager(activity).getApkFileLocalPath(
                        AppDetailActivity.getAppInfo(activity).packageName,
                        AppDetailActivity.getAppInfo(activity).versionCode);
                boolean hasSavedFile = AppDetailActivity.getAppInfoManager(activity).hasApkFile(savePath);
                // Stored progress is shown only if a record exists and hasApkFile reports a file
                // at the derived path; otherwise the text and bar keep their current values.
                if (dp != null && hasSavedFile) {
                    int maxProgressValue = dp.total;
                    int progressValue = dp.downloaded;

                    AppDetailActivity.getDownloadProgressText(activity).setText(
                            AppDetailActivity.getApkDownloaderManager(activity).getDownloadProgressShowText(maxProgressValue, progressValue));
                    AppDetailActivity.getDownloadProgressBar(activity).setMax(maxProgressValue);
                    AppDetailActivity.getDownloadProgressBar(activity).setProgress(progressValue);
                }

                AppDetailActivity.getDownloadControlImage(activity).setImageResource(R.drawable.apk_download_pause_normal);

                AppDetailActivity.getDownloadControlLayout(activity).setClickable(false);
                AppDetailActivity.getCancelLayout(activity).setClickable(false);
                break;
        }

    }

}
