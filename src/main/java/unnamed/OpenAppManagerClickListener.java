/*
 * Opens the app manager screen from the download page, passing 1 in the select_tab extra to choose
 * the tab it opens on.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.sohu.inputmethod.platform.AppManagerActivity;
import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

public final class OpenAppManagerClickListener implements View.OnClickListener {
	private PlatformAppDownloadActivity activity;
	
	public OpenAppManagerClickListener(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
        // The application context is used only to build the component name. startActivity is still
        // called on the activity, so no new-task flag is needed.
        intent.setClass(activity.getApplicationContext(), AppManagerActivity.class);
        intent.putExtra("select_tab", 1);
        activity.startActivity(intent);
	}
}
