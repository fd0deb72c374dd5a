/*
 * Watches a directory for files created, deleted or moved in. When an .ssf name changes while the
 * tab is not unzipping and has a current theme name, it schedules message 4 on the tab's UI
 * handler 2000 ms later, restarting any pending delay.
 */
package unnamed;

import android.os.FileObserver;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class ThemeFileObserver extends FileObserver {
    private ThemeListManagerTab tab;

    // 2944 = MOVED_TO | CREATE | DELETE | MOVE_SELF
    private ThemeFileObserver(ThemeListManagerTab tab, String str) {
        super(str, 2944);
        this.tab = tab;
    }

    public ThemeFileObserver(ThemeListManagerTab tab, String str, byte b) {
        this(tab, str);
    }

    @Override // android.os.FileObserver
    public final void onEvent(int i, String str) {
        // A null current theme name blocks every reload. When the name is not empty, events for
        // the file whose name ends with it are skipped.
        if (str != null && !str.equals("") && str.endsWith(".ssf") && !ThemeListManagerTab.isUnzipping(this.tab) && ThemeListManagerTab.getCurrentThemeName(this.tab) != null) {
            // Ignore changes to the theme file currently being handled
            if (!ThemeListManagerTab.getCurrentThemeName(this.tab).equals("") && str.endsWith(ThemeListManagerTab.getCurrentThemeName(this.tab))) {
                return;
            }
            // onEvent runs on the observer's own thread, so the work is handed to the UI handler.
            // Removing the pending message first coalesces a batch of file events into one message
            // after the last.
            ThemeListManagerTab.getUiHandler(this.tab).removeMessages(4);
            ThemeListManagerTab.getUiHandler(this.tab).sendEmptyMessageDelayed(4, 2000L);
        }
    }

    public final void destroy() {
        super.finalize();
    }
}
