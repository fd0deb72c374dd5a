/*
 * Dialog button handler that calls startHotdictTip on the receiver and then persists the settings
 * through SettingManager.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;

public final class EnableAutoUpgradeListener
        implements android.content.DialogInterface.OnClickListener {
    private AutoUpgradeReceiver receiver;

    public EnableAutoUpgradeListener(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This passes true, while UpgradeNotifyHandler's message 7 calls the same method with
        // false.
        AutoUpgradeReceiver.startHotdictTip(receiver, true);
        SettingManager.getInstance(AutoUpgradeReceiver.getContext(receiver)).saveSettings();
    }

}
