/*
 * Downloads an upgrade package to a fixed path and reports either to a foreground listener or
 * through a status-bar notification with id 3. The active flag picks the mode: with it set and no
 * listener, progress and failure show as notifications, and otherwise the listener gets the phase
 * callbacks and the result code. stopRequest runs downloadApk, which fetches upgrade info, deletes
 * any old package and downloads the file. Progress goes to an UpgradeTransferListener, which
 * writes this object's package-private fields.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/** 
 * 下载升级安装包，并在通知栏显示下载进度
 */
public final class UpgradeDownloader implements WorkProcessInterface {
    /**
     * Written by the transfer listener as bytes arrive.
     */
    int downloadedLength;
    Context context;
    /**
     * Taken from request.isReady() in startRequest and set true by onRequestFinished; the listener
     * callbacks and notifications both check it.
     */
    boolean active;
    private ForegroundWindowListener listener;
    private int upgradeResult;
    /**
     * Lets onCancel remove notification 3 only when something was posted.
     */
    boolean notificationShown;
    private InternetConnection connection;
    int totalLength;
    /**
     * Baseline for the listener's 5% refresh step; reset to 0 before each download.
     */
    int lastReportedLength;

    public UpgradeDownloader(Context context) {
        super();
        this.active = false;
        this.notificationShown = false;
        this.context = context;
        this.connection = new InternetConnection(this.context, Environment.messageTmpXml);
    }

    @Override
    public void onCancel() {
        if (this.listener != null) {
            this.listener.onResume2();
        }
        this.active = false;
        // Clears the flag and removes the notification posted under id 3.
        if (this.notificationShown) {
            this.notificationShown = false;
            NotificationManager tNotificationManager = (NotificationManager) this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            tNotificationManager.cancel(3);
        }
    }

    @Override
    public void onPause() {
        this.connection.cancelRequest();
        this.connection.finishRequest();
        // The listener is told and released only in listener mode.
        if (this.listener != null && !active) {
            this.listener.onSuspend();
            this.listener = null;
        }
    }

    @Override
    public void onPrepare() {
        if (this.listener != null && !active) {
            this.listener.onComplete();
        }
    }

    @Override
    public void onRequestFinished(Request request) {
        // Once the request finishes, the listener is dropped and active is set, so later events go
        // to notifications.
        if (this.listener != null) {
            this.listener.onSuspend();
            this.listener = null;
        }
        this.active = true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRequest(Request request) {
        this.active = request.isReady();
        if (this.listener != null && !active) {
            this.listener.onStart2();
        } else if (active && this.listener == null) {
            // Posts 0 of 1 so a progress bar appears before the real size is known.
            this.showProgress(1, 0);
        }
    }

    @Override
    public void stopRequest(Request mRequest) {
        if (this.listener != null && !active) {
            this.listener.onWorkStart();
        }
        this.upgradeResult = downloadApk();
        if (this.listener != null && !active) {
            this.listener.onResult(this.upgradeResult);
        }
        // The failure notification is shown only in notification mode with result 0, which covers
        // a failed info request and a failed download. Codes 18 and 19 post nothing.
        if (this.listener == null && active && this.upgradeResult == 0) {
            NotificationManager tNotificationManager = (NotificationManager) this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent tIntent = new Intent(context, AutoUpgradeReceiver.class);
            // Tapping broadcasts a close action carrying the notification id 3.
            tIntent.setAction("sogou.action.closenotify");
            tIntent.putExtra("sogou.notify.id", 3);
            PendingIntent tPendingIntent = PendingIntent.getBroadcast(this.context, 0, tIntent, 0);
            Notification mNotification = new Notification(R.drawable.logo_error, this.context
                    .getString(R.string.msg_custom_download_fail_title), System.currentTimeMillis());
            mNotification.setLatestEventInfo(this.context, null, this.context
                    .getString(R.string.msg_internet_fail), tPendingIntent);
            tNotificationManager.notify(3, mNotification);
        }
    }

    private int downloadApk() {
        NotificationManager tNotificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any earlier notification 3 before the new attempt.
        tNotificationManager.cancel(3);
        int result = 0;
        int status = this.connection.requestUpgradeInfo();
        if (status == 200) {
            HashMap cloudInfoMap = this.connection.getParsedMap();
            // Without an updateurl entry the result is 19 and nothing is downloaded.
            if (cloudInfoMap != null && cloudInfoMap.containsKey("updateurl")) {
                this.lastReportedLength = 0;
                this.connection.addTransferListener(new UpgradeTransferListener(this));
                File mTempSaveFile = new File(Environment.sogouImeApk);
                // An old package at the target path is deleted before the new download.
                if (mTempSaveFile.exists() && mTempSaveFile.isFile()) {
                    mTempSaveFile.delete();
                }
                Object varUpdateUrlObject = cloudInfoMap.get("updateurl");
                String varUpdateUrl = "[[downloadAPK]] download from url = " + (String) varUpdateUrlObject;
                if (this.connection.downloadFileAlt((String) varUpdateUrlObject, Environment.sogouImeApk) == 24) {
                    try {
                        // chmod 644 leaves the file writable by its owner and readable by
                        // everyone. A failure is only printed, and the result stays 1.
                        Environment.runAndWait(new String[] {
                                "chmod", "644", Environment.sogouImeApk });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    result = 1;
                } else {
                	// 下载出错
                    result = 0;
                }
            } else {
            	// 下载地址出错
                result = 19;
            }
        } else if (status == 18) {
            // Status 18 from the info request is passed through unchanged.
            result = 18;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Posts an ongoing progress notification under id 3. A total of -1 gives an indeterminate bar,
     * and no percentage is shown unless the total is positive.
     */
    final void showProgress(int total, int current) {
        Notification notification = new Notification();
        notification.icon = R.drawable.download;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews remoteView = new RemoteViews("com.evrovan.inputmethod.luo",
                R.layout.status_bar_ongoing_event_progress_bar);
        remoteView.setTextViewText(R.id.title, new StringBuilder(context
                .getString(R.string.title_downloading_software)));
        remoteView.setProgressBar(R.id.progress_bar, total, current, total == -1);
        String progressText = "";
        if (total > 0) {
            // Long arithmetic avoids int overflow: 30,000,000 of 60,000,000 gives 50%, where
            // 30,000,000 × 100 would exceed the int range.
            long percent = (long) current * 100L / (long) total;
            progressText = percent + "%";
        }
        remoteView.setTextViewText(R.id.progress_text, progressText);
        remoteView.setImageViewResource(R.id.appIcon, R.drawable.download);
        Intent tIntent = new Intent(context, AutoUpgradeReceiver.class);
        // Tapping sends a broadcast with a no-op action.
        tIntent.setAction("sogou.action.nothing");
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, tIntent, 0);
        notification.contentIntent = contentIntent;
        notification.contentView = remoteView;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(3, notification);
    }
}
