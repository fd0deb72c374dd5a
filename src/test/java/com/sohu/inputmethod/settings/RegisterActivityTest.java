package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;
import unnamed.AccountVerifier;

/** Register: the form makes the account on the server; cancelling the queued request makes none. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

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

    /** Holds the queue's head until the gate opens. */
    static final class Gate implements Request.WorkProcessInterface {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch gate = new CountDownLatch(1);

        public void startRequest(Request r) { started.countDown(); }
        public void stopRequest(Request r) {
            try {
                gate.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        public void onPrepare() {}
        public void setForegroundListener(ForegroundWindowListener l) {}
        public void onPause() {}
        public void onResume() {}
        public void onCancel() {}
        public void onRequestFinished(Request r) {}
        public boolean isRunning() { return false; }
    }

    private static RegisterActivity fill(String name) {
        Environment.initInstance(RuntimeEnvironment.getApplication());
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.reg_username)).setText(name);
        ((EditText) activity.findViewById(R.id.reg_password)).setText("secret1");
        ((EditText) activity.findViewById(R.id.reg_password2)).setText("secret1");
        ((EditText) activity.findViewById(R.id.reg_phone)).setText("13800000000");
        return activity;
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registerMakesTheAccountAndKeepsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = "r" + System.nanoTime() % 1000000000L;
        String account = name + context.getResources().getStringArray(R.array.signup_emails)[0];
        RegisterActivity activity = fill(name);
        activity.findViewById(R.id.btn_register).performClick();
        String expected = context.getString(R.string.msg_reg_success);
        for (int i = 0; i < 1200; i++) {
            idle(1);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && expected.equals(String.valueOf(Shadows.shadowOf(d).getMessage()))) {
                break;
            }
        }
        assertEquals(expected, String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(account, SettingManager.getInstance(context).getAccountName());
        assertEquals(10, new AccountVerifier(account, "secret1", context).verify());
    }

    @Test
    public void cancelledWhileQueuedRegistersNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackgroundService service = BackgroundService.getInstance(context);
        Gate head = new Gate();
        service.addRequest(Request.Builder.build(1, null, null, null, head, false));
        assertTrue(head.started.await(5, TimeUnit.SECONDS));

        String name = "c" + System.nanoTime() % 1000000000L;
        RegisterActivity activity = fill(name);
        activity.findViewById(R.id.btn_register).performClick();
        idle(2);
        AlertDialog progress = RegisterActivity.getProgressDialog(activity);
        assertTrue("progress shown while queued", progress.isShowing());
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        head.gate.countDown();
        for (int i = 0; i < 1200 && service.getQueueSize(0) > 0; i++) {
            idle(1);
        }
        assertEquals(0, service.getQueueSize(0));
        String account = name + context.getResources().getStringArray(R.array.signup_emails)[0];
        assertEquals(11, new AccountVerifier(account, "secret1", context).verify());
    }
}
