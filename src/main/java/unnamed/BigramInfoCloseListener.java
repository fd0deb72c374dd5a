/*
 * View click handler that closes the BigramInfoActivity it was built with by calling finish on it.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.BigramInfoActivity;

public final class BigramInfoCloseListener implements View.OnClickListener {
    private BigramInfoActivity activity;

    public BigramInfoCloseListener(BigramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
