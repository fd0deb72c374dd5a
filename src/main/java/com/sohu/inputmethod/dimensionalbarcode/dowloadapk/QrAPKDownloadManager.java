/*
 * Keeps one process-wide registry of APK downloads keyed by download url: a map of live
 * controllers and a list of pending urls. downloadApkFile creates, registers and starts a
 * controller for a url that is not yet pending. Controllers call back removeController,
 * removePendingUrl and deleteRecord when they finish, stop or fail. The registry also derives the
 * local file path for each download.
 */
package com.sohu.inputmethod.dimensionalbarcode.dowloadapk;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import unnamed.ApkDownloadInfo;
import unnamed.QrApkDownloadDao;

public class QrAPKDownloadManager 
{
	private static QrAPKDownloadManager instance;
	private Context context;
	private HashMap controllers = null;
	private LinkedList pendingUrls = null;
	private QrApkDownloadDao downloadRecords = null;

	private QrAPKDownloadManager(Context context)
	{
		this.context = context;
		controllers = new HashMap();
		pendingUrls = new LinkedList();
		downloadRecords = new QrApkDownloadDao(this.context);
	}

	/**
	 * The context from the first call is kept, and later contexts are ignored.
	 */
	public static QrAPKDownloadManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new QrAPKDownloadManager(context);
		}
		return instance;
	}

	public final QrAPKDownloadController getController(String id)
	{
		QrAPKDownloadController controller = null;
		if (controllers != null)
		{
			controller = (QrAPKDownloadController) controllers.get(id);
		}
		return controller;
	}

	public final HashMap getControllers()
	{
		return controllers;
	}

	public final void downloadApkFile(QrAPKDownloadController.QrApkFileDownloadListener listener, ApkDownloadInfo appInfo)
	{		
		if (appInfo != null && appInfo.downloadUrl != null)
		{
			String msg = "downloadApkFile appInfo is:" + appInfo.toString();
			String identifier = appInfo.downloadUrl;
			QrAPKDownloadController controller = (QrAPKDownloadController) controllers.get(identifier);
			// A url that is already pending is ignored. A url that is not pending but still has a
			// controller is marked pending without starting anything, and the new listener is not
			// attached.
			if (!pendingUrls.contains(identifier))
			{
				pendingUrls.add(identifier);
				if (controller == null)
				{
					String filePath = getApkFileLocalPath(appInfo.packageName, appInfo.versionCode, identifier);
					controller = new QrAPKDownloadController(filePath, context, appInfo, listener);
					controllers.put(identifier, controller);
					controller.startDownload();

				}
			}
		}
	}

	public final void removeController(String url)
	{
		if (controllers != null)
		{
			QrAPKDownloadController controller = (QrAPKDownloadController) controllers.get(url);
			if (controller != null)
			{
					// Resetting before removal means code still holding this controller sees state
					// 1.
					controller.reset();
			}
			controllers.remove(url);
		}
	}

	public final void removePendingUrl(String url)
	{
		if (pendingUrls != null)
		{
			pendingUrls.remove(url);
		}
	}

	/**
	 * True if the url is pending or still has a registered controller.
	 */
	public final boolean isDownloading(String url)
	{
		boolean contain = false;
		if (pendingUrls != null)
		{
			if (pendingUrls.contains(url))
			{
				contain = true;
			}
			else if (controllers != null && controllers.containsKey(url))
			{
				contain = true;
			}
		}
		return contain;
	}

	public final void deleteRecord(String url)
	{
		downloadRecords.deleteByUrl(url);
	}

	/**
	 * Builds "<packageName>_<versionCode>.apk" under the download directory; for example,
	 * "pkg.name" and 12 give "pkg.name_12.apk". If the package name is null, the text "null", or
	 * would put a directory into the file name (as "a/b" would), the url's hashCode string
	 * replaces it.
	 */
	public static String getApkFileLocalPath(String packageName, int versionCode, String identifier)
	{
		String filename = "";
		if (packageName == null || (packageName != null && packageName.equals("null"))
				|| !isPlainFileName(packageName + "_" + versionCode + ".apk"))
		{
			packageName = identifier.hashCode() + "";
		}
		if (packageName != null)
		{
			filename = packageName + "_" + versionCode + ".apk";
		}
		return Environment.qrcodeDownloadDir + filename;
	}

	/**
	 * True when java.io.File sees no directory part, so the last path element is the whole name.
	 */
	private static boolean isPlainFileName(String name)
	{
		return new File(name).getName().equals(name);
	}
}
