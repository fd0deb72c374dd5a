/*
 * Handles taps on candidates and on composing text. onCandidateCommit may log the tap position,
 * then commits the candidate, resets the controller's lastIndex and finishes composition once the
 * cursor is at or before the start. onComposingUpdate deactivates the composing and candidate
 * areas. It then either replaces the composing text with a handwriting result or has the engine
 * refresh composing at the given position. onComposingCommit commits a prediction, but only in
 * Chinese non-handwriting or English modes.
 */
package unnamed;

import android.text.TextUtils;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;

public final class ComposingKeyListener implements TextInputCallback {
    public ComposingKeyListener(SogouIME ime) {
        this.ime = ime;
    }

    private SogouIME ime;

    @Override
    public final boolean onKeyEvent(int primaryCode, int x, int y, int modifiers) {
        return false;
    }

    @Override
    public final boolean onCandidateCommit(int index, CharSequence text, int x, int y) {
        if (text != null) {
            if (SogouIME.isStatisticsEnabled(ime)) {
                if (SogouIME.getSessionState(ime) != null) {
                    if (!SogouIME.getSessionState(ime).settings.locked) {
                        // The logged y adds keyboard height, candidate height and tap y, so 400 +
                        // 60 + 10 is logged as "#x,470".
                        int logY = SogouIME.getKeyboardView(ime).getKeyboard().getKeyboardHeight()
                                + SogouIME.getCandidateContainer(ime).getCandidateHeight() + y;
                        SogouIME.getKeyLog(ime).append('#')
                                .append(x).append(',').append(logY);
                    }
                }
            }
            SogouIME.commitCandidate(ime, index, text.toString());
            SogouIME.getCandidateController(ime).lastIndex = Integer.MAX_VALUE;
            if (SogouIME.getComposingInfo(ime) != null) {
                // Composition ends once the cursor position is zero or negative.
                if (SogouIME.getComposingInfo(ime).cursorPosition <= 0) ime.finishComposition();
            }
            SogouIME.refreshInput(ime);
        }
        // Returns true even when text is null and nothing was committed.
        return true;
    }

    @Override
    public final boolean onComposingUpdate(int x, CharSequence text) {
        SogouIME.refreshInput(ime);
        SogouIME.setComposingActive(ime, false);
        SogouIME.getCandidateContainer(ime).setActive(false);
        // A handwriting result with non-empty text replaces existing composing text. This returns
        // true even when composing was empty and nothing changed.
        if (IMEInterface.isHandwritingIME((SogouIME.getSessionState(ime)).currentType) && !TextUtils.isEmpty(text)) {
            if (!SogouIME.getComposingInfo(ime).isEmpty()) {
                SogouIME.getComposingInfo(ime).reset();
                SogouIME.getComposingInfo(ime).setComposing(text);
                SogouIME.clearComposingSession();
                if (SogouIME.getComposingView(ime) != null) {
                    SogouIME.getComposingView(ime).updateComposingText(SogouIME.getComposingInfo(ime), SogouIME.getInputConnection());
                }
                if (IMEInterface.isHandwritingIME(SogouIME.getSessionState(ime).currentType) && SogouIME.getComposingView(ime) != null) {
                    SogouIME.getComposingView(ime).updateComposingText(SogouIME.getComposingInfo(ime), ime.getCurrentInputConnection());
                }
            }
            return true;
        } else if (SogouIME.getComposingInfo(ime).composing.length() > 0) {
            SogouIME.getImeInterface(ime).refreshComposing(x);
            SogouIME.refreshComposingView(ime);
            SogouIME.refreshCandidateView(ime);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onComposingCommit(int primaryCode, CharSequence text) {
        SogouIME.refreshInput(ime);
        SogouIME.setComposingActive(ime, false);
        SogouIME.getCandidateContainer(ime).setActive(false);
        SogouIME sogouIme = ime;
        SogouIME.getInputConnection();
        int candidateCount;
        if (SogouIME.getComposingInfo(ime).composing.length() > 0) {
            // The count from the engine query with flag 0x1 is passed on to commitPrediction.
            candidateCount = SogouIME.getImeInterface(ime).getCandidateInfo(primaryCode, 0x1);
            ImeTypeManager imeTypeMgr = SogouIME.getSessionState(ime);
            // The type used is the current type if prediction is on for it, else the default type.
            int imeType = imeTypeMgr.defaultImeType;
            if (IMEInterface.isPredictionOn(SogouIME.getSessionState(ime).currentType)) {
                imeType = SogouIME.getSessionState(ime).currentType;
            } else if (IMEInterface.isPredictionOn(SogouIME.getSessionState(ime).defaultImeType)) {
                imeType = SogouIME.getSessionState(ime).defaultImeType;
            }
            // Only Chinese non-handwriting types and English types go on to commit; all others
            // return false.
            if (!IMEInterface.isChineseIME(imeType) || IMEInterface.isHandwritingIME(imeType)) {
                if (!IMEInterface.isEnglishIME(imeType)) {
                    return false;
                }
            }
            return SogouIME.commitPrediction(ime, primaryCode, text, candidateCount);
        }
        return false;
    }
}
