package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.google.zxing.BarcodeFormat;
import com.sohu.inputmethod.dimensionalbarcode.CaptureActivityTest;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import unnamed.ThemeResultView;

@RunWith(RobolectricTestRunner.class)
public class InstallThemeServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Environment.initInstance(app);
        ImeHarness.registerIme();
    }

    @After
    public void cleanUp() {
        ThemeFiles.delete(new File(ThemeFiles.SGA));
    }

    // The service extracts and converts a pushed theme, makes it the keyboard's theme and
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

    // A theme read from a QR code, once downloaded, is installed from a fresh start and made
    // current, and the result page says so; a broken download shows its failure.
    @Test
    public void qrCodeThemeIsInstalled() throws Exception {
        new ImeHarness(); // the keyboard whose QR button opens the scan screen
        Intent scanned = CaptureActivityTest.scan("Type:ssf \r\nName:Blue\r\nAuthor:Luo\r\nID:42", BarcodeFormat.QR_CODE);
        ThemeResultView page = ResultActivity.getThemeHandler(
                Robolectric.buildActivity(ResultActivity.class, scanned).setup().get());

        ThemeFiles.writeSsf(ThemeFiles.SGA, "Blue.ssf", "蓝色");
        assertEquals(app.getString(R.string.msg_theme_start_success), installScanned(page));
        assertEquals("Blue", currentTheme());

        ThemeFiles.writeBroken(ThemeFiles.SGA, "Blue.ssf");
        assertEquals(app.getString(R.string.msg_theme_extract_failed_flash), installScanned(page));
    }

    /** The downloaded file is handed on as the result page does; returns the message it shows. */
    private String installScanned(ThemeResultView page) {
        page.themePath = "Blue.ssf";
        page.obtainMessage(111, 0, 0).sendToTarget();
        ShadowLooper.idleMainLooper();
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(InstallThemeService.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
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
