/*
 * Creates and versions the app_download.db SQLite file that DownloadDao reads and writes, which
 * holds a single download_info table.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadDbHelper extends SQLiteOpenHelper
{
    public DownloadDbHelper( Context context )
    {
        // Version 1; raising this number makes the platform call onUpgrade on an existing file.
        super( context, "app_download.db", null, 1 );
    }

    @Override
    public final void onCreate( SQLiteDatabase db )
    {
        // Columns declared as char get text affinity in SQLite, and download_url has no unique
        // constraint, so duplicate URLs are allowed.
        db.execSQL( "create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, package_name char, version_code integer, download_url char, local_path char, status integer, total_bytes integer, current_bytes integer)" );
    }

    @Override
    public final void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // An upgrade discards every stored download record and rebuilds an empty table with the
        // same schema as onCreate.
        db.execSQL( "DROP TABLE IF EXISTS download_info" );
        db.execSQL( "create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, package_name char, version_code integer, download_url char, local_path char, status integer, total_bytes integer, current_bytes integer)" );
    }
}
