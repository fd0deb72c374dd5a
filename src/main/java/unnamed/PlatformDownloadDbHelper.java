package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载DB的辅助类 *
 */
final class PlatformDownloadDbHelper extends SQLiteOpenHelper {

    public PlatformDownloadDbHelper(Context context) {
        // Schema version 1. Raising it makes onUpgrade run on existing databases.
        super(context, "platform_app_download.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table platform_download_info(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " package_name char, version_code integer, download_url char, local_path char, "
                + "status integer, total_bytes integer, current_bytes integer)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, and with it all download records. It then recreates
        // the table with the same statement as onCreate, so the two must stay identical.
        db.execSQL("DROP TABLE IF EXISTS platform_download_info");
        db.execSQL("create table platform_download_info(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " package_name char, version_code integer, download_url char, local_path char, "
                + "status integer, total_bytes integer, current_bytes integer)");
    }

}
