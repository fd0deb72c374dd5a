package com.sohu.inputmethod.internet;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/** A server error status comes back to the caller, and one download's end leaves another's switch on. */
@RunWith(RobolectricTestRunner.class)
public class InternetConnectionTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    private static InternetConnection connection(Context context) throws Exception {
        File reply = File.createTempFile("reply", ".xml");
        return new InternetConnection(context, reply.getPath());
    }

    // A theme download is switched on before it is queued (ThemeDimCodeController.loadTheme);
    // another download that ends meanwhile, such as the result page's picture search, leaves it on.
    @Test
    public void themeDownloadStaysOnWhenAnotherDownloadEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InternetConnection theme = connection(context);
        theme.setDoDowload();
        File picture = File.createTempFile("picture", ".png");
        assertEquals(24, connection(context).downloadFileAlt(server.getBase() + "files/themes/preview.png", picture.getPath()));
        File ssf = File.createTempFile("theme", ".ssf");
        assertEquals(24, theme.downloadFileAlt(server.getBase() + "files/themes/sample.ssf", ssf.getPath()));
        assertEquals(new File("stubs/server/data/files/themes/sample.ssf").length(), ssf.length());
    }

    @Test
    public void serverErrorStatusIsReturned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, server.getBase() + "missing/").commit();
        try {
            assertEquals(404, connection(context).fetchThemeRecommendStatus());
        } finally {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove(NetWorkSettingInfoManager.PREF_SERVER_BASE).commit();
        }
    }
}
