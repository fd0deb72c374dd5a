package com.sohu.inputmethod.settings.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.AutoSyncTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.LocalServer;

/** sogou.action.senduserinputs: what the user typed is uploaded on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInputsUploadTest {
    private LocalServer server;

    @Before
    public void freshSingletons() throws Exception {
        server = AutoSyncTest.startServer();
    }

    private static void network(Context context, int type) {
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        type, 0, true, NetworkInfo.State.CONNECTED));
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
        AutoSyncTest.receive(context, "sogou.action.senduserinputs");
        assertEquals(before, server.stored("improve").size());

        network(context, ConnectivityManager.TYPE_WIFI);
        AutoSyncTest.receive(context, "sogou.action.senduserinputs");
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
