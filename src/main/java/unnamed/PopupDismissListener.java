/*
 * On dialog dismissal, acts on the status tracker's state. State 1 picks the pending candidate,
 * reading its text from the candidates info at the same index and passing 5. State 2 resumes
 * input, and any other state does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIME;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    private SogouIME ime;

    public PopupDismissListener(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        switch (SogouIME.getStatusTracker(this.ime).state) {
            case 1:
                SogouIME.pickCandidate(this.ime, SogouIME.getPendingCandidateIndex(this.ime), SogouIME.getCandidatesInfo(this.ime).getCandidate(SogouIME.getPendingCandidateIndex(this.ime)), 5);
                return;
            case 2:
                SogouIME.resumeInput(this.ime);
                return;
            default:
                return;
        }
    }
}
