package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.RegisterActivity;

/**
 * Leaving the password field of RegisterActivity checks the password against the rule of
 * RegisterActivity.validateInput (6 to 16 letters, digits, '-' or '_').
 */
public final class PasswordFocusListener implements View.OnFocusChangeListener {

    private RegisterActivity activity;

    public PasswordFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        String password = RegisterActivity.getPasswordEdit(activity).getText().toString();
        if (hasFocus || password.length() == 0) {
            return;
        }
        boolean legal = password.length() >= 6 && password.length() <= 16;
        for (int i = 0; legal && i < password.length(); i++) {
            char c = password.charAt(i);
            legal = Character.isLetterOrDigit(c) || c == '-' || c == '_';
        }
        if (!legal) {
            RegisterActivity.showToast(activity, activity.getString(R.string.txt_illegal_password));
        }
    }
}
