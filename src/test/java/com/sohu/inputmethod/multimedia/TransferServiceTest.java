package com.sohu.inputmethod.multimedia;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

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

/** E8: a transfer queued with the service is sent: its MMS is written to the MMS inbox. */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {

    @Test
    public void queuedTransferIsSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the statistics the transfer counts in read the installed input methods
        Shadows.shadowOf((android.view.inputmethod.InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE)).setInputMethodInfoList(java.util.Collections.singletonList(
                new android.view.inputmethod.InputMethodInfo(context.getPackageName(),
                        "com.evrovan.inputmethod.luo.SogouIME", "Luo", null)));
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        SogouMessageItem item = new SogouMessageItem();
        SogouMessageItem.setId(item, 9);
        SogouMessageItem.setAddress(item, "13800000000");
        ArrayList<SogouMedia> medias = new ArrayList<SogouMedia>();
        medias.add(new SogouMedia(0, "text", null, "hello", null));

        TransferService service = Robolectric.buildService(TransferService.class).create().get();
        service.onStartCommand(new Intent().putExtra("action", "com.sohu.inputmethod.multimedia.transferservice.add")
                .putExtra("multimedia_serial_no", "9").putExtra("sogoumessage_item", item)
                .putParcelableArrayListExtra("sogoumedia_list", medias), 0, 1);

        ContentResolver resolver = context.getContentResolver();
        int count = 0;
        long end = System.currentTimeMillis() + 10000;
        while (count == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            Cursor c = resolver.query(Uri.parse("content://mms/inbox"), null, null, null, null);
            count = c.getCount();
            c.close();
        }
        assertEquals(1, count);
    }
}
