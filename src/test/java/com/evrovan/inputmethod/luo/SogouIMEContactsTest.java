package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.ListView;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.ui.ContactItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubproviders.ContactsProvider;

/** A long press on a contact's name offers the contact's details; the checked ones are inserted. */
@RunWith(RobolectricTestRunner.class)
public class SogouIMEContactsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void checkedDetailsOfTheLongPressedContactAreInserted() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put("display_name", "张三");
        long id = Long.parseLong(app.getContentResolver()
                .insert(Uri.parse("content://com.android.contacts/contacts"), contact).getLastPathSegment());
        ContentValues phone = new ContentValues();
        phone.put("contact_id", id);
        phone.put("raw_contact_id", id);
        phone.put("mimetype", "vnd.android.cursor.item/phone_v2");
        phone.put("data1", "13800138000");
        phone.put("data2", 2);
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), phone);

        ImeHarness h = new ImeHarness();
        // What the contacts import puts into the engine for each name.
        IMEInterface.getInstance(h.ime).learnWord("张三", null, 767);
        for (char c : "zhangsan".toCharArray()) {
            h.press(String.valueOf(c));
        }
        int index = 0;
        while (!"张三".equals(String.valueOf(h.candidates().get(index)))) {
            index++;
        }

        // a touch held on the name
        h.longPress(index);

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(android.R.id.list);
        // The first detail row (a header row names the contact when there are several).
        int row = 0;
        while (!(list.getAdapter().getView(row, null, list) instanceof ContactItemView)) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(h.text(), h.text().startsWith("张三 ") && h.text().endsWith(":13800138000 "));
        assertEquals("", h.composing());
    }

}
