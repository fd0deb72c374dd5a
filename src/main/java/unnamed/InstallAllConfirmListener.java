/*
 * Confirm handler for install-all. It adds each file name not yet in installedList, then redraws
 * the rows and buttons.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.sohu.inputmethod.settings.CellDictManagerTab;

import java.util.List;

public final class InstallAllConfirmListener implements OnClickListener{
    private CellDictManagerTab tab;   
    public InstallAllConfirmListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }
    @Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		tab.pendingInstall = true;
		// fileNames is treated as a list of strings, and the contains check keeps installedList
		// free of duplicates even when some files are already selected.
		for (String pathFile : (List<String>) tab.fileNames) {
			if(!tab.installedList.contains(pathFile))
			{
        	    tab.installedList.add(pathFile);
			}

		}
		tab.cellAdapter.notifyDataSetChanged();
		tab.updateButtons();
	}

}
