/*
 * Opens LoginActivity when its preference is clicked, using request code 0 so the result comes
 * back to the account screen's onActivityResult; returning true marks the click as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.sohu.inputmethod.settings.AccountList;
import com.sohu.inputmethod.settings.LoginActivity;

public final class AccountListLoginClickListener
implements android.preference.Preference.OnPreferenceClickListener
{

    public AccountListLoginClickListener(AccountList list)
    {
        accountList = list;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent();
        intent.setClass(accountList.getApplicationContext(), LoginActivity.class);
        accountList.startActivityForResult(intent, 0);
        return true;
    }

    private AccountList accountList;
}
