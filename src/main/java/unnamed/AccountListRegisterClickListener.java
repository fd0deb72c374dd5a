/*
 * Opens RegisterActivity for a result with request code 0 when its preference is clicked. Before
 * that, it counts the click in the shared statistics object, so a click counts even if
 * registration is abandoned.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.sohu.inputmethod.settings.AccountList;
import com.sohu.inputmethod.settings.RegisterActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class AccountListRegisterClickListener
implements android.preference.Preference.OnPreferenceClickListener
{

    public AccountListRegisterClickListener(AccountList list)
    {
        accountList = list;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        // The counter field is increased directly; nothing here saves or resets it.
        UpgradeDictionary$StatisticsData.getInstance(accountList.getApplicationContext()).registerClickCount++;
        Intent intent = new Intent();
        intent.setClass(accountList.getApplicationContext(), RegisterActivity.class);
        accountList.startActivityForResult(intent, 0);
        return true;
    }

    private AccountList accountList;
}
