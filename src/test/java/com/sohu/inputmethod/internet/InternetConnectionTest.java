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

/** A server error status comes back to the caller. */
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
