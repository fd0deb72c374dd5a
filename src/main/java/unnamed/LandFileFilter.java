/*
 * Used only for its side effect while a directory is listed: it records each name under a land/
 * key and rejects every file.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class LandFileFilter implements FilenameFilter {
    private ThemeResources resources;
    private StringBuilder sb;

    LandFileFilter(ThemeResources r, StringBuilder v) {
        resources = r;
        sb = v;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // Copying sb for each entry keeps the shared prefix unchanged.
        resources.layoutPaths.put(new StringBuilder("land/").append(name).toString(), new StringBuilder(sb).append(name));
        return false;
    }
}
