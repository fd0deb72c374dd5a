/*
 * Switches AppManagerActivity tabs when a tab view is clicked, using the view's id as the tab
 * index.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.AppManagerActivity;

public final class ModeClickListener implements View.OnClickListener {

	public ModeClickListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	private AppManagerActivity activity;

	@Override
	public final void onClick(View v) {
		// Clicking the tab already shown does nothing. Id 0 opens the downloading tab, id 1 the
		// downloaded tab, and other ids are ignored.
		if (v.getId() != AppManagerActivity.getCurrentTab(this.activity)) {
			int id = v.getId();

			switch (id) {
				case 1:
					this.activity.showDownloadedTab();
					break;
				case 0:
					this.activity.showDownloadingTab();
					break;
			}
		}
	}

}
