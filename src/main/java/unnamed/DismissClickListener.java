/*
 * Dialog button listener that ignores which button was pressed and only resets the owner's
 * ad-shown state.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	private HotDictManager owner;
	DismissClickListener(HotDictManager owner){
		this.owner = owner;
	}
	
	public final void onClick(
		DialogInterface dialog, 
		int which) {
		
		owner.resetAdShown();
	}
}
