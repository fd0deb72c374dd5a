/*
 * Register button callback that counts the click in the shared statistics object, then opens
 * RegisterActivity from the login screen and expects a result back.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.sohu.inputmethod.settings.LoginActivity;
import com.sohu.inputmethod.settings.RegisterActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class RegisterClickListener implements View.OnClickListener {
    private LoginActivity activity;

    public RegisterClickListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpgradeDictionary$StatisticsData data = UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext());
        data.registerClicks = data.registerClicks + 1;
        Intent intent = new Intent();
        LoginActivity ctx = this.activity;
        intent.setClass(ctx.getApplicationContext(), RegisterActivity.class);
        // Request code 0 tags this launch; the result comes back to the LoginActivity's
        // onActivityResult with that code.
        this.activity.startActivityForResult(intent, 0);
    }
}
