/*
 * Dialog button handler that sends an ACTION_VIEW intent for the APK file whose path is held in
 * Environment, then cancels notification 3 through the receiver's Context.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

import java.io.File;

// installs the downloaded apk and clears its notification
public final class ApkInstallListener
        implements android.content.DialogInterface.OnClickListener {
    private AutoUpgradeReceiver receiver;

    public ApkInstallListener(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what routes the VIEW intent to the system installer.
        // The path comes from a static field, so the file must already be in place when the button
        // is clicked.
        intent.setDataAndType(Uri.fromFile(new File(Environment.sogouImeApk)),
                "application/vnd.android.package-archive");
        // The activity is started from the receiver's Context rather than from an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AutoUpgradeReceiver.getContext(receiver).startActivity(intent);
        NotificationManager nm = (NotificationManager) AutoUpgradeReceiver
                .getContext(receiver)
                .getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Id 3 is the same notification id that CancelUpgradeNotifyListener and
        // SwitchToBackgroundListener cancel.
        nm.cancel(3);
    }
}
