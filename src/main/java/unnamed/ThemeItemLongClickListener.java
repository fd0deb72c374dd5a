/*
 * A long press closes the preview window if it is showing, and otherwise posts message 17 to the
 * tab's UI handler. Returning true consumes the event, so no click follows.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

final class ThemeItemLongClickListener implements View.OnLongClickListener{
	private ThemeListAdapter adapter;
	
	ThemeItemLongClickListener(ThemeListAdapter a){
		adapter = a;
	}		

	public final boolean onLongClick(View v) {
		if (ThemeListManagerTab.getPreviewWindow(adapter.tab) != null
				&& ThemeListManagerTab.getPreviewWindow(adapter.tab).isShowing()) {
			adapter.tab.hidePreviewWindow();
		} else {			
			Message msg = Message.obtain();
			msg.what = 17;
			ThemeListManagerTab.getUiHandler(adapter.tab).sendMessage(msg);
		}
		
		return true;
	}

}
