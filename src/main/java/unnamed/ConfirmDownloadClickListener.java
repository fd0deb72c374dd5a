/*
 * On confirm, queues a 105 message carrying the panel's selectedApp so the handler starts its
 * download. Unlike DownloadConfirmClickListener, it sets no status and adds no pending URL.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;

/**
 * 功能描述：广告点击后的对话框确认点击事件监听
 *
 */
final class ConfirmDownloadClickListener implements
        android.content.DialogInterface.OnClickListener {

    private AppRecommendView panel;

    ConfirmDownloadClickListener(AppRecommendView panel) {
        this.panel = panel;
    }

    /**
     * 功能描述：点击事件监听
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (panel.selectedApp != null) {
            // 开始下载
            Message msg = panel.handler.obtainMessage();
            msg.what = 105;
            msg.obj = panel.selectedApp;
            panel.handler.sendMessage(msg);
        }
    }
}
