/*
 * Click handler that stops the voice view's service, then hides the input method's popup
 * candidates and dismisses its preview through the shared instance.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.voice.VoiceInputView;

public final class VoiceCancelClickListener implements View.OnClickListener {

    private VoiceInputView voiceInputView;

    public VoiceCancelClickListener(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void onClick(View v) {
        VoiceInputView.getService(voiceInputView).stop();
        SogouIME.instance.hidePopupCandidates();
        SogouIME.instance.dismissPreview();
    }
}
