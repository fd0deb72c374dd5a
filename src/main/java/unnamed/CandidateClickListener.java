/*
 * Handles a tap on a candidate. When the vertical candidate view shows user symbols, and the
 * candidate bar is not toggled or symbol input is forced, the tapped symbol is committed and
 * symbol input ends. Otherwise pinyin taps bump usage counters, and the engine is told of the
 * choice. lastIndex limits engine calls to one per newly chosen index until it is reset to
 * Integer.MAX_VALUE. onComposingUpdate takes the same path, but only when the type settings are
 * locked.
 */
package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.VerticalCandidateView;
import com.sohu.inputmethod.engine.IMEInterface;

public final class CandidateClickListener implements TextInputCallback {
    public CandidateClickListener(SogouIME parent) {
        this.ime = parent;
        // Integer.MAX_VALUE marks that no candidate has been chosen yet; hasSelection tests for
        // it.
        this.lastIndex = Integer.MAX_VALUE;
        this.pendingIndex = Integer.MAX_VALUE;
        this.handled = false;
    }

    private SogouIME ime;

    public int lastIndex;
    public int pendingIndex;
    public boolean handled;

    @Override
    public final boolean onKeyEvent(int primaryCode, int x, int y, int modifiers) {
        return false;
    }

    @Override
    public final boolean onCandidateCommit(int candidate, CharSequence text,
                           int cursorX, int cursorY) {

        if ((!SogouIME.isCandidateToggled(ime) || ime.symbolInputForced)
                && SogouIME.getVerticalCandidateView(ime) != null
                && SogouIME.getVerticalCandidateView(ime).isShowUserSymbols()) {

            SogouIME.getVerticalCandidateView(ime).setUserSymbolPressed();
            lastIndex = candidate;
            SogouIME.getVerticalCandidateView(ime);
            // getSymbolText is static, and a null result commits the raw candidate text instead.
            // Both branches then reset the candidate info, clear the selection state and finish
            // symbol input.
            CharSequence symbolText = VerticalCandidateView.getSymbolText(candidate, text);
            if (symbolText != null) {
                SogouIME.commitWithState(ime, symbolText, SogouIME.getKeyboardState(ime));
                SogouIME.getCandidatesInfo(ime).reset();
                SogouIME.updateSelectionState(ime, false);
                SogouIME.finishSymbolInput(ime);
            } else {
                SogouIME.commitWithState(ime, text, SogouIME.getKeyboardState(ime));
                SogouIME.getCandidatesInfo(ime).reset();
                SogouIME.updateSelectionState(ime, false);
                SogouIME.finishSymbolInput(ime);
            }
            return true;

        } else {
            if (IMEInterface.isPinyinIME(SogouIME.getSessionState(ime).currentType)) {
                if (SogouIME.hasCandidateIndex(ime)) {
                    if (SogouIME.getCandidatePopup(ime) != null && SogouIME.getCandidatePopup(ime).isShowing()) {
                        if (SogouIME.getStatisticsData(ime) != null) {
                            SogouIME.getStatisticsData(ime).popupPinyinSelectCount++;
                        }
                    } else {
                        if (SogouIME.getStatisticsData(ime) != null) {
                            SogouIME.getStatisticsData(ime).pinyinSelectCount++;
                        }
                    }

                    // Tapping the same index twice only refreshes input; the engine is called once
                    // for each new index.
                    if (lastIndex != candidate) {
                        lastIndex = candidate;
                        // The engine gets a 1-based index (candidate 0 is sent as 1), and any
                        // non-zero reply sets the selection state.
                        int msg = SogouIME.getImeInterface(ime).handleInput(-253, candidate + 1);
                        SogouIME.updateSelectionState(ime, msg == 0 ? false : true);
                        SogouIME.refreshComposingView(ime);
                        SogouIME.refreshCandidateView(ime);
                    }
                    SogouIME.refreshInput(ime);
                    return false;
                } else {
                    if (SogouIME.getCandidatePopup(ime) != null && SogouIME.getCandidatePopup(ime).isShowing()) {
                        if (SogouIME.getStatisticsData(ime) != null) {
                            SogouIME.getStatisticsData(ime).popupCandidateCount++;
                        }
                    } else {
                        if (SogouIME.getStatisticsData(ime) != null) {
                            SogouIME.getStatisticsData(ime).candidateCount++;
                        }
                    }
                }
            }

            // This point is reached for non-pinyin input, or for pinyin input without a candidate
            // index. The candidate is ORed with 0x1000000, so candidate 3 is sent as 0x1000003. A
            // zero reply returns at once, with no view refresh.
            if (lastIndex != candidate) {
                lastIndex = candidate;
                // The composing text is captured before the engine call so that a change can be
                // detected afterwards. If it changed, the full composing-change update runs;
                // otherwise only the candidate view is refreshed.
                String composingText = SogouIME.getComposingInfo(ime).composing.toString();
                int msg = SogouIME.getImeInterface(ime).handleInput(-255, 0x1000000 | candidate);
                if (msg == 0) {
                    return false;
                }
                // msg is non-zero at this point, so the selection state is always set to true.
                SogouIME.updateSelectionState(ime, msg == 0 ? false : true);
                SogouIME.refreshComposingView(ime);
                if (!SogouIME.getComposingInfo(ime).composing.toString().equals(composingText)) {
                    SogouIME.updateComposingChange(ime);
                } else {
                    SogouIME.refreshCandidateView(ime);
                }
            }
            SogouIME.refreshInput(ime);
        }
        return false;
    }

    @Override
    public final boolean onComposingUpdate(int index, CharSequence text) {
        // Forwards to onCandidateCommit with zero coordinates, but only while the type settings
        // are locked and no user symbols are shown.
        if ((SogouIME.getVerticalCandidateView(ime) == null || !SogouIME.getVerticalCandidateView(ime).isShowUserSymbols()) && SogouIME.getSessionState(ime).settings.locked) {
        	return onCandidateCommit(index, text, 0, 0);
        	
        } else {
            return false;
        }
    }

    @Override
    public final boolean onComposingCommit(int index, CharSequence text) {
        return false;
    }

    public final boolean hasSelection() {
        return lastIndex != Integer.MAX_VALUE;
    }
}
