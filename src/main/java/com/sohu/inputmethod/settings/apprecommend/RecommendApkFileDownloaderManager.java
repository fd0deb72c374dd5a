package com.sohu.inputmethod.settings.apprecommend;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import unnamed.DownloadDao;
import unnamed.ProgressRange;

/**
 * Process-wide register of the recommended apps' downloads, the twin of
 * PlatformApkFileDownloaderManager: the running downloaders and their progress by download URL,
 * the URLs waiting to start (pending), and the download records of app_download.db.
 */
public class RecommendApkFileDownloaderManager {

    private static RecommendApkFileDownloaderManager instance;

    private final Context context;
    private final HashMap downloaderMap = new HashMap();
    private final HashMap progressMap = new HashMap();
    private final HashSet pending = new HashSet();
    private final DownloadDao downloadDao;

    private RecommendApkFileDownloaderManager(Context context) {
        this.context = context;
        downloadDao = new DownloadDao(context);
    }

    public static synchronized RecommendApkFileDownloaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendApkFileDownloaderManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Starts (or resumes) the download of an app; the listener hears of it. */
    public final synchronized void startDownload(RecommendApkFileDownloader.RecommendApkFileDownloadListener listener,
            RecommendAppInfo info) {
        if (info == null || info.appDownloadUrl == null) {
            return;
        }
        RecommendApkFileDownloader downloader = (RecommendApkFileDownloader) downloaderMap.get(info.appDownloadUrl);
        if (downloader == null) {
            downloader = new RecommendApkFileDownloader(context, info.appDownloadUrl,
                    getApkFileLocalPath(info.packageName, info.versionCode), info.appName,
                    info.packageName, info.versionCode, downloadDao, listener);
            downloaderMap.put(info.appDownloadUrl, downloader);
        }
        downloader.listener = listener;
        downloader.start();
    }

    public final synchronized RecommendApkFileDownloader getDownloader(String downloadUrl) {
        return (RecommendApkFileDownloader) downloaderMap.get(downloadUrl);
    }

    public final synchronized void removeDownloader(String downloadUrl) {
        downloaderMap.remove(downloadUrl);
        progressMap.remove(downloadUrl);
    }

    /** The downloads go on without a listener (the list that heard of them is gone). */
    public final synchronized void detachListeners() {
        for (Iterator it = downloaderMap.values().iterator(); it.hasNext();) {
            ((RecommendApkFileDownloader) it.next()).listener = null;
        }
    }

    public final synchronized void addPending(String downloadUrl) {
        pending.add(downloadUrl);
    }

    public final synchronized void removePending(String downloadUrl) {
        pending.remove(downloadUrl);
    }

    public final synchronized boolean isPending(String downloadUrl) {
        return pending.contains(downloadUrl);
    }

    /** The download record's status: 0 downloading, 1 paused, 2 done; -1 without a record. */
    public final int getDownloadStatus(String downloadUrl) {
        return downloadDao.getStatus(downloadUrl);
    }

    public final synchronized void updateProgress(String downloadUrl, int currentBytes, int totalBytes) {
        ProgressRange progress = (ProgressRange) progressMap.get(downloadUrl);
        if (progress == null) {
            progress = new ProgressRange();
            progressMap.put(downloadUrl, progress);
        }
        progress.downloaded = currentBytes;
        progress.total = totalBytes;
    }

    public final synchronized ProgressRange getProgress(String downloadUrl) {
        return (ProgressRange) progressMap.get(downloadUrl);
    }

    public static String getApkFileLocalPath(String packageName, int versionCode) {
        return Environment.recommendApkCacheDir + (packageName != null ? packageName + "_" + versionCode + ".apk" : "");
    }

    /** "NN%" of a download, empty while the total is unknown. */
    public static String getDownloadProgressShowText(long totalSize, long downloadedSize) {
        if (totalSize <= 0) {
            return "";
        }
        return (100 * downloadedSize / totalSize) + "%";
    }
}
