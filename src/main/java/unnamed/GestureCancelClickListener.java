/*
 * Click handler that calls the gesture editor's cancelGesture, passing null rather than the
 * clicked view.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.GestureEditActivity;

public final class GestureCancelClickListener implements View.OnClickListener {
    private GestureEditActivity activity;

    public GestureCancelClickListener(GestureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelGesture(null);
    }
}
