package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.ui.KeyboardSwitchContainer;

/**
 * Carries out the keyboard switch panel's choice after the popup has closed: message 0 holds the
 * input mode in arg1 and its keyboard style in arg2.
 */
public final class CandidateHandler extends Handler {
    private final KeyboardSwitchContainer container;

    public CandidateHandler(KeyboardSwitchContainer container) {
        this.container = container;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            SogouIME ime = KeyboardSwitchContainer.getIme(container);
            if (ime != null) {
                // Style 0: the keyboard last chosen for that mode.
                ime.setImeType(msg.arg1, msg.arg2 == 0 ? ime.resolveImeType(msg.arg1) : msg.arg2);
            }
        }
    }
}
