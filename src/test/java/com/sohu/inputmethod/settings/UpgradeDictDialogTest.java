package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.util.FileOperator;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LocalServer;

/** "Upgrade now" in the settings sends the statistics, installs the hot words, tells the result. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDictDialogTest {

    private static LocalServer server;

    private final Context app = RuntimeEnvironment.getApplication();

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
        SettingManager.getInstance(app).setHotDictUpdated(false);
    }

    @After
    public void tearDown() {
        IMEInterface.releaseInstance();
    }

    /** The message dialog the handler shows last, once it carries text. */
    private static String awaitMessage() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
                AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
                TextView message = d.findViewById(android.R.id.message);
                if (d.isShowing() && message != null && message.getText().length() > 0
                        && !message.getText().toString().equals(RuntimeEnvironment.getApplication()
                                .getString(R.string.sum_upgrade_dict))) {
                    return message.getText().toString();
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void upgradeNowInstallsTheHotWordsAndReportsThem() throws Exception {
        SogouIMESettings settings = Robolectric.buildActivity(SogouIMESettings.class).setup().get();
        UpgradeDictDialog pref = (UpgradeDictDialog) settings.findPreference(app.getString(R.string.pref_upgrade_dict));
        int queries = server.stored("hotdict_query").size();
        pref.onClick();
        String message = awaitMessage();
        assertTrue(message, message.contains("测试"));
        assertEquals(queries + 1, server.stored("hotdict_query").size());
        assertTrue(new File(Environment.hotDictDir + Environment.hotDictXml).exists());
        assertTrue(SettingManager.getInstance(app).getLatestUpgradeDictTime() > 0);
    }
}
