/*
 * Handles a tap on the ad header, using only the first entry of the panel's ad list. If that entry
 * lacks an app name, a dialog title or a dialog message, its download URL is opened in a viewing
 * activity. Otherwise a placeholder RecommendAppInfo is stored as the panel's selectedApp, which
 * the confirm listeners in this package read, and the panel's confirm dialog is shown with the
 * entry's title and message.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sohu.inputmethod.settings.apprecommend.RecommendAppInfo;
import com.sohu.util.CommonUtil;

/**
 * 功能描述：广告控件点击监听
 *
 */
final class AdClickListener implements View.OnClickListener {

    private AppRecommendView panel;

    AdClickListener(AppRecommendView panel) {
        this.panel = panel;
    }

    /**
     * 功能描述：广告点击事件
     */
    public final void onClick(View v) {
        // Nothing happens until the panel has both the confirm dialog and the ad list.
        if (panel.confirmDialog != null && panel.adList != null) {
            String downloadUrl = panel.adList.get(0).downloadUrl;
            String title = panel.adList.get(0).dialogTitle;
            String message = panel.adList.get(0).dialogContent;
            String appName = panel.adList.get(0).appName;

            if (appName == null || title == null || message == null || "".equals(appName)
                    || "".equals(title) || "".equals(message)) { // 没有提示标题和消息，直接跳转到下载页面
                String url = downloadUrl;
                url = CommonUtil.makeUrlLegal(url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from appContext even when that
                    // context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.appContext.startActivity(intent);
                } catch (Exception e) { // 如果浏览器程序异常
                }
            } else { // 显示提示对话框
                // The placeholder has versionCode 0 and a fixed package name, so it is keyed by
                // its download URL when the download starts.
                RecommendAppInfo app = new RecommendAppInfo();
                app.appName = appName;
                app.versionCode = 0;
                app.appDownloadUrl = downloadUrl;
                app.packageName = "com.evrovan.apprecommend.advertisement";

                panel.selectedApp = app;
                panel.confirmDialog.setTitle(title);
                panel.confirmDialog.setMessage(message);
                panel.confirmDialog.show();
            }
        }// if
    }
}
