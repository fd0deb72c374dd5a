/*
 * Dialog button handler that opens the system settings screen through the activity's selfActivity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.sohu.inputmethod.settings.BigramInfoActivity;

public final class OpenNetworkSettingsListener implements OnClickListener{
	private BigramInfoActivity activity;
    public OpenNetworkSettingsListener(BigramInfoActivity activity)
    {
    	this.activity=activity;
    }
	public final void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent("android.settings.SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen as a new task rather than inside the
        // current one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.selfActivity.startActivity(intent);
	}

}
