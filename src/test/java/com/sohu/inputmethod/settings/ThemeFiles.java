package com.sohu.inputmethod.settings;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Theme packages made by the tests: a .ssf is a ZIP (the container the theme extractor stand-in
 * reads) holding a GB2312 skin.ini and the preview picture it names. The folders are the SD-card
 * paths the theme code writes to; the tests remove what they made.
 */
final class ThemeFiles {
    static final String SGA = "/sdcard/sogou/sga/";

    private ThemeFiles() {
    }

    /** Writes dir/fileName as a theme package whose skin.ini gives skinName. */
    static File writeSsf(String dir, String fileName, String skinName) throws IOException {
        new File(dir).mkdirs();
        File f = new File(dir, fileName);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("skin.ini"));
            String ini = "[General]\r\nskin_name=" + skinName + "\r\nskin_author=tester\r\n"
                    + "preview_square=preview.png\r\n";
            zip.write(ini.getBytes(Charset.forName("GB2312")));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("preview.png"));
            zip.write(png());
            zip.closeEntry();
        }
        return f;
    }

    /** Writes dir/fileName with bytes that are no ZIP archive. */
    static File writeBroken(String dir, String fileName) throws IOException {
        new File(dir).mkdirs();
        File f = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("not a theme package".getBytes("US-ASCII"));
        }
        return f;
    }

    static byte[] png() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void delete(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    delete(c);
                }
            }
        }
        f.delete();
    }
}
