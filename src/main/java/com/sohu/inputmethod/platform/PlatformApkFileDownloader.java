/*
 * Holds one APK download's settings and state, and runs the transfer on a DownloadThread
 * constructed with this object. status becomes STATUS_DOWNLOADING in start and is set back by
 * PlatformApkFileDownloaderManager.removeDownloader. cancel2 interrupts the thread, aborts the
 * HTTP request and closes the DAO. The static helper posts a failure notification naming the app.
 */
package com.sohu.inputmethod.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.HttpClients;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

import unnamed.DownloadInfoDao;
import unnamed.DownloadThread;

public final class PlatformApkFileDownloader{
    /**
     * start sets status to 2, and the manager's removeDownloader sets it back to 1.
     */
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_NOTDOWNLOADING = 1;
    
    public int status = STATUS_NOTDOWNLOADING;
    
    public Context context = null;
      
    /**
     * 网络连对象
     */
    public HttpClients httpClient = null;
    
    /**
     * 下载线程
     */
    private DownloadThread downloadThread = null;

    /**
     * 下载数据库访问对象
     */
    public DownloadInfoDao downloadDao = null;
    
    /**
     * 下载回调监听器
     */
    public PlatformApkFileDownloader$PlatformApkFileDownloadListener listener = null;
    
    /**
     * 下载地址
     */
    public String url;
    /**
     * 本地路径
     */
    public String localPath;
    
    /**
     * 应用名称
     */
    public String title;
    
    /**
     * 应用包名
     */
    public String packageName;
    
    /**
     * 应用版本号
     */
    public int versionCode;

    /**
     * 公有构造方法
     * @param url 下载地址
     * @param localPath 保存路径
     * @param context 环境上下文
     * @param title 应用名标题
     * @param packageName 应用包名
     * @param versionCode 应用版本号
     * @param listener 下载方法回调
     */
    public PlatformApkFileDownloader(String url,
                                        String localPath,
                                        Context context,
                                        String title,
                                        String packageName,
                                        int versionCode,
                                        PlatformApkFileDownloader$PlatformApkFileDownloadListener listener){
        // Each downloader gets its own HttpClients and DownloadInfoDao, built from the given
        // context.
        this.url = url;
        this.localPath = localPath;
        this.httpClient = new HttpClients(context);
        this.context = context;
        this.title = title;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.downloadDao = new DownloadInfoDao(context);
        this.listener = listener;
    }

    /**
     * Leaves every field at its default, so start does nothing until url is set.
     */
    public PlatformApkFileDownloader(){
        ; 
    }
    
    /**
     * 下载进行中
     */
    public final boolean isDownloading(){
        return (status == PlatformApkFileDownloader.STATUS_DOWNLOADING);
    }
    
    /**
     * 启动下载
     */
    public final void start(){
        // status is set before the thread starts, so a second start call sees DOWNLOADING and does
        // nothing; a null url also does nothing.
        if((url != null)&&(status != PlatformApkFileDownloader.STATUS_DOWNLOADING)){
            status = PlatformApkFileDownloader.STATUS_DOWNLOADING;
            downloadThread = new DownloadThread(this);
            downloadThread.start(); 
        }
    }
    
    /**
     * 手动取消下载
     */
    public final void cancel2(){
        // Expects start to have run, since downloadThread is null until then; status is left
        // unchanged here.
        downloadThread.interrupt();
        httpClient.abortRequest();
        downloadDao.close();
    }

    //取消通知
    public final void cancelNotification(int id){
        // Cancels the notification posted under id, for example by showDownloadNotification.
        NotificationManager nm = (NotificationManager)(context.getSystemService(Context.NOTIFICATION_SERVICE));
        nm.cancel(id);
    }
    
    /**
     * 显示错误通知
     * @param downloader 任务主体
     * @param id 通知id
     * @param message 错误码
     */
    public static void showDownloadNotification(PlatformApkFileDownloader downloader, int id, int message){
        // Tapping the notification broadcasts "sogou.action.closenotify" to AutoUpgradeReceiver,
        // with the id in "sogou.notify.id". The request code is the id, so each notification id
        // has its own pending intent. The title is the app name. Code 38 shows
        // the network failure text, and any other code shows the generic failure text.
        String defaultTitle = downloader.title;
                
        NotificationManager nm = (NotificationManager)(downloader.context.getSystemService(Context.NOTIFICATION_SERVICE));
        Intent haha = new Intent(downloader.context, AutoUpgradeReceiver.class);
        haha.setAction("sogou.action.closenotify");
        haha.putExtra("sogou.notify.id", id);
        // FLAG_UPDATE_CURRENT makes a repeat for the same id replace the extras of the existing
        // pending intent, and notify with the same id replaces an earlier notification.
        PendingIntent contentIntent = PendingIntent.getBroadcast(downloader.context, id, haha,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        // 38: 网络错误
        if (message == 38) {
            notification = new Notification(R.drawable.logo_error,
                    downloader.context.getString(R.string.msg_upgrade_fail), System.currentTimeMillis());
            notification.setLatestEventInfo(downloader.context, defaultTitle, 
                    downloader.context.getString(R.string.msg_internet_fail), contentIntent);
        } else {
            notification = new Notification(R.drawable.logo_error,
                    downloader.context.getString(R.string.msg_platform_app_download_fail), System.currentTimeMillis());
            notification.setLatestEventInfo(downloader.context, defaultTitle, 
                    downloader.context.getString(R.string.msg_platform_app_download_fail), contentIntent);
        }
        nm.notify(id, notification);
    }
}
