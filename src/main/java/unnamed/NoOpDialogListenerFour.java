/*
 * Click listener that does nothing, so the button only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class NoOpDialogListenerFour implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
