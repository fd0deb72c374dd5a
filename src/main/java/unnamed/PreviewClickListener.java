/*
 * Handles the theme preview window's buttons; share, start and any other view all close the
 * preview through the container's list manager. Share passes the theme to onThemeClicked when one
 * is set. Start clears the activity's userLeftHint flag, then either calls requestDimCodeTheme for
 * a recommended theme or installs the theme.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.settings.ThemeTabPreviewContainer;

public final class PreviewClickListener implements View.OnClickListener {
	private ThemeTabPreviewContainer container;

	public PreviewClickListener(ThemeTabPreviewContainer c) {
		container = c;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_window_button_share:
			if (ThemeTabPreviewContainer.getTheme(container) != null) {
				ThemeTabPreviewContainer.getListManager(container).hidePreviewWindow();
				ThemeTabPreviewContainer.getListManager(container).onThemeClicked(
						ThemeTabPreviewContainer.getTheme(container));
			}
			break;
		case R.id.preview_window_button_start:
			SogouIMETabActivity.userLeftHint = false;
			ThemeTabPreviewContainer.getListManager(container).hidePreviewWindow();
			// Unlike share, this path needs a theme to be set before the start button is pressed.
			if (ThemeTabPreviewContainer.getTheme(container).isRecommend) {
				ThemeTabPreviewContainer.getListManager(container).requestDimCodeTheme(
						ThemeTabPreviewContainer.getTheme(container));
			} else {
				ThemeTabPreviewContainer.getListManager(container).installTheme(
						ThemeTabPreviewContainer.getTheme(container));
			}
			break;
		// Any other clicked view only closes the preview.
		default:
			ThemeTabPreviewContainer.getListManager(container).hidePreviewWindow();
		}
	}

}
