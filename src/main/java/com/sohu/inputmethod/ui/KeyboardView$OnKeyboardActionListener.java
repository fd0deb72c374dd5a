/*
 * Callbacks a KeyboardView uses to deliver key codes, text, commits, press, release and cancel
 * events, and to ask about composing, preview, undo and candidate state.
 */
package com.sohu.inputmethod.ui;

public interface KeyboardView$OnKeyboardActionListener {
    void onKey(int primaryCode, int[] keyCodes, boolean fromTouch, int x, int y);

    void onKeyTypeChange(int keyCode);

    void onRepeat(int x, int y);

    void onText(CharSequence text);

    void onTextCommit(CharSequence text);

    void onPress();

    void onRelease();

    void onCancel();

    boolean isComposing();

    boolean isPreviewing();

    boolean canUndoInput();

    boolean hasCandidates();

    void onUpdate();
}
