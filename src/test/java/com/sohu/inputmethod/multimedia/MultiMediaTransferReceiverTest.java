package com.sohu.inputmethod.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

/**
 * A new multimedia message is announced by a notification when alerts are off, and the first
 * time with the alert on by the dialog that offers download or auto-download settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMediaTransferReceiverTest {

    private static Intent newMedia() {
        return new Intent("com.sohu.inputmethod.sms.new").putExtra("multimedia_serial_no", "7")
                .putExtra("multimedia_type", 1).putExtra("multimedia_sender", "13800000000");
    }

    /** SettingManager keeps the first application it saw; each test has its own. */
    @org.junit.Before
    public void freshSettings() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
    }

    @Test
    public void newMediaNotifiedOrAsked() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_multimedia_alert_type), false).commit();
        new MultiMediaTransferReceiver().onReceive(context, newMedia());
        assertNotNull(Shadows.shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification("7", 4));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_multimedia_alert_type), true).commit();
        new MultiMediaTransferReceiver().onReceive(context, newMedia());
        ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(context.getString(R.string.multimedia_setting_tip, "13800000000",
                context.getString(R.string.mutlimedia_image_cn)), dialog.getMessage().toString());
    }

    /** Two background uploads fail in turn: the older failure's notification retries that upload. */
    @Test
    public void eachFailureNotificationRetriesItsOwnUpload() {
        ImeHarness h = new ImeHarness();
        new MultiMediaTransferReceiver().onReceive(h.ime, failedUpload("1001"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        new MultiMediaTransferReceiver().onReceive(h.ime, failedUpload("1002"));
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager)
                h.ime.getSystemService(Context.NOTIFICATION_SERVICE));
        PendingIntent older = notifications.getNotification("1001", 8).contentIntent;
        assertEquals("1001", Shadows.shadowOf(older).getSavedIntent().getStringExtra("upload_serial_no"));
    }

    private static Intent failedUpload(String serialNo) {
        return new Intent("com.sohu.inputmethod.sms.UPLOADED").putExtra("uploadResult", 500)
                .putExtra("isbackground", true).putExtra("transfertype", 1).putExtra("filetype", 2)
                .putExtra("upload_serial_no", serialNo);
    }
}
