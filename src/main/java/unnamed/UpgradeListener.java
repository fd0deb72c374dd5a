/*
 * Positive-button callback of the new-software dialog that LoginHandler shows for login outcome 1;
 * it creates a DictionaryUpgrader for the login activity and calls upgrade() on it.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.LoginActivity;

final class UpgradeListener implements DialogInterface.OnClickListener {
    private LoginHandler handler;

    UpgradeListener(LoginHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoginActivity login = this.handler.activity;
        new DictionaryUpgrader(login).upgrade();
    }
}
