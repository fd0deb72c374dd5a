/*
 * Broadcast receiver for storage eject and mount. Both actions refresh the tab's welcome
 * visibility and queue message 5 on the tab's handler two seconds later. In RefreshHandler,
 * message 5 starts a DictRefreshTask.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.inputmethod.settings.CellDictManagerTab;

public final class MediaStateReceiver extends BroadcastReceiver{

	private CellDictManagerTab tab = null;
    public MediaStateReceiver(CellDictManagerTab tab)
    {
    	super();
    	this.tab = tab;
    }
	@SuppressWarnings("deprecation")
	public final void onReceive(Context context, Intent intent) {
	    // Any other action is ignored; the action must be non-null, or equals throws.
	    String action = intent.getAction();
	    if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
	    	tab.updateWelcomeVisibility();
	    	// The 2000 ms delay means the list refresh starts two seconds after the broadcast, not
	    	// at once.
	    	tab.handler.sendEmptyMessageDelayed(5, 2000);
	    } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
	    	tab.updateWelcomeVisibility();
	    	tab.handler.sendEmptyMessageDelayed(5, 2000);
	    }
	}

}
