package unnamed;

import com.evrovan.inputmethod.luo.ComposingInfo$ComposingSource;
import com.sohu.inputmethod.engine.IMEInterface;

/**
 * The handwritten text not yet committed (IMEInterface.mHWCommitedData); the cursor is at the end.
 */
public final class HandwritingComposingSource implements ComposingInfo$ComposingSource {
    private final IMEInterface ime;

    public HandwritingComposingSource(IMEInterface ime) {
        this.ime = ime;
    }

    @Override
    public boolean isComposable() {
        return ime.mHWCommitedData != null;
    }

    @Override
    public int getCursorPosition() {
        return getLimit();
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getLimit() {
        return ime.mHWCommitedData != null ? ime.mHWCommitedData.length() : 0;
    }

    @Override
    public void updateText(StringBuilder composing, StringBuilder suffix) {
        composing.setLength(0);
        if (ime.mHWCommitedData != null) {
            composing.append(ime.mHWCommitedData);
        }
        suffix.setLength(0);
    }
}
