/*
 * Handles the OK press of the uninstall confirmation. It adds one to the uninstall counter in the
 * shared statistics data, then starts the system uninstall screen with ACTION_DELETE and a
 * "package:" URI for the app, using the panel's context reached through the owning click listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

final class UninstallConfirmListener implements DialogInterface.OnClickListener {
    private UninstallClickListener owner;

    UninstallConfirmListener(UninstallClickListener uninstallClickListener) {
        this.owner = uninstallClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        UpgradeDictionary$StatisticsData instance = UpgradeDictionary$StatisticsData.getInstance(this.owner.adapter.panel.context);
        instance.uninstallCount = instance.uninstallCount + 1;
        // Example: package a.b gives the URI package:a.b.
        Uri uri = Uri.parse("package:" + this.owner.appInfo.packageName);
        Intent intent = new Intent("android.intent.action.DELETE", uri);
        this.owner.adapter.panel.context.startActivity(intent);
    }
}
