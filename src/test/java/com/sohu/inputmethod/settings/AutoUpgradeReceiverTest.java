package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.LocalServer;

/** Scheduled receiver actions: the daily counter roll and the keep-alive request. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpgradeReceiverTest {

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
    public void dayRollMovesTodaysCountsToYesterday() {
        Context context = RuntimeEnvironment.getApplication();
        // the statistics read the installed input methods' labels
        ImeHarness.registerIme();
        UpgradeDictionary$StatisticsData data = UpgradeDictionary$StatisticsData.getInstance(context);
        data.todayCount = 5;
        data.uploadSuccessModes = "1,wifi|";
        new AutoUpgradeReceiver().onReceive(context, new Intent("sogou.action.statisticsdata.onedayup"));
        assertEquals(5, data.yesterdayCount);
        assertEquals(0, data.todayCount);
        assertEquals("1,wifi|", data.infoC);
    }

    @Test
    public void keepAliveReachesTheServerOnlyWithANetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int before = server.stored("alive").size();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        new AutoUpgradeReceiver().onReceive(context, new Intent("sogou.upgrade.alive"));
        Thread.sleep(300);
        assertEquals(before, server.stored("alive").size());

        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
        new AutoUpgradeReceiver().onReceive(context, new Intent("sogou.upgrade.alive"));
        for (int i = 0; i < 200 && server.stored("alive").size() == before; i++) {
            Thread.sleep(25);
        }
        assertEquals(before + 1, server.stored("alive").size());
        for (int i = 0; i < 100 && SettingManager.getInstance(context).isUpdateAliveDue(); i++) {
            Thread.sleep(25);
        }
        assertFalse(SettingManager.getInstance(context).isUpdateAliveDue());
    }
}
