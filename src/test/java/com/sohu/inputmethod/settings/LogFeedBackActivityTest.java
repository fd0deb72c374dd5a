package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/** Crash log: the log the crash handler passes in goes to the server when the user sends it. */
@RunWith(RobolectricTestRunner.class)
public class LogFeedBackActivityTest {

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

    // Texts: the crash-report screen tells of the crash, and its log dialog is titled for the log.
    @Test
    public void screenTellsOfTheCrashAndShowsTheLog() {
        ImeHarness.registerIme();
        String log = "java.lang.IllegalStateException: boom";
        LogFeedBackActivity activity = Robolectric.buildActivity(LogFeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogFeedBackActivity.class).putExtra("Logs", log))
                .setup().get();
        android.widget.TextView crash = activity.findViewById(R.id.tv_crash_content);
        assertEquals(activity.getString(R.string.txt_crash_content), crash.getText().toString());
        assertTrue(crash.performClick());
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_crash_log),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals(log, ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // the privacy link keeps its own title
        activity.findViewById(R.id.txtview_privacy_url_log_feedback).performClick();
        assertEquals(activity.getString(R.string.txt_privacy_declaration), org.robolectric.Shadows.shadowOf(
                (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void sendPostsTheLogAndCloses() throws Exception {
        ImeHarness.registerIme(); // the usage statistics read the installed input methods
        String log = "java.lang.IllegalStateException: boom " + System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogFeedBackActivity.class)
                .putExtra("Logs", log);
        LogFeedBackActivity activity = Robolectric.buildActivity(LogFeedBackActivity.class, intent)
                .setup().get();
        int before = server.stored("crashlog").size();
        activity.findViewById(R.id.btn_send_log_feedback).performClick();
        assertTrue(activity.isFinishing());
        for (int i = 0; i < 1200 && server.stored("crashlog").size() == before; i++) {
            Thread.sleep(25);
        }
        List<File> stored = server.stored("crashlog");
        assertEquals(before + 1, stored.size());
        assertEquals(log, new String(Files.readAllBytes(stored.get(stored.size() - 1).toPath()),
                StandardCharsets.UTF_8));
    }
}
