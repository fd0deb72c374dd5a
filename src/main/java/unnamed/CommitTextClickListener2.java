/*
 * Dialog click listener that commits its stored text to whichever input connection is current at
 * click time, placing the cursor after the text (newCursorPosition 1); when no connection exists
 * the click does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.inputmethod.InputConnection;

import com.evrovan.inputmethod.luo.SogouIME;

// Commits the given text to the current input connection
public final class CommitTextClickListener2 implements DialogInterface.OnClickListener {

    private SogouIME ime;
    private String text;

    public CommitTextClickListener2(SogouIME ime, String s) {
        this.ime = ime;
        this.text = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InputConnection currentInputConnection = ime.getCurrentInputConnection();
        if (currentInputConnection != null) {
            currentInputConnection.commitText(text, 1);
        }
    }
}
