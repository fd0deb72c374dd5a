/*
 * Drives the download of one APK from the url in its ApkDownloadInfo. startDownload launches a
 * QrApkDownloadThread that is given this controller and reaches its private fields through the
 * static accessors. A volatile state code is the shared signal between callers and that thread;
 * pause, stop and reset only change it and never touch the thread. A separate lock and wait flag
 * let callers suspend and resume the thread. The outcome callbacks unregister the controller from
 * the QrAPKDownloadManager singleton, delete its stored record and release the HTTP client. The
 * static notification helpers show progress or failure, or install the finished file.
 */
package com.sohu.inputmethod.dimensionalbarcode.dowloadapk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.HttpClients;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.util.CommonUtil;

import unnamed.ApkDownloadInfo;
import unnamed.QrApkDownloadDao;
import unnamed.QrApkDownloadThread;

/**
 * APK downloader.
 */
public final class QrAPKDownloadController
{
    /**
     * State codes held in downloadState. Only DOWNLOAD_STATE_START stops startDownload from
     * launching a new thread.
     */
    private static final int       DOWNLOAD_STATE_INIT_OR_STOP = 1;
    private static final int       DOWNLOAD_STATE_START     = 2;
    private static final int       DOWNLOAD_STATE_PAUSE     = 3;
    private static final int       DOWNLOAD_STATE_STOP      = 4;

    private String                apkFilePath;
    private String                downloadUrl;
    private String                appName;

    private Context               context;
    /**
     * The thread used to download files.
     */
    private QrApkDownloadThread   downloadThread;
    /**
     * Current download state.
     */
    private volatile int          downloadState            = DOWNLOAD_STATE_INIT_OR_STOP;

    /**
     * Record the download information.
     */
    private QrApkDownloadDao      downloadRecords;

    /**
     * Listener of download operations.
     */
    private QrApkFileDownloadListener   downloadListener;

    private QrAPKDownloadManager        downloadManager;

    private Object           lock          = new Object();
    /**
     * The value waitFlag returns to on resume; suspendThread sets it to 0.
     */
    private static int       defaultWaitFlag          = 1;

    private int              waitFlag             = defaultWaitFlag;

    private ApkDownloadInfo appInfo;

    private HttpClients httpClient;

    /**
     * These static accessors expose private fields to code that holds a controller, such as the
     * download thread it is passed to.
     */
    public static int getDownloadState(QrAPKDownloadController controller)
    {
        return controller.downloadState;
    }

    public static Context getContext(QrAPKDownloadController controller)
    {
        return controller.context;
    }

    public static QrApkFileDownloadListener getDownloadListener(QrAPKDownloadController controller)
    {
        return controller.downloadListener;
    }

    public static HttpClients getHttpClient(QrAPKDownloadController controller)
    {
        return controller.httpClient;
    }

    public static HttpClients setHttpClient(QrAPKDownloadController controller, HttpClients httpClient)
    {
        controller.httpClient = httpClient;
        return httpClient;
    }

    public static Object getLock(QrAPKDownloadController controller)
    {
        return controller.lock;
    }

    public static String getApkFilePath(QrAPKDownloadController controller)
    {
        return controller.apkFilePath;
    }

    public static QrApkDownloadDao getDownloadRecords(QrAPKDownloadController controller)
    {
        return controller.downloadRecords;
    }

    public static ApkDownloadInfo getAppInfo(QrAPKDownloadController controller)
    {
        return controller.appInfo;
    }

    public static int getWaitFlag(QrAPKDownloadController controller)
    {
        return controller.waitFlag;
    }

    public static String getDownloadUrl(QrAPKDownloadController controller)
    {
        return controller.downloadUrl;
    }

    public static void dismissNotification(QrAPKDownloadController controller, int notifyId)
    {
        controller.cancelNotification(notifyId);
    }

    /**
     * Leaves every field unset, so startDownload does nothing on such an instance because
     * downloadUrl is null.
     */
    public QrAPKDownloadController()
    {

    }

    /**
     * appInfo must be non-null. Its url and file name are copied along with the given path, a new
     * record store is opened for the context, and the shared manager is fetched.
     */
    public QrAPKDownloadController(String path,
    		Context context, ApkDownloadInfo appInfo, QrApkFileDownloadListener listener)
    {
        this.downloadUrl = appInfo.downloadUrl;
        this.apkFilePath = path;
        this.context = context;
        this.appName = appInfo.fileName;
        String packageName = appInfo.packageName;
        int versionCode = appInfo.versionCode;
        this.appInfo = appInfo;
        downloadRecords = new QrApkDownloadDao(context);
        downloadListener = listener;
        downloadManager = QrAPKDownloadManager.getInstance(this.context);
    }

