package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener of the theme delete dialog: the search key is swallowed, so it cannot open search
 * over the dialog; other keys (back closes it) keep their default.
 */
public final class DeleteDialogKeyListener implements DialogInterface.OnKeyListener {
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return i == KeyEvent.KEYCODE_SEARCH;
    }
}
