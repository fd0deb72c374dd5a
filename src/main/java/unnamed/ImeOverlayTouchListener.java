package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.evrovan.inputmethod.luo.SogouIME;

public final class ImeOverlayTouchListener implements View.OnTouchListener {
    private SogouIME ime;

    public ImeOverlayTouchListener(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    /**
     * Consumes every touch. Most types close panels, 11 cancels the voice dialog, 100 cancels
     * voice input first, and other types are ignored.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SogouIME sogouIME = this.ime;
        String str = SogouIME.getOverlayType(this.ime) + " == type,,, ---overlay is on touching ing ing ing ...... event.action = " + motionEvent.getAction() + "  location = " + motionEvent.getX() + " " + motionEvent.getY();
        SogouIME.debugTrace();
        switch (SogouIME.getOverlayType(this.ime)) {
            case 9:
                this.ime.refreshFunctionCandidates2();
                this.ime.hidePopupCandidates();
                break;
            case 11:
                this.ime.cancelVoiceDialog();
                break;
            case 16:
                this.ime.refreshFunctionCandidates2();
                this.ime.hidePopupCandidates();
                break;
            case 17:
                this.ime.refreshFunctionCandidates2();
                this.ime.hidePopupCandidates();
                break;
            case 19:
                this.ime.refreshFunctionCandidates2();
                this.ime.hidePopupCandidates();
                break;
            case 20:
                this.ime.refreshFunctionCandidates2();
                this.ime.hidePopupCandidates();
                break;
            case 100:
                if (SogouIME.getVoiceInput(this.ime) != null) {
                    SogouIME.getVoiceInput(this.ime).stop();
                }
                this.ime.refreshFunctionCandidates2();
                this.ime.hidePopupCandidates();
                break;
        }
        return true;
    }
}
