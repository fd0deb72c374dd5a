/*
 * Dialog button callback that submits the login result object held by the LoginActivity it was
 * built with; the dialog and button index are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.LoginActivity;

public final class LoginConfirmListener implements DialogInterface.OnClickListener {
    private LoginActivity activity;

    public LoginConfirmListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoginActivity.getLoginResult(this.activity).submit();
    }
}
