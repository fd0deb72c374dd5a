package unnamed;

import android.content.DialogInterface;

/**
 * No button of the theme delete dialog: the dialog closes and nothing is deleted.
 */
public final class DeleteCancelListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
