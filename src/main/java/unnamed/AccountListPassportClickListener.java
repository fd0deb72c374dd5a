/*
 * Turns a click on the passport preference into message 4 on the account screen's handler, which
 * shows the passport change dialog, and reports the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.sohu.inputmethod.settings.AccountList;

public final class AccountListPassportClickListener
implements android.preference.Preference.OnPreferenceClickListener
{

    public AccountListPassportClickListener(AccountList list)
    {
        accountList = list;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        AccountList.getAccountHandler(accountList).sendEmptyMessage(4);
        return true;
    }

    private AccountList accountList;
}
