/*
 * A Runnable that applies the tab's dim-code theme with the flag true; ThemeHandler posts it for
 * what 105.
 */
package unnamed;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

final class ThemeApplyTask
implements Runnable {
	ThemeApplyTask() {
	}

	@Override
	public final void run() {
		ThemeListManagerTab.applyTheme(ThemeListManagerTab.getInstance(), ThemeListManagerTab.getDimCodeTheme(ThemeListManagerTab.getInstance()), true);
	}
}
