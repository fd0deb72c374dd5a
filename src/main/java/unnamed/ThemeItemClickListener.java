/*
 * Handles taps on theme cards while the tab is not in edit mode; the tapped view's id serves as
 * the index into the tab's theme list.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.ThemeListManagerTab;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

final class ThemeItemClickListener implements View.OnClickListener {
	final ThemeListAdapter adapter;

	ThemeItemClickListener(ThemeListAdapter adapterC) {
		adapter = adapterC;
	}

	public final void onClick(View v) {
		if (!ThemeListManagerTab.isEditModeActive(adapter.tab)) {
			// Ids outside the list, including negative ones, are ignored, so the tap does nothing.
			if (v.getId() >= 0 && ThemeListManagerTab.getThemeList(adapter.tab).size() > v.getId()) {
				adapter.selectedIndex = v.getId();

				ThemeInfo info = (ThemeInfo) ThemeListManagerTab.getThemeList(adapter.tab).get(adapter.selectedIndex);

				// The theme's themeKey must not be null. Non-recommended themes with an empty key
				// only update the floating preview. Others load their images, call showDimCode and
				// start a ThemeImageThread, so image generation runs off the UI thread.
				if (info.themeKey.equals("") && info.isRecommend == false) {

					ThemeListManagerTab.getPreviewContainer(adapter.tab).setTheme(info);
					ThemeListManagerTab.updateFloatPreviewWindow(adapter.tab);
				} else {
					ThemeListManagerTab.loadThemeImages(info);
					ThemeListManagerTab.getPreviewContainer(adapter.tab).setTheme(info);
					adapter.tab.showDimCode(info, false);					
					
					Thread t = new ThemeImageThread(this, info);
					t.start();
				}
				// Counts every accepted tap, whichever branch ran.
				UpgradeDictionary$StatisticsData.getInstance(ThemeListManagerTab.getAppContext(adapter.tab)).clickCount++;

			}

		}

	}

}
