/*
 * Dialog button callback that only dismisses its own dialog; PrivacyDialogListener uses it for the
 * OK button.
 */
package unnamed;

import android.content.DialogInterface;

final class PrivacyDismissListener implements DialogInterface.OnClickListener {
    PrivacyDismissListener() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
