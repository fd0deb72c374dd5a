package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gesture library kept in one file. It is read when created; a missing file is an empty library.
 */
public final class FileGestureLibrary extends GestureLibrary {
    private final File path;

    public FileGestureLibrary(File path) {
        this.path = path;
        load();
    }

    @Override
    public final boolean save() {
        final File file = path;
        final File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            save(out);
            return true;
        } catch (IOException e) {
            Log.e("Gestures", "Could not save the gesture library in " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public final boolean load() {
        final File file = path;
        if (!file.exists()) {
            loaded = true;
            return true;
        }
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            load(in);
            loaded = true;
            return true;
        } catch (IOException e) {
            Log.e("Gestures", "Could not load the gesture library from " + file, e);
            loaded = false;
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
