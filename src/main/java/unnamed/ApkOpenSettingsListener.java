/*
 * View click that opens the system Settings screen from the result activity in a new task.
 */
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;

final class ApkOpenSettingsListener implements View.OnClickListener {
	private QrResultPanel owner;

	ApkOpenSettingsListener(QrResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Clears ResultActivity's static finishOnStop flag before Settings starts; being static,
		// it is shared by every ResultActivity.
		ResultActivity.finishOnStop = false;
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.resultActivity.startActivity(intent);
	}
}
