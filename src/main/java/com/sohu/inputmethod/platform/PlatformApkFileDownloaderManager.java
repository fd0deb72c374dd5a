/*
 * Process-wide registry of APK downloads keyed by download URL. downloaderMap holds live
 * downloaders, progressMap holds the latest byte counts, and downloadQueue holds queued URLs in
 * order. startDownload creates or restarts a downloader, and removeDownloader drops it along with
 * its progress. A shared DownloadInfoDao answers status, progress and pending-task queries.
 * release cancels every downloader, clears and nulls the collections, and resets the singleton so
 * the next getInstance builds a fresh one.
 */
package com.sohu.inputmethod.platform;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.PlatformDownloadInfo;
import unnamed.DownloadInfoDao;
import unnamed.ProgressRange;

public class PlatformApkFileDownloaderManager {
	private Context context = null;
	
	/**
	 * 下载任务hashMap
	 * downloadUrl --- object
	 */
	private HashMap downloaderMap = null;
    
	/**
	 * 下载进度hashMap
	 * downloadUrl --- object
	 */
	private HashMap progressMap = null;
    
	/**
	 * 下载队列
	 */
	private LinkedList downloadQueue = null;

    /**
     * 下载数据库
     */
    private DownloadInfoDao downloadDao = null;
    
    /**
     * 当前实例
     */
    private static PlatformApkFileDownloaderManager instance = null;
    
    /**
     * The context from the first call is kept until release resets instance; later calls get the
     * same object whatever context they pass.
     */
    public static PlatformApkFileDownloaderManager getInstance(Context context){
        if(instance == null){
            instance = new PlatformApkFileDownloaderManager(context);
        }
        return instance;
    }
    
    private PlatformApkFileDownloaderManager(Context context){
    	this.context = context;
		downloaderMap = new HashMap();
        progressMap = new HashMap();
        downloadQueue = new LinkedList();
        downloadDao = new DownloadInfoDao(this.context);
    }
    
    public final PlatformApkFileDownloader getDownloader(String downloadUrl){
    	return (PlatformApkFileDownloader)downloaderMap.get(downloadUrl);
    }
    
    /**
     * A null info or URL does nothing. A new downloader gets its file path from
     * getApkFileLocalPath and is stored under the URL before starting; an existing one is
     * restarted only when idle, so repeated calls don't start a second thread.
     */
    public final void startDownload(PlatformApkFileDownloader$PlatformApkFileDownloadListener listener, PlatformAppInfo pai){
    	if(pai != null && pai.downloadUrl !=null){
    		String downloadUrl = pai.downloadUrl;
    		PlatformApkFileDownloader downloader = (PlatformApkFileDownloader)downloaderMap.get(downloadUrl);
    		if(downloader == null){
    			String filePath = getApkFileLocalPath(pai.packageName, pai.versionCode);
    			downloader = new PlatformApkFileDownloader(downloadUrl, filePath, context, pai.appName, pai.packageName, pai.versionCode, listener);
    			downloaderMap.put(downloadUrl, downloader);
    			downloader.start();
    		}else{
    			if(!downloader.isDownloading()){
    				downloader.start();
    			}
    		}
    	}
    }
    
    /**
     * 取消下载
     * @param downloadUrl 下载url
     */
    public final void removeDownloader(String downloadUrl){
        // Status is set to not downloading before the map entries go, so anything still holding
        // the downloader sees it as stopped; only status and map entries change here.
        if(downloaderMap != null && progressMap != null){
	        PlatformApkFileDownloader downloader = (PlatformApkFileDownloader)downloaderMap.get(downloadUrl);
	        if(downloader != null){
	            downloader.status = PlatformApkFileDownloader.STATUS_NOTDOWNLOADING;
	        }
	        downloaderMap.remove(downloadUrl);
	        progressMap.remove(downloadUrl);
        }
    }
    
    /**
     * 当前应用若为下载中，则加入下载队列
     * @param downloadUrl 队列中任务
     */
    public final void enqueue(String downloadUrl){
        if(downloadQueue != null){
            // offer appends to the tail and accepts the same URL twice.
            downloadQueue.offer(downloadUrl);
        }
    }
    
    /**
     * 下载任务完成，从下载队列删除
     * @param downloadUrl 队列中任务
     */
    public final void dequeue(String downloadUrl){
        if(downloadQueue != null){
            // LinkedList.remove(Object) drops only the first equal URL.
            downloadQueue.remove(downloadUrl);
        }
    }
    
    /**
     * 判断任务是否在下载队列中
     * @param downloadUrl 队列中任务
     */
    public final boolean isQueued(String downloadUrl){
        return (downloadQueue != null && downloadQueue.contains(downloadUrl));
    }
    
    /**
     * 获取下载队列
     * @return downloadQueue 下载队列
     */
    public final LinkedList getQueue(){
        // Returns the live list, so callers iterating it see, and can change, the manager's queue.
        return downloadQueue;     
    }
    
