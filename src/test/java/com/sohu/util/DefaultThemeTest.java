package com.sohu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundled default theme (assets/theme.sga, a zip) unpacks into the layout ThemeResources reads,
 * and every keyboard named by ThemeConfig's defaults lays its rows out of template.ini keys.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultThemeTest {

    @Test
    public void defaultThemeUnpacksIntoKeyboardsMadeOfTemplateKeys() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getFilesDir().getAbsolutePath();
        InputStream in = context.getAssets().open("theme.sga");
        try {
            ZipUtil.outputFile(in, dir, "theme_default.zip");
        } finally {
            StreamUtil.closeStream(in);
        }
        String theme = dir + "/theme/";
        assertTrue(ZipUtil.UnZipFile(dir + "/theme_default.zip", theme));

        INIFile info = new INIFile(theme + "theme.ini");
        assertEquals(Integer.valueOf(5), info.getInteger("ThemeInfo", "PROTOCOL"));
        INIFile template = new INIFile(theme + "layout/template.ini");
        assertNotNull(template.getString("Key", "BG_IMAGES"));
        INIFile images = new INIFile(theme + "layout/images.ini");
        assertTrue(images.hasSection(template.getString("Key", "BG_IMAGES")));

        String[] keyboards = {"py_9.ini", "py_26.ini", "en_9.ini", "en_9_multi.ini", "en_26.ini",
                "digit_9.ini", "digit_26.ini", "bh.ini", "edit.ini", "voice.ini"};
        for (String name : keyboards) {
            INIFile keyboard = new INIFile(theme + "layout/" + name);
            String rows = keyboard.getString("Keyboard", "ROWS");
            assertNotNull(name, rows);
            for (String row : rows.split(",")) {
                String keys = keyboard.getString(row, "KEYS");
                assertNotNull(name + " " + row, keys);
                for (String key : keys.split(",")) {
                    assertTrue(name + " " + key, template.hasSection(key));
                }
            }
        }
        // The 26-key pinyin keyboard types letters by their own code, deletes with -5.
        assertEquals("q", template.getString("Key_q", "LABEL"));
        assertEquals(Integer.valueOf(-5), template.getInteger("Key_delete", "CODE"));
        assertTrue(new File(theme + "res/key_normal.png").isFile());
    }
}
