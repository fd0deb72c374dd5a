package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.AppDetailActivity;

/**
 * Any click on the view closes the detail activity.
 */
public final class AppDetailBackClickListener implements View.OnClickListener {
	private AppDetailActivity activity;
	
	public AppDetailBackClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