    /**
     * 获取数据库中状态
     * @param downloadUrl 队列中任务
     */
    public final int getDbStatus(String downloadUrl){
        return downloadDao.queryStatus(downloadUrl);
    }
    
    public final void removeDownloadRecord(String downloadUrl){
    	downloadDao.deleteByUrl(downloadUrl);
    }
    
    /**
     * Example: package "a.b" and version 12 give platformApkCacheDir + "a.b_12.apk"; a null
     * package gives just the directory path.
     */
    public static String getApkFileLocalPath(String packageName, int versionCode){
    	String fileName = "";
    	if(packageName != null){
    		fileName = packageName + "_" + versionCode + ".apk";
    	}
    	return (Environment.platformApkCacheDir + fileName);
    }
    
    /**
     * Multiplying before dividing keeps integer precision: total 2048 and downloaded 512 give
     * 51200 / 2048 = 25, shown as "25%". A non-positive total returns an empty string instead of
     * dividing by zero.
     */
    public static String getDownloadProgressShowText(long totalSize,long downloadedSize){
    	String progressTip = "";
    	if (totalSize <= 0) {
    		return progressTip;
    	}
    	long progress = 100 * downloadedSize / totalSize;
    	progressTip = progress + "%";
		return progressTip;
    }
    
    /**
     * 更新进度
     * @param downloadUrl 下载地址
     * @param currentBytes 当前进度
     * @param totalBytes 总进度
     */
    public final void updateProgress(String downloadUrl, int currentBytes, int totalBytes){
        // Reuses an existing ProgressRange when one is present; for a new one, the put below is
        // what stores it.
        ProgressRange progress = (ProgressRange)progressMap.get(downloadUrl);
        if(progress == null){
    		progress = new ProgressRange();
    		progress.downloaded = currentBytes;
    		progress.total = totalBytes;
        }else{
        	progress.downloaded = currentBytes;
        	progress.total = totalBytes;
        }
        progressMap.put(downloadUrl, progress);
    }
    
    /**
     * 删除下载进度
     * @param downloadUrl 下载地址
     */
    public final void clearDownloadProgress(String downloadUrl){
        progressMap.remove(downloadUrl);
    }

    /**
     * 获取当前下载进度
     * @param downloadUrl 下载地址
     * @return progress 当前下载进度
     */
    public final ProgressRange getProgress(String downloadUrl){
        return (ProgressRange)progressMap.get(downloadUrl);
    }

    /**
     * 从数据库载下载进度
     * @param downloadUrl 下载地址
     */
    public final ProgressRange loadProgressFromDb(String downloadUrl){
    	// Returns null when the database has no row for the URL.
    	PlatformDownloadInfo di = downloadDao.queryByUrl(downloadUrl);
    	ProgressRange progress = null;
    	if(di!=null){
    		progress = new ProgressRange();
    		progress.downloaded = di.currentBytes;
    		progress.total = di.totalBytes;
    	}
        return progress;
    }

    /**
     * 搜索所有列表
     * @param list 更新的列表
     * @return 更新是否成功
     */
    public final boolean queryAll(List list){
        // Fills list from the DAO's pending tasks; returns false when there is no DAO.
        return ((downloadDao == null) ? false : downloadDao.loadPendingTasks(list));
    }
    
    /**
     * 根据状态搜索列表
     * @param list 更新的列表
     * @return 更新是否成功
     */
    public final boolean queryByStatus(List list, int status, String downloadUrl){
        return ((downloadDao == null) ? false : downloadDao.syncTaskFromDb(list, status, downloadUrl));
    }
    
    /**
     * 释放资源
     */
    public final void release(){
        // Each downloader in the map was started by startDownload, so cancel2 finds a thread. The
        // collections are nulled afterwards and instance is reset, so this object must not be used
        // again; getInstance builds a new one.
        if(downloaderMap != null){
            Set set = downloaderMap.keySet();
            String key = "";
            PlatformApkFileDownloader downloader = null ;
            if (set != null) {
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        downloader = (PlatformApkFileDownloader)downloaderMap.get(key);
                        downloader.cancel2();
                }
            }
            downloaderMap.clear();
            downloaderMap = null;
        }

        if(progressMap != null){
        	Set set = progressMap.keySet();
	        ProgressRange progress = null ;
	        String key = "";
	        if (set != null) {
	            Iterator iterator = set.iterator();
	            while (iterator.hasNext()) {
	                    key = (String) iterator.next();
	                    progress = (ProgressRange)progressMap.get(key);
	            }
	        }
	       progressMap.clear();
	       progressMap = null;
        }
        
        if(downloadQueue != null){
            downloadQueue.clear();
            downloadQueue = null;
        }
        instance = null;
    }
}
