/*
 * On confirm, starts the download of the panel's selectedApp and repaints its row as waiting at
 * once, without a full list refresh. It queues a 105 message, sets the app to status 1, adds its
 * URL to the pending set, and then restyles the on-screen row found from clickedPosition.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.R;

/**
 * 功能描述：对话框确认点击事件监听，开始下载并刷新对应列表项
 *
 */
final class DownloadConfirmClickListener implements
        android.content.DialogInterface.OnClickListener {

    private AppRecommendView panel;

    DownloadConfirmClickListener(AppRecommendView panel) {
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

            // If the handler runs on this thread, the queued message is handled only after this
            // method returns, so the status and pending entry are already set by then.
            panel.selectedApp.appStatus = 1;
            panel.downloaderManager.addPending(panel.selectedApp.appDownloadUrl);

            int position = panel.clickedPosition;
            int start = panel.downloadList.getFirstVisiblePosition();
            int end = panel.downloadList.getLastVisiblePosition();
            // clickedPosition is used without an ad-header offset. For example, first visible 4
            // and clickedPosition 6 give child 2; an off-screen position gives -1, and the repaint
            // is skipped.
            int pos = (position < start || position > end) ? -1 : position - start;
            if (pos >= 0) {
                View v = panel.downloadList.getChildAt(pos);
                if (v.getTag() != null) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    holder.thumbnail.setBackgroundResource(R.drawable.recommend_app_downloading);
                    holder.container.setClickable(false);
                    holder.versionText.setTextColor(panel.appContext.getResources().getColor(
                            R.color.recommend_app_button_text_color));
                    holder.versionText.setText(panel.appContext
                            .getString(R.string.app_recommend_waiting_download));
                    holder.actionText.setVisibility(View.GONE);
                }
            }
        }
    }
}
