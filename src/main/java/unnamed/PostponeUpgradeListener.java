/*
 * Dialog button handler that stamps the current time as the last upgrade time and saves the
 * settings, so later reads of that time see the moment of the click.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;

public final class PostponeUpgradeListener
        implements android.content.DialogInterface.OnClickListener {

    private AutoUpgradeReceiver receiver;

    public PostponeUpgradeListener(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingManager.getInstance(AutoUpgradeReceiver.getContext(receiver)).setLastUpgradeTime(
                System.currentTimeMillis());
        SettingManager.getInstance(AutoUpgradeReceiver.getContext(receiver)).saveSettings();
    }

}