    public final void setDownloadListener(QrApkFileDownloadListener listener)
    {
        downloadListener = listener;
    }

    /**
     * Start the controller.
     */
    public final void startDownload()
    {
        // A second call while started is ignored. Otherwise any earlier thread is interrupted and
        // dropped and a fresh one is started. Resuming after pause (state 3) therefore begins a
        // new thread rather than waking the old one.
        if (downloadUrl != null && downloadState != DOWNLOAD_STATE_START)
        {
            downloadState = DOWNLOAD_STATE_START;

            if (downloadThread != null)
            {
                downloadThread.interrupt();
                downloadThread = null;
            }
            downloadThread = new QrApkDownloadThread(this);
            downloadThread.start();
        }
    }

    /**
     * Only sets the flag; nothing here interrupts or waits on the thread.
     */
    public final void pause()
    {
        downloadState = DOWNLOAD_STATE_PAUSE;
    }

    public final void stop()
    {
        downloadState = DOWNLOAD_STATE_STOP;
    }

    public final void reset()
    {
        downloadState = DOWNLOAD_STATE_INIT_OR_STOP;
    }

    public final int getState()
    {
        return downloadState;
    }

    /**
     * The state is set first so the thread can see the stop. The record is then deleted, the
     * listener is told, and the controller is unregistered through onDownloadSuccess with zero
     * sizes, which also releases the current HTTP client. Because the manager's removeController
     * calls reset on this controller, the state is 1, not 4, once this returns. The notification
     * cancelled is the one whose id is downloadUrl.hashCode().
     */
    public final void cancelDownload()
    {
        downloadState = DOWNLOAD_STATE_STOP;
        downloadRecords.deleteByUrl(downloadUrl);
        if (downloadListener != null)
        {
            downloadListener.onCancel(downloadUrl);
        }
        onDownloadSuccess(downloadUrl, 0, 0, httpClient);
        cancelNotification(downloadUrl.hashCode());
    }

    /**
     * True when no stored record exists for the url.
     */
    public final boolean isDownloadable(String url)
    {
        return !downloadRecords.exists(url);
    }

    private void cancelNotification(int notificationId)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    public static void ignore()
    {

    }

    public static void onPrepareDownload(String url)
    {
        String msg = "url:" + url;
    }

    public static void onStartDownload(String url, int currentBytes, int totalBytes)
    {
        String msg = "url:" + url;
        msg += " currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
    }

    public final void removePending(String url)
    {
        downloadManager.removePendingUrl(url);
    }

    public final static void onPauseDownload(String url, int currentBytes, int totalBytes)
    {
        String msg = "url:" + url;
        msg += " currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
    }

    /**
     * Unregisters the controller, which resets its state, and deletes the url's record. The url
     * stays in the manager's pending list.
     */
    public final void onDownloadSuccess(String url, int currentBytes, int totalBytes, HttpClients httpClient)
    {
        String msg = "url:" + url;
        msg += " currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
        //delete the instance
        downloadManager.removeController(url);
        downloadManager.deleteRecord(url);
        if (httpClient != null)
        {
            httpClient.release();
        }
    }

    public final void onDownloadStopped(String url, int currentBytes, int totalBytes, HttpClients httpClient)
    {
        String msg = "url:" + url;
        msg += " currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
        //delete the instance
        downloadManager.removeController(url);
        downloadManager.deleteRecord(url);
        if (httpClient != null)
        {
            httpClient.release();
        }
    }

    /**
     * Unlike the success and stopped paths, this also drops the url from the pending list, so a
     * later downloadApkFile call for it can start a new controller.
     */
    public final void onDownloadError(String url, int error, HttpClients httpClient)
    {
        String msg = "error code:" + error;
        downloadManager.removeController(url);
        downloadManager.removePendingUrl(url);
        downloadManager.deleteRecord(url);
        if (httpClient != null)
        {
            httpClient.release();
        }
    }

