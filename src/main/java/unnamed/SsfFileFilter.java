/*
 * Filename filter accepting names ending in .ssf; the match is case sensitive and the parent
 * directory is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class SsfFileFilter implements FilenameFilter {
    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        return str.endsWith(".ssf");
    }
}
