/*
 * Fills a theme's layout path map while a directory is listed, mapping each name under both port/
 * and land/ keys to one shared base-path-plus-name builder.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class LayoutFileFilter implements FilenameFilter {
    private ThemeResources theme;
    private StringBuilder basePath;

    LayoutFileFilter(ThemeResources theme, StringBuilder basePath) {
        this.theme = theme;
        this.basePath = basePath;
    }

    @Override
    public final boolean accept(File dir, String name) {
        String portKey = "port/" + name;
        String landKey = "land/" + name;
        StringBuilder value = new StringBuilder(basePath).append(name);

        theme.layoutPaths.put(portKey, value);
        theme.layoutPaths.put(landKey, value);

        // Nothing is accepted, so the map is the only output.
        return false;
    }
}
