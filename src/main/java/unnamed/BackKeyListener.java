/*
 * Lets the back key on the tab's OK dialog act like its OK button. It posts UI message 4 and
 * dismisses the dialog, consuming the key.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    private ThemeListManagerTab tab;

    public BackKeyListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. The key action is not checked, so whichever back event
        // arrives first does the work; returning false lets every other key take the dialog's
        // default handling.
        if (i != 4) {
            return false;
        }
        ThemeListManagerTab.getUiHandler(this.tab).sendEmptyMessage(4);
        ThemeListManagerTab.getOkDialog(this.tab).dismiss();
        return true;
    }
}
