/*
 * Stores and queries per-URL download records in the download_info table of the SQLite database
 * opened by DownloadDbHelper. Each method gets the database from the shared helper and finds rows
 * by download_url, so callers use the URL as the key for insert, lookup, progress and status
 * updates, and deletion. Writes are serialized on one static lock shared by every instance, while
 * reads take no lock. Call close when finished to release the helper's database.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DownloadDao
{
    /**
     * Zero-length array used only as a monitor; because it is static, it serializes writes across
     * all DownloadDao instances, not just within one.
     */
    private static final byte[] LOCK = new byte[0];
    private DownloadDbHelper dbHelper = null;

    /**
     * Only builds the helper; the database file is opened lazily by the first getReadableDatabase
     * or getWritableDatabase call.
     */
    public DownloadDao( Context context )
    {
        dbHelper = new DownloadDbHelper( context );
    }

    /**
     * Reports whether at least one row has this URL by running count(*); a count of 2, left by
     * inserting the same URL twice, also yields true.
     */
    public final boolean exists( String downloadUrl )
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean isExists = true;
        String sql = "select count(*)  from download_info where download_url=?";
        Cursor cursor = null;

        int count = 0;

        try
        {
            cursor = db.rawQuery( sql, new String[]{ downloadUrl } );
            if( null != cursor )
            {
                // count(*) returns a single row, so this guard only matters if the cursor comes
                // back empty, in which case count stays 0 and the result is false.
                if( cursor.getCount() > 0 )
                {
                    cursor.moveToFirst();
                    count = cursor.getInt( 0 );
                }
            }
        }
        finally
        {
            if( null != cursor )
            {
                // Close errors are swallowed so they cannot replace an exception thrown by the
                // query.
                try
                {
                    cursor.close();
                }
                catch( final Exception ex )
                {
                }
            }
        }

        isExists = ( count == 0 ) ? false : true;
        return isExists;
    }

    /**
     * Adds a new row without checking for an existing URL, so inserting one URL twice leaves two
     * rows, and every later URL-keyed update and delete touches both. Values are bound as
     * arguments rather than spliced into the SQL text.
     */
    public final void insert( DownloadInfo info )
    {
        synchronized( LOCK )
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL( "insert into download_info(package_name,version_code,download_url,local_path,status,total_bytes,current_bytes) values (?,?,?,?,?,?,?)", new Object[]{
                info.packageName,
                info.versionCode,
                info.downloadUrl,
                info.localPath,
                info.status,
                info.totalBytes,
                info.currentBytes } );
        }
    }

    /**
     * Returns the first matching row mapped into a new DownloadInfo, or null when no row has this
     * URL or the cursor is null. Indexes 0 to 6 follow the order of the select list, so changing
     * that list means changing every index below.
     */
    public final DownloadInfo findByUrl( String downloadUrl )
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select package_name, version_code, download_url, local_path, status, total_bytes,current_bytes ";
        sql += "from download_info where download_url=?";
        Cursor cursor = null;

        DownloadInfo info = null;

        try
        {
            cursor = db.rawQuery( sql, new String[]{ downloadUrl } );
            if( null == cursor )
            {
                return info;
            }

            if( cursor.getCount() > 0 )
            {
                cursor.moveToFirst();
                info = new DownloadInfo();
                info.packageName = cursor.getString( 0 );
                info.versionCode = cursor.getInt( 1 );
                info.downloadUrl = cursor.getString( 2 );
                info.localPath = cursor.getString( 3 );
                info.status = cursor.getInt( 4 );
                // Byte counts are read as int, which limits them to the int range of about 2 GiB.
                info.totalBytes = cursor.getInt( 5 );
                info.currentBytes = cursor.getInt( 6 );
            }
        }
        finally
        {
            if( null != cursor )
            {
                try
                {
                    cursor.close();
                }
                catch( final Exception ex )
                {
                }
            }
        }

        return info;
    }

    /**
     * Overwrites the progress of every row with this URL; a URL with no row changes nothing and
     * raises no error.
     */
    public final void updateCurrentBytes( int currentBytes, String downloadUrl )
    {
        synchronized( LOCK )
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL( "update download_info set current_bytes=? where download_url=?", new Object[]{
                currentBytes,
                downloadUrl } );
        }
    }

    /**
     * Removes every row for this URL, duplicates included.
     */
    public final void delete( String downloadUrl )
    {
        synchronized( LOCK )
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete( "download_info", "download_url=?", new String[]{ downloadUrl } );
        }
    }

    /**
     * Returns the status of the first matching row, or -1 when no row exists or the cursor is
     * null, so callers cannot tell a missing row from a stored status of -1.
     */
    public final int getStatus( String downloadUrl )
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select status from download_info where download_url=?";
        Cursor cursor = null;

        int status = -1;

        try
        {
            cursor = db.rawQuery( sql, new String[]{ downloadUrl } );
            if( null == cursor )
            {
                return status;
            }

            if( cursor.getCount() > 0 )
            {
                cursor.moveToFirst();
                status = cursor.getInt( 0 );
            }
        }
        finally
        {
            if( null != cursor )
            {
                try
                {
                    cursor.close();
                }
                catch( final Exception ex )
                {
                }
            }
        }

        return status;
    }

    /**
     * Works like updateCurrentBytes: every row with the URL gets the new status, and a URL with no
     * row is a silent no-op.
     */
    public final void updateStatus( int status, String downloadUrl )
    {
        synchronized( LOCK )
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL( "update download_info set status=? where download_url=?", new Object[]{
                status,
                downloadUrl } );
        }
    }

    /**
     * Closes the helper's open database; a later call to any method reopens it through the helper.
     */
    public final void close()
    {
        dbHelper.close();
    }
}
