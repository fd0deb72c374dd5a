package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.RegisterActivity;

/**
 * Leaving the user name field of RegisterActivity checks what was typed and tells the user when
 * it breaks the rule of RegisterActivity.validateInput.
 */
public final class UsernameFocusListener implements View.OnFocusChangeListener {

    private RegisterActivity activity;

    public UsernameFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    /** 4 to 16 characters: a lowercase letter first, then lowercase letters, digits, '_', '-', '.'. */
    public static boolean isLegalUsername(String username) {
        return username != null && username.matches("[a-z][a-z0-9_.\\-]{3,15}");
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        String username = RegisterActivity.getUsernameEdit(activity).getText().toString();
        if (!hasFocus && username.length() > 0 && !isLegalUsername(username)) {
            RegisterActivity.showToast(activity, activity.getString(R.string.txt_illegal_username));
        }
    }
}
