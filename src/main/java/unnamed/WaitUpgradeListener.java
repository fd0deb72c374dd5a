/*
 * Positive-button callback of the upgrade warning dialog that posts message 2 and then message 0
 * to the activity's handler.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.LoginActivity;

final class WaitUpgradeListener implements DialogInterface.OnClickListener {
    private LoginHandler handler;

    WaitUpgradeListener(LoginHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // When both messages reach the same handler they run in send order, so case 2 is handled
        // before case 0 uses the progress dialog.
        LoginActivity.getHandler(this.handler.activity).sendEmptyMessage(2);
        LoginActivity.getHandler(this.handler.activity).sendEmptyMessage(0);
    }
}
