/*
 * Dialog click listener that passes the which value unchanged to the IME's applyChoice and holds
 * no other state.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIME;

public final class DialogChoiceClickListener implements DialogInterface.OnClickListener {

    private SogouIME ime;

    public DialogChoiceClickListener(SogouIME ime) {
        this.ime = ime;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SogouIME.applyChoice(ime, which);
    }
}
