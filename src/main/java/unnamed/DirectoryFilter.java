/*
 * Filename filter that accepts only entries that exist and are directories. Each child path is
 * rebuilt as parent, the app's separator, then the name.
 */
package unnamed;

import com.evrovan.inputmethod.luo.Environment;

import java.io.File;
import java.io.FilenameFilter;

public final class DirectoryFilter implements FilenameFilter {
    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        File file2 = new File(file + Environment.fileSeparator + str);
        return file2.exists() && file2.isDirectory();
    }
}
