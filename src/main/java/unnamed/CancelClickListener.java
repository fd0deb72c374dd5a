package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.RegisterActivity;

/**
 * Cancel button of RegisterActivity: closes the form.
 */
public final class CancelClickListener implements View.OnClickListener {

    private RegisterActivity activity;

    public CancelClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
