/*
 * Acts on three message codes for the account settings screen. Code 4 opens a passport change
 * dialog. Code 5 rebuilds the preference screen for a logged-in account. Code 6 rebuilds it for
 * the logged-out state and clears the dictionary sync settings. The dialog's confirm button goes
 * to AccountLogoutListener, which logs out and sends message 6 back, so a logout ends in the code
 * 6 branch; other codes are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.AccountList;
import com.sohu.inputmethod.settings.SettingManager;

public final class AccountListHandler extends Handler
{

    public AccountListHandler(AccountList list)
    {
        accountList = list;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        // Message 4 comes from the passport preference click. Both branches set the same title and
        // differ only in the message, which asks the user to wait while the background service
        // still has a pending request.
        case 4:
            {
                AlertDialog dialog = new AlertDialog.Builder(accountList).setIcon(R.drawable.logo)
                        .setNegativeButton(R.string.cancel, null).create();
                if(BackgroundService.getInstance(accountList).hasPendingRequest())
                {
                    dialog.setTitle(R.string.title_passport_change);
                    dialog.setMessage(accountList.getString(R.string.sum_passport_change_wait));
                } else
                {
                    dialog.setTitle(R.string.title_passport_change);
                    dialog.setMessage(accountList.getString(R.string.msg_logout_tip));
                }
                // Button id -1 is the positive button; its listener performs the logout.
                dialog.setButton(-1, accountList.getString(R.string.btn_passport_change), new AccountLogoutListener(this));
                dialog.show();
                break;
            }
        case 5:
            {
                // logged in: rebuild the screen for the current account
                AccountList.doNothing();
                // The current-account entry is removed from the root screen here, and
                // runAddCurrentAccount adds one again further down.
                AccountList.removeCurrentAccountPreference(accountList, AccountList.getRootScreen(accountList));
                AccountList.runSetupChangeAccount(accountList, AccountList.getLoginPreference(accountList));
                AccountList.runSetupLogout(accountList, AccountList.getRegisterPreference(accountList));
                AccountList.runSetupLogout(accountList, AccountList.runAddCurrentAccount(accountList, AccountList.getRootScreen(accountList)));
                // The root screen is set again after its preferences change so the activity shows
                // the rebuilt list; the setting manager hears of the login only after that.
                accountList.setPreferenceScreen(AccountList.getRootScreen(accountList));
                SettingManager.getInstance(accountList.getApplicationContext()).onLoginCompleted();
                break;
            }
        case 6:
            {
                // logged out: restore login/register entries and clear dictionary sync settings
                AccountList.doNothing();
                AccountList.runSetupLogin(accountList, AccountList.getLoginPreference(accountList));
                AccountList.getRegisterPreference(accountList);
                AccountList.runSetupRegister(accountList);
                AccountList.removeCurrentAccountPreference(accountList, AccountList.getRootScreen(accountList));
                accountList.setPreferenceScreen(AccountList.getRootScreen(accountList));
                // After logout completes, sync is switched off and the dictionary sync,
                // last-upload and download-url preferences are removed, so none of them carry over
                // to the next account.
                SettingManager.getInstance(accountList.getApplicationContext()).onLogoutCompleted();
                SettingManager.getInstance(accountList.getApplicationContext()).removePreference(R.string.pref_sync_dict);
                SettingManager.getInstance(accountList.getApplicationContext()).setSyncEnabled(false);
                SettingManager.getInstance(accountList.getApplicationContext()).removePreference(R.string.pref_user_dict_last_upload);
                SettingManager.getInstance(accountList.getApplicationContext()).removePreference(R.string.pref_dict_download_url);
                break;
            }
        default:
            break;
        }
    }

    /**
     * Package-visible so AccountLogoutListener can reach the activity through this handler.
     */
    final AccountList accountList;
}
