/*
 * Runnable that hides the voice view's background and shows a start hint with the mic-slash icon
 * and a start-listen button label. Unlike VoiceReadyHintTask, it does not change the state.
 */
package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.voice.VoiceInputView;

public final class VoiceStartHintTask implements Runnable {

    private VoiceInputView voiceInputView;

    public VoiceStartHintTask(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void run() {
        voiceInputView.hideBackground();
        if (VoiceInputView.getMicSlashDrawable(voiceInputView) != null) {
            // The hint is voice_start_hint formatted with the voice_start_listen text. The button
            // label uses getText, which keeps any styling in the resource.
            VoiceInputView.updateDisplay(voiceInputView, false, VoiceInputView.getViewContext(voiceInputView)
                    .getString(R.string.voice_start_hint, VoiceInputView.getViewContext(voiceInputView)
                            .getString(R.string.voice_start_listen))
                    , VoiceInputView.getMicSlashDrawable(voiceInputView), VoiceInputView.getViewContext(voiceInputView).getText(R.string.voice_start_listen));
        }
    }
}
