/*
 * Stores one row per download URL in the platform_download_info table and reads rows back as
 * PlatformDownloadInfo objects. Every database call runs inside one static lock shared by all
 * instances, so threads and separate DAOs take turns on the database. Status values 0 and 1 mark
 * pending tasks. loadPendingTasks builds a task list from those rows, syncTaskFromDb refreshes one
 * entry's status and byte count, and the update methods save progress by URL. Lookups with no
 * matching row return -1, null or false.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * 下载实体的数据访问类 *
 */
public final class DownloadInfoDao {


    /**
     * The empty array serves only as a monitor. Because it is static, it serializes calls across
     * every DAO instance, not per instance.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Created per DAO in the constructor and closed only through close().
     */
    private PlatformDownloadDbHelper dbHelper = null;

    public DownloadInfoDao(Context context) {
        dbHelper = new PlatformDownloadDbHelper(context);
    }

    /**
     * 判断是否已存在记录 *
     */
    public final boolean hasRecord(String downloadUrl) {
        synchronized (lock) {
            Cursor cursor = null;
            int count = 0;
            try {
                // count(*) returns one row even when nothing matches, so the answer comes from the
                // counted value, not from the cursor's row count.
                cursor = dbHelper
                        .getReadableDatabase()
                        .rawQuery(
                                "select count(*)  from platform_download_info where download_url=?",
                                new String[]{downloadUrl});
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
            } finally {
                // Close failures are swallowed so they cannot replace the query's result or its
                // exception.
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
            return count != 0;
        }
    }

    /**
     * 新增下载任务的记录 *
     */
    public final void insert(PlatformDownloadInfo info) {
        synchronized (lock) {
            // The seven placeholders bind in column order. Nothing here checks for an existing row
            // with this URL; hasRecord is the separate check.
            dbHelper.getWritableDatabase().execSQL(
                    "insert into platform_download_info(package_name,version_code,download_url,"
                            + "local_path,status,total_bytes,current_bytes) values (?,?,?,?,?,?,?)",
                    new Object[]{info.packageName, info.versionCode,
                            info.downloadUrl, info.localPath, info.status,
                            info.totalBytes, info.currentBytes});
        }
    }

    /**
     * 根据下载链接查询下载任务记录 *
     */
    public final PlatformDownloadInfo queryByUrl(String url) {
        PlatformDownloadInfo info = null;
        Cursor cursor = null;
        synchronized (lock) {
            try {
                cursor = dbHelper
                        .getReadableDatabase()
                        .rawQuery(
                                "select package_name, version_code, download_url, local_path, status, total_bytes,"
                                        + "current_bytes from platform_download_info where download_url=?",
                                new String[]{url});
                // Only the first matching row is read; with no match the method returns null.
                // totalBytes and currentBytes are read as int.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    info = new PlatformDownloadInfo();
                    info.packageName = cursor.getString(0);
                    info.versionCode = cursor.getInt(1);
                    info.downloadUrl = cursor.getString(2);
                    info.localPath = cursor.getString(3);
                    info.status = cursor.getInt(4);
                    info.totalBytes = cursor.getInt(5);
                    info.currentBytes = cursor.getInt(6);
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return info;
    }

    /**
     * 将状态为0或1的下载任务加入列表 *
     */
    public final boolean loadPendingTasks(List taskList) {
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = dbHelper.getReadableDatabase().
                        rawQuery("select package_name,version_code,download_url,status,total_bytes,"
                                        + "current_bytes  from platform_download_info where status=? or status=?",
                                new String[]{String.valueOf(0),
                                        String.valueOf(1)});
                // With no matching rows, or a null taskList, the method returns false and adds
                // nothing; finally still closes the cursor.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (null != taskList) {
                        do {
                            // This query leaves out local_path. The six-argument constructor gets,
                            // in order, package name, version code, URL, status, total bytes and
                            // current bytes.
                            PlatformDownloadInfo info = new PlatformDownloadInfo(
                                    cursor.getString(0), cursor.getInt(1),
                                    cursor.getString(2), cursor.getInt(3),
                                    cursor.getInt(4), cursor.getInt(5));
                            taskList.add(info);
                        } while (cursor.moveToNext());
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                // Reached only after at least one row was added, so this yields true.
                return cursor == null ? false : cursor.getCount() != 0;
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * 从下载的db中更新下载的状态和currentByte *
     */
    public final boolean syncTaskFromDb(List taskList, int index, String url) {
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = dbHelper.getReadableDatabase().rawQuery("select status,current_bytes "
                        + " from platform_download_info where download_url=?", new String[]{url});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // index must be valid for taskList. That entry's status and currentBytes are
                    // overwritten in place from the first matching row.
                    if (null != taskList) {
                        ((PlatformDownloadInfo) taskList.get(index)).status = cursor
                                .getInt(0);
                        ((PlatformDownloadInfo) taskList.get(index)).currentBytes = cursor
                                .getInt(1);

                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                return cursor == null ? false : cursor.getCount() != 0;
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * 更新下载任务的已下载字节数 *
     */
    public final void updateCurrentBytes(int currentBytes, String url) {

        synchronized (lock) {
            dbHelper.getReadableDatabase().execSQL(
                    "update platform_download_info set current_bytes=? where download_url=?",
                    new Object[]{currentBytes, url});
        }
    }

    /**
     * 根据下载链接删除下载任务记录 *
     */
    public final void deleteByUrl(String downloadUrl) {

        // hasRecord takes and releases the lock on its own, and the delete then takes it again.
        if (hasRecord(downloadUrl)) {
            synchronized (lock) {
                dbHelper.getWritableDatabase().delete(
                        "platform_download_info", "download_url=?",
                        new String[]{downloadUrl});
            }
        }
    }

    /**
     * 查询下载状态 *
     */
    public final int queryStatus(String url) {
        // Stays -1 when no row matches the URL.
        int status = -1;
        Cursor cursor = null;
        synchronized (lock) {
            try {
                cursor = dbHelper.getReadableDatabase().rawQuery(
                        "select status from platform_download_info where download_url=?",
                        new String[]{url});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    status = cursor.getInt(0);
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return status;
    }

    /**
     * 更新下载状态 *
     */
    public final void updateStatus(int status, String url) {
        synchronized (lock) {
            // Every row with this URL gets the new status; a URL with no row changes nothing.
            dbHelper.getWritableDatabase().execSQL(
                    "update platform_download_info set status=? where download_url=?",
                    new Object[]{status, url});
        }
    }

    public final void close() {
        dbHelper.close();
    }

}
