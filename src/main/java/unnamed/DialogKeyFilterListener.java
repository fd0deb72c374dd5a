/*
 * Swallows every key outside the D-pad range, so a dialog using it can only be driven by D-pad
 * keys and its buttons.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 方向键以外的按键直接过滤掉
final class DialogKeyFilterListener implements
        DialogInterface.OnKeyListener {
    public final boolean onKey(final DialogInterface dialog,
            final int keyCode, final KeyEvent event) {
        // DPAD_UP is 19 and DPAD_CENTER is 23. Back (4) falls below that range, returns true and
        // is consumed, so back cannot close the dialog.
        if (keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        } else {
            return false;
        }
        
    }
}
