/*
 * On confirming a cancel, gives status 4 to the downloader for the panel's cancelApp URL, if one
 * exists. It then posts 106 so app states are recomputed and the list is redrawn. Nothing happens
 * when cancelApp is null.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.apprecommend.RecommendApkFileDownloader;

/**
 * 功能描述：取消下载对话框的确认点击事件监听
 *
 */
final class CancelDownloadClickListener implements
        android.content.DialogInterface.OnClickListener {

    private AppRecommendView panel;

    CancelDownloadClickListener(AppRecommendView panel) {
        this.panel = panel;
    }

    /**
     * 功能描述：点击事件监听
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (panel.cancelApp != null) {
            RecommendApkFileDownloader downloader = panel.downloaderManager
                    .getDownloader(panel.cancelApp.appDownloadUrl);
            if (downloader != null) {
                downloader.status = 4;
            }
            panel.handler.sendEmptyMessage(106);
        }
    }
}
