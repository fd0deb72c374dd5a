/*
 * Login button callback that counts the click in the shared statistics object, then starts a login
 * attempt through LoginActivity.attemptLogin.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.LoginActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class LoginClickListener implements View.OnClickListener {
    private LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpgradeDictionary$StatisticsData data = UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext());
        // The counter is a plain field increment on the singleton; nothing here persists it.
        data.loginClicks = data.loginClicks + 1;
        LoginActivity.attemptLogin(this.activity);
    }
}
