/*
 * Dialog button handler whose click does one thing: it removes notification 3 through the
 * receiver's Context. It cancels no task or request itself, unlike SwitchToBackgroundListener,
 * which clears the same id after tearing work down.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

public final class CancelUpgradeNotifyListener implements DialogInterface.OnClickListener {
    private AutoUpgradeReceiver receiver;

    public CancelUpgradeNotifyListener(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotificationManager notificationManager = (NotificationManager) AutoUpgradeReceiver
                .getContext(receiver).getSystemService(
                        Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(3);
    }
}
