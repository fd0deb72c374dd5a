package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;
import unnamed.LoginTask;

/** Sign in: the form's account is checked by the server and kept as the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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

    @Test
    public void signInKeepsTheAccountAndShowsTheServersMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImeHarness.registerIme(); // the usage statistics read the installed input methods
        Environment.initInstance(RuntimeEnvironment.getApplication());
        String user = "l" + System.nanoTime() + "@example.com"; // the form takes a 2-4 letter top-level domain
        LoginTask register = new LoginTask(context, user, "secret1", "");
        register.stopRequest(Request.Builder.build(102, null, null, null, register, false));
        assertTrue(register.isRunning());
        SettingManager.getInstance(context).setLoggedIn(false);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.log_username)).setText(user);
        ((EditText) activity.findViewById(R.id.log_password)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 1200 && !SettingManager.getInstance(context).isLoggedIn(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SettingManager.getInstance(context).isLoggedIn());
        assertEquals(user, SettingManager.getInstance(context).getAccountName());
        assertEquals("signed in as " + user,
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
