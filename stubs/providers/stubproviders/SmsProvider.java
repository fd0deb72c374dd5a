package stubproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * LOCAL STAND-IN for Android's SMS store (authority "sms"), for tests on this machine: Robolectric
 * has no telephony provider. It keeps one in-memory table with the columns the input method reads
 * and writes (_id, thread_id, address, person, date, protocol, read, status, type, subject, body,
 * locked, error_code) and serves content://sms (all messages) and content://sms/inbox (type 1).
 * A test registers it with Robolectric.setupContentProvider(SmsProvider.class, "sms"). Changes
 * are announced on content://sms, as the platform does.
 */
public final class SmsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER DEFAULT 0,"
                + " address TEXT, person INTEGER DEFAULT 0, date INTEGER DEFAULT 0, protocol INTEGER DEFAULT 0,"
                + " read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER DEFAULT 1, subject TEXT,"
                + " body TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)");
        return true;
    }

    private static boolean isInbox(Uri uri) {
        return "inbox".equals(uri.getLastPathSegment());
    }

    private static String where(Uri uri, String selection) {
        if (!isInbox(uri)) {
            return selection;
        }
        return selection == null ? "type = 1" : "type = 1 AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("sms", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (isInbox(uri)) {
            row.put("type", 1);
        }
        long id = db.insert("sms", null, row);
        getContext().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete("sms", where(uri, selection), args);
        getContext().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("sms", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
