package unnamed;

import com.evrovan.inputmethod.luo.ComposingInfo$ComposingSource;
import com.sohu.inputmethod.engine.IMEInterface;

/**
 * The digits typed on the digit keyboard, as they went into the engine; the cursor is at the end.
 */
public final class DigitsComposingSource implements ComposingInfo$ComposingSource {
    private final IMEInterface ime;
    private final StringBuilder text = new StringBuilder();

    public DigitsComposingSource(IMEInterface ime) {
        this.ime = ime;
    }

    @Override
    public boolean isComposable() {
        return true;
    }

    @Override
    public int getCursorPosition() {
        return text.length();
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getLimit() {
        return text.length();
    }

    @Override
    public void updateText(StringBuilder composing, StringBuilder suffix) {
        ime.getInputText(text);
        composing.setLength(0);
        composing.append(text);
        suffix.setLength(0);
    }
}
