/*
 * Runs the panel's message codes on the handler's thread, so worker threads and click listeners
 * can hand UI work to it. Code 102 forwards arg1 to onLoadResult. Code 101 loads or refreshes the
 * list, and 104 points the icon loader at the visible rows. Code 105 starts a download for the
 * RecommendAppInfo in obj, 106 recomputes app states and redraws the list, and 107 shows progress
 * for the URL in obj. Any other code only reaches the base Handler.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.apprecommend.RecommendAppInfo;

final class AppRecommendHandler extends Handler {

    private AppRecommendView panel;

    AppRecommendHandler(AppRecommendView panel) {
        this.panel = panel;
    }

    /**
     * 功能描述：处理消息
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 102: {
                int msgId = msg.arg1;
                // NetworkCheckLoadThread posts this code with arg1 set to 200 after a cached list
                // loads.
                panel.onLoadResult(msgId);
                break;
            }
            case 101: {
                // The first fetch finds no list loaded yet: the stored one is read and shown.
                if (panel.appList == null) {
                    AppRecommendView.loadAndRefreshAppList(panel);
                } else {
                    panel.refreshList();
                }
                break;
            }
            case 104: {
                int start = panel.downloadList.getFirstVisiblePosition();
                int end = panel.downloadList.getLastVisiblePosition();
                String log = "start is:" + start + " end is:" + end;
                AppRecommendView.logDebug();
                // Sets the loader's range to the rows now on screen, then resumes it.
                panel.iconSyncLoader.setRange(start, end);
                panel.iconSyncLoader.resume();
                break;
            }
            case 105: {
                // The instanceof test also rejects null, so a 105 message without a
                // RecommendAppInfo does nothing.
                if (msg.obj != null
                        && msg.obj instanceof RecommendAppInfo) {
                    RecommendAppInfo urlInfo = (RecommendAppInfo) msg.obj;
                    // Without a usable SD card the download is not started. The user gets an
                    // alert, the URL is removed from the pending set that the click listeners
                    // filled, and a 106 message recomputes row states and redraws the list.
                    if (Environment.isCanUseSdCard() == false) {
                        AlertDialog dlg = SettingManager.getInstance(panel.appContext)
                                .getAlertDialog(panel.context);
                        dlg.setButton(AlertDialog.BUTTON_POSITIVE, panel.context
                                .getString(R.string.ok), panel.dismissListener);
                        dlg.setTitle(panel.context.getResources().getString(
                                R.string.title_download_software));
                        dlg.setIcon(R.drawable.logo);
                        dlg
                                .setMessage(panel.context
                                        .getString(R.string.multimedia_no_sdcard_alert));
                        dlg.show();
                        // 提示用户SD卡不存在，下载失败
                        panel.downloaderManager.removePending(urlInfo.appDownloadUrl);
                        panel.handler.sendEmptyMessageDelayed(106, 0);
                        // Returning here skips both the download and the super call.
                        return;
                    }

                    panel.downloaderManager.startDownload(panel, urlInfo);
                }
                break;
            }
            case 106: {
                panel.refreshAppStates();
                panel.appListAdapter.notifyDataSetChanged();
                break;
            }
            case 107: {
                String url = (String) msg.obj;
                AppRecommendView.showDownloadProgress(panel, url);
                break;
            }
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
