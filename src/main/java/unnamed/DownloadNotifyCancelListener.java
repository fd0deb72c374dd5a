/*
 * Dialog button handler bound to one BigramDownloader and one notification id. A click cancels
 * that downloader first and then removes the matching notification, so both stop together.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

// cancels the download and its notification
public final class DownloadNotifyCancelListener
        implements android.content.DialogInterface.OnClickListener {
    private AutoUpgradeReceiver receiver;
    private BigramDownloader downloadTask;
    /**
     * Id passed to cancel. Unlike the fixed id 3 used by several listeners here, it comes from the
     * caller and must match the download's own notification.
     */
    private int notifyId;

    public DownloadNotifyCancelListener(AutoUpgradeReceiver receiver,
            BigramDownloader bd, int notifyId) {
        this.receiver = receiver;
        this.downloadTask = bd;
        this.notifyId = notifyId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With a null downloader the click does nothing, and the notification is left in place as
        // well.
        if (downloadTask != null) {
            downloadTask.cancel();
            Context context = AutoUpgradeReceiver.getContext(receiver);
            AutoUpgradeReceiver.getContext(receiver);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(
                            Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
        }
    }

}
