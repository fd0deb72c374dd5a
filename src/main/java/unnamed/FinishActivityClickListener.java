/*
 * Closes the download screen when the view is clicked by finishing the activity passed to the
 * constructor.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

public final class FinishActivityClickListener implements View.OnClickListener {
	private PlatformAppDownloadActivity activity;
	
	public FinishActivityClickListener(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
