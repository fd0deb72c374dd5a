package unnamed;

import com.sohu.inputmethod.voice.VoiceInputView;

/**
 * Returns the view to READY and shows the voice image in place of the progress display.
 */
public final class VoiceResetTask implements Runnable {

    private VoiceInputView voiceInputView;

    public VoiceResetTask(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void run() {
        VoiceInputView.setState(voiceInputView, VoiceInputView.State.READY);
        VoiceInputView.showVoiceImage(voiceInputView);
    }
}
