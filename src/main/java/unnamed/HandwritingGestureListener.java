/*
 * Drives handwriting input on the gesture overlay. On ACTION_DOWN in handwriting mode the gesture
 * window is stretched to the display height minus the status bar. On recognition it is resized
 * from the candidate container's position, a pending composition is committed and the strokes are
 * recognized into the candidate list. The IME's isInitialized flag ties the calls together:
 * recognition clears it and any gesture end other than ACTION_UP sets it. An ACTION_UP seen while
 * it is clear hides the input method in handwriting mode.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.evrovan.inputmethod.luo.GestureWindow$GestureActionListener;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.handwriting.HandwrittingIME;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureOverlayView;

import java.util.ArrayList;

public final class HandwritingGestureListener implements GestureWindow$GestureActionListener {
    private SogouIME ime;

    public HandwritingGestureListener(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    public final boolean onGestureRecognized(short[] sArr, Gesture gesture) {
        if (ImeTypeManager.isHandwritingMode(SogouIME.getSessionState(this.ime))) {
            int[] iArr = new int[2];
            SogouIME.getCandidateContainer(this.ime).getLocationOnScreen(iArr);
            // Undoes the full-height sizing from onGestureStart using the candidate container's
            // screen y. With y 900 and a 50-pixel status bar the arguments are -900, the keyboard
            // width and 850.
            SogouIME.getGestureWindow(this.ime).updateSize(-iArr[1], SogouIME.getKeyboardView(this.ime).getWidth(), iArr[1] - SogouIME.getStatusBarHeight(this.ime));
        }
        // A non-empty composition is committed with the candidate selected in the horizontal view,
        // before the new strokes are recognized.
        if (IMEInterface.isHandwritingIME(SogouIME.getSessionState(this.ime).currentType) && !SogouIME.getComposingInfo(this.ime).isEmpty()) {
            int selectedIndex = SogouIME.getHorizontalCandidateView(this.ime).getSelectedIndex();
            CharSequence candidate = SogouIME.getCandidatesInfo(this.ime).getCandidate(selectedIndex);
            SogouIME.commitCandidate(this.ime, selectedIndex, candidate);
        }
        // Cleared on every recognition, so a following ACTION_UP hides the window unless a gesture
        // end other than ACTION_UP sets the flag first.
        this.ime.isInitialized = false;
        // Recognition runs only for a handwriting type with the keyboard shown and neither the
        // candidate popup nor the option dialog showing; otherwise false is returned.
        if (IMEInterface.isHandwritingIME(SogouIME.getSessionState(this.ime).currentType) && SogouIME.getKeyboardView(this.ime).isShown()
                && (SogouIME.getCandidatePopup(this.ime) == null || !SogouIME.getCandidatePopup(this.ime).isShowing())) {
            SogouIME sogouIME = this.ime;
            SogouIME.traceHandwriting();
            if (SogouIME.getOptionDialog(this.ime) == null || !SogouIME.getOptionDialog(this.ime).isShowing()) {
                HandwrittingIME handwritingIme = SogouIME.getHandwritingIme(this.ime);
                // The engine writes into the shared buffer and returns the number of results. The
                // candidate list is cleared before splitting so earlier results do not remain.
                int resultCount = handwritingIme.engine.recognize(sArr, handwritingIme.buffer);
                handwritingIme.candidates.clear();
                HandwrittingIME.splitCandidates(handwritingIme.buffer, resultCount, handwritingIme.candidates);
                ArrayList arrayList = handwritingIme.candidates;
                if (arrayList != null) {
                    try {
                        // A failure while setting candidates is printed, and the method still
                        // returns true.
                        this.ime.setCandidates(arrayList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }
        return false;
    }

    public final void onGestureStart(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, so the window is enlarged only when a stroke starts.
        if (ImeTypeManager.isHandwritingMode(SogouIME.getSessionState(this.ime)) && motionEvent.getAction() == 0) {
            DisplayMetrics displayMetrics = this.ime.getResources().getDisplayMetrics();
            SogouIME.getGestureWindow(this.ime).updateSize(0, SogouIME.getKeyboardView(this.ime).getWidth(), displayMetrics.heightPixels - SogouIME.getStatusBarHeight(this.ime));
        }
        // Remembered for onGestureEnd, which sets it back to null after handling an ACTION_UP.
        SogouIME.setGestureOverlayView(this.ime, gestureOverlayView);
        if (this.ime.isExtractViewShown() && motionEvent.getAction() == 0) {
            SogouIME.setTouchInExtractArea(false);
            int[] iArr = new int[2];
            SogouIME.getCandidateContainer(this.ime).getLocationOnScreen(iArr);
            // The extract-area flag was reset to false just above. It becomes true when the touch
            // y plus the IME's touch offset lies above the container's top on screen.
            if (motionEvent.getY() + ((float) SogouIME.getTouchOffsetY(this.ime)) < ((float) iArr[1])) {
                SogouIME.setTouchInExtractArea(true);
            }
        }
    }

    public final void onGestureEnd(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            // While the flag is set, ACTION_UP does nothing and the flag stays set.
            if (!this.ime.isInitialized) {
                if (ImeTypeManager.isHandwritingMode(SogouIME.getSessionState(this.ime))) {
                    this.ime.requestHideSelf(0);
                    if (SogouIME.getStatisticsData(this.ime) != null) {
                        // Counted only when a statistics object exists.
                        SogouIME.getStatisticsData(this.ime).handwritingHideCount++;
                    }
                }
                gestureOverlayView.clear();
                SogouIME.setGestureOverlayView(this.ime, null);
                this.ime.isInitialized = false;
                return;
            }
            return;
        }
        // Any end action other than ACTION_UP sets the flag, so the next ACTION_UP is ignored
        // unless recognition clears it first. Candidate and keyboard touch state is reset only
        // while the extract view is shown.
        this.ime.isInitialized = true;
        if (this.ime.isExtractViewShown()) {
            SogouIME.getVerticalCandidateView(this.ime).resetSelection();
            SogouIME.getHorizontalCandidateView(this.ime).resetSelection();
            SogouIME.getKeyboardView(this.ime).cancelTouch();
        }
    }
}
