/*
 * Handles the "Yes" button of the clear-user-dictionary dialog. It resets the settings activity's
 * action dialog state and then empties the user dictionary.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIMESettings;

// 确认清空用户词库

final class ClearDictConfirmListener implements
        DialogInterface.OnClickListener {
    private SogouIMESettings settings;

    ClearDictConfirmListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        SogouIMESettings.resetActionDialog(settings);
        SogouIMESettings.getUsrDictionary(settings).clear();
    }
}
