/*
 * On a dialog click, counts the click in the statistics singleton, then opens the system uninstall
 * screen for the app's package with an ACTION_DELETE intent.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

public final class UninstallDialogClickListener implements android.content.DialogInterface.OnClickListener {
	private AppDetailActivity activity;
	
	public UninstallDialogClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpgradeDictionary$StatisticsData.getInstance(AppDetailActivity.getAppContext(activity)).uninstallAppClickTimes++;
		// The package-scheme URI, for example package:com.example.app, tells the uninstaller which
		// app to remove.
		Uri packageUri = Uri.parse("package:" + AppDetailActivity.getAppInfo(activity).packageName);
		Intent intent = new Intent("android.intent.action.DELETE", packageUri);
		activity.startActivity(intent);
	}
}
