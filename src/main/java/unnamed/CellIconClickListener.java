/*
 * Handles a tap on a row's icon in the cell dictionary list. In install mode it toggles the row's
 * file in the tab's installedList and pendingList, with a cap of 20 selections, then refreshes the
 * buttons. In any other mode it fills in and shows the tab's delete dialog for that file. In both
 * cases the adapter redraws so the icons match the new state.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

import com.evrovan.inputmethod.luo.R;

final class CellIconClickListener implements OnClickListener
{
	/**
	 * Adapter that created this listener; its tab holds every list this handler reads and changes.
	 */
	final CellListAdapter owner;
    /**
     * Display row this listener was bound to in getView.
     */
    final int position;
    CellIconClickListener(CellListAdapter cellListAdapter,int position)
    {
    	owner=cellListAdapter;
    	this.position = position;
    }
    @Override
	public final void onClick(View v) {
    	// This is set before the branch, so a tap that changes nothing still marks an install as
    	// pending.
    	owner.tab.pendingInstall = true;
    	Object fileName = owner.tab.fileNames.get(owner.tab.rowToFileIndex(position));
		if(owner.tab.selectionMode == 0)
		{
            // A file already in installedList is deselected, and it is also removed from
            // pendingList so the two lists stay in step.
            if(owner.tab.installedList.contains(fileName)
            		|| position >= owner.tab.fileNames.size())
            {
            	owner.tab.installedList.remove(fileName);
            	owner.tab.pendingList.remove(fileName);
            	if(owner.tab.installedList.size() == 0)
            	{
            		owner.tab.fileNames.size();
            	}
            }
            else
            {  
            	// With 20 files already selected, 20 + 1 > 20 holds, so the max-selected dialog is
            	// shown and nothing is added.
            	if( owner.tab.installedList.size() + 1 > 20 )
            	{
            		if(owner.tab.maxSelectedDialog != null)
            		{
                        owner.tab.maxSelectedDialog.show();
            		}
            	}
            	else
            	{
            		// The contains checks keep each file in either list at most once.
            		if(!owner.tab.installedList.contains(fileName))
                	{
                		owner.tab.installedList.add(fileName);
                    	if(!owner.tab.pendingList.contains(fileName))
                    	{
                    		owner.tab.pendingList.add(fileName);
                    	}
                	}
            	}

            }
            owner.tab.updateButtons();
		}
		else
		{
			// The map is keyed by file name, and holder.label names the cell in the confirmation
			// text.
			DictEntryHolder holder = (DictEntryHolder) owner.tab.cellInfoMap.get(fileName);
			owner.tab.deleteDialog.setMessage(owner.tab.context.getString(
			        R.string.title_cell_delete_confirm,holder.label));
			owner.tab.deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, 
					owner.tab.context.getString(R.string.btn_yes), new CellDeleteConfirmListener(this));
			owner.tab.deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
					owner.tab.context.getString(R.string.btn_no), new CellDeleteCancelListener());
			if(owner.tab.deleteDialog != null)
        	{
        		owner.tab.deleteDialog.show();
        	}
		}
		
		owner.tab.cellAdapter.notifyDataSetChanged();
	}

}
