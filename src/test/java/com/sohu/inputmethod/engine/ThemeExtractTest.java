package com.sohu.inputmethod.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeExtractTest {

    private static final byte[] INI = "[Keyboard]\nBackground=res/key.png\n".getBytes();
    private static final byte[] PNG = new byte[600];

    @After
    public void tearDown() {
        ThemeExtract.nativeRelease();
    }

    /** A theme package: one deflated and one stored entry. */
    private static byte[] theme() throws Exception {
        for (int i = 0; i < PNG.length; i++) {
            PNG[i] = (byte) (i * 7);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("skin.ini"));
        zip.write(INI);
        zip.closeEntry();
        ZipEntry stored = new ZipEntry("res/key.png");
        stored.setMethod(ZipEntry.STORED);
        stored.setSize(PNG.length);
        CRC32 crc = new CRC32();
        crc.update(PNG);
        stored.setCrc(crc.getValue());
        zip.putNextEntry(stored);
        zip.write(PNG);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void packageIsUnpackedBelowTheFilesFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File ssf = new File(app.getFilesDir(), "my.ssf");
        Files.write(ssf.toPath(), theme());
        String filesDir = app.getFilesDir().getAbsolutePath();

        ThemeExtract.nativeRelease();
        assertTrue(ThemeExtract.nativeOpenThemePackage(ssf.getPath(), 0, 0));
        assertTrue(ThemeExtract.nativeSetTargetPath(filesDir, "/.theme/sogou_custom/res/"));
        assertTrue(ThemeExtract.nativeBeginExtract());
        File res = new File(filesDir, ".theme/sogou_custom/res");
        assertArrayEquals(INI, Files.readAllBytes(new File(res, "skin.ini").toPath()));
        assertArrayEquals(PNG, Files.readAllBytes(new File(res, "res/key.png").toPath()));
    }

    @Test
    public void assetThemeDataIsUnpackedIntoAnAbsoluteTarget() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] data = theme();
        File target = new File(app.getFilesDir(), ".theme/sogou_custom");

        assertTrue(ThemeExtract.nativeOpenThemeData(data, data.length, 480, 800, false));
        assertTrue(ThemeExtract.nativeSetTargetPath(app.getFilesDir() + "/", target.getPath()));
        assertTrue(ThemeExtract.nativeBeginExtract());
        assertArrayEquals(PNG, Files.readAllBytes(new File(target, "res/key.png").toPath()));

        byte[] notAZip = "not a theme".getBytes();
        assertFalse(ThemeExtract.nativeOpenThemeData(notAZip, notAZip.length, 0, 0, false));
    }
}
