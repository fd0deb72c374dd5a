package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallThemeServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Environment.initInstance(app);
        ThemeFiles.installIme(app);
    }

    @After
    public void cleanUp() {
        ThemeFiles.delete(new File(ThemeFiles.SGA));
    }

    // E6: the service extracts and converts a pushed theme, makes it the keyboard's theme and
    // reports success.
    @Test
    public void installsPushedTheme() throws Exception {
        ThemeFiles.writeSsf(ThemeFiles.SGA + "tmp/", "android_pc_theme.ssf", "红色");

        install("Red");

        assertTrue(lastResult());
        assertEquals("Red", currentTheme());
        assertTrue(new File(Environment.customThemeDir + "res/skin.ini").isFile());
    }

    // A package that is no theme archive fails with the extractor's code and leaves the theme.
    @Test
    public void brokenPackageFails() throws Exception {
        assertEquals(2, InstallThemeService.installPCThemePackage(app,
                ThemeFiles.writeBroken(ThemeFiles.SGA + "tmp/", "android_pc_theme.ssf").getPath(),
                Environment.sysResolution));

        install("Broken");

        assertFalse(lastResult());
        assertEquals("", currentTheme());
    }

    private void install(String name) {
        Intent intent = new Intent(app, InstallThemeService.class);
        intent.putExtra(ThemeListManagerTab.extraTargetPath, Environment.customThemeDir);
        intent.putExtra(ThemeListManagerTab.extraResolution, Environment.sysResolution);
        intent.setDataAndType(Uri.parse(ThemeFiles.SGA + "tmp/android_pc_theme.ssf"),
                ThemeListManagerTab.actionInstall);
        intent.putExtra("INSTALL_FROM_EXTERNAL", true);
        intent.putExtra("THEME_NAME", name);
        Robolectric.buildService(InstallThemeService.class, intent).create().startCommand(0, 1);
    }

    private boolean lastResult() {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("sogou.action.install.theme.result".equals(sent.get(i).getAction())) {
                return sent.get(i).getBooleanExtra("result", false);
            }
        }
        throw new AssertionError("no install result sent");
    }

    private String currentTheme() {
        return PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_theme_current_used), "");
    }
}
