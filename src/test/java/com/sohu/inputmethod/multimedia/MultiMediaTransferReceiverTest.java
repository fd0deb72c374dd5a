package com.sohu.inputmethod.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * D5: a new multimedia message is announced by a notification when alerts are off, and the first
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
}
