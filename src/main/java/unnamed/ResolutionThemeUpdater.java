/*
 * Background task that prepares the tab's theme list and sets its installing flag. When the stored
 * resolution preference differs from Environment.sysResolution, it re-extracts the system theme
 * into the theme directory, resizes it and stores the new resolution. It then checks the default
 * theme path and loads the theme files into the tab.
 */
package unnamed;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.ThemeListManagerTab;
import com.sohu.inputmethod.thememanager.ThemeTransferTool;

public final class ResolutionThemeUpdater implements Runnable {
    private ThemeListManagerTab tab;

    public ResolutionThemeUpdater(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThemeListManagerTab.noOp();
        ThemeListManagerTab.setInstalling(this.tab, true);
        // z is true when the stored pref_resolution value differs from the current system
        // resolution; a match skips the extract and resize.
        boolean z = ThemeListManagerTab.getPrefs(this.tab).getString(ThemeListManagerTab.getResourcesOf(this.tab).getString(R.string.pref_resolution), "").equals(Environment.sysResolution) ? false : true;
        if (z) {
            // Screen resolution changed since the last run: extract and resize the system theme again
            SogouIME.ExtractSystemTheme.extract(ThemeListManagerTab.getActivityContext(this.tab), Environment.sysResolution, Environment.themeSogouDir);
            try {
                ThemeTransferTool.resizeTheme(Environment.themeSogouDir);
            } catch (Exception e) {
                String message = e.toString();
                ThemeListManagerTab.noOp();
            }
            ThemeListManagerTab.getPrefsEditor(this.tab).putString(ThemeListManagerTab.getResourcesOf(this.tab).getString(R.string.pref_resolution), Environment.sysResolution);
            // The preference is written only in this branch, so an unchanged resolution writes
            // nothing.
            ThemeListManagerTab.getPrefsEditor(this.tab).commit();
        }
        // These two steps run on every call, whether or not the theme was re-extracted.
        ThemeTransferTool.checkDefaultThemePath(ThemeListManagerTab.getActivityContext(this.tab), "");
        ThemeListManagerTab.loadThemeFiles(this.tab);
    }
}
