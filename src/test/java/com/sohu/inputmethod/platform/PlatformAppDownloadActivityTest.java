package com.sohu.inputmethod.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stubserver.LocalServer;

/**
 * The plug-in list comes from the server, and the download button fetches the plug-in's APK
 * into the APK cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAppDownloadActivityTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** SettingManager keeps the first application it saw (and its list date); each test has its own. */
    @org.junit.Before
    public void freshSettings() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sohu.inputmethod.settings.SettingManager.class, "instance", null);
        // so are the plug-in managers
        org.robolectric.util.ReflectionHelpers.setStaticField(PlatformAppInfoManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(PlatformApkFileDownloaderManager.class, "instance", null);
    }

    @Test
    public void listFromServerAndApkDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                com.sohu.inputmethod.internet.NetWorkSettingInfoManager.PREF_SERVER_BASE, server.getBase()).commit();
        Environment.releaseInstance();
        Environment.initInstance(context);
        Environment.platformApkCacheDir = new File(context.getCacheDir(), "apkcache").getPath() + "/";
        Environment.platformImgCacheDir = new File(context.getCacheDir(), "imgcache").getPath() + "/";

        PlatformAppDownloadActivity activity = Robolectric.buildActivity(PlatformAppDownloadActivity.class)
                .setup().get();
        ListView list = PlatformAppDownloadActivity.getAppListView(activity);
        waitFor(() -> PlatformAppDownloadActivity.getAppInfoList(activity) != null
                && list.getAdapter().getCount() > 0);
        assertEquals(1, PlatformAppDownloadActivity.getAppInfoList(activity).size());
        PlatformAppInfo app = PlatformAppDownloadActivity.getAppInfoList(activity).get(0);
        assertEquals("com.example.sample", app.packageName);

        // the row's download button (the adapter gives it the row's index as its id)
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(0).performClick();
        File apk = new File(PlatformApkFileDownloaderManager.getApkFileLocalPath(app.packageName, app.versionCode));
        File served = new File("stubs/server/data/files/apk/sample.apk");
        waitFor(() -> apk.length() == served.length()
                && PlatformApkFileDownloaderManager.getInstance(context).getDbStatus(app.downloadUrl) == 2);
        assertEquals(served.length(), apk.length());
        assertTrue(PlatformAppInfoManager.hasApkFile(apk.getPath()));

        // The finished plug-in is offered for install, a tap installs it, and the
        // manager lists it as downloaded
        ShadowLooper.idleMainLooper();
        list.layout(0, 0, 480, 800);
        assertEquals("安装", ((TextView) list.getChildAt(0)
                .findViewById(R.id.platform_app_download_button_text)).getText().toString());
        Intent installer = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(installer, new ResolveInfo());
        list.getChildAt(0).findViewById(0).performClick();
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent().putExtra("select_tab", 1)).setup().get();
        assertEquals(0, AppManagerActivity.getDownloadingList(manager).size());
        assertEquals(1, AppManagerActivity.getDownloadedList(manager).size());
    }

    /** A saved plug-in whose name is part of another's is stored, and removing one leaves the others whole. */
    @Test
    public void savedPackagesSharingAPrefixStayWhole() {
        Context context = RuntimeEnvironment.getApplication();
        PlatformAppInfoManager manager = PlatformAppInfoManager.getInstance(context);
        manager.addPackage("com.example.sample2");
        manager.addPackage("com.example.sample");
        assertEquals(java.util.Arrays.asList("com.example.sample2", "com.example.sample"), manager.getSavedPackages());
        com.sohu.inputmethod.settings.SettingManager.getInstance(context).setPlatformAppPackages(
                "com.example.other#com.example.sample2");
        manager.removePackage("com.example.sample");
        assertEquals(java.util.Arrays.asList("com.example.other", "com.example.sample2"), manager.getSavedPackages());
    }
}
