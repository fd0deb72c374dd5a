/*
 * Keeps APK download records in the qr_apk_download_info table, with every query, update and
 * delete matched on download_url. Each call fetches its database from QrApkDownloadDbHelper;
 * writes take a shared lock while reads run unlocked. close releases the helper once the owner is
 * finished.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class QrApkDownloadDao {
	/**
	 * The lock is static, so it serialises writes across every instance, not just this one.
	 */
	private static final byte[] LOCK = new byte[0];

	public QrApkDownloadDao(Context context) {
		dbHelper = new QrApkDownloadDbHelper(context);
	}

	private QrApkDownloadDbHelper dbHelper = null;

	public final boolean exists(String downloadUrl) {
		int count = 0;
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select count(*) "
				+ " from qr_apk_download_info where download_url=?", new String[] { downloadUrl });
		try {
			// A count(*) query returns one row, so this guard only covers a null or empty cursor.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				try {
					// A failure while closing is swallowed so it cannot replace the result or an
					// exception from the query.
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return count != 0;
	}

	public final void insert(ApkDownloadInfo d) {
		synchronized (LOCK) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			// No existence check is made, so inserting one URL twice stores two rows; title, tag,
			// progress, fileName and apkName are never written.
			database.execSQL("insert into qr_apk_download_info"
				+ "(package_name,version_code,download_url,local_path,status,total_bytes,current_bytes) "
				+ "values (?,?,?,?,?,?,?)",
				new Object[] {
					d.packageName,
					d.versionCode,
					d.downloadUrl,
					d.localPath,
					d.status,
					d.totalBytes,
					d.currentBytes
				});
		}
	}


	public final ApkDownloadInfo findByUrl(String downloadUrl) {
		ApkDownloadInfo info = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select package_name, version_code, "
				+ "download_url, local_path, status, total_bytes,current_bytes"
				+ " from qr_apk_download_info where download_url=?", new String[] { downloadUrl });
		try {
			// If several rows share the URL only the first is read; null is returned when none
			// match.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				info = new ApkDownloadInfo();
				info.packageName = cursor.getString(0);
				info.versionCode = cursor.getInt(1);
				info.downloadUrl = cursor.getString(2);
				info.localPath = cursor.getString(3);
				info.status = cursor.getInt(4);
				info.totalBytes = cursor.getInt(5);
				info.currentBytes = cursor.getInt(6);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return info;
	}

	public final void updateCurrentBytes(int currentBytes, String downloadUrl) {
		synchronized (LOCK) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			// Changes every row with this URL; a URL with no row changes nothing and raises no
			// error.
			database.execSQL("update qr_apk_download_info set"
					+ " current_bytes=? where download_url=?",
					new Object[] {currentBytes, downloadUrl});
		}
	}

	public final void deleteByUrl(String download_url) {
		synchronized (LOCK) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			database.delete("qr_apk_download_info",
					"download_url=?", new String[] {download_url});
		}
	}


	public final void updateStatus(int status, String download_url) {
		synchronized (LOCK) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			database.execSQL("update qr_apk_download_info set"
					+ " status=? where download_url=?",
					new Object[] {status, download_url});
		}
	}

	public final void close() {
		dbHelper.close();
	}
}
