package com.sohu.inputmethod.settings.apprecommend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.HttpClients;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;

import unnamed.DownloadDao;
import unnamed.DownloadInfo;

/**
 * Downloads the APK of one recommended app, the twin of the plug-in platform's
 * PlatformApkFileDownloader. The download resumes where its record in app_download.db left off
 * (status 0 downloading, 1 paused, 2 done). Setting status to STATUS_PAUSE or STATUS_CANCEL from
 * the list stops it between reads; a cancel also drops the file and its record. A finished APK
 * is announced by a notification whose tap installs it (sogou.action.recommend.installapk).
 */
public final class RecommendApkFileDownloader {

    /**
     * Told about the download, by URL. AppRecommendView implements it: onDownloadComplete comes
     * when the transfer starts, onDownloadProgress while it runs, onDownloadFailed and then
     * onInstallStarted when the APK is complete, onDownloadPaused and onDownloadCancelled when the
     * user stops it, and onDownloadStarted with the error code when it fails.
     */
    public interface RecommendApkFileDownloadListener {
        void onDownloadComplete(String downloadUrl, int currentBytes, int totalBytes);

        void onDownloadProgress(String downloadUrl, int currentBytes, int totalBytes);

        void onDownloadFailed(String downloadUrl, int currentBytes, int totalBytes);

        void onInstallStarted(String downloadUrl, int currentBytes, int totalBytes);

        void onDownloadPaused(String downloadUrl, int currentBytes, int totalBytes);

        void onDownloadCancelled(String downloadUrl, int currentBytes, int totalBytes);

        void onDownloadStarted(String downloadUrl, int errorCode);
    }

    public static final int STATUS_NOTDOWNLOADING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_CANCEL = 4;

    public volatile int status = STATUS_NOTDOWNLOADING;
    public RecommendApkFileDownloadListener listener;

    private final Context context;
    private final String url;
    private final String localPath;
    private final String title;
    private final String packageName;
    private final int versionCode;
    private final DownloadDao downloadDao;
    private final HttpClients httpClient;

    public RecommendApkFileDownloader(Context context, String url, String localPath, String title,
            String packageName, int versionCode, DownloadDao downloadDao,
            RecommendApkFileDownloadListener listener) {
        this.context = context;
        this.url = url;
        this.localPath = localPath;
        this.title = title;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.downloadDao = downloadDao;
        this.listener = listener;
        httpClient = new HttpClients(context);
    }

    public final boolean isDownloading() {
        return status == STATUS_DOWNLOADING;
    }

    public final void start() {
        if (status == STATUS_DOWNLOADING) {
            return;
        }
        status = STATUS_DOWNLOADING;
        new Thread() {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    private void download() {
        RandomAccessFile out = null;
        InputStream in = null;
        int current = 0;
        int total = 0;
        try {
            File file = new File(localPath);
            file.getParentFile().mkdirs();
            DownloadInfo record = downloadDao.findByUrl(url);
            if (record != null && file.exists() && record.currentBytes <= file.length()) {
                current = record.currentBytes;
            } else {
                if (record != null) {
                    downloadDao.delete(url);
                }
                record = new DownloadInfo();
                record.packageName = packageName;
                record.versionCode = versionCode;
                record.downloadUrl = url;
                record.localPath = localPath;
                downloadDao.insert(record);
            }
            httpClient.setRequestUrl(url);
            HttpResponse response = httpClient.openResumeConnection(current);
            int code = httpClient.getStatusCode2();
            if (response == null || (code != 200 && code != 206)) {
                fail(code);
                return;
            }
            if (code == 200) {
                current = 0;
            }
            total = current + (int) response.getEntity().getContentLength();
            downloadDao.updateStatus(0, url);
            if (listener != null) {
                listener.onDownloadComplete(url, current, total);
            }
            out = new RandomAccessFile(file, "rw");
            out.seek(current);
            in = response.getEntity().getContent();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (status == STATUS_PAUSE || status == STATUS_CANCEL) {
                    httpClient.abortRequest();
                    stop(current, total);
                    return;
                }
                out.write(buffer, 0, n);
                current += n;
                downloadDao.updateCurrentBytes(current, url);
                if (listener != null) {
                    listener.onDownloadProgress(url, current, total);
                }
            }
            out.setLength(current);
            if (current < total) {
                fail(0);
                return;
            }
            status = STATUS_NOTDOWNLOADING;
            downloadDao.updateStatus(2, url);
            notifyDownloaded();
            if (listener != null) {
                listener.onDownloadFailed(url, current, total);
                listener.onInstallStarted(url, current, total);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (status == STATUS_PAUSE || status == STATUS_CANCEL) {
                stop(current, total);
            } else {
                fail(38);
            }
        } finally {
            StreamUtil.closeStream(in);
            StreamUtil.closeStream(out);
        }
    }

    private void stop(int current, int total) {
        boolean cancel = status == STATUS_CANCEL;
        status = STATUS_NOTDOWNLOADING;
        if (cancel) {
            downloadDao.delete(url);
            new File(localPath).delete();
            if (listener != null) {
                listener.onDownloadCancelled(url, current, total);
            }
        } else {
            downloadDao.updateStatus(1, url);
            if (listener != null) {
                listener.onDownloadPaused(url, current, total);
            }
        }
    }

    private void fail(int error) {
        status = STATUS_NOTDOWNLOADING;
        downloadDao.updateStatus(1, url);
        if (listener != null) {
            listener.onDownloadStarted(url, error);
        }
        notify(R.drawable.logo_error, context.getString(R.string.msg_recommend_app_download_fail),
                new Intent(context, AutoUpgradeReceiver.class).setAction("sogou.action.closenotify")
                        .putExtra("sogou.notify.id", packageName.hashCode()));
    }

    private void notifyDownloaded() {
        notify(R.drawable.logo_ok, context.getString(R.string.app_recommend_need_install),
                new Intent(context, AutoUpgradeReceiver.class).setAction("sogou.action.recommend.installapk")
                        .putExtra("apkLocalPath", localPath)
                        .putExtra("sogou.notify.id", packageName.hashCode()));
    }

    /** One notification per app, its id the package name's hash (installApk cancels it). */
    private void notify(int icon, String text, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, packageName.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(icon, text, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, title, text, pendingIntent);
        nm.notify(packageName.hashCode(), notification);
    }
}
