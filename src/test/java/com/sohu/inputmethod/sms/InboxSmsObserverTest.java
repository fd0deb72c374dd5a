package com.sohu.inputmethod.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.evrovan.inputmethod.luo.Environment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import stubproviders.MmsProvider;
import stubproviders.SmsProvider;
import stubserver.LocalServer;

/**
 * D6/E8: an incoming SMS whose text holds a media link is turned into an MMS: the media's size is
 * asked of the media server, the media is downloaded, an MMS with the media, the text and a SMIL
 * part is written to the MMS inbox, and the SMS is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxSmsObserverTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Test
    public void mediaLinkSmsBecomesMmsOnWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the statistics the transfer counts in read the installed input methods
        Shadows.shadowOf((android.view.inputmethod.InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE)).setInputMethodInfoList(java.util.Collections.singletonList(
                new android.view.inputmethod.InputMethodInfo(context.getPackageName(),
                        "com.evrovan.inputmethod.luo.SogouIME", "Luo", null)));
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        Environment.releaseInstance();
        Environment.initInstance(context);
        Environment.mmsPartDir = new File(context.getCacheDir(), "mms_part").getPath() + "/";
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a picture on the media server, as an upload leaves it
        byte[] picture = "not really a png".getBytes("UTF-8");
        String name = "1" + System.nanoTime() + "S0a1b2c3d";
        File stored = new File(server.getStoreDir(), "m/" + name);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), picture);

        InboxSmsObserver.register(context);
        ContentResolver resolver = context.getContentResolver();
        ContentValues sms = new ContentValues();
        sms.put("address", "13800000000");
        sms.put("thread_id", 5);
        sms.put("body", context.getString(com.evrovan.inputmethod.luo.R.string.multimedia_literal_image_start_sms)
                + "[" + server.getBase() + "m/" + name + "]");
        resolver.insert(Uri.parse("content://sms/inbox"), sms);

        Uri inbox = Uri.parse("content://mms/inbox");
        long end = System.currentTimeMillis() + 20000;
        while (count(resolver, inbox) == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, count(resolver, inbox));
        // the SMS goes once the MMS is written
        end = System.currentTimeMillis() + 5000;
        while (count(resolver, Uri.parse("content://sms")) != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, count(resolver, Uri.parse("content://sms")));

        Cursor mms = resolver.query(inbox, new String[] {"_id", "thread_id"}, null, null, null);
        mms.moveToFirst();
        long id = mms.getLong(0);
        assertEquals(5, mms.getInt(1));
        mms.close();
        Cursor parts = resolver.query(Uri.parse("content://mms/" + id + "/part"),
                new String[] {"ct", "_data", "text"}, null, null, "seq DESC");
        boolean image = false;
        boolean smil = false;
        while (parts.moveToNext()) {
            if (parts.getString(0).startsWith("image/")) {
                assertArrayEquals(picture, Files.readAllBytes(new File(parts.getString(1)).toPath()));
                image = true;
            } else if ("application/smil".equals(parts.getString(0))) {
                assertTrue(parts.getString(2), parts.getString(2).matches(".*<img [^>]*src=\"Media_image_[^\"]*\\.png\".*"));
                smil = true;
            }
        }
        parts.close();
        assertTrue(image && smil);
    }

    private static int count(ContentResolver resolver, Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
