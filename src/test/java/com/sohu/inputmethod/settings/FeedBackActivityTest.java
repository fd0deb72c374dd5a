package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;

/** Feedback: the form's text and contact reach the server, and its answer or a failure is shown. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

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

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void restoreServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove(NetWorkSettingInfoManager.PREF_SERVER_BASE).commit();
    }

    /** Submits the form and waits for the result dialog; returns its message. */
    private static String submit(String text) throws InterruptedException {
        ImeHarness.registerIme(); // the usage statistics read the installed input methods
        Environment.initInstance(RuntimeEnvironment.getApplication());
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback)).setText(text);
        ((EditText) activity.findViewById(R.id.contact)).setText("qq 12345");
        activity.findViewById(R.id.feedback_commit).performClick();
        AlertDialog result = null;
        for (int i = 0; i < 1200 && result == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.isShowing() && latest != FeedBackActivity.getProgressDialog(activity)) {
                result = latest;
            }
        }
        assertTrue("result shown", result != null);
        return String.valueOf(Shadows.shadowOf(result).getMessage());
    }

    @Test
    public void feedbackReachesTheServerAndItsAnswerIsShown() throws Exception {
        String text = "候选词太慢 " + System.nanoTime();
        String message = submit(text);
        List<File> stored = server.stored("feedback");
        String form = new String(Files.readAllBytes(stored.get(stored.size() - 1).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(form, java.net.URLDecoder.decode(form, "UTF-8").contains("feedback=" + text));
        assertTrue(message, message.contains("feedback received: " + text.substring(0, 6)));
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, server.getBase() + "missing/").commit();
        assertEquals(context.getString(R.string.msg_internet_fail), submit("x"));
    }
}
