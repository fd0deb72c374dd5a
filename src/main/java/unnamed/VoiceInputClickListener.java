/*
 * Click handler whose action depends on the voice view's current state. In LISTENING it hands the
 * service an empty result. In WORKING it reports statistics, stops the service and shows idle. In
 * READY it clears the result flag and restarts voice input.
 */
package unnamed;

import android.view.View;

import com.evrovan.speech.utils.SpeechRecoStatistics;
import com.sohu.inputmethod.voice.VoiceInputView;

public final class VoiceInputClickListener implements View.OnClickListener {

    private VoiceInputView voiceInputView;

    public VoiceInputClickListener(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void onClick(View v) {
        switch (VoiceInputView.getState(voiceInputView)) {
            // Passing an empty string ends listening through the normal result path, with no
            // recognized text.
            case LISTENING:
                VoiceInputView.getService(voiceInputView).onResult("");
                break;
            case WORKING:
                // The statistics fields are set before reportStatistics so the report carries the
                // click mark and the end timestamp.
                SpeechRecoStatistics.getInstance().clickMask = 1;
                SpeechRecoStatistics.getInstance().sufEnd = System.currentTimeMillis();
                SpeechRecoStatistics.getInstance().reportStatistics(VoiceInputView.getViewContext(voiceInputView));
                VoiceInputView.getService(voiceInputView).stop();
                voiceInputView.showIdle();
                break;
            // Any state other than these three matches no case, so the click does nothing.
            case READY:
                VoiceInputView.getService(voiceInputView).resetResultFlag();
                VoiceInputView.getService(voiceInputView).getUiListener().restartVoiceInput();
                break;
        }
    }
}
