/*
 * Confirm-button listener for the upgrade prompt that starts a DictionaryUpgrader with the owner's
 * context, ignoring which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	private MessageHandler handler;
	UpgradeConfirmListener(MessageHandler handler){
		this.handler = handler;
	}
	public final void onClick (DialogInterface dialog, int which) {
		DictionaryUpgrader upgrader = new DictionaryUpgrader(handler.owner.context);
		upgrader.start();
	}
}
