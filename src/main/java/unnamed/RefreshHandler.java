/*
 * Message handler for the cell dictionary tab that switches on msg.what. Message 5 starts a
 * DictRefreshTask on a new thread and updates the installed statistics. Message 4 repopulates the
 * list, stops the spinner and, when a new cell is pending and not over the limit, queues message
 * 1. Message 1 rebuilds the cell binary; on failure it clears the stored installed preference,
 * deletes any leftover binary and restarts the engine. Messages 2 and 3 show and hide the spinner,
 * and message 8 sets the dualistic image and status text from the bigram settings.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.CellDictManagerTab;
import com.sohu.inputmethod.settings.SettingManager;

import java.io.File;

public final class RefreshHandler extends Handler{

	/**
	 * Tab whose views, lists and preference editor the cases update; its context must be an
	 * Activity for the spinner casts.
	 */
	private CellDictManagerTab tab;
    public RefreshHandler(CellDictManagerTab tab)
    {
    	super();
    	this.tab=tab;
    }
    
    public final void handleMessage(Message msg) {
    	String log = "";
        switch (msg.what) {
            case 0:
                // Message 0 only builds a log string from arg1.
                log = "Current selected item = " + msg.arg1;
                break;
            case 4:
                CellDictManagerTab.populateList(tab);
                ((Activity)tab.context).setProgressBarIndeterminateVisibility(false);
                //auto build cell dict
                if(tab.pendingNewCell)
                {
                	log = "Auto build the scel file = " + tab.currentFileName;
                    log = "Auto build the scel file in SET_NEW_VIEW = " + tab.currentFileName;
                	// overLimit is consumed once: a true value skips this auto build and is reset
                	// to false, so the next pending cell is built.
                	if(tab.overLimit)
                	{
                		tab.overLimit = false;
                	}
                	else
                	{
                		// Message 1 is queued through the tab's handler, so the build runs on a
                		// later pass, not inside this one.
                		tab.handler.sendEmptyMessage(1);
                	}
                }
                break;
            // Messages 6 and 7 are accepted and ignored.
            case 6:
            case 7:
                break;
            case 2:
            	((Activity)tab.context).setProgressBarIndeterminateVisibility(true);
                break;
            case 3:
            	((Activity)tab.context).setProgressBarIndeterminateVisibility(false);
                break;
            case 5:
                // start the background task, then refresh
                tab.buildThread = new Thread(new DictRefreshTask(tab, (byte) 0));
                tab.buildThread.start();
                // The thread is not joined, so these statistics may be computed before the refresh
                // finishes.
                CellDictManagerTab.updateInstalledStatistics(tab);
                break;
            case 1:
                // rebuild the cell dictionary binary
                if (!tab.buildCellBin()) {
                    //if failed to build
                    tab.prefsEditor.putString(
                            tab.context.getString(R.string.pref_cell_installed), "");
                    // Clearing and committing the installed preference first means a failed build
                    // is not kept as installed.
                    tab.prefsEditor.commit();
                    // The path joins dictDir directly to the file name, so dictDir must end with a
                    // separator.
                    File tempFile = new File(Environment.dictDir + "sgim_cell.bin");
                    if (tempFile.exists()) {
                        log = "delete the cell bin = " + tempFile.getAbsolutePath();
                        tempFile.delete();
                        IMEInterface imeInterface = IMEInterface.getInstance(tab.appContext);
                        // The engine is released and initialised again after the file is deleted,
                        // so it starts without that binary.
                        imeInterface.release(false);
                        imeInterface.init();  
                        SettingManager.getInstance(tab.appContext).applyChanges();
                    }
                    // The snapshot is cleared on every failure, whether or not the binary existed.
                    tab.installedSnapshot.clear();
                }
                // Statistics are updated after both success and failure.
                CellDictManagerTab.updateInstalledStatistics(tab);
                break;
            case 8:
                // With bigram enabled, the new-message image shows only when the dictionary is not
                // upgraded and the upgrade banner is not hidden.
                if(SettingManager.getInstance(tab.context).isBigramEnabled())
                {
                	if(SettingManager.getInstance(tab.context).isBigramUpgraded())
                	{
                    	tab.newMsgImage.setVisibility(View.GONE);
                	}
                	else if(SettingManager.getInstance(tab.context).isUpgradeBannerHidden())
                	{
                    	tab.newMsgImage.setVisibility(View.GONE);
                	}
                	else
                	{
                    	tab.newMsgImage.setVisibility(View.VISIBLE);
                	}
                	
                	tab.dualisticStatus.setText(SettingManager.getInstance(tab.context).isBigramUpgraded()
                	        ? R.string.dualistic_dict_installd_banner_text : R.string.dualistic_dict_upgrade_text);
                }
                else
                {
                    // With bigram disabled, a missing binary gives the upgrade text and stores
                    // bigram as disabled; an existing binary gives the installed text only when
                    // cells are installed.
                    File file=new File(Environment.bigramBinFile);
                    if(!file.exists())
                    {
                    	tab.dualisticStatus.setText(R.string.dualistic_dict_upgrade_text);
                    	SettingManager.getInstance(tab.context).setBigramEnabled(false);
                    }
                    else if(SettingManager.getInstance(tab.context).isCellInstalled())
                    {
                    	tab.dualisticStatus.setText(R.string.dualistic_dict_installd_banner_text);
                    }
                    else
                    {
                    	tab.dualisticStatus.setText(R.string.dualistic_dict_upgrade_text);
                    }
                	// The new-message image is always hidden while bigram is disabled.
                	tab.newMsgImage.setVisibility(View.GONE);	
                }
                break;
            default:
                break;
        }
    }

}
