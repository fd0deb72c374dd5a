/*
 * Gesture overlay callbacks for the gesture editor. Starting a stroke enables the save button.
 * Finishing one stores the overlay's gesture as the editor's current gesture and logs the centre
 * of its bounds. The per-stroke and cancel callbacks do nothing.
 */
package unnamed;

import android.util.Log;

import com.sohu.inputmethod.gesture.GestureOverlayView;
import com.sohu.inputmethod.gesture.GestureOverlayView.OnGestureListener;
import com.sohu.inputmethod.settings.GestureEditActivity;

public final class GestureEditListener implements OnGestureListener {
    private GestureEditActivity activity;

    private GestureEditListener(GestureEditActivity gestureeditactivity) {
        activity = gestureeditactivity;
    }

    public GestureEditListener(GestureEditActivity gestureeditactivity, byte byte0) {
        this(gestureeditactivity);
    }

    @Override
    public final void onGesture() {
    }

    @Override
    public final void onGestureCancelled() {
    }

    @Override
    public final void onGestureEnded(GestureOverlayView gestureoverlayview) {
    	GestureEditActivity.setCurrentGesture(activity, gestureoverlayview.getGesture());
        // This reads back the gesture stored on the line above, so the store has to happen first.
        Log.d("GestureEditActivity", (new StringBuilder("rectf1,centerX=")).append(GestureEditActivity.getCurrentGesture(activity).getBounds().centerX()).append("&y=").append(GestureEditActivity.getCurrentGesture(activity).getBounds().centerY()).toString());
    }

    @Override
    public final void onGestureStarted() {
    	// Until a stroke begins, this listener leaves the save button's state alone.
    	GestureEditActivity.getSaveButton(activity).setEnabled(true);
    }
}
