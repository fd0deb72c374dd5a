/*
 * Dialog button callback that only dismisses its own dialog; ShowLogDialogListener uses it for the
 * OK button.
 */
package unnamed;

import android.content.DialogInterface;

final class LogDismissListener implements DialogInterface.OnClickListener {
    LogDismissListener() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
