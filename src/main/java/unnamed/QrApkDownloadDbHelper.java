package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class QrApkDownloadDbHelper extends SQLiteOpenHelper {

	public QrApkDownloadDbHelper(Context context) {
		// Schema version 1; raising it makes onUpgrade run on existing databases.
		super(context, "qr_apk_download.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// download_url has no unique constraint, so several rows may share one URL.
		db.execSQL("create table qr_apk_download_info(_id integer PRIMARY KEY"
				+ " AUTOINCREMENT, package_name char, version_code integer, download_url char, local_path char,"
				+ " status integer, total_bytes integer, current_bytes integer)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS qr_apk_download_info");
		// Uses the same table definition as onCreate; keep both statements identical.
		database.execSQL("create table qr_apk_download_info(_id integer PRIMARY KEY"
				+ " AUTOINCREMENT, package_name char, version_code integer, download_url char, local_path char,"
				+ " status integer, total_bytes integer, current_bytes integer)");
	}
}
