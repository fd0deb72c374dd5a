/*
 * Runnable that marks the voice view LISTENING, shows its background and displays the
 * voice_listening text with a stop-speech button label.
 */
package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.voice.VoiceInputView;

public final class VoiceListeningTask implements Runnable {

    private VoiceInputView voiceInputView;

    public VoiceListeningTask(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void run() {
        VoiceInputView.setState(voiceInputView, VoiceInputView.State.LISTENING);
        voiceInputView.showBackground();
        // A null drawable is passed, so no icon is given for this state, unlike the hint and
        // initializing tasks.
        VoiceInputView.updateDisplay(voiceInputView, false, VoiceInputView.getViewContext
                (voiceInputView).getText(R.string.voice_listening), null, VoiceInputView.getViewContext(voiceInputView).getText(R.string.voice_stop_speech));
    }
}
