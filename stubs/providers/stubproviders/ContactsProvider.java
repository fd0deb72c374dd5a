package stubproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * LOCAL STAND-IN for Android's contacts store (authority "com.android.contacts"), for runs and
 * tests on this machine: Robolectric has no contacts provider. It keeps two in-memory tables with
 * the columns the input method reads:
 *   contacts: _id, display_name (ContactsContract.Contacts)
 *   data:     _id, contact_id, raw_contact_id, mimetype, data1 .. data10, data15 (ContactsContract.Data;
 *             data1 is the number, address or company, data2 the type, data3 the label ...,
 *             data15 the photo of a row of mimetype vnd.android.cursor.item/photo)
 * and serves content://com.android.contacts/contacts[/#], /contacts/#/photo (the contact's photo
 * rows), /data, and the typed views /data/phones, /data/emails and /data/postals (rows of the
 * matching mimetype). Sort orders with
 * "COLLATE LOCALIZED" sort by the plain text. Inserting into /contacts adds a contact; every change
 * is announced on content://com.android.contacts, as the platform does.
 * Tests (and the start) register it with Robolectric.setupContentProvider(ContactsProvider.class,
 * "com.android.contacts").
 */
public final class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.contacts";

    private static final Uri NOTIFY_URI = Uri.parse("content://" + AUTHORITY);

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
                + " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data15 BLOB)");
        return true;
    }

    /** The table and the row filter a URI stands for. */
    private static String[] target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.isEmpty()) {
            throw new IllegalArgumentException("unknown URI " + uri);
        }
        if ("contacts".equals(seg.get(0)) && seg.size() > 2 && "photo".equals(seg.get(2))) {
            return new String[] {"data", "contact_id = " + Long.parseLong(seg.get(1))
                    + " AND mimetype = 'vnd.android.cursor.item/photo'"};
        }
        if ("contacts".equals(seg.get(0))) {
            return new String[] {"contacts", seg.size() > 1 ? "_id = " + Long.parseLong(seg.get(1)) : null};
        }
        if ("data".equals(seg.get(0))) {
            String mime = null;
            if (seg.size() > 1) {
                switch (seg.get(1)) {
                    case "phones":
                        mime = "vnd.android.cursor.item/phone_v2";
                        break;
                    case "emails":
                        mime = "vnd.android.cursor.item/email_v2";
                        break;
                    case "postals":
                        mime = "vnd.android.cursor.item/postal-address_v2";
                        break;
                    default:
                        return new String[] {"data", "_id = " + Long.parseLong(seg.get(1))};
                }
            }
            return new String[] {"data", mime == null ? null : "mimetype = '" + mime + "'"};
        }
        throw new IllegalArgumentException("unknown URI " + uri);
    }

    private static String and(String a, String b) {
        if (a == null) {
            return b;
        }
        return b == null ? a : a + " AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] t = target(uri);
        String order = sortOrder == null ? null : sortOrder.replace(" COLLATE LOCALIZED", "");
        Cursor c = db.query(t[0], projection, and(t[1], selection), args, null, null, order);
        c.setNotificationUri(getContext().getContentResolver(), NOTIFY_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        long id = db.insert(t[0], null, values);
        getContext().getContentResolver().notifyChange(NOTIFY_URI, null);
        return ContentUris.withAppendedId(Uri.withAppendedPath(NOTIFY_URI, t[0]), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] t = target(uri);
        int n = db.delete(t[0], and(t[1], selection), args);
        getContext().getContentResolver().notifyChange(NOTIFY_URI, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = target(uri);
        int n = db.update(t[0], values, and(t[1], selection), args);
        getContext().getContentResolver().notifyChange(NOTIFY_URI, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return "contacts".equals(target(uri)[0]) ? "vnd.android.cursor.dir/contact" : "vnd.android.cursor.dir/data";
    }
}
