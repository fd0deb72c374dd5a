package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SogouDeliverActivityTest {
    private File opened;

    @After
    public void cleanUp() {
        ThemeFiles.delete(new File(ThemeFiles.SGA));
        if (opened != null) {
            opened.delete();
        }
    }

    // A theme file opened from a file manager goes to the theme tab, which installs it and
    // makes it the current theme.
    @Test
    public void openedThemeFileIsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Environment.initInstance(app);
        ImeHarness.registerIme();
        opened = ThemeFiles.writeSsf("/sdcard/Download/", "Green.ssf", "绿色");

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(opened));
        Robolectric.buildActivity(SogouDeliverActivity.class, view).setup();
        Intent forwarded = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SogouIMETabActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(0, forwarded.getIntExtra("select_tab", -1));
        assertTrue(forwarded.getBooleanExtra("install_theme", false));

        Robolectric.buildActivity(SogouIMETabActivity.class, forwarded).setup();
        assertTrue(new File(ThemeFiles.SGA + "Green.ssf").isFile());
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(InstallThemeService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(InstallThemeService.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        assertEquals("Green", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_theme_current_used), ""));
    }

    // A content link without a path (another app's opaque share) opens nothing and closes.
    @Test
    public void linkWithoutPathIsClosedQuietly() {
        Application app = RuntimeEnvironment.getApplication();
        SogouDeliverActivity deliver = Robolectric.buildActivity(SogouDeliverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content:shared"))).setup().get();
        assertTrue(deliver.isFinishing());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
