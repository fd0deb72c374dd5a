package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.voice.VoiceInput;

import java.util.List;

/**
 * The input method's side of a voice session: results go to the results dialog, a restart records
 * again with the same panel. Results arrive on the recogniser's thread, so SogouIME.onVoiceResults
 * passes them to the main thread.
 */
public final class VoiceUiListener implements VoiceInput.UiListener {

    private SogouIME ime;

    public VoiceUiListener(SogouIME ime) {
        this.ime = ime;
    }

    @Override
    public final void onCancel() {
        ime.cancelVoiceDialog();
        ime.hidePopupCandidates();
    }

    @Override
    public final void onResult(String text) {
        ime.insertText(text);
    }

    @Override
    public final void onResultsReceived(List results) {
        ime.onVoiceResults(results);
    }

    @Override
    public final void onReset() {
        if (SogouIME.getVoiceResultsAdapter(ime) != null) {
            SogouIME.getVoiceResultsAdapter(ime).clearResults();
        }
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onRecordFinished(String sessionId) {
    }

    @Override
    public final void restartVoiceInput() {
        if (SogouIME.getVoiceInput(ime) != null) {
            SogouIME.getVoiceInput(ime).start();
        }
    }
}
