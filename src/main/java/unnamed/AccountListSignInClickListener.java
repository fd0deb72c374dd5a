/*
 * Starts LoginActivity for a result with request code 0 when its preference is clicked, the same
 * as AccountListLoginClickListener, so either preference leads to the same login screen and the
 * same result handling.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.sohu.inputmethod.settings.AccountList;
import com.sohu.inputmethod.settings.LoginActivity;

public final class AccountListSignInClickListener
implements android.preference.Preference.OnPreferenceClickListener
{

    public AccountListSignInClickListener(AccountList list)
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
