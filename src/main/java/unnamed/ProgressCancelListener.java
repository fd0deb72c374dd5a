/*
 * Dialog button handler that cancels the upgrade dialog's UpgradeDictionary; the clicked
 * DialogInterface argument is ignored in favour of the stored dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.UpgradeDictDialog;

public final class ProgressCancelListener implements DialogInterface.OnClickListener {
	private UpgradeDictDialog dialog;
	
	public ProgressCancelListener(UpgradeDictDialog dialog1) {
		dialog = dialog1;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton) {
        UpgradeDictDialog.getUpgradeDictionary(this.dialog).cancel();
	}

}
