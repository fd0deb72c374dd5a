/*
 * Filename filter that accepts names made only of digits, or the exact name voice_txt.txt.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class VoiceTextFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
        return TextUtils.isDigitsOnly(filename) || filename.equals("voice_txt.txt");
    }
}
