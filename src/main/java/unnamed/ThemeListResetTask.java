/*
 * Background task that marks the tab as installing and replaces its theme list with a fresh
 * ArrayList, so the reload starts from an empty list.
 */
package unnamed;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

import java.util.ArrayList;
import java.util.List;

public final class ThemeListResetTask implements Runnable {
    private ThemeListManagerTab tab;

    public ThemeListResetTask(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThemeListManagerTab.noOp();
        ThemeListManagerTab.setInstalling(this.tab, true);
        if (ThemeListManagerTab.getThemeList(this.tab) != null) {
            // The old list is cleared before being dropped, so any code still holding that list
            // object also sees it empty.
            ThemeListManagerTab.getThemeList(this.tab).clear();
        }
        ThemeListManagerTab.setThemeList(this.tab, (List) null);
        ThemeListManagerTab.setThemeList(this.tab, new ArrayList());
        ThemeListManagerTab.reloadThemeList(this.tab);
    }
}
