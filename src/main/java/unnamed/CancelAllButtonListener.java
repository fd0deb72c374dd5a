/*
 * Handles the cancel-all button. It counts the click in the shared statistics, then either
 * refreshes the buttons when no cell files exist or asks for confirmation through the tab's
 * cancel-all dialog.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.sohu.inputmethod.settings.CellDictManagerTab;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class CancelAllButtonListener implements OnClickListener{
    private CellDictManagerTab tab;
    public CancelAllButtonListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }
	@Override
	public final void onClick(View v) {
		UpgradeDictionary$StatisticsData.getInstance(tab.appContext).cancelAllClicks++;
		// With no files there is nothing to cancel, so only the button states are refreshed.
		if(tab.countCellFiles() == 0)
    	{
    		tab.updateButtons();
    	}
    	else if(tab.installedList.size() > 0)
    			{
    		        // The dialog opens only when something is installed and the dialog exists;
    		        // otherwise the click ends after counting.
    		        if(tab.cancelAllDialog != null)
    		    	{
    		            tab.cancelAllDialog.show();
    		    	}
    			}

	}


}
