/*
 * Responds to taps on the cloud-candidate view. When cloud input is disabled but pending, a
 * candidate tap reads the saved cloud preference and applies it if it is 0, and composing events
 * do nothing. Otherwise the static CandidateCloudView state decides what happens. State 4 makes a
 * new cloud candidate request, and states 2 and 3 cancel the candidate source, reset the
 * controller's lastIndex and commit the cloud text. For composing events, state 2 refreshes input
 * and the visible candidate view. onCandidateCommit always returns true, and the composing
 * handlers always return false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.CandidateCloudView;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;

public final class CloudInputListener implements TextInputCallback {
    public CloudInputListener(SogouIME parent) {
        this.ime = parent;
    }

    private SogouIME ime;

    @Override
    public final boolean onKeyEvent(int primaryCode, int x, int y, int modifiers) {
        return false;
    }

    @Override
    public final boolean onCandidateCommit(int index, CharSequence text, int x, int y) {
        int value;
        if (!SogouIME.cloudEnabled && SogouIME.cloudInputPending) {
            Context context = ime.getApplicationContext();
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String keyId = ime.getResources().getString(R.string.pref_cloudinput_state_set);
            // The preference is stored as a string, and a missing key reads as "0". A non-numeric
            // value makes parseInt throw NumberFormatException.
            value = Integer.parseInt(sharedPrefs.getString(keyId, "0"));
            if (value == 0) {
                // Only a stored 0 is applied; any other value returns true with nothing changed.
                SogouIME.applyCloudState(ime, value, context);
                return true;
            } else {
                return true;
            }
        }
        // The result of getCloudView is discarded, and the state is read through the static
        // getState.
        SogouIME.getCandidateContainer(ime).getCloudView();
        if (CandidateCloudView.getState() == 4) {
            ime.onCloudCandidateRequest(false);
            return true;
        }
        SogouIME.getCandidateContainer(ime).getCloudView();
        value = CandidateCloudView.getState();
        if (value == 2) {
            if (SogouIME.getCandidateSource(ime) != null) {
                SogouIME.getCandidateSource(ime).cancel();
            }
            // Resetting lastIndex to Integer.MAX_VALUE makes the controller treat the next
            // candidate tap as a new choice.
            SogouIME.getCandidateController(ime).lastIndex = Integer.MAX_VALUE;
            SogouIME.commitCloudText(ime, text);
            SogouIME.refreshInput(ime);
            return true;
        } else {
            SogouIME.getCandidateContainer(ime).getCloudView();
            if (CandidateCloudView.getState() == 3) {
                if (SogouIME.getCandidateSource(ime) != null) {
                    SogouIME.getCandidateSource(ime).cancel();
                }
                SogouIME.getCandidateController(ime).lastIndex = Integer.MAX_VALUE;
                SogouIME.commitCloudText(ime, text);
                SogouIME.refreshInput(ime);
                return true;
            }
        }
        return true;
    }

    @Override
    public final boolean onComposingCommit(int index, CharSequence text) {
        if (!SogouIME.cloudEnabled && SogouIME.cloudInputPending) {
            return false;
        }
        SogouIME.getCandidateContainer(ime).getCloudView();
        if (CandidateCloudView.getState() == 2) {
            SogouIME.refreshInput(ime);
            SogouIME.setComposingActive(ime, true);
            // The popup dialog is refreshed while the candidate popup is showing; otherwise the
            // horizontal candidate bar is refreshed.
            if (SogouIME.getCandidatePopup(ime) != null && SogouIME.getCandidatePopup(ime).isShowing()) {
                SogouIME.getAlertDialog(ime).refresh();
            } else {
                SogouIME.getHorizontalCandidateView(ime).refresh();
            }
        }
        return false;
    }

    @Override
    public final boolean onComposingUpdate(int index, CharSequence text) {
        if (!SogouIME.cloudEnabled && SogouIME.cloudInputPending) {
            return false;
        }
        SogouIME.getCandidateContainer(ime).getCloudView();
        if (CandidateCloudView.getState() == 2) {
            SogouIME.refreshInput(ime);
            SogouIME.setComposingActive(ime, true);
            if (SogouIME.getCandidatePopup(ime) != null && SogouIME.getCandidatePopup(ime).isShowing()) {
                SogouIME.getAlertDialog(ime).refresh();
            } else {
                SogouIME.getHorizontalCandidateView(ime).refresh();
            }
        }
        return false;
    }
}
