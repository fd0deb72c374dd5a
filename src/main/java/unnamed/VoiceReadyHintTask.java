/*
 * Runnable that marks the voice view READY, hides its background and shows a start hint with the
 * mic-slash icon and a continue-listening button label.
 */
package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.voice.VoiceInputView;

public final class VoiceReadyHintTask implements Runnable {

    private VoiceInputView voiceInputView;

    public VoiceReadyHintTask(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void run() {
        VoiceInputView.setState(voiceInputView, VoiceInputView.State.READY);
        voiceInputView.hideBackground();
        // The hint is voice_start_hint formatted with the voice_goon_listen text, the same text
        // used for the button. Unlike VoiceStartHintTask, there is no null check on the mic-slash
        // drawable here.
        VoiceInputView.updateDisplay(voiceInputView, false, VoiceInputView.getViewContext(voiceInputView)
                .getString(R.string.voice_start_hint, VoiceInputView.getViewContext(voiceInputView)
                        .getString(R.string.voice_goon_listen))
                , VoiceInputView.getMicSlashDrawable(voiceInputView), VoiceInputView.getViewContext(voiceInputView).getString(R.string.voice_goon_listen));
    }
}
