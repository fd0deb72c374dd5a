package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;

/**
 * The tab column of the symbols panel: a tapped category fills the grid with its symbols. The key
 * and composing callbacks never consume anything.
 */
public final class SymbolCategoryListener implements TextInputCallback {
    public SymbolCategoryListener(SogouIME parent) {
        this.ime = parent;
    }

    private SogouIME ime;

    @Override
    public final boolean onKeyEvent(int primaryCode, int x, int y, int modifiers) {
        return false;
    }

    @Override
    public final boolean onCandidateCommit(int index, CharSequence text, int x, int y) {
        ime.showSymbolCategory(index);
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
