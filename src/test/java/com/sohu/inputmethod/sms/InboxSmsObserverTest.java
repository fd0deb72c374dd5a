package com.sohu.inputmethod.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.multimedia.TransferService;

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
 * An incoming SMS whose text holds a media link is turned into an MMS: the media's size is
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

    // With the keyboard running, a picture link and then a voice link each become an MMS
    // with its part, queued one after the other in TransferService; a plain SMS stays.
    @Test
    public void mediaLinkSmsBecomesMmsOnWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        Environment.releaseInstance();
        Environment.initInstance(context);
        Environment.mmsPartDir = new File(context.getCacheDir(), "mms_part").getPath() + "/";
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a picture and a voice clip on the media server, as uploads leave them
        byte[] picture = "not really a png".getBytes("UTF-8");
        byte[] voice = "not really a voice clip".getBytes("UTF-8");
        String pictureLink = store("1", picture);
        String voiceLink = store("2", voice);

        new ImeHarness(); // the keyboard starts the inbox watch
        transfers = Robolectric.buildService(TransferService.class).create().get();
        ContentResolver resolver = context.getContentResolver();
        receive(resolver, context.getString(R.string.multimedia_literal_image_start_sms) + "[" + pictureLink + "]");
        // the voice clip lands while the picture's MMS is written, before the watch is told of it
        ContentValues sms = new ContentValues();
        sms.put("address", "13800000000");
        sms.put("thread_id", 5);
        sms.put("body", context.getString(R.string.multimedia_literal_audio_start_sms) + "[" + voiceLink + "]");
        resolver.insert(Uri.parse("content://sms/inbox"), sms);
        for (long end = System.currentTimeMillis() + 20000;
                count(resolver, Uri.parse("content://sms")) != 1 && System.currentTimeMillis() < end; ) {
            startServices(context);
            Thread.sleep(50);
        }
        Thread.sleep(200);
        receive(resolver, "see you at eight");

        Uri inbox = Uri.parse("content://mms/inbox");
        long end = System.currentTimeMillis() + 30000;
        while ((count(resolver, inbox) < 2 || count(resolver, Uri.parse("content://sms")) != 1)
                && System.currentTimeMillis() < end) {
            runTransfers(context);
            Thread.sleep(50);
        }
        assertEquals(2, count(resolver, inbox));
        // each media SMS goes once its MMS is written; the plain one stays
        assertEquals(1, count(resolver, Uri.parse("content://sms")));

        Cursor mms = resolver.query(inbox, new String[] {"_id", "thread_id"}, null, null, "_id ASC");
        mms.moveToFirst();
        assertEquals(5, mms.getInt(1));
        assertPart(resolver, mms.getLong(0), "image/", picture, "<img ");
        mms.moveToNext();
        assertPart(resolver, mms.getLong(0), "audio/", voice, "<audio ");
        mms.close();
    }

    /** A file on the media server under a link of the given media type; returns the link. */
    private static String store(String type, byte[] data) throws Exception {
        String name = type + System.nanoTime() + "S0a1b2c3d";
        File stored = new File(server.getStoreDir(), "m/" + name);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), data);
        return server.getBase() + "m/" + name;
    }

    private TransferService transfers;

    /** Android's part: the services the app starts are run, TransferService as one instance. */
    private void runTransfers(Context context) {
        ShadowLooper.idleMainLooper();
        startServices(context);
    }

    private void startServices(Context context) {
        for (Intent i; (i = Shadows.shadowOf((Application) context).getNextStartedService()) != null; ) {
            if (TransferService.class.getName().equals(i.getComponent().getClassName())) {
                if (transfers == null || Shadows.shadowOf(transfers).isStoppedBySelf()) {
                    transfers = Robolectric.buildService(TransferService.class).create().get();
                }
                transfers.onStartCommand(i, 0, 1);
            }
        }
    }

    private static void receive(ContentResolver resolver, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", "13800000000");
        sms.put("thread_id", 5);
        sms.put("body", body);
        resolver.insert(Uri.parse("content://sms/inbox"), sms);
        ShadowLooper.idleMainLooper();
    }

    /** The MMS holds the media (type prefix, the served bytes) and a SMIL part naming it. */
    private static void assertPart(ContentResolver resolver, long id, String type, byte[] data, String smilTag)
            throws Exception {
        Cursor parts = resolver.query(Uri.parse("content://mms/" + id + "/part"),
                new String[] {"ct", "_data", "text"}, null, null, "seq DESC");
        boolean media = false;
        boolean smil = false;
        while (parts.moveToNext()) {
            if (parts.getString(0).startsWith(type)) {
                assertArrayEquals(data, Files.readAllBytes(new File(parts.getString(1)).toPath()));
                media = true;
            } else if ("application/smil".equals(parts.getString(0))) {
                assertTrue(parts.getString(2), parts.getString(2).contains(smilTag));
                smil = true;
            }
        }
        parts.close();
        assertTrue(type, media && smil);
    }

    private static int count(ContentResolver resolver, Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
