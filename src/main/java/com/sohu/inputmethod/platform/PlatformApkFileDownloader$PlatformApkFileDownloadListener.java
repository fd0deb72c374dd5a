/*
 * Callbacks for one download's lifecycle, each keyed by the download URL; every event except
 * onDownloadError also carries the current and total byte counts, and AppManagerActivity
 * implements them to keep its lists and the manager's progress in step.
 */
package com.sohu.inputmethod.platform;

public interface PlatformApkFileDownloader$PlatformApkFileDownloadListener {

	/**
	 * 下载失败
	 */
	public abstract void onDownloadError(String downloadUrl, int error);

	/**
	 * 下载开始
	 */
	public abstract void onDownloadStart(String downloadUrl, int currentBytes, int totalBytes);

	/**
	 * 下载中
	 */
	public abstract void onDownloadProgress(String downloadUrl, int currentBytes, int totalBytes);

	/**
	 * 下载成功
	 */
	public abstract void onDownloadSuccess(String downloadUrl, int currentBytes, int totalBytes);

	/**
	 * 下载暂停
	 */
	public abstract void onDownloadPause(String downloadUrl, int currentBytes, int totalBytes);

	/**
	 * 下载取消
	 */
	public abstract void onDownloadCancel(String downloadUrl, int currentBytes, int totalBytes);

	/**
	 * 下载完成
	 */
	public abstract void onDownloadFinish(String downloadUrl, int currentBytes, int totalBytes);
	    
}
