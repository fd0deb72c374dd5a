/*
 * Dialog button handler that drives a QR APK download controller. Depending on the controller's
 * state and wait flag, a click starts the download, wakes a paused worker thread, or stops the
 * download and removes its status-bar notification. The controller, the receiver that supplies the
 * Context, and the notification id are all fixed at construction.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

public final class ApkDownloadDialogListener
implements android.content.DialogInterface.OnClickListener {
    private QrAPKDownloadController controller;
    private AutoUpgradeReceiver receiver;
    /**
     * Id handed to NotificationManager.cancel when the download is stopped; it is supplied by the
     * caller, not fixed here.
     */
    private int notifyId;

    public ApkDownloadDialogListener(AutoUpgradeReceiver receiver,
            QrAPKDownloadController downloadTask, int notifyId) {
        this.receiver = receiver;
        this.controller = downloadTask;
        this.notifyId = notifyId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null controller makes the click a no-op.
        if (controller != null) {
            // State 3 starts the download from scratch; in any other state the wait flag decides.
            if (controller.getState() == 3) {
                controller.startDownload();
            } else {
                // A wait flag of 0 only resumes the thread. Any other value stops the download and
                // clears the notification.
                if (controller.currentWaitFlag() == 0) {
                    controller.resumeThread();
                } else {
                    controller.stop();
                    Context context = AutoUpgradeReceiver.getContext(receiver);
                    AutoUpgradeReceiver.getContext(receiver);
                    NotificationManager notificationManager = (NotificationManager) context
                                    .getSystemService(
                                            Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notifyId);
                }
            }
        }
    }
}
