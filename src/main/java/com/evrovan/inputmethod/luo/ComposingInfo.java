/*
 * Holds the composing text, its suffix and the cursor, refreshed by a source that writes directly
 * into these builders.
 */
package com.evrovan.inputmethod.luo;

/**
 * Container of current composing text.
 */
public final class ComposingInfo {

    public StringBuilder composing = new StringBuilder();
    public StringBuilder suffix = new StringBuilder();
    public int cursorPosition;
    ComposingInfo$ComposingSource source;

    public final boolean canCompose() {

        // With no source nothing can compose.
        return this.source == null ? false : this.source.isComposable();
    }

    public final boolean isEmpty() {

        return this.composing.length() == 0;
    }

    public final void setComposing(final CharSequence text) {

        this.composing.setLength(0);
        this.composing.append(text);
    }

    /**
     * The source is kept; only the text and cursor are cleared.
     */
    public final void reset() {

        this.cursorPosition = 0;
        this.composing.setLength(0);
        this.suffix.setLength(0);
    }

    /**
     * Returns a code for how the text changed during this call: 4 if the new text holds only
     * digits and apostrophes, otherwise 2 when text appeared, 3 when text was present before and
     * after, 1 when it was cleared, and 0 with no text either time or no source. Example: empty to
     * "ab" gives 2.
     */
    public final int computeComposingState() {
        int result = 0;
        if (this.source != null) {
            this.cursorPosition = this.source.getCursorPosition();
            this.source.getOffset();
            int oldLength = this.composing.length();
            this.source.updateText(this.composing, this.suffix);
            int compLength = this.composing.length();
            boolean isDigit = false;
            if (!isEmpty()) {
                isDigit = true;
                for(int i = 0; i < composing.length(); i ++) {
                    if((composing.charAt(i) >= '0' || composing.charAt(i) == '\'') && composing.charAt(i) <= '9' ) {
                        continue;
                    } else {
                        isDigit = false;
                        break;
                    }
                }
            }
            if(isDigit) {
                result = 4;
            } else {
                if (compLength > 0) {
                    result = oldLength > 0 ? 3 : 2;
                } else if (oldLength > 0) {
                    result = 1;
                }
               
            }
        }
        return result;
    }
}
