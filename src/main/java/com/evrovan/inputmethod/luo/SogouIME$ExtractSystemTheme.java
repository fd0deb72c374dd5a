package com.evrovan.inputmethod.luo;

import android.content.Context;

import com.sohu.inputmethod.engine.ThemeExtract;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Unpacks a bundled theme asset into theme_dir through the native ThemeExtract calls.
 */
public class SogouIME$ExtractSystemTheme {
    /**
     * mode is "<a>x<b>", e.g. "480x800" gives 480 and 800. Without an "x" or with non-numeric
     * parts an exception is thrown, caught and logged, and false is returned.
     */
    static public boolean extract(Context context, String mode, String theme_dir) {
        // Only directories under the custom theme root are wiped before extracting.
        if (theme_dir.contains(Environment.customThemeDir)) {
            File file = new File(theme_dir);
            if (file.exists()) {
                ZipUtil.deleteDir(file);
            }
        }
        InputStream inputStream = null;
        try {
            // Extracting to the default theme directory first clears both it and the install
            // directory.
            if (theme_dir.equals(Environment.themeSogouDir)) {
                ZipUtil.deleteDir(new File(Environment.themeInstallDir));
                ZipUtil.deleteDir(new File(Environment.themeSogouDir));
            }

            String[] pair = mode.split("x");
            inputStream = context.getAssets().open("theme.sga");
            // The whole asset is loaded into memory at the size reported by available().
            byte[] array = new byte[inputStream.available()];
            inputStream.read(array, 0, array.length);
            if (ThemeExtract.nativeOpenThemeData(array, array.length, Integer.valueOf(pair[0]), Integer.valueOf(pair[1]), Environment.deviceMode)) {
                ThemeExtract.nativeSetTargetPath(Environment.appFilesDir + Environment.fileSeparator, theme_dir);
                // A directory left half-written is removed so it is not taken for a complete
                // theme.
                if (!ThemeExtract.nativeBeginExtract()) {//解压失败则删除目录
                    File file = new File(theme_dir);
                    if (file.exists()) {
                        ZipUtil.deleteDir(file);
                    }
                    ThemeExtract.nativeRelease();
                    return false;
                }
                //解压完成后同样返回 false
                return false;
            } else {
                ThemeExtract.nativeRelease();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {//不论结果如何都会直接关流；nativeRelease
            ThemeExtract.nativeRelease();
            StreamUtil.closeStream(inputStream);
        }
        return false;
    }

    /**
     * Same steps as extract(), but from the theme_pc.sga asset, and nothing is deleted before
     * extracting.
     */
    static public boolean extractPCTheme(Context context, String mode, String theme_dir) {
        InputStream open = null;
        try {
            String[] split = mode.split("x");
            open = context.getAssets().open("theme_pc.sga");
            byte[] array = new byte[open.available()];
            // The result is false on every path, so callers must judge success from the target
            // directory.
            open.read(array, 0, array.length);
            if (ThemeExtract.nativeOpenThemeData(array, array.length, Integer.valueOf(split[0]), Integer.valueOf(split[1]), Environment.deviceMode)) {
                ThemeExtract.nativeSetTargetPath(Environment.appFilesDir + Environment.fileSeparator, theme_dir);
                if (!ThemeExtract.nativeBeginExtract()) {
                    File file = new File(theme_dir);
                    if (file.exists()) {
                        ZipUtil.deleteDir(file);
                    }
                    ThemeExtract.nativeRelease();
                    return false;
                }
                //解压完成后同样返回 false
                return false;
            } else {
                ThemeExtract.nativeRelease();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ThemeExtract.nativeRelease();
            StreamUtil.closeStream(open);
        }
        return false;
    }
}
