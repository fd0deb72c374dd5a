/*
 * Handles candidate taps while symbols are shown. With user symbols visible, the mapped symbol is
 * committed with the current keyboard state, or the raw text when no symbol maps. Otherwise the
 * index goes to updateMetaState. Candidate taps always report handled, and composing events never
 * do.
 */
package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.VerticalCandidateView;

public final class SymbolKeyListener implements TextInputCallback {
    public SymbolKeyListener(SogouIME parent) {
        this.ime = parent;
    }

    private SogouIME  ime;

    @Override
    public final boolean onKeyEvent(int primaryCode, int x, int y, int modifiers) {
        return false;
    }

    @Override
    public final boolean onCandidateCommit(int index, CharSequence text, int x, int y) {
        if (SogouIME.getVerticalCandidateView(ime) != null && SogouIME.getVerticalCandidateView(ime).isShowUserSymbols()) {
            SogouIME.getVerticalCandidateView(ime).setUserSymbolPressed();
            SogouIME.getVerticalCandidateView(ime);
            // getSymbolText is static, and a null result falls back to the tapped candidate text.
            CharSequence symbolText = VerticalCandidateView.getSymbolText(index, text);
            if (symbolText != null) {
                SogouIME.commitWithState(ime, symbolText, SogouIME.getKeyboardState(ime));
            } else {
                SogouIME.commitWithState(ime, text, SogouIME.getKeyboardState(ime));
            }
        } else {
            // With no user symbols shown, the tapped index becomes a meta-state update rather than
            // committed text.
            SogouIME.updateMetaState(ime, index);
        }
        return true;
    }

    @Override
    public final boolean onComposingCommit(int index, CharSequence text) {
        return false;
    }

    @Override
    public final boolean onComposingUpdate(int index, CharSequence text) {
        return false;
    }
}
