/*
 * Confirm handler for the delete-all dialog. It deletes every cell file by index, clears all of
 * the tab's lists and its info map, sets the cell-installed setting, shows the welcome layout and
 * leaves select mode.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.sohu.inputmethod.settings.CellDictManagerTab;
import com.sohu.inputmethod.settings.SettingManager;

public final class DeleteAllConfirmListener implements OnClickListener{

	private CellDictManagerTab tab;
    public DeleteAllConfirmListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }
    @Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		tab.pendingInstall = true;
        // Files are deleted by index before fileNames is cleared, since deleteScelFile is given
        // positions into that list.
        for(int i=0;i<tab.fileNames.size();i++)
        {
        	tab.deleteScelFile(i);
        }
        
        tab.displayList.clear();
        tab.fileNames.clear();
        tab.installedList.clear();
    	tab.cellInfoMap.clear();
    	// The null check lets this run even when no adapter has been created.
    	if(tab.cellAdapter != null)
		{
    		tab.cellAdapter.notifyDataSetChanged();
		}
    	SettingManager.getInstance(tab.appContext).setCellInstalled(true);
     	tab.welcomeLayout.setVisibility(View.VISIBLE);
     	tab.exitSelectMode();
	}


}
