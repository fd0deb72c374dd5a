/*
 * Dialog button handler that looks up two queued background requests, 13 and 5, and tears down the
 * work each one holds. It then shows a toast, queues a newly built request 5 with a fresh
 * SoftwareUpdateController, and removes notification 3. All state passes through the receiver's
 * request, task and controller slots, which are overwritten step by step. After a click, those
 * slots hold the new request and controller, and the earlier ones are dropped.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request.Builder;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.internet.SoftwareUpdateController;

// stops the running update requests and queues a new software update in the background
public final class SwitchToBackgroundListener implements
        android.content.DialogInterface.OnClickListener {
    private AutoUpgradeReceiver receiver;

    public SwitchToBackgroundListener(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A result of -1 skips this branch. Any other index means request 13 is queued and is
        // resumed to reach its work process.
        if (BackgroundService.getInstance(AutoUpgradeReceiver.getContext(receiver))
                .findRequestIndex(
                        13) != -1) {
            // The resumed request replaces whatever request the receiver held before.
            AutoUpgradeReceiver.setRequest(receiver,
                            BackgroundService.getInstance(AutoUpgradeReceiver.getContext(receiver))
                            .resumeRequest(
                                    13));
            if (AutoUpgradeReceiver.getRequest(receiver) != null) {
                // The cast assumes request 13 carries a SoftwareUpdateTask; any other work process
                // type would throw ClassCastException here.
                AutoUpgradeReceiver.setSoftwareUpdateTask(receiver,
                                (SoftwareUpdateTask) AutoUpgradeReceiver.getRequest(receiver)
                                        .getWorkProcess());
                if (AutoUpgradeReceiver.getSoftwareUpdateTask(receiver) != null) {
                    // cancel and cancelNotification run only on a non-null task, in that order.
                    AutoUpgradeReceiver.getSoftwareUpdateTask(receiver).cancel();
                    AutoUpgradeReceiver.getSoftwareUpdateTask(receiver).cancelNotification();
                }
            }
        }
        // The same lookup is repeated for request 5. Its work process is cast to
        // SoftwareUpdateController and released rather than cancelled.
        if (BackgroundService.getInstance(AutoUpgradeReceiver.getContext(receiver))
                .findRequestIndex(
                        5) != -1) {
            AutoUpgradeReceiver.setRequest(receiver,
                            BackgroundService.getInstance(AutoUpgradeReceiver.getContext(receiver))
                                    .resumeRequest(
                                            5));
            if (AutoUpgradeReceiver.getRequest(receiver) != null) {
                AutoUpgradeReceiver.setSoftwareUpdateController(receiver,
                        (SoftwareUpdateController) AutoUpgradeReceiver
                        .getRequest(receiver).getWorkProcess());
                if (AutoUpgradeReceiver.getSoftwareUpdateController(receiver) != null) {
                    AutoUpgradeReceiver.getSoftwareUpdateController(receiver).release();
                    AutoUpgradeReceiver.getSoftwareUpdateController(receiver)
                            .cancelNotification();
                }
            }
        }
        // The toast is shown after both teardowns and before the replacement is queued.
        Toast.makeText(AutoUpgradeReceiver.getContext(receiver),
                AutoUpgradeReceiver.getContext(receiver).getString(R.string.msg_switch_to_background),
                Toast.LENGTH_SHORT).show();
        // A fresh controller is built on every click; the one released above is not reused.
        AutoUpgradeReceiver.setSoftwareUpdateController(receiver,
                new SoftwareUpdateController(AutoUpgradeReceiver.getContext(receiver)));
        // Request 5 is built with this controller as its work process, so a later click finds it
        // in the second branch above and releases it.
        AutoUpgradeReceiver.setRequest(receiver, Builder.build(
                        5,
                        null,
                        null, null,
                        AutoUpgradeReceiver.getSoftwareUpdateController(receiver),
                        null,
                        false));

        // The request is marked ready before insertRequest, so it is already ready when the
        // service receives it.
        AutoUpgradeReceiver.getRequest(receiver).setReady(true);
        BackgroundService.getInstance(AutoUpgradeReceiver.getContext(receiver)).insertRequest(
                AutoUpgradeReceiver.getRequest(receiver));
        NotificationManager notificationManager = (NotificationManager) AutoUpgradeReceiver
                .getContext(receiver).getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Id 3 matches the notification that ApkInstallListener and CancelUpgradeNotifyListener
        // cancel.
        notificationManager.cancel(3);
    }

}
