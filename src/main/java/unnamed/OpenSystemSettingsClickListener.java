package unnamed;

import android.content.Intent;
import android.view.View;

import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

/**
 * Opens the system Settings screen.
 */
public final class OpenSystemSettingsClickListener implements View.OnClickListener {
	private PlatformAppDownloadActivity activity;
	
	public OpenSystemSettingsClickListener(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		// FLAG_ACTIVITY_NEW_TASK starts Settings in a task of its own rather than this activity's.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
