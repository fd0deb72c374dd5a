/*
 * Relays pass-through touch events from the overlay to the gesture window's action listener: the
 * start as onGestureStart and the end as onGestureEnd, with the overlay and motion event passed on
 * as received. The listener is read anew for each event, and the call is skipped whenever it is
 * null.
 */
package unnamed;

import android.view.MotionEvent;

import com.evrovan.inputmethod.luo.GestureWindow;
import com.sohu.inputmethod.gesture.GestureOverlayView;
import com.sohu.inputmethod.gesture.GestureOverlayView.OnGestureThroughListener;

public final class GestureThroughForwarder implements OnGestureThroughListener {
    private GestureWindow window;

    public GestureThroughForwarder(GestureWindow window) {
        this.window = window;
    }

    @Override
    public final void onGestureThrough(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        if (GestureWindow.getActionListener(this.window) != null) {
            GestureWindow.getActionListener(this.window).onGestureStart(gestureOverlayView, motionEvent);
        }
    }

    @Override
    public final void onGestureThroughEnd(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        if (GestureWindow.getActionListener(this.window) != null) {
            GestureWindow.getActionListener(this.window).onGestureEnd(gestureOverlayView, motionEvent);
        }
    }
}
