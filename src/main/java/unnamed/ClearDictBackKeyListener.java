/*
 * Handles keys on the clear-user-dictionary dialog, where the back key resets the settings
 * activity's action dialog state.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evrovan.inputmethod.luo.SogouIMESettings;

// 返回键，清空词库时Dialog消失
final class ClearDictBackKeyListener implements
        DialogInterface.OnKeyListener {
    private SogouIMESettings settings;

    ClearDictBackKeyListener(SogouIMESettings settings) {
        this.settings = settings;
    }
    
    public final boolean onKey(final DialogInterface dialog,
            final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SogouIMESettings.resetActionDialog(settings);

        }
        // Every key, back included, returns false, so the dialog's normal key handling, such as
        // closing on back, still runs.
        return false;
    }
}
