/*
 * Runnable that marks the voice view READY, hides its background and shows the given message with
 * the caution icon and a restart-listen button label.
 */
package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.voice.VoiceInputView;

public final class VoiceRestartTask implements Runnable {

    private VoiceInputView voiceInputView;

    private String str;

    public VoiceRestartTask(VoiceInputView vw, String str) {
        voiceInputView = vw;
        this.str = str;
    }

    @Override
    public final void run() {
        VoiceInputView.setState(voiceInputView, VoiceInputView.State.READY);
        voiceInputView.hideBackground();
        // Without a caution drawable the message is not shown: the state is still READY and the
        // background is hidden, but the display keeps its previous content.
        if (VoiceInputView.getCautionDrawable(voiceInputView) != null) {
            VoiceInputView.updateDisplay(voiceInputView, false, str, VoiceInputView
                    .getCautionDrawable(voiceInputView), VoiceInputView.getViewContext(voiceInputView)
                    .getText(R.string.voice_restart_listen));
        }
    }
}
