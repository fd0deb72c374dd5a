package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.AppDetailActivity;

/**
 * Any click on the view closes the detail activity.
 */
public final class FinishOnClickListener2 implements View.OnClickListener {
	private AppDetailActivity activity;
	
	public FinishOnClickListener2(AppDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
