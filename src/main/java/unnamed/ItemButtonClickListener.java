/*
 * Handles taps on a row's download button according to the tapped app's status. The button's view
 * id holds the app's index in the panel's appList, as set by RecommendListAdapter. That index is
 * turned into a list position and then into a child index among the visible rows, so the row can
 * be restyled at once. Statuses 0, 3 and 5 queue a download, 2 stops it, and 4 installs the
 * downloaded APK. Status 1, 6 and any other status do nothing.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.apprecommend.RecommendApkFileDownloader;
import com.sohu.inputmethod.settings.apprecommend.RecommendApkFileDownloaderManager;

/**
 * 功能描述：下载控件点击监听
 *
 */
final class ItemButtonClickListener implements View.OnClickListener {

    /**
     * Used only to reach the shared panel through its panel field.
     */
    private RecommendListAdapter adapter;

    ItemButtonClickListener(RecommendListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 功能描述：下载按钮点击事件
     */
    public final void onClick(View v) {
        String log = "click view id is:" + v.getId();
        AppRecommendView.logDebug();
        int id = v.getId();
        // The ad header takes list position 0, so with the header shown, app index 4 sits at list
        // position 5.
        int position = adapter.panel.adHeaderShown ? id + 1 : id;
        int start = adapter.panel.downloadList.getFirstVisiblePosition();
        int end = adapter.panel.downloadList.getLastVisiblePosition();
        // Maps the list position to a child index among the visible rows. For example, first
        // visible 3, last visible 8 and position 5 give child 2. Anything outside that range gives
        // -1, and the row is then left for the next getView to draw.
        int pos = (position < start || position > end) ? -1 : position - start;
        // The status switch runs only for an index inside appList; any other id is ignored.
        if (id >= 0 && id < adapter.panel.appList.size()) {
            switch (adapter.panel.appList.get(id).appStatus) {
                // Status 0 queues a 105 message so the handler starts the download, marks the app
                // as waiting with status 1, and records its URL as pending. It then gives the row
                // the waiting style with an unclickable button; a later tap while at status 1 does
                // nothing.
                case 0: {
                    // 开始下载
                    Message msg = adapter.panel.handler.obtainMessage();
                    msg.what = 105;
                    msg.obj = adapter.panel.appList.get(id);
                    adapter.panel.handler.sendMessage(msg);

                    // Status 1 is set after the message is queued. With the handler on this
                    // thread, the message is processed after this method returns, and the handler
                    // may remove the pending URL again if no SD card is usable.
                    adapter.panel.appList.get(id).appStatus = 1;
                    adapter.panel.downloaderManager.addPending(
                            adapter.panel.appList.get(id).appDownloadUrl);

                    if (pos >= 0) {
                        View vv = adapter.panel.downloadList.getChildAt(pos);
                        if (vv.getTag() != null) {
                            ViewHolder holder = (ViewHolder) vv.getTag();
                            holder.thumbnail
                                    .setBackgroundResource(R.drawable.recommend_app_downloading);
                            holder.container.setClickable(false);
                            holder.versionText.setTextColor(adapter.panel.appContext.getResources()
                                    .getColor(R.color.recommend_app_button_text_color));
                            holder.versionText.setText(adapter.panel.appContext
                                    .getString(R.string.app_recommend_waiting_download));
                            holder.actionText.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                case 1: { // 等待状态
                    break;
                }
                // Same steps as status 0, for an app that is waiting to be updated.
                case 5: { // 等待更新
                    // 开始下载
                    Message msg = adapter.panel.handler.obtainMessage();
                    msg.what = 105;
                    msg.obj = adapter.panel.appList.get(id);
                    adapter.panel.handler.sendMessage(msg);

                    adapter.panel.appList.get(id).appStatus = 1;
                    adapter.panel.downloaderManager.addPending(
                            adapter.panel.appList.get(id).appDownloadUrl);

                    if (pos >= 0) {
                        View vv = adapter.panel.downloadList.getChildAt(pos);
                        if (vv.getTag() != null) {
                            ViewHolder holder = (ViewHolder) vv.getTag();
                            holder.thumbnail
                                    .setBackgroundResource(R.drawable.recommend_app_downloading);
                            holder.container.setClickable(false);
                            holder.versionText.setTextColor(adapter.panel.appContext.getResources()
                                    .getColor(R.color.recommend_app_button_text_color));
                            holder.versionText.setText(adapter.panel.appContext
                                    .getString(R.string.app_recommend_waiting_download));
                            holder.actionText.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Status 2 stops the running download. The downloader, if the manager still has
                // one for the URL, gets status 3, and the app gets status 3. The row then shows
                // the continue-download label, and a later tap at status 3 queues the download
                // again.
                case 2: { // 下载中
                    AppRecommendView.logDebug();
                    RecommendApkFileDownloader downloader = adapter.panel.downloaderManager
                            .getDownloader(adapter.panel.appList.get(id).appDownloadUrl);
                    if (downloader != null) {
                        downloader.status = 3;
                    }
                    adapter.panel.appList.get(id).appStatus = 3;

                    if (pos >= 0) {
                        View vv = adapter.panel.downloadList.getChildAt(pos);
                        if (vv.getTag() != null) {
                            ViewHolder holder = (ViewHolder) vv.getTag();
                            holder.thumbnail.setBackgroundResource(R.drawable.recommend_app_download);
                            holder.container.setClickable(false);
                            holder.versionText.setTextColor(adapter.panel.appContext.getResources()
                                    .getColor(R.color.recommend_app_button_text_color));
                            holder.versionText.setText(adapter.panel.appContext
                                    .getString(R.string.app_recommend_continue_download));
                            holder.actionText.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Same steps as status 0, restarting a stopped download.
                case 3: { // 重新下载
                    // 开始下载
                    Message msg = adapter.panel.handler.obtainMessage();
                    msg.what = 105;
                    msg.obj = adapter.panel.appList.get(id);
                    adapter.panel.handler.sendMessage(msg);

                    adapter.panel.appList.get(id).appStatus = 1;
                    adapter.panel.downloaderManager.addPending(
                            adapter.panel.appList.get(id).appDownloadUrl);

                    if (pos >= 0) {
                        View vv = adapter.panel.downloadList.getChildAt(pos);
                        if (vv.getTag() != null) {
                            ViewHolder holder = (ViewHolder) vv.getTag();
                            holder.thumbnail
                                    .setBackgroundResource(R.drawable.recommend_app_downloading);
                            holder.container.setClickable(false);
                            holder.versionText.setTextColor(adapter.panel.appContext.getResources()
                                    .getColor(R.color.recommend_app_button_text_color));
                            holder.versionText.setText(adapter.panel.appContext
                                    .getString(R.string.app_recommend_waiting_download));
                            holder.actionText.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // The local APK path is built from the package name and version code. A false
                // return from installApk only shows a toast, and the status stays 4.
                case 4: { // 已下载状态，开始安装
                    String apkPath = RecommendApkFileDownloaderManager.getApkFileLocalPath(
                            adapter.panel.appList.get(id).packageName,
                            adapter.panel.appList.get(id).versionCode);
                    if (!adapter.panel.appInfoManager.installApk(
                            adapter.panel.appList.get(id).packageName, apkPath)) {
                        // 提示APK文件不存在
                        adapter.panel.showToast("apk file not exist!");
                    }
                    break;
                }
                // Installed apps and unknown statuses are ignored; getView also makes the button
                // unclickable for status 6.
                case 6: // 已安装，不可点击
                default:
                    break;

            }// switch
        }// if
    }
}
