/*
 * Dialog click that opens the system Settings screen in a new task from the theme view's activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenSettingsListener implements DialogInterface.OnClickListener {
    private ThemeResultView owner;

    OpenSettingsListener(ThemeResultView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		// Unlike the APK settings listener, it leaves ResultActivity's finishOnStop flag
		// untouched.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.activity.startActivity(intent);
    }
}
