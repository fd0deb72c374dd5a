/*
 * Click handler that calls the gesture editor's saveGesture, passing null rather than the clicked
 * view.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.GestureEditActivity;

public final class GestureSaveClickListener implements View.OnClickListener {
    private GestureEditActivity activity;

    public GestureSaveClickListener(GestureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.saveGesture(null);
    }
}
