/*
 * Runnable that reloads the tab's theme list when run, without first emptying the list as
 * ThemeListResetTask does.
 */
package unnamed;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class TaskRunner implements Runnable {
    private ThemeListManagerTab tab;

    public TaskRunner(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThemeListManagerTab.reloadThemeList(this.tab);
    }
}
