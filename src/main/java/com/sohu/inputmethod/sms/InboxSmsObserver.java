package com.sohu.inputmethod.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.multimedia.SogouMediaUtilty;

import java.util.ArrayList;

import unnamed.MediaTransferThread;
import unnamed.SmsInboxUris;
import unnamed.SmsUris;

/**
 * Watches the SMS store for new inbox messages. A message whose text carries media links is
 * handed to a MediaTransferThread, which asks the media sizes and then turns the message into an
 * MMS or tells the user. The id of the newest message handled is kept by the watch and in the
 * preference pref_last_sms_id_transfered_to_mms, so each message is looked at once; messages
 * already there when the watch starts are not.
 */
public final class InboxSmsObserver extends ContentObserver {

    private static InboxSmsObserver registered;

    private final Context context;
    /** The newest message looked at; a finished transfer stores the newest SMS id in the pref. */
    private int lastId;

    private InboxSmsObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
    }

    /** Starts the watch once per application. */
    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        if (registered != null && registered.context == app) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String key = app.getString(R.string.pref_last_sms_id_transfered_to_mms);
        if (!prefs.contains(key)) {
            prefs.edit().putInt(key, getLatestSmsId(app.getContentResolver())).commit();
        }
        registered = new InboxSmsObserver(app);
        registered.lastId = prefs.getInt(key, 0);
        app.getContentResolver().registerContentObserver(SmsUris.CONTENT_URI, true, registered);
    }

    /** The id of the newest SMS in the store, 0 when there is none or no SMS store. */
    public static int getLatestSmsId(ContentResolver resolver) {
        int id = 0;
        Cursor cursor = null;
        try {
            cursor = resolver.query(SmsUris.CONTENT_URI, new String[] {"_id"}, null, null, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    @Override
    public void onChange(boolean selfChange) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.pref_last_sms_id_transfered_to_mms);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SmsInboxUris.INBOX_URI, null, "_id > ?",
                    new String[] {String.valueOf(lastId)}, "_id ASC");
            while (cursor != null && cursor.moveToNext()) {
                SogouMessageItem item = readItem(cursor);
                lastId = Math.max(lastId, item.getId());
                ArrayList medias = new ArrayList();
                if (SogouMediaUtilty.replaceSogouMediaWithRealMedia(context, item.getBody(), medias)) {
                    new MediaTransferThread(context, String.valueOf(item.getId()), item, medias).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        prefs.edit().putInt(key, lastId).commit();
    }

    private static SogouMessageItem readItem(Cursor c) {
        SogouMessageItem item = new SogouMessageItem();
        SogouMessageItem.setId(item, c.getInt(c.getColumnIndexOrThrow("_id")));
        SogouMessageItem.setThreadId(item, c.getInt(c.getColumnIndexOrThrow("thread_id")));
        SogouMessageItem.setType(item, c.getInt(c.getColumnIndexOrThrow("type")));
        SogouMessageItem.setAddress(item, c.getString(c.getColumnIndexOrThrow("address")));
        SogouMessageItem.setDate(item, c.getLong(c.getColumnIndexOrThrow("date")));
        SogouMessageItem.setRead(item, c.getInt(c.getColumnIndexOrThrow("read")));
        SogouMessageItem.setStatus(item, c.getInt(c.getColumnIndexOrThrow("status")));
        SogouMessageItem.setPersonId(item, c.getInt(c.getColumnIndexOrThrow("person")));
        SogouMessageItem.setProtocol(item, c.getInt(c.getColumnIndexOrThrow("protocol")));
        SogouMessageItem.setSubject(item, c.getString(c.getColumnIndexOrThrow("subject")));
        SogouMessageItem.setBody(item, c.getString(c.getColumnIndexOrThrow("body")));
        SogouMessageItem.setLocked(item, c.getInt(c.getColumnIndexOrThrow("locked")) != 0);
        SogouMessageItem.setErrorCode(item, c.getInt(c.getColumnIndexOrThrow("error_code")));
        return item;
    }
}
