/*
 * Dialog cancel listener whose only step is resetting the owner's ad-shown state, as the dismiss
 * button does.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
	
	private HotDictManager owner;
	CancelDismissListener(HotDictManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.resetAdShown();
	}
}