    /**
     * Builds a custom ongoing notification under notifyId. The title is the app name, or a generic
     * text when the name is null or the literal string "null". While paused, the title becomes the
     * paused text formatted with that name or with an empty string. A totalBytes of -1 shows an
     * indeterminate bar.
     */
    public static void showProgressNotification(QrAPKDownloadController controller, int notifyId, int totalBytes, int currentBytes)
    {
        String msg = "======notifyId=" + notifyId + ",  totalBytes=" + totalBytes + ",   currentBytes=" + currentBytes;
        Notification notification = new Notification();
        notification.icon = R.drawable.download;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        String title = controller.appName;
        if (title == null || (title != null && title.equals("null")))
        {
            if (controller.downloadState == DOWNLOAD_STATE_PAUSE)
            {
                title = controller.context.getString(R.string.qr_apk_download_pause_progressbar, "");
            }
            else
            {
                title = controller.context.getString(R.string.msg_downloading_button);
            }
        }
        else
        {
            if (controller.downloadState == DOWNLOAD_STATE_PAUSE)
            {
                title = controller.context.getString(R.string.qr_apk_download_pause_progressbar, title);
            }
        }

        RemoteViews view = new RemoteViews("com.evrovan.inputmethod.luo", R.layout.qr_apk_download_progressbar_layout);
        view.setTextViewText(R.id.apkname, title);
        view.setProgressBar(R.id.apk_download_progressbar, totalBytes, currentBytes, totalBytes == -1);
        view.setTextViewText(R.id.download_precent, NotifyProgressService.getDownloadingText(totalBytes, currentBytes));

        view.setImageViewResource(R.id.progressbar_logo_imageview, R.drawable.qr_apk_download_progressbar);
        view.setImageViewResource(R.id.progressbar_cancel_download, R.drawable.qr_progressbar_download_cancel);

        Intent tIntent = new Intent(controller.context, AutoUpgradeReceiver.class);
        // The current time in the action makes each intent unequal under Intent.filterEquals.
        // Every call therefore gets its own PendingIntent instead of sharing one with earlier
        // notifications.
        tIntent.setAction("sogou.action.qrcode.apkdownload.cancel" + String.valueOf(System.currentTimeMillis()));

        tIntent.putExtra("NOTIFICATIONID", notifyId);
        tIntent.putExtra("totalsize", totalBytes);
        tIntent.putExtra("downloadsize", currentBytes);

        notification.contentIntent = PendingIntent.getBroadcast(controller.context, 0, tIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = view;
        notification.when = 0;
        NotificationManager notificationManager = (NotificationManager) controller.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Replaces the notification under notifyId with a failure notice. Its action is fixed and the
     * request code is 0, so all failure notices share one PendingIntent. FLAG_UPDATE_CURRENT then
     * overwrites its NOTIFICATIONID extra with the latest id.
     */
    public static void showDownloadFailure(QrAPKDownloadController controller, int notifyId)
    {
        NotificationManager notificationManager = (NotificationManager) controller.context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(controller.context, AutoUpgradeReceiver.class);
        intent.setAction("sogou.action.qrcode.apkdownload.suspend");
        intent.putExtra("NOTIFICATIONID", notifyId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(controller.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = controller.appName;
        if (title == null || (title != null && title.equals("null")))
        {
            title = controller.context.getString(R.string.msg_apk_download_suspend);
        }
        String tex = controller.context.getString(R.string.msg_recommend_app_download_fail);
        Notification tNote = new Notification(R.drawable.logo_error, tex, System.currentTimeMillis());
        tNote.setLatestEventInfo(controller.context, title, tex, pendingIntent);
        notificationManager.notify(notifyId, tNote);
    }

    /**
     * Passes the file path to CommonUtil.installAPK, then clears the notification with notifyId.
     */
    public static void installApk(QrAPKDownloadController controller, int notifyId, String path)
    {
    	CommonUtil.installAPK(controller.context, path);
    	controller.cancelNotification(notifyId);
    }

    /**
     * The flag is written under the same lock that getLock exposes, which pairs it with
     * resumeThread.
     */
    public final void suspendThread()
    {
        synchronized (lock)
        {
            waitFlag = 0;
        }
    }

    public final int currentWaitFlag()
    {
        return waitFlag;
    }

    public final void resumeThread()
    {
        // Restores the default flag and, through notifyAll, wakes every thread waiting on the
        // lock.
        synchronized (lock)
        {
            waitFlag = defaultWaitFlag;
            lock.notifyAll();
        }
    }

    /**
     * Per-url callbacks for download progress. Within this class only onCancel is called, from
     * cancelDownload.
     */
    public interface QrApkFileDownloadListener
    {
        public void onPrepare(String url);

        public void onStart(String url, int currentBytes, int totalBytes);

        public void onProgress(String url, int currentBytes, int totalBytes);

        public void onPause(String url, int currentBytes, int totalBytes);

        public void onCancel(String url);

        public void onCancelAll();

        public void onFinish(String url);
    }
}
