/*
 * Handles the install-all button after counting the click. More than 20 cell files shows the
 * max-all dialog. Zero files refreshes the buttons and shows a toast. Otherwise the install-all
 * dialog opens only if the sizes of fileNames and installedList differ.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.CellDictManagerTab;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class InstallAllButtonListener implements OnClickListener{

    private CellDictManagerTab tab;
    public InstallAllButtonListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }
	@Override
	public final void onClick(View v) {
		UpgradeDictionary$StatisticsData.getInstance(tab.appContext).installAllClicks ++;
        // The limit of 20 matches the per-file cap in CellIconClickListener, so with 21 files the
        // dialog opens and nothing is selected.
        if (tab.countCellFiles() > 20) {
        	 if(tab.maxAllDialog != null)
        	 {
                 tab.maxAllDialog.show();
        	 }
        	 
        } 
        else if(tab.countCellFiles() == 0)
    	{
        	tab.updateButtons();
    		Toast.makeText(tab.appContext, tab.context.getString(R.string.txt_max_celldict_selected_all_no_cell),
    				Toast.LENGTH_SHORT).show();
    	}
        else if(tab.fileNames.size() != tab.installedList.size())
        {
        	if(tab.installAllDialog != null)
	    	{
        	    tab.installAllDialog.show();
	    	}
        }


		
	}


}
