package com.sohu.inputmethod.platform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stubserver.LocalServer;

/** The plug-in manager's downloading tab lists the plug-ins waiting for their download. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** SettingManager keeps the first application it saw (and its list date); each test has its own. */
    @org.junit.Before
    public void freshSettings() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sohu.inputmethod.settings.SettingManager.class, "instance", null);
    }

    @Test
    public void queuedPluginIsListedAsDownloading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                com.sohu.inputmethod.internet.NetWorkSettingInfoManager.PREF_SERVER_BASE, LocalServer.start().getBase()).commit();
        Environment.releaseInstance();
        Environment.initInstance(context);
        // the plug-in list, fetched as the list screen fetches it (request 24)
        Request request = Request.Builder.build(24, null, null, null,
                new PlatformAppInfoDownloadController(context), false);
        request.setReady(true);
        BackgroundService.getInstance(context).addRequest(request);
        File list = new File(Environment.platformDir + Environment.platformAppXml);
        long end = System.currentTimeMillis() + 15000;
        while (!list.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        String url = LocalServer.start().getBase() + "files/apk/sample.apk";
        PlatformApkFileDownloaderManager.getInstance(context).enqueue(url);

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent().putExtra("select_tab", 0)).setup().get();
        assertEquals(1, AppManagerActivity.getDownloadingList(activity).size());
        assertEquals(0, AppManagerActivity.getCurrentTab(activity));
        // the download register is process-wide: leave no queued download to other tests
        PlatformApkFileDownloaderManager.getInstance(context).dequeue(url);
    }
}
