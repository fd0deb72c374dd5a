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
        ThemeListManagerTab.log();
        // Loading is set first so scroll events cannot start a page load while the list is reset.
        ThemeListManagerTab.setLoading(this.tab, true);
        if (ThemeListManagerTab.getThemeItems(this.tab) != null) {
            // Clearing also empties the list for any other holder of the same reference.
            ThemeListManagerTab.getThemeItems(this.tab).clear();
        }
        ThemeListManagerTab.setThemeItems(this.tab, (List) null);
        // A fresh empty list keeps the theme items non-null for the refresh that follows.
        ThemeListManagerTab.setThemeItems(this.tab, new ArrayList());
        ThemeListManagerTab.refreshThemeList(this.tab);
    }
}
