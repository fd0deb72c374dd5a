package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks every entry of the voice directory except the packed voice dictionary, so that clearing
 * the directory keeps the zip that waits for upload.
 */
public final class DirFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
        return !filename.equals("voice_dict.zip");
    }
}
