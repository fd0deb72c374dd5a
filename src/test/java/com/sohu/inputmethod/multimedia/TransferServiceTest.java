package com.sohu.inputmethod.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.sohu.inputmethod.sms.SogouMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stubproviders.MmsProvider;
import stubproviders.SmsProvider;

/**
 * Transfers handed to the service are sent one after the other: each writes its MMS, and a
 * finished one reported back moves the queue on.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {

    @Test
    public void queuedTransferIsSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the statistics the transfer counts in read the installed input methods
        ImeHarness.registerIme();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        TransferService service = Robolectric.buildService(TransferService.class).create().get();
        service.onStartCommand(add(9), 0, 1);
        service.onStartCommand(add(10), 0, 2);

        // the first is sent and reported finished; the second waits in the queue until then
        ContentResolver resolver = context.getContentResolver();
        assertEquals(1, awaitMms(resolver, 1));
        Intent done = awaitStarted(context);
        assertEquals("com.sohu.inputmethod.multimedia.transferservice.cancel", done.getStringExtra("action"));
        assertEquals("9", done.getStringExtra("multimedia_serial_no"));
        assertTrue(done.getBooleanExtra("transfer_res", false));
        Thread.sleep(300);
        assertEquals(1, awaitMms(resolver, 1));

        service.onStartCommand(done, 0, 3);
        assertEquals(2, awaitMms(resolver, 2));
        service.onStartCommand(awaitStarted(context), 0, 4);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    /** A picture link names its format after the host is rewritten to the server's, whose length differs. */
    @Test
    public void mediaLinkTypeGivesThePartsMimeType() {
        SogouMedia media = new SogouMedia(1, "photo", "/sdcard/photo.png", null, "http://input.example/m/photo?type=1");
        assertEquals("http://127.0.0.1:18080/m/photo?type=1", media.url);
        assertEquals(1, media.subType);
        assertEquals("image/png", media.mimeType);
    }

    /** A text message handed to the service as the app hands it on. */
    private static Intent add(int id) {
        SogouMessageItem item = new SogouMessageItem();
        SogouMessageItem.setId(item, id);
        SogouMessageItem.setAddress(item, "13800000000");
        ArrayList<SogouMedia> medias = new ArrayList<SogouMedia>();
        medias.add(new SogouMedia(0, "text", null, "hello " + id, null));
        return new Intent().putExtra("action", "com.sohu.inputmethod.multimedia.transferservice.add")
                .putExtra("multimedia_serial_no", String.valueOf(id)).putExtra("sogoumessage_item", item)
                .putParcelableArrayListExtra("sogoumedia_list", medias);
    }

    private static Intent awaitStarted(Context context) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            started = Shadows.shadowOf((android.app.Application) context).getNextStartedService();
        }
        assertEquals(TransferService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static int awaitMms(ContentResolver resolver, int wanted) throws InterruptedException {
        int count = 0;
        long end = System.currentTimeMillis() + 10000;
        while (count < wanted && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            Cursor c = resolver.query(Uri.parse("content://mms/inbox"), null, null, null, null);
            count = c.getCount();
            c.close();
        }
        return count;
    }
}
