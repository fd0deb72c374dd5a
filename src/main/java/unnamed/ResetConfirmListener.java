/*
 * Handles the "Yes" button of the reset-settings dialog. It resets the settings activity's action
 * dialog state and then restores the default settings.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIMESettings;

final class ResetConfirmListener implements
        DialogInterface.OnClickListener {
    private SogouIMESettings settings;

    ResetConfirmListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // 设置为default
        SogouIMESettings.resetActionDialog(settings);
        SogouIMESettings.resetSettings(settings);
    }
}
