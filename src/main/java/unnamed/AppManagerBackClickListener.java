package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.AppManagerActivity;

/**
 * Finishes the activity on any click, whichever view it is attached to.
 */
public final class AppManagerBackClickListener implements View.OnClickListener {

	public AppManagerBackClickListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	private AppManagerActivity activity;

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
