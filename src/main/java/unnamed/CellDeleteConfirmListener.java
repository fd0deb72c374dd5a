/*
 * Positive-button handler for the single-cell delete dialog, built by CellIconClickListener for
 * one row.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.sohu.inputmethod.settings.CellDictManagerTab;

final class CellDeleteConfirmListener implements OnClickListener
{
	private CellIconClickListener iconListener;
	CellDeleteConfirmListener(CellIconClickListener iconListener)
	{
		this.iconListener = iconListener ;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The tab and row position come from the icon listener that opened the dialog, so the
		// deleted cell is the one whose icon was tapped.
		CellDictManagerTab.deleteCell(iconListener.owner.tab,iconListener.position);	
	}
	
}
