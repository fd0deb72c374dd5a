package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.util.FileOperator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LocalServer;

/** The hot-words tab of SogouIMETabActivity and the hot-word upgrade it runs. */
@RunWith(RobolectricTestRunner.class)
public class HotDictManagerTest {

    private static LocalServer server;

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<SogouIMETabActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Before
    public void setUp() {
        Environment.releaseInstance();
        Environment.initInstance(app);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, server.getBase()).commit();
        // the statistics read the installed input methods' labels
        ImeHarness.registerIme();
        FileOperator.deleteDir(new File(Environment.hotDictDir));
        com.sohu.inputmethod.settings.SettingManager.getInstance(app).setHotDictUpdated(false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        IMEInterface.releaseInstance();
    }

    private Activity openHotWordsTab() {
        Intent intent = new Intent(app, SogouIMETabActivity.class);
        intent.putExtra("select_tab", 1);
        controller = Robolectric.buildActivity(SogouIMETabActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the view with the id shows up (the page comes from the server). */
    private static View await(Activity activity, int id) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            View v = activity.findViewById(id);
            if (v != null) {
                return v;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void pageFromTheServerIsLaidOutAndItsButtonsShareAndOpen() throws Exception {
        int queries = server.stored("hotdict_query").size();
        Activity activity = openHotWordsTab();

        View share = await(activity, 103);
        assertNotNull("hot-words page not shown", share);
        assertEquals("本周热词", ((TextView) activity.findViewById(101)).getText().toString());
        // the upgrade sent the statistics and the engine learned the server's words
        assertEquals(queries + 1, server.stored("hotdict_query").size());
        assertTrue(new File(Environment.hotDictDir + Environment.hotDictXml).exists());
        String usr = new String(Files.readAllBytes(new File(Environment.builtinDictDir, "sgim_usr.bin").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(usr, usr.contains("本地"));

        // share: a chooser around the text
        Intent send = new Intent(Intent.ACTION_SEND);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "share.app";
        info.activityInfo.name = "share.app.Share";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(send.setType("text/plain"), info);
        assertTrue(share.performClick());
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("热词：测试", shared.getStringExtra(Intent.EXTRA_TEXT));

        // www: the link opens in the browser
        assertTrue(activity.findViewById(104).performClick());
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.getBase() + "files/themes/preview.png", view.getDataString());
    }

    @Test
    public void withoutNetworkTheErrorPageIsShown() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            Shadows.shadowOf(cm).setNetworkInfo(info.getType(), org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true,
                    android.net.NetworkInfo.State.DISCONNECTED));
        }
        Activity activity = openHotWordsTab();
        View content = await(activity, R.id.tv_error_content_begin);
        assertNotNull(content);
        assertEquals(app.getString(R.string.operation_error_net), ((TextView) content).getText().toString());
    }
}
