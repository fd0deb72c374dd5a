package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.LocalServer;

/** sogou.action.autosync as its alarm sends it. */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
    private LocalServer server;

    @Before
    public void freshSingletons() throws Exception {
        server = startServer();
    }

    /** Settings, services and statistics made for this test's app, and the server stand-in as its server. */
    public static LocalServer startServer() throws Exception {
        ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        BackgroundService.releaseInstance();
        UpgradeDictionary$StatisticsData.releaseInstance();
        LocalServer server = LocalServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, server.getBase()).commit();
        return server;
    }

    /** One of AutoUpgradeReceiver's actions, with time for the thread it starts. */
    public static void receive(Context context, String action) throws InterruptedException {
        new AutoUpgradeReceiver().onReceive(context, new Intent(action));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    // A signed-in user's due auto-sync backs the dictionary up and keeps the user signed in; a
    // signed-out user's sends nothing; a SIM changed since sign-in gives the notice and signs out.
    @Test
    public void dueSyncUploadsTheDictionaryAndOnlyAChangedSimSignsOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImeHarness.registerIme();
        Environment.initInstance(context);
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("8986-A");
        SettingManager sm = SettingManager.getInstance(context);
        String user = "sync" + System.nanoTime();
        File backup = new File(server.getStoreDir(), "dict/" + user + "/dict.zip");
        sm.setAutoSync(true);

        // signed out: nothing is sent
        receive(context, "sogou.action.autosync");
        assertFalse(backup.exists());

        // signed in (as the login and account screens record it): the dictionary is backed up
        sm.setLoggedIn(true);
        sm.setUsername(user);
        sm.onLoginCompleted();
        receive(context, "sogou.action.autosync");
        for (int i = 0; i < 200 && !backup.exists(); i++) {
            Thread.sleep(25);
        }
        assertTrue(backup.exists());
        assertTrue(sm.isLoggedIn());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(Shadows.shadowOf(nm).getNotification(2));

        // another SIM: the notice signs the account out
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("8986-B");
        receive(context, "sogou.action.autosync");
        assertFalse(sm.isLoggedIn());
        assertEquals(context.getString(com.evrovan.inputmethod.luo.R.string.txt_sim_changed),
                String.valueOf(Shadows.shadowOf(nm).getNotification(2).tickerText));
    }
}
