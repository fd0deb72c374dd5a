/*
 * Callback whose onCandidatesHidden picks one of three outcomes. With composing text it drops the
 * final character, clears handwriting commit data, flushes and redraws the composing view, then
 * clears the input buffer. With nothing composed but candidates present it only clears the input
 * buffer; with neither it toggles caps lock. onSlide and onCandidateSelected do nothing.
 */
package unnamed;

import com.evrovan.inputmethod.luo.ComposingInfo;
import com.evrovan.inputmethod.luo.ComposingView;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;

// Backspace: drops the last composing character and refreshes the composing view
public final class ComposingBackspaceHandler implements ImeCallback {

    private SogouIME ime;

    public ComposingBackspaceHandler(SogouIME ime) {
        this.ime = ime;
    }

    @Override public final void onSlide(int keyCode, int x, int y) {}
    @Override public final void onCandidateSelected(int index) {}

    @Override
    public final void onCandidatesHidden() {
        int length = SogouIME.getComposingInfo(ime).composing.length();
        if (length != 0) {
            // Handwriting commit data is cleared before the composing text changes.
            SogouIME.getImeInterface(ime).mHWCommitedData = null;
            ComposingInfo info = SogouIME.getComposingInfo(ime);
            CharSequence composing = SogouIME.getComposingInfo(ime).composing;
            // Example: composing of length 5 leaves 4 characters, since subSequence(0, 4) keeps
            // indices 0 to 3.
            length--;
            info.setComposing(composing.subSequence(0, length));
            SogouIME sogouIme2 = ime;
            SogouIME.flushComposing();
            if (SogouIME.getComposingView(ime) != null) {
                ComposingView view = SogouIME.getComposingView(ime);
                ComposingInfo currentInfo = SogouIME.getComposingInfo(ime);
                SogouIME sogouIme3 = ime;
                view.updateComposingText(currentInfo, SogouIME.getInputConnection());
            }
            // For handwriting input types the view is redrawn a second time, through
            // getCurrentInputConnection instead of the static getInputConnection.
            if (IMEInterface.isHandwritingIME(SogouIME.getSessionState(ime).currentType)) {
                if (SogouIME.getComposingView(ime) != null) {
                    SogouIME.getComposingView(ime).updateComposingText(
                            SogouIME.getComposingInfo(ime), ime.getCurrentInputConnection());
                }
            }
            // Cleared only after both redraws, so the views see the shortened text first.
            ime.clearInputBuffer();
        } else if (!SogouIME.getCandidatesInfo(ime).isEmpty()) {
            ime.clearInputBuffer();
        } else {
            // Reached only when the composition and the candidate list are both empty.
            SogouIME.toggleCapsLock(ime);
        }
    }
}
