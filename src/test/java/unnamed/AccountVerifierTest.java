package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.Request;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

/** Register (type 102 on the background queue) then sign in against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerifierTest {

    /** Singletons keep an earlier test class's application, whose preferences name another server. */
    @org.junit.Before
    public void freshSingletons() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.sohu.inputmethod.settings.SettingManager.class, "instance", null);
        com.sohu.inputmethod.internet.BackgroundService.releaseInstance();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(com.sohu.inputmethod.internet.NetWorkSettingInfoManager.PREF_SERVER_BASE,
                        LocalServer.start().getBase()).commit();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void initPaths() {
        Environment.initInstance(RuntimeEnvironment.getApplication());
    }

    private static void runQueued(Context context, Request request) throws InterruptedException {
        BackgroundService.getInstance(context).addRequest(request);
        for (int i = 0; i < 200 && (request.status & 8) == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("request ran", (request.status & 8) != 0);
    }

    @Test
    public void registeredAccountSignsInAndGetsItsKeyUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String user = "u" + System.nanoTime() + "@test.example";
        LoginTask register = new LoginTask(context, user, "secret", "123");
        runQueued(context, Request.Builder.build(102, null, null, null, register, false));
        assertTrue("registered", register.isRunning());

        AccountVerifier verifier = new AccountVerifier(user, "secret", context);
        assertEquals(10, verifier.verify());
        assertTrue(verifier.getKeyUrl().endsWith("dict/restore/" + user));

        assertEquals(11, new AccountVerifier(user, "wrong", context).verify());
    }

    @Test
    public void registeringTwiceIsRefusedWithTheServersReason() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String user = "d" + System.nanoTime() + "@test.example";
        LoginTask first = new LoginTask(context, user, "pw", "");
        runQueued(context, Request.Builder.build(102, null, null, null, first, false));
        LoginTask second = new LoginTask(context, user, "pw", "");
        runQueued(context, Request.Builder.build(102, null, null, null, second, false));
        assertTrue(!second.isRunning());
        assertTrue(second.getResultMessage().contains(user));
    }

    @Test
    public void noServerGivesTheNetworkFailure() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, "http://127.0.0.1:1/").commit();
        try {
            assertEquals(0, new AccountVerifier("x@test.example", "pw", context).verify());
        } finally {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove(NetWorkSettingInfoManager.PREF_SERVER_BASE).commit();
        }
    }
}
