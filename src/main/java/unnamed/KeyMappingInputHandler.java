/*
 * Callback that feeds key input to the engine. When the hard keyboard is active, onSlide first
 * lowercases the key, switches composing off for an empty composition and on for unmapped letters,
 * and maps some letters to digits or the apostrophe when isComposingAtEnd is false. An apostrophe
 * with nothing composed clears the pending commit and input buffer instead of reaching the engine.
 * The other two callbacks reset engine source state and refresh candidates, and onCandidatesHidden
 * also disables composing.
 */
package unnamed;

import android.os.Build;

import com.evrovan.inputmethod.luo.SogouIME;

public final class KeyMappingInputHandler implements ImeCallback {

    private SogouIME ime;

    public KeyMappingInputHandler(SogouIME ime) {
        this.ime = ime;
    }

    @Override
    public final void onSlide(int keyCode, int x, int y) {
        SogouIME.getImeInterface(ime).mComposingSource =
                SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
        SogouIME.getImeInterface(ime).mSourceFromSougIME = true;
        SogouIME.refreshVoiceState(ime);
        if (SogouIME.isHardKeyboardActive(ime)) {
            // Composing is switched off when composing info is missing or empty; an unmapped
            // letter below switches it back on.
            if (SogouIME.getComposingInfo(ime) == null || SogouIME.getComposingInfo(ime).isEmpty()) {
                SogouIME.setComposingEnabled(ime, false);
            }
            // Lowercasing first lets upper-case codes hit the same cases; for example 66 ('B')
            // becomes 98 ('b').
            keyCode = Character.toLowerCase(keyCode);

            // Some letter keys stand for the digits 1-6 or the apostrophe; the layout differs by model
            if (Build.MODEL.contains("A810e")) {
                // Example on that model: 'b' (98) becomes '5' (53) when isComposingAtEnd is false,
                // and stays 'b' when it is true. Mapped letters never reach the default branch, so
                // they do not enable composing.
                switch (keyCode) {
                    case 98:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 53;
                        break;
                    case 99:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 54;
                        break;
                    case 102:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 49;
                        break;
                    case 103:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 50;
                        break;
                    case 104:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 51;
                        break;
                    case 110:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 39;
                        break;
                    case 118:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 52;
                        break;
                    default:
                        if (keyCode >= 97 && keyCode <= 122) {
                            SogouIME.setComposingEnabled(ime, true);
                        }
                        break;
                }
            } else {
                // Example on other models: 'u' (117) becomes '1' (49) and 'l' (108) becomes the
                // apostrophe (39).
                switch (keyCode) {
                    case 105:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 50;
                        break;
                    case 106:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 52;
                        break;
                    case 107:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 53;
                        break;
                    case 108:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 39;
                        break;
                    case 111:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 51;
                        break;
                    case 112:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 54;
                        break;
                    case 117:
                        if (!SogouIME.isComposingAtEnd(ime)) keyCode = 49;
                        break;
                    default:
                        if (keyCode >= 97 && keyCode <= 122) {
                            SogouIME.setComposingEnabled(ime, true);
                        }
                        break;
                }
            }
        }
        // An apostrophe on an empty composition never reaches the engine; for example a remapped
        // 'l' with nothing composed ends here.
        if (SogouIME.getComposingInfo(ime).composing.length() == 0 && keyCode == 39) {
            SogouIME.clearPendingCommit(ime);
            ime.clearInputBuffer();
        } else {
            // A nonzero engine result resets composing state and zero refreshes candidates;
            // afterKeyInput follows either way.
            if (SogouIME.getImeInterface(ime).handleInput(keyCode, 0) != 0) {
                SogouIME.resetComposingState(ime);
            } else {
                SogouIME.refreshCandidates(ime);
            }
            SogouIME sogouIme2 = ime;
            SogouIME.afterKeyInput();
        }
    }

    @Override
    public final void onCandidatesHidden() {
        SogouIME.getImeInterface(ime).mComposingSource =
                SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
        SogouIME.getImeInterface(ime).mSourceFromSougIME = true;
        if (SogouIME.isChineseLetters(ime)) {
            SogouIME.toggleCapsLock(ime);
        }
        SogouIME.refreshCandidates(ime);
        // Unlike onSlide, which may enable composing for a letter, this always disables it after
        // the refresh.
        SogouIME.setComposingEnabled(ime, false);
    }

    @Override
    public final void onCandidateSelected(int index) {
        SogouIME.getImeInterface(ime).mComposingSource =
                SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
        SogouIME.getImeInterface(ime).mSourceFromSougIME = true;
        SogouIME.refreshCandidates(ime);
    }
}
