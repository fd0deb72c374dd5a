package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.LocalServer;

/** The bigram dictionary screen downloads, installs and deletes the dictionary. */
@RunWith(RobolectricTestRunner.class)
public class BigramInfoActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void serverAt(String base) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, base).commit();
    }

    @Before
    public void setUp() {
        Environment.releaseInstance();
        Environment.initInstance(app);
        // the statistics read the installed input methods' labels
        ImeHarness.registerIme();
        new File(Environment.bigramBinFile).delete();
        // room on the data partition for the download
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
        SettingManager.getInstance(app).setBigramDictDownloaded(false);
    }

    @After
    public void tearDown() {
        IMEInterface.releaseInstance();
    }

    /** Runs the main looper until the download has told its result (a file or a dialog). */
    private void awaitDownload(Button upgrade) throws InterruptedException {
        String done = app.getString(R.string.dualistic_dict_upgrade_success);
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.equals(upgrade.getText().toString())
                    || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())) {
                break;
            }
            Thread.sleep(25);
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadsTheDictionaryAndDeletesIt() throws Exception {
        serverAt(LocalServer.start().getBase());
        BigramInfoActivity activity = Robolectric.buildActivity(BigramInfoActivity.class).setup().get();
        Button upgrade = activity.findViewById(R.id.dualistic_upgrade_button);
        Button delete = activity.findViewById(R.id.dualistic_delete);
        assertTrue(upgrade.isEnabled());
        assertTrue(upgrade.performClick());
        awaitDownload(upgrade);
        assertTrue(new File(Environment.bigramBinFile).exists());
        assertTrue(SettingManager.getInstance(app).isBigramDictInstalled());
        assertEquals(app.getString(R.string.dualistic_dict_upgrade_success), upgrade.getText().toString());
        assertFalse(upgrade.isEnabled());
        assertEquals(View.VISIBLE, delete.getVisibility());
        TextView line = activity.findViewById(R.id.dualistic_info);
        assertEquals(app.getString(R.string.dualistic_dict_installd_banner_text), line.getText().toString());

        // delete after confirming: the file goes and an upgrade is offered again
        BigramInfoActivity.showDeleteDialog(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(Environment.bigramBinFile).exists());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertTrue(upgrade.isEnabled());
        assertEquals(app.getString(R.string.dualistic_dict_upgrade_text), line.getText().toString());
    }

    // The day's roll-over runs the background check; the dictionary it installs is told of by
    // a notification that opens the bigram screen, whose line then no longer says it is missing.
    @Test
    public void dailyCheckInstallsTheDictionaryAndNotifies() throws Exception {
        serverAt(LocalServer.start().getBase());
        String missing = app.getString(R.string.dualistic_dict_upgrade_text);
        BigramInfoActivity before = Robolectric.buildActivity(BigramInfoActivity.class).setup().get();
        assertEquals(missing, ((TextView) before.findViewById(R.id.dualistic_info)).getText().toString());

        new AutoUpgradeReceiver().onReceive(app, new android.content.Intent("sogou.action.statisticsdata.onedayup"));
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 400 && Shadows.shadowOf(nm).getNotification(23) == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        android.app.Notification notification = Shadows.shadowOf(nm).getNotification(23);
        assertTrue(new File(Environment.bigramBinFile).exists());
        android.content.Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.sohu.inputmethod.settings.BigramInfoActivity.Notification", open.getAction());
        BigramInfoActivity screen = Robolectric.buildActivity(BigramInfoActivity.class, open).setup().get();
        assertEquals(app.getString(R.string.dualistic_dict_installd_banner_text),
                ((TextView) screen.findViewById(R.id.dualistic_info)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dualistic_delete).getVisibility());
    }

    @Test
    public void failedDownloadTellsOfTheNetwork() throws Exception {
        // no server there: the dictionary information cannot be fetched
        serverAt("http://127.0.0.1:9/");
        BigramInfoActivity activity = Robolectric.buildActivity(BigramInfoActivity.class).setup().get();
        Button upgrade = activity.findViewById(R.id.dualistic_upgrade_button);
        upgrade.performClick();
        awaitDownload(upgrade);
        assertFalse(new File(Environment.bigramBinFile).exists());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dualixtic_dict_network_not_avaiable),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
