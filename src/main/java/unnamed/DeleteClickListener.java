/*
 * Handles taps on a theme's delete tag. The adapter stores the theme's list index as the tag's
 * view id. This listener marks that index as selected and sends what 5, with the theme name, to
 * the tab's UI handler.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

final class DeleteClickListener implements View.OnClickListener {
	private ThemeListAdapter adapter;

	DeleteClickListener(ThemeListAdapter listAdapter) {
	    this.adapter = listAdapter;
	}

	@Override
	public final void onClick(View view) {
		// Ids outside 0 to size-1 are ignored, so a tag left from a longer list sends nothing.
		if (view.getId() >= 0 && ThemeListManagerTab.getThemeList(this.adapter.tab).size() > view.getId()) {
			ThemeListManagerTab.setSelectedPosition(this.adapter.tab, view.getId());
			Message message = Message.obtain();
			message.what = 5;
			message.obj = ((ThemeInfo)ThemeListManagerTab.getThemeList(this.adapter.tab).get(view.getId())).name;
			// asks the handler to show the delete confirmation
			ThemeListManagerTab.getUiHandler(this.adapter.tab).sendMessage(message);
		}
	}
}
