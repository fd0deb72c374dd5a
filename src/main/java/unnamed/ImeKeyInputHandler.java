/*
 * Callback that routes touch key input to the engine and acts on each result. onSlide resets the
 * engine's composing source and sets its source flag, then records popup-related history in two
 * IME buffers. It calls handleInput in a form chosen by keyboard id and sends a nonzero result to
 * dispatchKey and a zero result to dispatchBackspace. onCandidatesHidden trims the same history,
 * then refreshes candidates and flushes the composition. onCandidateSelected only resets the
 * composing source and refreshes candidates.
 */
package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.ui.KeyboardView;

public final class ImeKeyInputHandler implements ImeCallback {

    private SogouIME ime;

    public ImeKeyInputHandler(SogouIME ime) {
        this.ime = ime;
    }

    /**
     * Handles a nonzero engine result. With the hard keyboard active it resets composing, then
     * commits an apostrophe for keyCode 39 or flushes the composition for any other key. With
     * pinyin input it only sets the static composing flag; otherwise it pauses and clears the IME
     * and re-dispatches the raw key code.
     */
    private void dispatchKey(int keyCode) {
        if (SogouIME.isHardKeyboardActive(ime)) {
            SogouIME.resetComposingState(ime);
            if (keyCode != 39) {
                SogouIME.flushComposition(ime);
            } else {
                SogouIME.commitApostrophe(ime);
            }
        } else if (KeyboardView.sPinyinInput) {
            KeyboardView.sComposing = true;
        } else {
            ime.pauseAndClear();
            ime.dispatchKeyCode(keyCode);
        }
    }

    /**
     * Handles a zero engine result: on the soft keyboard with pinyin input it clears the static
     * composing flag, and in every other case it refreshes candidates.
     */
    private void dispatchBackspace() {
        if (!SogouIME.isHardKeyboardActive(ime) && KeyboardView.sPinyinInput) {
            KeyboardView.sComposing = false;
        } else {
            SogouIME.refreshCandidates(ime);
        }
    }

    @Override
    public final void onSlide(int keyCode, int x, int y) {
        // Becomes 1 below when some entry's length equals keyCode; it decides whether "1" or "0"
        // is appended to the background popup buffer.
        int composingFlag = 0;
        SogouIME.getImeInterface(ime).mComposingSource =
                SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
        SogouIME.getImeInterface(ime).mSourceFromSougIME = true;
        if (SogouIME.getStatisticsData(ime) != null) {
            SogouIME.getStatisticsData(ime).gestureCount++;
        }
        SogouIME.refreshVoiceState(ime);
        if (IMEInterface.isSpKeyboard(SogouIME.getSessionState(ime).keyboardId)) {
            SogouIME.updateSpKeyboard(ime);
        }
        int composing;
        // Passed to handleInput as an int flag: 1 with composing text, 0 without.
        if (SogouIME.hasComposingText(ime)) {
            composing = 1;
        } else {
            composing = 0;
        }
        // A pending commit is consumed once: the flag is cleared and, while the popup shows, the
        // stripped composing text is appended with '#' before it when the buffer is not empty; for
        // example "ni" plus "hao" gives "ni#hao".
        if (SogouIME.isCommitPending(ime)) {
            SogouIME.setCommitPending(ime, false);
            if (SogouIME.isPopupShowing(ime)) {
                SogouIME sogouIme2 = ime;
                CharSequence stripped = SogouIME.stripMarkup(
                        SogouIME.getComposingInfo(ime).composing);
                if (SogouIME.getSmsPackageNames(ime).length() != 0) {
                    SogouIME.getSmsPackageNames(ime).append('#');
                }
                SogouIME.getSmsPackageNames(ime).append(stripped);
            }
        }
        if (SogouIME.isPopupShowing(ime) &&
                IMEInterface.isQwertyKeyboard(SogouIME.getSessionState(ime).keyboardId)) {
            // With auto commit on and no layout set, an empty buffer is seeded with "1" and each
            // key then adds one digit; for example an empty buffer and a matching entry end as
            // "11". Otherwise any buffer whose length is not 1 is reset to "0".
            if (SogouIME.isAutoCommitEnabled(ime) && !SogouIME.isKeyboardLayoutSet(ime)) {
                if (SogouIME.getBackgroundPopup(ime).length() == 0) {
                    SogouIME.getBackgroundPopup(ime).append("1");
                }
                if (SogouIME.getVoiceInputView(ime) != null) {
                    SuggestState[] entries = SogouIME.getVoiceInputView(ime);
                    for (SuggestState entry : entries) {
                        if (entry.length == keyCode) {
                            composingFlag = 1;
                            break;
                        }
                    }
                }
                SogouIME.getBackgroundPopup(ime).append(composingFlag != 0 ? "1" : "0");
            } else if (SogouIME.getBackgroundPopup(ime).length() != 1) {
                SogouIME.getBackgroundPopup(ime).setLength(0);
                SogouIME.getBackgroundPopup(ime).append("0");
            }
        }
        // Only this keyboard id sends letters with touch coordinates; other keys and keyboards use
        // the two-argument handleInput.
        if (SogouIME.getSessionState(ime).keyboardId == 393218) {
            if (keyCode >= 97 && keyCode <= 122) {
                // lower-case letters go to the engine upper-cased, with the touch position
                if (SogouIME.getImeInterface(ime).handleInput(
                        keyCode + 65 - 97, composing, x, y) != 0) {
                    dispatchKey(keyCode);
                } else {
                    dispatchBackspace();
                }
            } else {
                if (SogouIME.getImeInterface(ime).handleInput(keyCode, composing) != 0) {
                    dispatchKey(keyCode);
                } else {
                    dispatchBackspace();
                }
            }
        } else if (IMEInterface.isSpKeyboard(SogouIME.getSessionState(ime).keyboardId)) {
            // On sp keyboards a zero result is ignored rather than routed to dispatchBackspace.
            if (SogouIME.getImeInterface(ime).handleInput(keyCode, composing) != 0) {
                dispatchKey(keyCode);
            }
        } else {
            if (SogouIME.getImeInterface(ime).handleInput(keyCode, composing) != 0) {
                dispatchKey(keyCode);
            } else {
                dispatchBackspace();
            }
        }
        // Runs on every path, whatever the engine returned.
        SogouIME.afterKeyInput();
    }

