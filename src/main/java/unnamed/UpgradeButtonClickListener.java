/*
 * Handles the upgrade button on the bigram info screen. It starts a DictDownloader that reports to
 * the activity's dictionary handler and counts the click.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.BigramInfoActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class UpgradeButtonClickListener implements OnClickListener{

	private BigramInfoActivity activity;
    public UpgradeButtonClickListener(BigramInfoActivity activity)
    {
    	this.activity=activity;
    }
	public final void onClick(View view) {
		// only start a download when request 23 is not already queued
		if(BackgroundService.getInstance(activity.getApplicationContext()).findRequestIndex(23) == -1)
		{
			// The downloader gets the application context rather than the activity, together with
			// the handler from getDictHandler.
			DictDownloader downloader = new DictDownloader(activity.getApplicationContext(),BigramInfoActivity.getDictHandler(activity));
			downloader.start();
			// Only clicks that start a download are counted; a click while request 23 is queued
			// changes nothing.
			UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).upgradeClicks ++;
		}
	}
	

}
