package com.sohu.inputmethod.settings.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/** Usage statistics: the broadcast sends the counters to the server, which then start again. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareStatisticsTest {

    /** Singletons keep an earlier test class's application, whose preferences name another server. */
    @org.junit.Before
    public void freshSingletons() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.sohu.inputmethod.settings.SettingManager.class, "instance", null);
        com.sohu.inputmethod.internet.BackgroundService.releaseInstance();
        com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData.releaseInstance();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(com.sohu.inputmethod.internet.NetWorkSettingInfoManager.PREF_SERVER_BASE,
                        LocalServer.start().getBase()).commit();
    }

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Test
    public void broadcastUploadsTheCountersThenClearsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImeHarness.registerIme(); // the usage statistics read the installed input methods
        Environment.initInstance(RuntimeEnvironment.getApplication());
        UpgradeDictionary$StatisticsData data = UpgradeDictionary$StatisticsData.getInstance(context);
        data.feedbackCount = 3;
        int before = server.stored("statistics").size();
        new SoftwareStatistics().onReceive(context, new Intent(context, SoftwareStatistics.class));
        for (int i = 0; i < 1200 && data.feedbackCount != 0; i++) {
            Thread.sleep(25);
        }
        List<File> stored = server.stored("statistics");
        assertEquals(before + 1, stored.size());
        String form = new String(Files.readAllBytes(stored.get(stored.size() - 1).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(form, ("&" + form + "&").contains("&b45=3&"));
        assertEquals(0, data.feedbackCount);
    }
}
