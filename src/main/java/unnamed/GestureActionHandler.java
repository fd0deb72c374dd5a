/*
 * Handles gesture-overlay callbacks in symbol-gesture mode. A recognized stroke may fire a
 * function key. A touch start is re-dispatched to the input window in candidate-container
 * coordinates. A gesture end that is not ACTION_UP resets the candidate and keyboard touch state.
 */
package unnamed;

import android.view.MotionEvent;

import com.evrovan.inputmethod.luo.GestureWindow$GestureActionListener;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureOverlayView;

import java.util.ArrayList;

public final class GestureActionHandler implements GestureWindow$GestureActionListener {
    private SogouIME ime;

    public GestureActionHandler(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    public final boolean onGestureRecognized(short[] sArr, Gesture gesture) {
        // Only the top prediction counts. A score of 1.0 or less does nothing, and the stored
        // gesture's orientation is used as the function key code.
        ArrayList predictions = SogouIME.getSymbolPanelState(this.ime).recognize(gesture);
        if (predictions.size() > 0) {
            String str = ((GesturePrediction) predictions.get(0)).name;
            if (((GesturePrediction) predictions.get(0)).score > 1.0d) {
                Gesture matched = SogouIME.getSymbolPanelState(this.ime).getGestures(str).get(0);
                this.ime.performFunctionKey(matched.getOrientation());
            }
        }
        return false;
    }

    public final void onGestureStart(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        int[] iArr = new int[2];
        int[] iArr2 = new int[2];
        gestureOverlayView.getLocationOnScreen(iArr2);
        SogouIME.getCandidateContainer(this.ime).getLocationOnScreen(iArr);
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        // Overlay at screen y 800, container at y 700 and touch y 20 give y 120; x shifts by the
        // difference in screen x. In fullscreen mode y gets no shift.
        float x = (motionEvent.getX() + ((float) iArr2[0])) - ((float) iArr[0]);
        float y = motionEvent.getY();
        obtain.setLocation(x, ((float) (this.ime.isFullscreenMode() ? 0 : iArr2[1] - iArr[1])) + y);
        // A copy is dispatched so the caller's event keeps its coordinates.
        this.ime.getWindow().getWindow().superDispatchTouchEvent(obtain);
        obtain.recycle();
    }

    public final void onGestureEnd(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        // Action 1 is ACTION_UP, which only clears the overlay.
        if (motionEvent.getAction() == 1) {
            gestureOverlayView.clear();
            return;
        }
        SogouIME.getVerticalCandidateView(this.ime).resetSelection();
        SogouIME.getHorizontalCandidateView(this.ime).resetSelection();
        SogouIME.getKeyboardView(this.ime).cancelTouch();
    }
}
