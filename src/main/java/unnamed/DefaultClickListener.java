/*
 * Empty button handler; AlertDialog dismisses itself after any button click.
 */
package unnamed;

import android.content.DialogInterface;

final class DefaultClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
