package com.sohu.inputmethod.platform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

/** The plug-in's detail page shows its description and fetches its screenshots. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Test
    public void detailsAndScreenshots() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Environment.releaseInstance();
        Environment.initInstance(context);
        Environment.platformImgCacheDir = new File(context.getCacheDir(), "imgcache").getPath() + "/";
        Environment.detailImagePath = Environment.platformImgCacheDir;

        PlatformAppInfo app = new PlatformAppInfo();
        app.appName = "Sample";
        app.packageName = "com.example.sample";
        app.versionName = "1.0";
        app.versionCode = 1;
        app.appSize = "1 KB";
        app.detailDesc = "a stand-in package served locally";
        app.detailImages = server.getBase() + "files/themes/preview.png";
        app.downloadUrl = server.getBase() + "files/apk/sample.apk";
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent().putExtra("appDetailData", app)).setup().get();
        assertEquals("Sample", ((TextView) activity.findViewById(R.id.platform_app_detail_name)).getText().toString());
        assertEquals(app.detailDesc,
                ((TextView) activity.findViewById(R.id.platform_app_detail_desc_text)).getText().toString());

        long end = System.currentTimeMillis() + 15000;
        while (!Integer.valueOf(1).equals(AppDetailActivity.getImageLoadStates(activity).get(0))
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(Integer.valueOf(1), AppDetailActivity.getImageLoadStates(activity).get(0));
    }
}
