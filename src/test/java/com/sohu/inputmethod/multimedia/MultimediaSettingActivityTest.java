package com.sohu.inputmethod.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.sms.SogouMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import stubproviders.MmsProvider;
import stubproviders.SmsProvider;

/**
 * Leaving the multimedia settings sends the pending message in the background when the
 * mobile network's size limit (in KB) allows it, and hands it back to the receiver otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class MultimediaSettingActivityTest {

    private static Intent pending(long bytes) {
        SogouMessageItem item = new SogouMessageItem();
        SogouMessageItem.setId(item, 3);
        SogouMessageItem.setAddress(item, "13800000000");
        ArrayList<SogouMedia> medias = new ArrayList<SogouMedia>();
        medias.add(new SogouMedia(0, "text", null, "hello", null));
        return new Intent().putExtra("multimedia_serial_no", "3").putExtra("MMS_PART_SIZE", bytes)
                .putExtra("sogoumessage_item", item).putParcelableArrayListExtra("sogoumedia_list", medias);
    }

    private static int newBroadcasts(Context context) {
        int n = 0;
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.sohu.inputmethod.sms.new".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    /** SettingManager keeps the first application it saw; each test has its own. */
    @org.junit.Before
    public void freshSettings() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
    }

    @Test
    public void mobileLimitIsInKilobytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImeHarness.registerIme();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_multimedia_input_allow_gprs), true)
                .putString(context.getString(R.string.pref_multimedia_auto_download_limit), "500").commit();
        SettingManager.getInstance(context).clearMultimediaFirstTime();

        // 600 KB is over the 500 KB limit: the receiver asks the user again
        Robolectric.buildActivity(MultimediaSettingActivity.class, pending(600 * 1024)).setup().stop();
        assertEquals(1, newBroadcasts(context));

        // 400 KB goes out in the background, queued in TransferService: the MMS is written
        Robolectric.buildActivity(MultimediaSettingActivity.class, pending(400 * 1024)).setup().stop();
        assertEquals(1, newBroadcasts(context));
        Intent handed;
        do {
            handed = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TransferService.class.getName().equals(handed.getComponent().getClassName()));
        Robolectric.buildService(TransferService.class, handed).create().startCommand(0, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri inbox = Uri.parse("content://mms/inbox");
        long end = System.currentTimeMillis() + 10000;
        int count = 0;
        while (count == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            Cursor c = resolver.query(inbox, null, null, null, null);
            count = c.getCount();
            c.close();
        }
        assertTrue(count == 1);
    }
}
