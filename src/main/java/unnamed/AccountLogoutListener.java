/*
 * Handles the confirm button of the passport change dialog. It logs out through the setting
 * manager, shows a toast confirming the logout, then sends message 6 so AccountListHandler
 * rebuilds the screen for the logged-out state.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.AccountList;
import com.sohu.inputmethod.settings.SettingManager;

final class AccountLogoutListener
implements android.content.DialogInterface.OnClickListener
{
    AccountLogoutListener(AccountListHandler accountListHandler)
    {
        handler = accountListHandler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        SettingManager.getInstance(handler.accountList.getApplicationContext()).logout();
        Context context = handler.accountList.getApplicationContext();
        int messageId = R.string.title_logout_success;
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(context, messageId, 1).show();
        AccountList.getAccountHandler(handler.accountList).sendEmptyMessage(6);
    }

    private AccountListHandler handler;
}