    @Override
    public final void onCandidatesHidden() {
        SogouIME.getImeInterface(ime).mComposingSource =
                SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
        // Mirrors onSlide with the flag inverted: history is appended when no commit is pending,
        // and the flag is then set.
        if (!SogouIME.isCommitPending(ime)) {
            SogouIME.setCommitPending(ime, true);
            if (SogouIME.isPopupShowing(ime)) {
                SogouIME sogouIme2 = ime;
                CharSequence stripped = SogouIME.stripMarkup(
                        SogouIME.getComposingInfo(ime).composing);
                if (SogouIME.getSmsPackageNames(ime).length() != 0) {
                    SogouIME.getSmsPackageNames(ime).append('#');
                }
                SogouIME.getSmsPackageNames(ime).append(stripped);
            }
        }
        if (SogouIME.isPopupShowing(ime)) {
            if (IMEInterface.isQwertyKeyboard(SogouIME.getSessionState(ime).keyboardId)) {
                if (SogouIME.isAutoCommitEnabled(ime) && !SogouIME.isKeyboardLayoutSet(ime)) {
                    // Drops the newest digit; a buffer of 2 or fewer characters, such as "11", is
                    // emptied outright, so the seed digit goes with it.
                    if (SogouIME.getBackgroundPopup(ime).length() > 2) {
                        SogouIME.getBackgroundPopup(ime).deleteCharAt(
                                SogouIME.getBackgroundPopup(ime).length() - 1);
                    } else {
                        SogouIME.getBackgroundPopup(ime).setLength(0);
                    }
                } else if (SogouIME.getBackgroundPopup(ime).length() != 0) {
                    // Outside auto commit any nonempty buffer collapses to "0".
                    SogouIME.getBackgroundPopup(ime).setLength(0);
                    SogouIME.getBackgroundPopup(ime).append("0");
                }
            } else if (SogouIME.getCachedList(ime).size() > 0) {
                // Other keyboards keep this history in the cached list instead, and its last
                // element is removed.
                SogouIME.getCachedList(ime).remove(SogouIME.getCachedList(ime).size() - 1);
            }
        }
        // When the source flag is false it is set back to true and the action listener receives
        // the event; caps lock is toggled only when the flag was already true.
        if (SogouIME.getImeInterface(ime).mSourceFromSougIME) {
            if (SogouIME.isChineseLetters(ime)) {
                SogouIME.toggleCapsLock(ime);
            }
        } else {
            SogouIME.getImeInterface(ime).mSourceFromSougIME = true;
            SogouIME.getActionListener(ime).onCandidatesHidden();
        }
        // Candidates are refreshed and the composition flushed on every path.
        SogouIME.refreshCandidates(ime);
        SogouIME.flushComposition(ime);
    }

    @Override
    public final void onCandidateSelected(int index) {
        SogouIME.getImeInterface(ime).mComposingSource =
                SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
        SogouIME.refreshCandidates(ime);
    }
}
