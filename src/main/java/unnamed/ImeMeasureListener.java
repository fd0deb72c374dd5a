/*
 * Before the keyboard container measures, handwriting input with a non-zero editor input type
 * updates the handwriting window. In float mode, with the extract view shown, or in handwriting
 * mode, the update is deferred by posting message 11 to the handler. Otherwise it runs at once.
 */
package unnamed;

import com.evrovan.inputmethod.luo.KeyboardViewContainer$OnMeasureListener;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;

public final class ImeMeasureListener implements KeyboardViewContainer$OnMeasureListener {
    private SogouIME ime;

    public ImeMeasureListener(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    public final void onBeforeMeasure() {
        if (IMEInterface.isHandwritingIME(SogouIME.getSessionState(this.ime).currentType) && this.ime.getCurrentInputEditorInfo().inputType != 0) {
            if (SogouIME.isFloatMode(this.ime) || this.ime.isExtractViewShown() || ImeTypeManager.isHandwritingMode(SogouIME.getSessionState(this.ime))) {
                SogouIME.getMessageHandler(this.ime).sendEmptyMessage(11);
            } else {
                SogouIME.updateHandwritingWindow(this.ime);
            }
        }
    }
}
