/*
 * Runs the manual software update check as a background-service work process and reports it either
 * to a ForegroundWindowListener or to the status bar. startRequest copies the request's ready
 * flag, and later callbacks branch on it: not ready with a listener means listener callbacks,
 * while ready with no listener means notifications under id 10. stopRequest does the work through
 * the InternetConnection, and onPause and release cancel it. onCancel clears the ready flag and
 * onRequestFinished sets it, which changes the path the next callback takes. getContent reads text
 * parsed from the last reply.
 */
package com.sohu.inputmethod.settings.internet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

import java.util.HashMap;

public final class SoftwareUpdateController implements Request.WorkProcessInterface {

    private InternetConnection connection;

    private Context context;

    /**
     * Cleared on pause, finish and release, so later callbacks either use the notification path or
     * do nothing.
     */
    private ForegroundWindowListener listener;

    private Request request;

    /**
     * Copied from the request in startRequest; true sends progress to the status bar instead of
     * the listener.
     */
    private boolean ready = false;

    private int resultCode;
    
    public static void setOnSoftwareUpdateListener() {
    }

    public SoftwareUpdateController(Context context) {
        this.context = context;
        connection = new InternetConnection(this.context,
                com.evrovan.inputmethod.luo.Environment.messageTmpXml);
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public final void setListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    /**
     * A not-ready request with a listener gets onStart2, and a ready request with no listener
     * shows the progress notification with process 1. A ready request that still has a listener
     * gets neither.
     */
    @Override
    public final void startRequest(Request request) {
        this.request = request;
        this.ready = request.isReady();
        if (listener != null && !ready) {
            listener.onStart2();
        } else if (ready && listener == null) {
            int process = 1;
            updateNotification(process);
        }
    }

    /**
     * Order of steps: the listener hears that work started, the old id-10 notification is removed,
     * and a ready request gets an indeterminate notification (process -1). Only then does the
     * blocking update call run, and its result code goes to the listener.
     */
    @Override
    public final void stopRequest(Request request) {
        if (listener != null && !ready) {
            listener.onWorkStart();
        }
        cancelNotification();
        if (ready) {
            int process = -1;
            updateNotification(process);
        }
        connection.updateSoftwareManually();

        resultCode = 18;

        if (listener != null && !ready) {
            listener.onResult(resultCode);
        }
        if (listener == null && ready) {
            if (resultCode == 0 && (request.getStatus() & 1) == 0) {
                showFailNotification();
            } else if (resultCode == 19) {
                showFailNotification();
            }
        }
    }

    @Override
    public void onPrepare() {
        if (listener != null && !ready) {
            listener.onComplete();
        }
    }

    /**
     * Cancels and then finishes the connection request; a listener on a not-ready request is
     * suspended and dropped, so it gets no further callbacks.
     */
    @Override
    public final void onPause() {
        connection.cancelRequest();

        connection.finishRequest();

        if (listener != null && !ready) {
            listener.onSuspend();
            listener = null;
        }
    }

    @Override
    public void onResume() {
        // do nothing
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Clears ready, so callbacks after a cancel take the listener path again.
     */
    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onResume2();
        }
        ready = false;
    }

    /**
     * Sets ready and detaches the listener, so later onPrepare or stopRequest calls skip listener
     * callbacks.
     */
    @Override
    public void onRequestFinished(Request request) {
        if (listener != null) {
            listener.onSuspend();
            listener = null;
        }
        ready = true;
    }

    /**
     * 释放引用
     */
    public final void release() {
        listener = null;
        if (request != null) {
            request.markCanceled();
        }
        if (listener != null && !ready) {
            listener.onSuspend();
            listener = null;
        }
        connection.cancelRequest();
    }

    public static int getTotalSize() {
        return 0;
    }

    public static int getDownloadSize() {
        return 0;
    }

    /**
     * 立刻更新
     *
     * @return 更新结果
     */
    public final int updateManually() {

        connection.updateSoftwareManually();

        return 18;
    }

    /**
     * Null when nothing was parsed or the content key is absent; otherwise the trimmed value.
     */
    public final String getContent() {
        String content = null;
        HashMap<String, String> map = connection.getParsedMap();
        if (map != null && map.containsKey("content")) {
            content = map.get("content");
            content = content.trim();
        }
        return content;
    }

    /**
     * 下载状态栏
     */
    private void updateNotification(int process) {
        String pro = formatPercent(process);
        String pro1 = "[[updateNotifyStatusBar]] update status bar = " + pro;

        Notification notification;

        if (process == -1) {
            notification = new Notification(R.drawable.logo_ok,
                    context.getString(R.string.msg_apk_wait_download), System.currentTimeMillis());

        } else {
            notification = new Notification();
        }
        notification.icon = R.drawable.download;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews rv = new RemoteViews("com.evrovan.inputmethod.luo",
                R.layout.status_bar_ongoing_event_progress_bar);
        rv.setTextViewText(
                R.id.title,
                new StringBuilder(
                        context.getString(R.string.statusbar_title_downloading, context
                                .getString(R.string.sogou_ime_name))));
        rv.setProgressBar(R.id.progress_bar, process, 0, process == -1);

        String pp = formatPercent(process);
        rv.setTextViewText(R.id.progress_text, pp);
        rv.setImageViewResource(R.id.appIcon, R.drawable.download);

        Intent i = new Intent(context, AutoUpgradeReceiver.class);
        i.setAction("sogou.action.cancel.downloading.dialog");
        i.putExtra("downloading_progress", pp);
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = cancelIntent;

        notification.contentView = rv;
        NotificationManager mNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification.notify(10, notification);
    }

    /**
     * Id 10 is shared by the progress and failure notifications, so this removes whichever one is
     * showing.
     */
    public final void cancelNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(10);
    }

    /**
     * Posted under id 10, so it replaces any progress notification. Tapping it broadcasts the
     * close action to AutoUpgradeReceiver with 10 as the notify-id extra.
     */
    private void showFailNotification() {
        NotificationManager mNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Context ct = context;
        Intent intent = new Intent(ct, AutoUpgradeReceiver.class);
        intent.setAction("sogou.action.closenotify");
        intent.putExtra("sogou.notify.id", 10);
        PendingIntent ps = PendingIntent.getBroadcast(context, 0, intent, 0);

        Notification n = new Notification(R.drawable.logo_error,
                context.getString(R.string.msg_upgrade_fail), System.currentTimeMillis());
        n.setLatestEventInfo(context, context.getString(R.string.sogou_ime_name), context
                .getString(R.string.msg_fail_update_error_network), ps);
        mNotification.notify(10, n);
    }

    /**
     * Zero and negative values, including the -1 waiting state, give an empty progress text.
     */
    private static String formatPercent(long process) {
        if (process > 0) {
            long percent = 0L / process;
            StringBuilder sb = new StringBuilder();
            sb.append(percent).append('%');
            return sb.toString();
        } else {
            return "";
        }
    }

}
