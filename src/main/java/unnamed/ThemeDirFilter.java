package unnamed;

import com.sohu.inputmethod.thememanager.UserThemeManager;

import java.io.File;
import java.io.FileFilter;

/**
 * A filter for unzipped (user) themes.
 * <p/>
 * Hands the theme.ini of every theme directory to the {@link UserThemeManager};
 * no file is accepted.
 */
public final class ThemeDirFilter implements FileFilter {
    private UserThemeManager manager;

    public ThemeDirFilter(UserThemeManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean accept(File file) {
        // Used for its side effect during listing: every subdirectory's theme.ini path and name
        // are handed to loadConfig. Returning false leaves the listing empty.
        if (file.isDirectory()) {
            String iniPath = new StringBuilder(file.getAbsolutePath()).append(File.separator).append("theme.ini").toString();
            UserThemeManager.loadThemeConfig(manager, iniPath, file.getName());
        }

        return false;
    }
}
