/*
 * Downloads a theme skin file (.ssf) from a URL into a fixed skin directory and reports each stage
 * to an UpdateProgressListener as numeric codes. The controller has two roles: the background
 * service runs it as a type-14 request, and it is also its own ForegroundWindowListener, turning
 * the service's lifecycle callbacks into progress codes. loadTheme is the entry point. It first
 * looks for a file already downloaded, then either queues a new request or attaches to one that is
 * already running. setProgressListener must be called first, because every path calls that
 * listener.
 */
package com.sohu.inputmethod.settings.internet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.Builder;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;

import java.io.File;
import java.io.IOException;

import unnamed.SuffixFilenameFilter;
import unnamed.ThemeDimCodeProgressListener;
import unnamed.ThemeDimCodeTransferListener;

public final class ThemeDimCodeController implements Request.WorkProcessInterface,
        ForegroundWindowListener {
    /*
     * TOTAL_PROGRESS：进度条的总进度 DOWNLOAD_SIZE：进度条下载的大小
     */
    public static String TOTAL_PROGRESS = "total";

    public static String DOWNLOAD_SIZE = "downloadsize";

    public String url;

    public boolean ready = false;

    /**
     * Only read in onResult, where zero separates a failure before any progress (109) from one
     * after it (115).
     */
    private double progress;

    private Intent serviceIntent;

    private int downloadedSize;

    private int resultCode;

    private int totalSize;

    private int currentSize;

    private Context context;

    private InternetConnection connection;

    private String fileName;

    /**
     * Exposed through getTransferListener. loadTheme points it at progressAdapter,
     * onRequestFinished clears it, and a newer controller can replace a running controller's value
     * with its own adapter.
     */
    private HttpClients$Interfaces$TransferListener transferListener;

    private Request workRequest;

    private Request request;

    private ForegroundWindowListener foregroundListener;

    private HttpClients$Interfaces$TransferListener progressAdapter;

    private ThemeDimCodeController$UpdateProgressListener progressListener;

    /**
     * Set through markPendingCancel and consumed once by onCancel, which then removes notification
     * id 8.
     */
    private boolean pendingCancel = false;

    /**
     * Created lazily by whichever of showThemeTipNotification or sendProgressNotification runs
     * first, then reused, so its icon and ticker come from that first caller.
     */
    private Notification notification = null;

    private RemoteViews remoteViews = null;

    /**
     * Static accessors let other classes read and change this controller's private state; each
     * setter returns the value it stored.
     */
    public static double getProgress(ThemeDimCodeController controller) {
        return controller.progress;
    }

    public static double setProgress(ThemeDimCodeController controller, double progress) {
        controller.progress = progress;
        return progress;
    }

    public static int getDownloadedSize(ThemeDimCodeController controller) {
        return controller.downloadedSize;
    }

    public static int setTotalSize(ThemeDimCodeController controller, int totalSize) {
        controller.totalSize = totalSize;
        return totalSize;
    }

    public static HttpClients$Interfaces$TransferListener getTransferListener(
            ThemeDimCodeController controller) {
        return controller.transferListener;
    }

    public static ThemeDimCodeController$UpdateProgressListener getProgressListener(
            ThemeDimCodeController controller) {
        return controller.progressListener;
    }

    /**
     * 通过通知服务在状态栏显示主题提示，并通知进度监听器。
     */
    public static void showThemeTipNotification(ThemeDimCodeController controller) {
        if (controller.notification == null) {
            controller.notification = new Notification(R.drawable.logo_ok,
                    controller.context.getString(R.string.msg_theme_user_tip),
                    System.currentTimeMillis());
            controller.remoteViews = new RemoteViews("com.evrovan.inputmethod.luo",
                    R.layout.status_bar_ongoing_event_progress_bar);
            controller.notification.contentView = controller.remoteViews;
        }
        Intent intent = new Intent(controller.context, NotifyProgressService.class);
        intent.putExtra("action", 19);
        Bundle bundle = new Bundle();
        bundle.putParcelable("THEMEDIMCODENOTIFICATION", controller.notification);
        intent.putExtras(bundle);
        controller.context.startService(intent);
        controller.progressListener.onStatus(105, controller.fileName, controller.ready);
        controller.progressListener.onProgress(105, 0, 0);
    }

    public static void notifyProgress(ThemeDimCodeController controller, int totalSize,
            int currentSize) {
        controller.sendProgressNotification(totalSize, currentSize);
    }

    public static boolean markPendingCancel(ThemeDimCodeController controller) {
        controller.pendingCancel = true;
        return true;
    }

    public static int getTotalSize(ThemeDimCodeController controller) {
        return controller.totalSize;
    }

    public static int setDownloadedSize(ThemeDimCodeController controller, int downloadedSize) {
        controller.downloadedSize = downloadedSize;
        return downloadedSize;
    }

    public static int getCurrentSize(ThemeDimCodeController controller) {
        return controller.currentSize;
    }

    public static int setCurrentSize(ThemeDimCodeController controller, int currentSize) {
        controller.currentSize = currentSize;
        return currentSize;
    }

    public static void noop() {
    }

    public ThemeDimCodeController(Context context, String url) {
        this.context = context;
        this.url = url;
        this.connection = new InternetConnection(this.context,
                com.evrovan.inputmethod.luo.Environment.messageTmpXml);
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {
        this.foregroundListener = listener;
    }

    /**
     * Detaches the foreground listener, marks the request last given to startRequest as canceled,
     * and cancels the connection request.
     */
    public final void release() {
        foregroundListener = null;

        if (request != null) {
            request.markCanceled();
        }

        if (foregroundListener != null && !ready) {
            foregroundListener.onSuspend();
            foregroundListener = null;
        }

        connection.cancelRequest();

    }

    /**
     * 设置单个主题下载的监听器。
     */
    public void setProgressListener(
            ThemeDimCodeController$UpdateProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * A null or empty URL reports 109. Otherwise the URL is registered with the service. If no
     * type-14 request is queued, or the URL was new, the skin directory is searched for a finished
     * file before a new request is queued. If the URL was known and a type-14 request exists, this
     * controller attaches to that request.
     */
    public final void loadTheme() {
        progressAdapter = new ThemeDimCodeProgressListener(this);
        if (this.url == null || this.url.equals("")) {
            progressListener.onProgress(109, 0, 0);
        } else {
            foregroundListener = this;
            transferListener = progressAdapter;
            boolean isContain = BackgroundService.getInstance(context).containsName(
                    url);
            if (!isContain) {
                BackgroundService.getInstance(context)
                        .addName(url);
            }
            if (BackgroundService.getInstance(context).findRequestIndex(
                    14) == -1 || !isContain) {
                File d = new File("/sdcard/sogou/sga/");
                // For a direct .ssf URL the local name is the last path segment and must match a
                // listed file exactly; a match reports 111 and nothing is downloaded.
                if (url.endsWith(".ssf")) {
                    String fileName = url.substring(url
                            .lastIndexOf(Environment.fileSeparator) + 1);
                    String files[] = d.list(new SuffixFilenameFilter(".ssf"));
                    try {
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                String st = "files=" + files[i];
                                if (fileName.equals(files[i])) {
                                    this.fileName = files[i];
                                    progressListener.onStatus(111, fileName, this.ready);
                                    progressListener.onProgress(111, 0, 0);
                                    return;
                                }
                            }
                        } else {
                            // An unlistable directory or an error during the search reports 110,
                            // but the code still goes on to queue the download.
                            progressListener.onProgress(110, 0, 0);
                        }
                    } catch (Exception e) {
                        progressListener.onProgress(110, 0, 0);
                    }
                } else {
                    String fileName = "";
                    // The skin id is everything after skin_id= (8 characters). stopRequest saves
                    // files as id_millis.ssf, so for id 123 any file starting with 123_ counts as
                    // already downloaded.
                    if (this.url.contains("skin_id=")) {
                        int idx = this.url.indexOf("skin_id=");
                        fileName = this.url.substring(idx + 8);
                    }
                    String files[] = d.list(new SuffixFilenameFilter(".ssf"));
                    try {
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                if (!fileName.equals("")) {
                                    if (files[i].startsWith(fileName + "_")) {
                                        if (files[i].endsWith(".ssf")) {
                                            this.fileName = files[i];
                                            progressListener.onStatus(111, this.fileName, this.ready);
                                            progressListener.onProgress(111, 0, 0);
                                        }
                                        return;
                                    }
                                }
                            }
                        } else {
                            progressListener.onProgress(110, 0, 0);
                        }
                    } catch (Exception e) {
                        progressListener.onProgress(110, 0, 0);
                    }
                }
                // The new request's work process is this controller; downloading is enabled on the
                // connection before the request is inserted.
                workRequest = Request.Builder.build(14, null,
                        null, null, this, null, false);
                this.connection.setDoDowload();
                BackgroundService.getInstance(context).insertRequest(workRequest);
            } else {
                if (isContain) {
                    // The resumed request's controller takes this controller's progress adapter as
                    // its transfer listener and this controller becomes the request's foreground
                    // listener, so progress from the running download reaches the new progress
                    // listener.
                    workRequest = BackgroundService.getInstance(context).resumeRequest(
                            14);
                    if (workRequest != null) {
                        ThemeDimCodeController controller = (ThemeDimCodeController) workRequest
                                .getWorkProcess();
                        if (controller != null) {
                            controller.transferListener = this.progressAdapter;
                        }
                        progressListener.onProgress(106, 0, 0);
                        workRequest.setForegroundListener(this);
                        workRequest.release();
                    }
                }
            }
        }
    }

    /**
     * A not-ready request with a foreground listener gets onStart2; a ready request without one
     * shows the progress notification with total 1 and current 0.
     */
    @Override
    public void startRequest(Request request) {
        this.request = request;
        this.ready = request.isReady();
        if (foregroundListener != null && !ready) {
            foregroundListener.onStart2();
        } else if (ready && foregroundListener == null) {
            sendProgressNotification(1, 0);
        }
    }

    @Override
    public void onPrepare() {
        if (foregroundListener != null && !ready) {
        }
    }

    /**
     * The notification is cleared and the transfer listener attached before downloading, and the
     * directory is created if absent. The result is mapped to 24, 0 or 25 and passed to the
     * foreground listener, which is this controller when loadTheme queued the request.
     */
    @Override
    public void stopRequest(Request request) {
        if (foregroundListener != null && !ready) {
            foregroundListener.onWorkStart();
        }
        connection.fetchStatus10();
        cancelNotification();
        connection.addTransferListener(new ThemeDimCodeTransferListener(this));
        File dir = new File("/sdcard/sogou/sga/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String msg = "[[downloadSsf]] download from url = " + url;
        if (url.endsWith(".ssf")) {
            fileName = url.substring(url
                    .lastIndexOf(com.evrovan.inputmethod.luo.Environment.fileSeparator) + 1);
        } else {
            String fileName1 = "";
            if (this.url.contains("skin_id=")) {
                int idx = this.url.indexOf("skin_id=");
                fileName1 = this.url.substring(idx + 8);
            }
            fileName = fileName1
                    + "_" + Long.toString(System.currentTimeMillis())
                    + ".ssf";
        }

        // A name that would resolve outside the directory is not downloaded and counts as failure
        // 25.
        int status = isInsideDir("/sdcard/sogou/sga/", fileName)
                ? connection.downloadFileAlt((url), "/sdcard/sogou/sga/"
                        + fileName)
                : 25;

        // Only 24 and 0 keep their value; every other status becomes 25.
        if (status == 24) {
            resultCode = 24;
        } else if (status == 0) {
            resultCode = 0;
        } else {
            resultCode = 25;
        }
        if (foregroundListener != null && !ready) {
            foregroundListener.onResult(resultCode);
        }
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onPause() {
        connection.cancelRequest();

        connection.finishRequest();

        if (foregroundListener != null && !ready) {
            foregroundListener.onSuspend();
            foregroundListener = null;
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * Clears both the foreground and transfer listeners so no more progress is forwarded, and sets
     * ready.
     */
    @Override
    public void onRequestFinished(Request request) {
        if (foregroundListener != null) {
            foregroundListener.onSuspend();
            foregroundListener = null;
            transferListener = null;
        }
        ready = true;
    }

    /**
     * Clears ready and removes notification id 8 only when a cancel was marked pending.
     */
    @Override
    public void onCancel() {
        if (foregroundListener != null) {
            foregroundListener.onResume2();
        }
        this.ready = false;
        if (pendingCancel) {
            pendingCancel = false;
            cancelNotification();
        }
    }

    /**
     * 下载进度发生改变时，通知服务在状态栏显示进度。
     */
    private void sendProgressNotification(int totalSize, int currentSize) {
        if (notification == null) {
            notification = new Notification(com.evrovan.inputmethod.luo.R.drawable.download,
                    context.getString(com.evrovan.inputmethod.luo.R.string.msg_background_download_title),
                    System.currentTimeMillis());
            remoteViews = new RemoteViews(
                    "com.evrovan.inputmethod.luo",
                    com.evrovan.inputmethod.luo.R.layout.status_bar_ongoing_event_progress_bar);
            notification.contentView = remoteViews;
        }

        serviceIntent = new Intent(context, NotifyProgressService.class);
        serviceIntent.putExtra("action", 18);
        Bundle bundle = new Bundle();
        bundle.putInt(TOTAL_PROGRESS, totalSize);
        bundle.putInt(DOWNLOAD_SIZE, currentSize);
        bundle.putParcelable("THEMEDIMCODENOTIFICATION", notification);
        serviceIntent.putExtras(bundle);
        context.startService(serviceIntent);
    }

    private void cancelNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(8);
    }

    /**
     * Compares canonical paths: for the name ../x.ssf the target resolves to the directory's
     * parent, which lacks the prefix, so the result is false. An empty name resolves to the
     * directory itself and fails the length test. An IOException also gives false.
     */
    private static boolean isInsideDir(String dir, String fileName) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * These listener callbacks become progress codes: suspend gives 101, start gives 106 with the
     * known sizes then 100, resume gives 106 then 100, and work start gives 100.
     */
    @Override
    public void onSuspend() {
        progressListener.onProgress(101, -1, -1);
    }

    @Override
    public void onStart2() {
        progressListener.onProgress(106, totalSize, downloadedSize);
        progressListener.onProgress(100, -1, -1);
    }

    @Override
    public void onResume2() {
        progressListener.onProgress(106, -1, -1);
        progressListener.onProgress(100, -1, -1);
    }

    @Override
    public void onWorkStart() {
        progressListener.onProgress(100, 0, 0);
    }

    @Override
    public void onComplete() {
    }

    /**
     * A result of 25 gives 109 before any progress and status 115 with the URL after some
     * progress. A result of 0 gives 108. Anything else, which from stopRequest means 24, gives
     * status and progress 105 with the file name.
     */
    @Override
    public void onResult(int result) {
        if (result == 25) {
            if (progress == 0) {
                progressListener.onProgress(109, 0, 0);
            } else {
                progressListener.onStatus(115, this.url, this.ready);
            }
        } else if (result == 0) {
            progressListener.onProgress(108, 0, 0);
        } else {
            progressListener.onStatus(105, fileName, this.ready);
            progressListener.onProgress(105, 0, 0);
        }

    }

}
