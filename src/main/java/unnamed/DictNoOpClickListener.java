/*
 * Dialog button listener that does nothing when clicked; any effect comes from the dialog's own
 * default handling.
 */
package unnamed;

import android.content.DialogInterface;

final class DictNoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// NO Operation
	}
}
