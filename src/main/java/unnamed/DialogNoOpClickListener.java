/*
 * Empty dialog button listener; the AlertDialog still dismisses itself after the button is
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogNoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
