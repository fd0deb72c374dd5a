/*
 * Opens the account list screen when the account preference is clicked, launching it from the
 * settings activity with an explicit intent marked as a view action.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.AccountList;

// 打开账号列表

public final class AccountClickListener implements
        Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public AccountClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference arg0) {
        final Intent intent = new Intent(settings, AccountList.class);

        // 设置action
        intent.setAction(Intent.ACTION_VIEW);
        // Request code 0 sends the account screen's result back to the settings activity's result
        // callback.
        settings.startActivityForResult(intent, 0);
        // Returning true marks the click as handled.
        return true;
    }
};
