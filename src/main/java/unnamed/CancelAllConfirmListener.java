/*
 * Confirm handler for the cancel-all dialog: it marks an install as pending, empties the installed
 * list, then redraws the rows and buttons.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.sohu.inputmethod.settings.CellDictManagerTab;

public final class CancelAllConfirmListener implements OnClickListener{

    private CellDictManagerTab tab = null;    
    public CancelAllConfirmListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }
    @Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		tab.pendingInstall=true;
		if(tab.installedList != null)
		{
		    tab.installedList.clear();
		}
		// After the clear, each row in install mode shows the cancel image, because the adapter
		// checks installedList for every row.
		tab.cellAdapter.notifyDataSetChanged();
		tab.updateButtons();
	}


}
