/*
 * Dialog button listener whose click does nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelNoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
