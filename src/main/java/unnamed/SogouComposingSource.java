package unnamed;

import com.evrovan.inputmethod.luo.ComposingInfo$ComposingSource;
import com.sohu.inputmethod.engine.IMEInterface;

/**
 * The engine's composing text (pinyin being typed, or text just committed) and its cursor.
 */
public final class SogouComposingSource implements ComposingInfo$ComposingSource {
    private final IMEInterface ime;

    public SogouComposingSource(IMEInterface ime) {
        this.ime = ime;
    }

    @Override
    public boolean isComposable() {
        return true;
    }

    @Override
    public int getCursorPosition() {
        return ime.getComposingInfo(IMEInterface.IME_INFO_CURSOR_POSITION);
    }

    @Override
    public int getOffset() {
        return ime.getComposingInfo(IMEInterface.IME_INFO_COMMITTED_LENGTH);
    }

    @Override
    public int getLimit() {
        return ime.getComposingInfo(IMEInterface.IME_INFO_OFFSET_INPUT_LENGTH);
    }

    @Override
    public void updateText(StringBuilder composing, StringBuilder suffix) {
        ime.updateComposingText(composing, suffix);
    }
}
