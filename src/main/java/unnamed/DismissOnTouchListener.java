/*
 * Touch listener that closes the activity's large-image popup on any touch. It returns true,
 * consuming the event so the view does not handle it further.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.platform.AppDetailActivity;

public final class DismissOnTouchListener implements View.OnTouchListener {
	private AppDetailActivity activity;
	
	public DismissOnTouchListener(AppDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		AppDetailActivity.getLargeImagePopup(activity).dismiss();
		return true;
	}
}
