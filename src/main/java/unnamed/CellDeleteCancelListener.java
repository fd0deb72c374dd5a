/*
 * Negative-button handler for the single-cell delete dialog; its empty onClick leaves the cell in
 * place.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CellDeleteCancelListener implements OnClickListener{
	
	CellDeleteCancelListener()
	{
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
