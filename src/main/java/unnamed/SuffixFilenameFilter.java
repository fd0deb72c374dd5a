/*
 * Filename filter that accepts a name only when it ends with the given suffix; the directory
 * argument is ignored and matching is case-sensitive.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilenameFilter implements FilenameFilter {

    private String suffix;
    
    public SuffixFilenameFilter(String suffix) {
        this.suffix = suffix;
    }
    
    @Override
    public boolean accept(File file, String filename) {
        return filename.endsWith(this.suffix);
    }

}
