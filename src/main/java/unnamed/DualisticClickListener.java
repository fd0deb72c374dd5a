/*
 * Handles a click on the dualistic entry. It opens the bigram info activity from the tab's
 * context, marks that info as viewed in the settings and counts the click.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.sohu.inputmethod.settings.BigramInfoActivity;
import com.sohu.inputmethod.settings.CellDictManagerTab;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class DualisticClickListener implements OnClickListener{

    private CellDictManagerTab tab;
    public DualisticClickListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }
	@Override
	public final void onClick(View v) {
   	 	Intent intent = new Intent();
   	 	intent.setClass(tab.context, BigramInfoActivity.class);
   	 	// No task flag is set, so tab.context must be an Activity, which RefreshHandler's casts
   	 	// also require.
   	 	tab.context.startActivity(intent);
   	 	// Viewed is recorded when the activity is launched, before the user does anything on the
   	 	// new screen.
   	 	SettingManager.getInstance(tab.context).setBigramInfoViewed(true);
   	 	UpgradeDictionary$StatisticsData.getInstance(tab.context).dualisticClicks++;
	}


}
