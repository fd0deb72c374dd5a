/*
 * Handles keys on the reset-settings dialog, where the back key resets the settings activity's
 * action dialog state.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evrovan.inputmethod.luo.SogouIMESettings;

// 返回键，恢复默认设置时Dialog消失
final class ResetBackKeyListener implements DialogInterface.OnKeyListener  {
    private SogouIMESettings settings;

    ResetBackKeyListener(SogouIMESettings settings) {
        this.settings = settings;
    }
    
    public final boolean onKey(final DialogInterface dialog,
            final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SogouIMESettings.resetActionDialog(settings);

        }
        // Returning false for every key leaves the dialog's own back handling in place, so back
        // still closes it.
        return false;
    }
}
