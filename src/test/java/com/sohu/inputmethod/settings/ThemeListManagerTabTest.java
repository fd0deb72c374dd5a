package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;

import org.junit.After;
import org.junit.Before;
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

    @Before
    public void installAndUnpack() {
        Application app = RuntimeEnvironment.getApplication();
        Environment.initInstance(app);
        ImeHarness.registerIme();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // what the keyboard does when it starts: the bundled theme is unpacked
        SogouIME.ExtractSystemTheme.extract(app, Environment.sysResolution, Environment.themeSogouDir);
    }

    @After
    public void cleanUp() {
        ThemeFiles.delete(new File(ThemeFiles.SGA));
        ThemeFiles.delete(new File(Environment.themeRecommendDir));
        ThemeFiles.delete(new File("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga"));
    }

    // The theme tab lists the bundled theme and the themes on the SD card; starting one from
    // its preview installs it and the keyboard takes it as the current theme.
    @Test
    public void listsAndAppliesThemes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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

    // A recommended theme from the server is downloaded when it is started, then installed.
    @Test
    public void downloadsRecommendedTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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

    // Tapping a theme card shows its preview with the theme's QR code, and Share sends the
    // picture with the QR code.
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void tappedCardShowsItsQrCodeAndShareSendsThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        keyboardSsf("Blue.ssf", "蓝色");
        String dimDir = "/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/";
        new File(dimDir + "dimcode/Blue.png").delete();
        new File(dimDir + "mergetheme/Blue.png").delete();
        new File(dimDir + "dimcode").mkdirs();
        new File(dimDir + "mergetheme").mkdirs();
        // a share target
        android.content.pm.ResolveInfo target = new android.content.pm.ResolveInfo();
        target.activityInfo = new android.content.pm.ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "Share";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND), target);

        SogouIMETabActivity activity = Robolectric.buildActivity(SogouIMETabActivity.class).setup().get();
        ThemeListManagerTab tab = SogouIMETabActivity.getThemeManager(activity);
        List<ThemeInfo> list = waitForList(tab);
        int blue = -1;
        for (int i = 0; i < list.size(); i++) {
            if ((ThemeFiles.SGA + "Blue.ssf").equals(list.get(i).path)) {
                blue = i;
            }
        }
        ThemeTabPreviewContainer preview = ThemeListManagerTab.getPreviewContainer(tab);
        android.view.View icon = preview.findViewById(R.id.preview_window_icon_image);
        assertTrue(card(tab, blue).performClick());
        int size = ThemeListManagerTab.dip2px(app, 213.0F);
        for (int i = 0; i < 400 && !(icon.getBackground() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) icon.getBackground()).getBitmap().getWidth() >= size); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("蓝色", ((android.widget.TextView) preview.findViewById(R.id.preview_window_theme_name))
                .getText().toString());
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) icon.getBackground()).getBitmap();
        assertTrue(decode(qr).contains("Name:蓝色"));

        // The card's own share picture is drawn on a thread that may finish before or after the code
        // was saved, so that the code may be missing there. Once it is done, the picture is built
        // again as Share does when none is cached, now after the code was saved.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals("unnamed.ThemeImageThread")) {
                t.join();
            }
        }
        File cached = new File(dimDir + "mergetheme/Blue.png");
        assertTrue(cached.delete());
        new unnamed.ThemeImageGenerator(app, list.get(blue));
        assertTrue(preview.findViewById(R.id.preview_window_button_share).performClick());
        ShadowLooper.idleMainLooper();
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("蓝色"));
        File picture = new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(cached.getCanonicalPath(), picture.getCanonicalPath());
        android.graphics.Bitmap merged = android.graphics.BitmapFactory.decodeFile(picture.getPath());
        assertTrue(decode(merged).contains("Name:蓝色"));
    }

    /** A theme package with a keyboard picture and text colour, from which a share picture is made. */
    private static void keyboardSsf(String fileName, String skinName) throws Exception {
        new File(ThemeFiles.SGA).mkdirs();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(
                new java.io.FileOutputStream(new File(ThemeFiles.SGA, fileName)))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("skin.ini"));
            String ini = "[General]\r\nskin_name=" + skinName + "\r\nskin_author=tester\r\n"
                    + "preview_square=preview.png\r\n[Display]\r\nzhongwen_color=0x000000\r\n"
                    + "[Scheme_V1]\r\npic=bg.png\r\nlayout_horizontal=0,0,0\r\nlayout_vertical=0,0,0\r\n";
            zip.write(ini.getBytes(java.nio.charset.Charset.forName("GB2312")));
            zip.closeEntry();
            for (String name : new String[] {"preview.png", "bg.png"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write(ThemeFiles.png());
                zip.closeEntry();
            }
        }
    }

    /** The theme card (square preview) at a list index, as the grid's adapter lays it out. */
    private static android.view.View card(ThemeListManagerTab tab, int index) {
        int columns = ThemeListManagerTab.getColumnCount(tab);
        android.view.View row = ThemeListManagerTab.getThemeAdapter(tab).getView(index / columns, null,
                ThemeListManagerTab.getThemeListView(tab));
        @SuppressWarnings("unchecked")
        List<unnamed.ThemeItemViewHolder> holders = (List<unnamed.ThemeItemViewHolder>) row.getTag();
        return holders.get(index % columns).squarePreview;
    }

    /** Reads the QR code in a picture with ZXing's reader. */
    private static String decode(android.graphics.Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        java.util.Map<com.google.zxing.DecodeHintType, Object> hints =
                new java.util.EnumMap<>(com.google.zxing.DecodeHintType.class);
        hints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "UTF-8");
        return new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(w, h, pixels))),
                hints).getText();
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
