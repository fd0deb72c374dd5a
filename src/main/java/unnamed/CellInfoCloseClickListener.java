package unnamed;

import android.content.DialogInterface;

/**
 * Close button handler; pressing a dialog button already dismisses the dialog.
 */
final class CellInfoCloseClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
