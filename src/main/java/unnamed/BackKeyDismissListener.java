/*
 * Key listener that closes the activity's large-image popup when the back key is pressed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.sohu.inputmethod.platform.AppDetailActivity;

public final class BackKeyDismissListener implements View.OnKeyListener {
	private AppDetailActivity activity;
	
	public BackKeyDismissListener(AppDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Action 0 is KeyEvent.ACTION_DOWN and key code 4 is KEYCODE_BACK. Returning false leaves
		// the event unconsumed for other handlers.
		if (event.getAction() == 0 && keyCode == 4) {
			AppDetailActivity.getLargeImagePopup(activity).dismiss();
		}
		return false;
	}
}
