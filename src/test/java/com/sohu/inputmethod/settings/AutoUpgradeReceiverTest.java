package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService$ModifyDictWork;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.LocalServer;

/** Receiver actions: the daily counter roll, the put-off dictionary change and the keep-alive request. */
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

    // A dictionary change put off while the keyboard was in use runs once the user confirms it:
    // the working message shows while it runs, and done once it has returned.
    @Test
    public void confirmedDictionaryModifyShowsWorkingThenDone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch finish = new CountDownLatch(1);
        BackgroundService$ModifyDictWork.getInstance().addUnique(Request.Builder.build(2, null, null, null, null, () -> {
            try {
                return finish.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return false;
            }
        }, true));
        new AutoUpgradeReceiver().onReceive(context, new Intent("sogou.action.modifydict"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog shown = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(context.getString(R.string.txt_modify_working), shown.getMessage().toString());
        finish.countDown();
        String done = context.getString(R.string.txt_modify_done);
        for (int i = 0; i < 200 && !done.equals(shown.getMessage().toString()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(done, shown.getMessage().toString());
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
