package stubproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * LOCAL STAND-IN for Android's MMS store (authority "mms"), for tests on this machine: Robolectric
 * has no telephony provider. In-memory tables with the columns the input method writes:
 * pdu (content://mms, content://mms/inbox: sub, sub_cs, m_type, ct_t, date, m_cls, pri, tr_id,
 * thread_id, d_rpt, msg_box), part (content://mms/#/part, content://mms/part/#: mid, seq, ct,
 * name, chset, cid, cl, _data, text) and addr (content://mms/#/addr: msg_id, address, type,
 * charset). A test registers it with Robolectric.setupContentProvider(MmsProvider.class, "mms").
 */
public final class MmsProvider extends ContentProvider {

    private static final int MMS = 1;
    private static final int INBOX = 2;
    private static final int MSG_PART = 3;
    private static final int PART = 4;
    private static final int MSG_ADDR = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms", "inbox", INBOX);
        MATCHER.addURI("mms", "#/part", MSG_PART);
        MATCHER.addURI("mms", "part/#", PART);
        MATCHER.addURI("mms", "#/addr", MSG_ADDR);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, sub TEXT,"
                + " sub_cs INTEGER, m_type INTEGER, ct_t TEXT, date INTEGER, m_cls TEXT, pri INTEGER,"
                + " tr_id TEXT, d_rpt INTEGER, msg_box INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER,"
                + " ct TEXT, name TEXT, chset INTEGER, cid TEXT, cl TEXT, _data TEXT, text TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                + " address TEXT, type INTEGER, charset INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        switch (MATCHER.match(uri)) {
        case MMS:
            return db.query("pdu", projection, selection, args, null, null, sortOrder);
        case INBOX:
            return db.query("pdu", projection, and("msg_box = 1", selection), args, null, null, sortOrder);
        case MSG_PART:
            return db.query("part", projection, and("mid = " + msgId(uri), selection), args, null, null, sortOrder);
        case MSG_ADDR:
            return db.query("addr", projection, and("msg_id = " + msgId(uri), selection), args, null, null, sortOrder);
        default:
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        switch (MATCHER.match(uri)) {
        case MMS:
        case INBOX:
            if (MATCHER.match(uri) == INBOX) {
                row.put("msg_box", 1);
            }
            return ContentUris.withAppendedId(Uri.parse("content://mms"), db.insert("pdu", null, row));
        case MSG_PART:
            row.put("mid", msgId(uri));
            return ContentUris.withAppendedId(Uri.parse("content://mms/part"), db.insert("part", null, row));
        case MSG_ADDR:
            row.put("msg_id", msgId(uri));
            return ContentUris.withAppendedId(Uri.parse("content://mms/" + msgId(uri) + "/addr"),
                    db.insert("addr", null, row));
        default:
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (MATCHER.match(uri) == PART) {
            return db.update("part", values, and("_id = " + ContentUris.parseId(uri), selection), args);
        }
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (MATCHER.match(uri) == MMS) {
            return db.delete("pdu", selection, args);
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static long msgId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(0));
    }

    private static String and(String a, String b) {
        return b == null ? a : a + " AND (" + b + ")";
    }
}
