package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import stubserver.LocalServer;
import unnamed.ThemeInfo;

@RunWith(RobolectricTestRunner.class)
public class ThemeListManagerTabTest {

    @After
    public void cleanUp() {
        ThemeFiles.delete(new File(ThemeFiles.SGA));
        ThemeFiles.delete(new File(Environment.themeRecommendDir));
    }

    // C2: the theme tab lists the bundled theme and the themes on the SD card; starting one from
    // its preview installs it and the keyboard takes it as the current theme.
    @Test
    public void listsAndAppliesThemes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Environment.initInstance(app);
        ThemeFiles.installIme(app);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // what the keyboard does when it starts: the bundled theme is unpacked
        SogouIME.ExtractSystemTheme.extract(app, Environment.sysResolution, Environment.themeSogouDir);
        ThemeFiles.writeSsf(ThemeFiles.SGA, "Blue.ssf", "蓝色");

        SogouIMETabActivity activity = Robolectric.buildActivity(SogouIMETabActivity.class).setup().get();
        ThemeListManagerTab tab = SogouIMETabActivity.getThemeManager(activity);
        boolean bundled = false;
        ThemeInfo blue = null;
        for (ThemeInfo t : waitForList(tab)) {
            bundled |= !t.isRecommend && "".equals(t.themeKey);
            if ((ThemeFiles.SGA + "Blue.ssf").equals(t.path)) {
                blue = t;
            }
        }
        assertTrue(bundled);
        assertEquals("蓝色", blue.name);

        start(tab, blue);
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(InstallThemeService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(InstallThemeService.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        assertEquals("Blue", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_theme_current_used), ""));
    }

    // C2: a recommended theme from the server is downloaded when it is started, then installed.
    @Test
    public void downloadsRecommendedTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Environment.initInstance(app);
        ThemeFiles.installIme(app);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SogouIME.ExtractSystemTheme.extract(app, Environment.sysResolution, Environment.themeSogouDir);
        // what the recommendation job (ThemeRecommendTask) leaves: the server's list and pictures
        String base = LocalServer.start().getBase();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, base).commit();
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/data/xml/theme_recommend.xml")),
                StandardCharsets.UTF_8).replace("${BASE}", base);
        new File(Environment.themeRecommendDir).mkdirs();
        Files.write(Paths.get(Environment.themeRecommendDir, Environment.themeRecommendXml),
                xml.getBytes(StandardCharsets.UTF_8));
        Files.copy(Paths.get("stubs/server/data/files/themes/preview.png"),
                Paths.get(Environment.themeRecommendDir, "preview.png"), StandardCopyOption.REPLACE_EXISTING);

        SogouIMETabActivity activity = Robolectric.buildActivity(SogouIMETabActivity.class).setup().get();
        ThemeListManagerTab tab = SogouIMETabActivity.getThemeManager(activity);
        ThemeInfo recommended = null;
        for (ThemeInfo t : waitForList(tab)) {
            if (t.isRecommend && recommended == null) {
                recommended = t;
            }
        }
        assertEquals("sample", recommended.name);

        start(tab, recommended);
        Intent service = null;
        for (int i = 0; i < 200 && service == null; i++) {
            ShadowLooper.idleMainLooper();
            service = Shadows.shadowOf(app).getNextStartedService();
            Thread.sleep(50);
        }
        assertTrue(new File(ThemeFiles.SGA + "sample.ssf").isFile());
        assertEquals(InstallThemeService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(InstallThemeService.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        assertEquals("sample", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_theme_current_used), ""));
    }

    /** Taps the start button of the theme's preview. */
    private static void start(ThemeListManagerTab tab, ThemeInfo theme) {
        ThemeTabPreviewContainer preview = ThemeListManagerTab.getPreviewContainer(tab);
        preview.setTheme(theme);
        assertTrue(preview.findViewById(R.id.preview_window_button_start).performClick());
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    static List<ThemeInfo> waitForList(ThemeListManagerTab tab) throws InterruptedException {
        for (int i = 0; i < 200 && !ThemeListManagerTab.isLoadFinished(tab); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(ThemeListManagerTab.isLoadFinished(tab));
        return ThemeListManagerTab.getThemeList(tab);
    }
}
