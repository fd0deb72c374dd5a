package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.RegisterActivity;

/**
 * Caps the user name field of RegisterActivity at the given number of characters; an edit that
 * would pass it is cut and the user told.
 */
public final class UsernameInputFilter extends InputFilter.LengthFilter {

    private RegisterActivity activity;
    private int max;

    public UsernameInputFilter(RegisterActivity activity, int max) {
        super(max);
        this.activity = activity;
        this.max = max;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        if (dest.length() - (dend - dstart) + (end - start) > max) {
            RegisterActivity.showToast(activity, activity.getString(R.string.txt_illegal_username));
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
