package com.sohu.inputmethod.thememanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.inputmethod.luo.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UserThemeManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // A theme whose protocol version the keyboard does not speak is replaced by the default theme.
    @Test
    public void otherProtocolFallsBackToDefaultTheme() throws IOException {
        Environment.initInstance(RuntimeEnvironment.getApplication());
        File defaultTheme = tmp.newFolder("sogou");
        writeThemeIni(new File(defaultTheme, "theme.ini"), "default", 5);
        writeThemeIni(new File(Environment.CURRENT_THEME_PATH, "theme.ini"), "old", 3);

        UserThemeManager manager = UserThemeManager$Builder.build(defaultTheme.getPath() + "/",
                tmp.newFolder("themes").getPath() + "/");
        assertTrue(manager.switchTheme("old"));
        assertEquals(5, manager.getVersion());

        writeThemeIni(new File(Environment.CURRENT_THEME_PATH, "theme.ini"), "new", 5);
        writeThemeIni(new File(defaultTheme, "theme.ini"), "default", 4);
        assertTrue(manager.switchTheme("new"));
        assertEquals(5, manager.getVersion());
    }

    private static void writeThemeIni(File f, String name, int protocol) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("[ThemeInfo]\r\nNAME=" + name + "\r\nPROTOCOL=" + protocol + "\r\n").getBytes("US-ASCII"));
        }
    }
}
