/*
 * Records a theme file's name and directory, plus its last-modified time if directory + name
 * exists (no separator is added between them); otherwise lastModified stays 0.
 */
package unnamed;

import java.io.File;

public final class ThemeFileInfo {
    public String directory;
    public String fileName;
    long lastModified;

    public ThemeFileInfo(String str, String str2) {
        this.fileName = str;
        this.directory = str2;
        File file = new File(str2 + str);
        if (file.exists()) {
            this.lastModified = file.lastModified();
        }
    }
}
