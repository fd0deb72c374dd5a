/*
 * Wraps the SQLite database opened through TopsecDbHelper with insert, query and delete helpers
 * that take the table name as an argument. open must run first to set db, and close releases the
 * helper. Every database call catches its own exceptions, so a failure, or a call made before
 * open, shows up as a null cursor, a 0 row id, false or a lower count. All query methods except
 * queryTable move the cursor to its first row, and the caller owns the returned cursor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.List;

public final class CollectDao {

	public CollectDao(Context context) {
		super();
		dbHelper = null;
		db = null;
		this.context = context;
	}

	/** Deletes every id in the list and returns how many deletions succeeded. */
	public final int deleteByIds(List list, String table) {
		int count = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			String s = (String) iterator.next();
			if (deleteById(s, table))
				count++;
		}
		return count;
	}

	/**
	 * Returns false for a null id, when no row matches, or on any error. _id is not a key, so
	 * several rows sharing the id are all removed but count once.
	 */
	private boolean deleteById(String id, String table) {
		boolean flag = true;
		if (id == null)
			flag = false;
		else {
			try {
				String as[] = new String[1];
				as[0] = String.valueOf(id);
				if (db.delete(table, "_id=?", as) <= 0) {
					flag = false;
				}
			} catch (Exception exception) {
				flag = false;
			}

		}
		return flag;
	}

	/**
	 * Errors are swallowed and leave db null, so later calls fail inside their own try blocks.
	 */
	public final void open() {
		try {
			dbHelper = new TopsecDbHelper(context);
			db = dbHelper.getWritableDatabase();
		} catch (Exception exception) {
		}
	}

	public final void insertRecords(List list, String table) {
		CacheRecord cacherecord;
		// The loop body reads the next record and the for-update clause then inserts it, so each
		// record is inserted once, right after it is read; insert results are ignored.
		for (Iterator iterator = list.iterator(); iterator.hasNext(); insertRecord(
				cacherecord.id,
				cacherecord.type,
				cacherecord.data,
				cacherecord.time,
				cacherecord.signalLevel,
				cacherecord.level,
				table))
			cacherecord = (CacheRecord) iterator.next();
	}

	/**
	 * Builds one placeholder per id and binds the ids as strings; three ids give "Select * from T
	 * where _id in (?,?,?)". An empty list returns null without querying.
	 */
	public final Cursor queryByIds(List list, String table) {
		int i = list.size();
		Cursor cursor = null;
		if (i > 0) {
			String s = (new StringBuilder()).append("Select * from ")
					.append(table).append(" where _id in ").toString();
			StringBuffer stringbuffer = new StringBuffer();
			String[] args = new String[i];
			stringbuffer.append("(");
			for (int j = 0; j < list.size(); j++) {
				args[j] = String.valueOf(list.get(j));
				if (j == 0)
					stringbuffer.append("?");
				else
					stringbuffer.append(",?");
			}

			stringbuffer.append(")");
			String s2 = (new StringBuilder()).append(s).append(
					stringbuffer.toString()).toString();
			try {
				cursor = db.rawQuery(s2, args);
			} catch (Exception exception) {
			}
			if (cursor != null)
				cursor.moveToFirst();
		}
		return cursor;
	}

	public final void close() {
		try {
			dbHelper.close();
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns rows whose level is at least the given value, highest level first, then oldest time
	 * first within a level.
	 */
	public final Cursor queryByLevel(int level, String table) {
		Cursor cursor = null;
		String s = (new StringBuilder()).append("Select * from ").append(table)
				.append(" where level>=").append(level)
				.append(" order by level desc,time").toString();
		try {
			cursor = db.rawQuery(s, null);
		} catch (Exception exception) {
		}
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Returns every row of the table, with the cursor left before the first row.
	 */
	public final Cursor queryTable(String table) {
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, null, null, null, null, null);
		} catch (Exception exception) {
		}
		return cursor;
	}

	public final Cursor queryById(String id, String table) {
		Cursor cursor = null;
		String s = (new StringBuilder()).append("Select * from ").append(table)
				.append(" where _id=?").toString();
		String as[] = new String[1];
		as[0] = id;
		try {
			cursor = db.rawQuery(s, as);
		} catch (Exception exception) {
		}
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * The argument is compared with the time column for exact equality.
	 */
	public final Cursor queryByTime(long id, String table) {
		Cursor cursor = null;
		String s = (new StringBuilder()).append("Select * from ").append(table)
				.append(" where time=").append(id).toString();
		try {
			cursor = db.rawQuery(s, null);
		} catch (Exception exception) {
		}
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Writes an _id/data/time row, the column set of the config table; returns the new row id, or
	 * 0 if the insert threw.
	 */
	public final long insertEntry(String id,String s1,String s2,long l){
		ContentValues contentvalues = new ContentValues();
        contentvalues.put("_id", id);
        contentvalues.put("data", s1);
        contentvalues.put("time", Long.valueOf(l));
        long l1    = 0L;
        try{
        	l1 = db.insertOrThrow(s2, null, contentvalues);
        }
        catch(Exception exception)
        {
        }
        return l1;
    }
	
	/**
	 * Writes start time, stop time and type i. In the time-range table the INTEGER PRIMARY KEY _id
	 * gets a value assigned by SQLite. Returns 0 on failure.
	 */
	public final long insertTimeRange(long l,long l1,String s,int i){
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("startTime", Long.valueOf(l));
		contentvalues.put("stopTime", Long.valueOf(l1));
		contentvalues.put("type", Integer.valueOf(i));
		long flag1 = 0L;
		try{
			flag1 = db.insertOrThrow(s, null, contentvalues);
		}
		catch(Exception exception){
		}
		return flag1;
	}
	/**
	 * Null strings, a zero time and a zero signal level are left out, so those columns stay NULL;
	 * level is always written to the size column.
	 */
	private long insertRecord(String id, String type,
			String data,long time,int signallevel,float level,
			String table) {

		ContentValues values = new ContentValues();
		if(id!=null){
		    values.put("_id", id);  
		}
		if(type!=null){
			values.put("type", type);
		}
		if(data!=null){
			values.put("data", data);
		}
		if(time!=0){
			values.put("time", time);
		}
		// Leaving out a zero level lets this write to the record table that has no level column; a
		// nonzero level there makes the insert throw and return 0.
		if(signallevel != 0){
			values.put("level", signallevel);
		}
		values.put("size", level);
		long recordid = 0;
		try {
			recordid = db.insertOrThrow(table, null, values);
		} catch (Exception exception) {
		}
		return recordid;
	}
	
	/**
	 * Deletes rows whose time is at or before the cutoff; returns false for a zero cutoff, when
	 * nothing matched, or on error.
	 */
	public final boolean deleteOlderThan(long time, String table) {
		int deleted_count = 0;
		boolean flag = true;
		if (time == 0)
			flag = false;
		else {
			try {
				StringBuilder where = new StringBuilder();
				where.append("time<=").append(time);
				deleted_count = db
						.delete(table, where.toString(), null);
				if (deleted_count <= 0) {
					flag = false;
				}
			} catch (Exception exception) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Empties the table without dropping it; an already empty table returns false, the same as a
	 * failure.
	 */
	public final boolean deleteTable(String table) {
		int deleted_count = 0;
		boolean flag = true;
		if (table == null)
			flag = false;
		else {
			try {
				deleted_count = db
						.delete(table, null, null);
				if (deleted_count <= 0) {
					flag = false;
				}
			} catch (Exception exception) {
				flag = false;
			}
		}
		return flag;
	}

	private Context context;
	private TopsecDbHelper dbHelper;
	private SQLiteDatabase db;

}
