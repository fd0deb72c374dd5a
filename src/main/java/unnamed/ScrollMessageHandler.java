/*
 * Handles messages for the candidate scroll view: what 1 scrolls it back to the start, and any
 * other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.IMEFunctionCandidateScrollView;

public final class ScrollMessageHandler extends Handler {
    private IMEFunctionCandidateScrollView view;

    public ScrollMessageHandler(IMEFunctionCandidateScrollView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.view.scrollToStart();
                break;
            default:
                break;
        }
    }
}
