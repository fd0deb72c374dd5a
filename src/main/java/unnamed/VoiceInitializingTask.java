/*
 * Runnable that hides the voice view's background and shows the voice_initializing text with the
 * mic-slash icon and a cancel button label.
 */
package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.voice.VoiceInputView;

public final class VoiceInitializingTask implements Runnable {

    private VoiceInputView voiceInputView;

    public VoiceInitializingTask(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void run() {
        voiceInputView.hideBackground();
        // Without a mic-slash drawable the display update is skipped: the background is still
        // hidden, but the previous text and icon stay on screen.
        if (VoiceInputView.getMicSlashDrawable(voiceInputView) != null) {
            VoiceInputView.updateDisplay(voiceInputView, false,
                    VoiceInputView.getViewContext(voiceInputView).getText(
                            R.string.voice_initializing), VoiceInputView.getMicSlashDrawable
                            (voiceInputView),
                    VoiceInputView.getViewContext(voiceInputView).getText(R.string.cancel));
        }
    }
}
