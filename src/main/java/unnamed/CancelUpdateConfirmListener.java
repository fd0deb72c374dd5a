package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.internet.SoftwareUpdateController;

/**
 * Stops the type 5 request held by BackgroundService, if there is one.
 */
public final class CancelUpdateConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    private AutoUpgradeReceiver receiver;

    public CancelUpdateConfirmListener(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An index of -1 means no type 5 request is held, so nothing is released.
        if (BackgroundService.getInstance(AutoUpgradeReceiver.getContext(receiver)).findRequestIndex(
                5) != -1) {
            // The receiver's request field is overwritten even when resumeRequest returns null.
            AutoUpgradeReceiver.setRequest(receiver, BackgroundService.getInstance(AutoUpgradeReceiver.getContext(receiver))
                    .resumeRequest(
                            5));
            if (AutoUpgradeReceiver.getRequest(receiver) != null) {
                AutoUpgradeReceiver.setSoftwareUpdateController(receiver,
                        (SoftwareUpdateController) AutoUpgradeReceiver
                        .getRequest(receiver).getWorkProcess());
                if (AutoUpgradeReceiver.getSoftwareUpdateController(receiver) != null) {
                    AutoUpgradeReceiver.getSoftwareUpdateController(receiver).release();
                    AutoUpgradeReceiver.getSoftwareUpdateController(receiver).cancelNotification();
                }
            }
        }
    }
}
