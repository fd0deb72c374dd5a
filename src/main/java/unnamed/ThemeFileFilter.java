/*
 * Accepts names ending in .ssf, case sensitive, exactly as SsfFileFilter does. It also calls the
 * tab's static noOp for each name tested.
 */
package unnamed;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

import java.io.File;
import java.io.FilenameFilter;

public final class ThemeFileFilter implements FilenameFilter {
    private ThemeListManagerTab tab;

    public ThemeFileFilter(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        String message = "file name = " + str;
        ThemeListManagerTab.noOp();
        return str.endsWith(".ssf");
    }
}
