package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evrovan.inputmethod.luo.Environment;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubproviders.ContactsProvider;
import unnamed.ContactGroup;

/** A contact's details carry the contact's photo, or the app logo for a contact without one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactPhotoTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private long addContact(String name) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        return Long.parseLong(app.getContentResolver()
                .insert(Uri.parse("content://com.android.contacts/contacts"), v).getLastPathSegment());
    }

    @Test
    public void shownContactCarriesItsPhoto() {
        Environment.releaseInstance();
        Environment.initInstance(app);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
        long id = addContact("张三");
        addContact("李四");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put("contact_id", id);
        photo.put("raw_contact_id", id);
        photo.put("mimetype", "vnd.android.cursor.item/photo");
        photo.put("data15", png.toByteArray());
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), photo);

        ContactGroup group = new ContactGroup();
        ContactsDictionary.retrieveAllContacts(app, "张三", group, new Vector());
        assertEquals(7, group.icon.getIntrinsicWidth());
        ContactGroup other = new ContactGroup();
        ContactsDictionary.retrieveAllContacts(app, "李四", other, new Vector());
        assertNotNull(other.icon);
    }
}
