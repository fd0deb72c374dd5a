package com.sohu.inputmethod.settings.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LocalServer;

/** E2 sogou.action.senduserinputs: what the user typed is uploaded on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInputsUploadTest {
    private LocalServer server;

    @Before
    public void freshSingletons() throws Exception {
        ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        BackgroundService.releaseInstance();
        UpgradeDictionary$StatisticsData.releaseInstance();
        server = LocalServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, server.getBase()).commit();
    }

    private static void network(Context context, int type) {
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void sendUserInputs(Context context) throws InterruptedException {
        new AutoUpgradeReceiver().onReceive(context, new Intent("sogou.action.senduserinputs"));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    // A long sentence and a word typed: on a mobile network the action sends nothing; on Wi-Fi what was
    // gathered goes to the improvement service and is then dropped.
    @Test
    public void typedInputsAreUploadedOnWifiOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SogouIME.sComposingBuffer.setLength(0);
        ImeHarness h = new ImeHarness();
        // a long sentence spelled out, then a word
        for (String word : new String[] {"nihaowomennihaowomennihaowomennihaowomennihaowomennihaowomennihaowomennihaowomen", "women"}) {
            for (char c : word.toCharArray()) {
                h.press(String.valueOf(c));
            }
            for (int i = 0; i < 20 && !h.composing().isEmpty(); i++) {
                h.press("pick1");
            }
        }
        assertTrue(SogouIME.sComposingBuffer.toString(), SogouIME.sComposingBuffer.toString().contains("SC,我们"));
        int before = server.stored("improve").size();

        network(context, ConnectivityManager.TYPE_MOBILE);
        sendUserInputs(context);
        assertEquals(before, server.stored("improve").size());

        network(context, ConnectivityManager.TYPE_WIFI);
        sendUserInputs(context);
        for (int i = 0; i < 200 && server.stored("improve").size() == before; i++) {
            Thread.sleep(25);
        }
        assertEquals(before + 1, server.stored("improve").size());
        for (int i = 0; i < 100 && SogouIME.sComposingBuffer.length() > 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(0, SogouIME.sComposingBuffer.length());
    }
}
