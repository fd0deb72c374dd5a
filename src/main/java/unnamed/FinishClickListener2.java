package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.AppManagerActivity;

/**
 * Finishes the activity on any click, whichever view it is attached to.
 */
public final class FinishClickListener2 implements View.OnClickListener {

	public FinishClickListener2(AppManagerActivity activity) {
		this.activity = activity;
	}

	private AppManagerActivity activity;

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
