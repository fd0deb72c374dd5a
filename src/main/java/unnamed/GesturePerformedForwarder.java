/*
 * Forwards a finished overlay gesture to the gesture window's action listener, in a form chosen by
 * the value readYOffset returns.
 */
package unnamed;

import com.evrovan.inputmethod.luo.GestureWindow;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureOverlayView.OnGesturePerformedListener;

public final class GesturePerformedForwarder implements OnGesturePerformedListener {
    private GestureWindow window;

    public GesturePerformedForwarder(GestureWindow window) {
        this.window = window;
    }

    @Override
    public final void onGesturePerformed(Gesture gesture) {
        switch (GestureWindow.readYOffset(this.window)) {
            // Value 0 passes the raw gesture with null points. Value 1 first fills the window's
            // point buffer from the strokes, then passes those points with a null gesture. Any
            // other value, or a null listener, drops the gesture.
            case 0:
                if (GestureWindow.getActionListener(this.window) != null) {
                    GestureWindow.getActionListener(this.window).onGestureRecognized(null, gesture);
                }
                break;
            case 1:
                GestureWindow.fillPoints(this.window, gesture.getStrokes());
                if (GestureWindow.getActionListener(this.window) != null) {
                    GestureWindow.getActionListener(this.window).onGestureRecognized(GestureWindow.getGesturePoints(this.window), null);
                }
                break;
            default:
                break;
        }
    }
}
