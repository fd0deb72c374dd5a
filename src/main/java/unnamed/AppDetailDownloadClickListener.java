/*
 * Routes a click on the app detail's main action button by the app info's status. Status 0 and 5
 * start a download: message 101 carrying the app info goes to the activity's handler, the status
 * becomes 1, the URL is queued with the downloader manager, and the bottom bar switches from
 * buttons to a progress view. Status 0 with needRoot equal to 1 instead starts a one-off thread
 * that runs the activity's root check. Status 4 installs the saved APK, 6 adds the package and
 * sends message 102, and 7 shows an uninstall confirmation; other statuses, such as 1, are
 * ignored.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppDetailActivity;

public final class AppDetailDownloadClickListener implements View.OnClickListener {
    /**
     * Package-visible so that AppDetailDownloadStarter can reach the activity from its worker
     * thread.
     */
    final AppDetailActivity activity;

    public AppDetailDownloadClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (AppDetailActivity.getAppInfo(activity).status) {
            case 0:
                if (AppDetailActivity.getAppInfo(activity).needRoot == 1) {
                    // Only one root-check thread is ever started: once one is stored, later clicks
                    // do nothing here, and this listener never clears the field.
                    if (AppDetailActivity.getRootCheckThread(activity) == null) {
                        AppDetailActivity.setRootCheckThread(activity,
                                new Thread(new AppDetailDownloadStarter(this)));
                        AppDetailActivity.getRootCheckThread(activity).start();
                    }
                } else {
                    // The message is sent before the status is set to 1, but it carries the same
                    // app info object, so the handler may already see status 1 when it runs.
                    Message msg = AppDetailActivity.getHandler(activity).obtainMessage();
                    msg.what = 101;
                    msg.obj = AppDetailActivity.getAppInfo(activity);
                    AppDetailActivity.getHandler(activity).sendMessage(msg);

                    AppDetailActivity.getAppInfo(activity).status = 1;

                    // The download URL is the key that the resume and delete listeners also pass
                    // to the downloader manager.
                    AppDetailActivity.getApkDownloaderManager(activity).enqueue(AppDetailActivity.getAppInfo(activity).downloadUrl);
                    AppDetailActivity.getBottomButtonLayout(activity).setVisibility(View.GONE);
                    AppDetailActivity.getBottomProgressLayout(activity).setVisibility(View.VISIBLE);
                    AppDetailActivity.getDownloadProgressLabel(activity).setText(AppDetailActivity.getAppContext(activity)
                            .getString(R.string.platform_app_detail_wating_download_text));
                    // The progress text and bar may be absent, so both are checked, and the
                    // click-disabling below also runs only when both exist.
                    if (AppDetailActivity.getDownloadProgressText(activity) != null
                            && AppDetailActivity.getDownloadProgressBar(activity) != null) {
                        AppDetailActivity.getDownloadProgressText(activity).setText("0%");
                        // A max of 1 with progress 0 draws an empty bar that matches the 0% text
                        // until real totals are set, as the resume listener does from stored
                        // progress.
                        AppDetailActivity.getDownloadProgressBar(activity).setMax(1);
                        AppDetailActivity.getDownloadProgressBar(activity).setProgress(0);
                        // 未下载状态改变更新为下载状态，禁止用户点击下载和取消
                        AppDetailActivity.getDownloadControlLayout(activity).setClickable(false);
                        AppDetailActivity.getCancelLayout(activity).setClickable(false);
                    }
                    // The pause icon is set even when the progress views were missing.
                    AppDetailActivity.getDownloadControlImage(activity).setImageResource(R.drawable.apk_download_pause_normal);
                }
                break;

            case 4:
                // Installs from the path derived from package name and version code; on a false
                // result only noOp is called.
                String savePath = AppDetailActivity.getApkDownloaderManager(activity).getApkFileLocalPath(
                        AppDetailActivity.getAppInfo(activity).packageName,
                        AppDetailActivity.getAppInfo(activity).versionCode);
                if (!AppDetailActivity.getAppInfoManager(activity).installApkFile(
                        AppDetailActivity.getAppInfo(activity).downloadUrl, savePath)) {
                    AppDetailActivity.noOp();
                }
                break;

            case 5:
                // This is the same start sequence as status 0 without the root requirement, so
                // change both together.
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
                if (AppDetailActivity.getDownloadProgressText(activity) != null
                        && AppDetailActivity.getDownloadProgressBar(activity) != null) {
                    AppDetailActivity.getDownloadProgressText(activity).setText("0%");
                    AppDetailActivity.getDownloadProgressBar(activity).setMax(1);
                    AppDetailActivity.getDownloadProgressBar(activity).setProgress(0);
                    AppDetailActivity.getDownloadControlLayout(activity).setClickable(false);
                    AppDetailActivity.getCancelLayout(activity).setClickable(false);
                }
                AppDetailActivity.getDownloadControlImage(activity).setImageResource(R.drawable.apk_download_pause_normal);
                break;

            case 6:
                // Adds the package name through the app info manager before sending message 102,
                // so the handler runs after the add.
                AppDetailActivity.getAppInfoManager(activity).addPackage(AppDetailActivity.getAppInfo(activity).packageName);
                AppDetailActivity.getHandler(activity).sendEmptyMessage(102);
                break;

            case 7:
                // The uninstall prompt reuses the activity's install dialog, so its title and
                // message are replaced on each click.
                AppDetailActivity.getInstallDialog(activity).setTitle(AppDetailActivity.getAppContext(activity)
                        .getString(R.string.platform_title_confirm_uninstall_app));
                AppDetailActivity.getInstallDialog(activity).setMessage(AppDetailActivity.getAppContext(activity)
                        .getString(R.string.platform_msg_confirm_uninstall_app,
                                AppDetailActivity.getAppInfo(activity).appName));
                AppDetailActivity.getInstallDialog(activity).show();
                break;
        }

    }

}
