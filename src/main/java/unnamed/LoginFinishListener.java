/*
 * View click callback that closes the LoginActivity it was built with; unlike
 * FinishWithResultListener it sets no result code.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.LoginActivity;

public final class LoginFinishListener implements View.OnClickListener {
    private LoginActivity activity;

    public LoginFinishListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
