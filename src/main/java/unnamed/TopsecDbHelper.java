/*
 * Opens the app's SQLite database at schema version 4 and defines its four tables. There are two
 * record tables with _id, type, data, time and size, and only one of them also has level. There is
 * also a config table of _id, data and time, and a time-range table whose _id is an INTEGER
 * PRIMARY KEY. Except in the time-range table, _id is plain TEXT with no key, so duplicate ids are
 * allowed.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TopsecDbHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "topsec.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on a database created at an older
	 * version.
	 */
	private static int DATABASE_VERSION = 4;
	
	public TopsecDbHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists SoGouMapCTable(_id TEXT,type TEXT,data TEXT,time NUMERIC,level NUMERIC,size NUMERIC)");
		db.execSQL("create table if not exists SoGouMapFTable(_id TEXT,type TEXT,data TEXT,time NUMERIC,size NUMERIC)");
		db.execSQL("create table if not exists SoGouMapConfigTable(_id TEXT,data TEXT,time NUMERIC)");
		db.execSQL("create table if not exists SoGouMapTimeTable(_id INTEGER PRIMARY KEY,type INTEGER,startTime NUMERIC,stopTime NUMERIC)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade from any older version drops all four tables and recreates them empty, so
		// every stored row is lost.
		db.execSQL("DROP TABLE IF EXISTS SoGouMapCTable");
		db.execSQL("DROP TABLE IF EXISTS SoGouMapFTable");
		db.execSQL("DROP TABLE IF EXISTS SoGouMapConfigTable");
		db.execSQL("DROP TABLE IF EXISTS SoGouMapTimeTable");
		db.execSQL("create table if not exists SoGouMapCTable(_id TEXT,type TEXT,data TEXT,time NUMERIC,level NUMERIC,size NUMERIC)");
		db.execSQL("create table if not exists SoGouMapFTable(_id TEXT,type TEXT,data TEXT,time NUMERIC,size NUMERIC)");
		db.execSQL("create table if not exists SoGouMapConfigTable(_id TEXT,data TEXT,time NUMERIC)");
		db.execSQL("create table if not exists SoGouMapTimeTable(_id INTEGER PRIMARY KEY,type INTEGER,startTime NUMERIC,stopTime NUMERIC)");
	}

}
