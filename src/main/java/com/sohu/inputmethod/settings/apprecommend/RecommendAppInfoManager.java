/*
 * A lazily created singleton that turns an app's download progress, its APK file on storage and
 * its installed version into one state code, and starts the system installer for a downloaded APK.
 * getDownloadState checks in a fixed order and the first match wins: pending 1, downloading 2,
 * paused 3. It then compares the installed versionCode with the offered one to choose 4, 5, 6 or
 * 0. installApk sends an ACTION_VIEW intent and, once it succeeds, clears the notification keyed
 * by the package name's hash.
 */
package com.sohu.inputmethod.settings.apprecommend;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;

import java.io.File;

/**
 * 推荐app管理，单例模式
 */
public class RecommendAppInfoManager {
    private Context context;
    private SharedPreferences preferences;
    private static RecommendAppInfoManager instance;
    private RecommendApkFileDownloaderManager downloaderManager;

    /**
     * Keeps the context from the first getInstance call; getInstance ignores the context passed on
     * any later call.
     */
    private RecommendAppInfoManager(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.preferences.edit();
        this.downloaderManager = RecommendApkFileDownloaderManager.getInstance(this.context);
    }

    public static RecommendAppInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendAppInfoManager(context);
        }
        return instance;
    }

    public final int getDownloadState(String downloadUrl, String packageName, int versionCode) {
        // A pending URL returns 1 before any file check, even if an APK file already exists.
        if (downloaderManager.isPending(downloadUrl)) {
            return 1;
        }
        String apkSDFilePath = RecommendApkFileDownloaderManager.getApkFileLocalPath(packageName, versionCode);
        RecommendApkFileDownloader downloader = downloaderManager.getDownloader(downloadUrl);
        // A downloader that reports it is downloading still counts only once its file exists;
        // otherwise the checks fall through to the status and version checks.
        boolean isDownloading = downloader != null && downloader.isDownloading() && isFileExists(apkSDFilePath);
        String downloadingMessage = "is " + packageName + " downloading:" + isDownloading;
        if (isDownloading) {
            return 2;
        }
        // Status 1 is treated as paused and status 2 as finished, and each counts only if the APK
        // file is on storage.
        int downloadStatus = downloaderManager.getDownloadStatus(downloadUrl);
        boolean fileExist = downloadStatus == 1 && isFileExists(apkSDFilePath);
        String pauseMessage = "is " + packageName + " download pause:" + fileExist;
        if (fileExist) { // paused
            return 3;
        }
        int currentVersionCode = getPackageVersionCode(packageName);
        String versionMessage = packageName + " current version code:" + currentVersionCode;
        fileExist = downloadStatus == 2 && isFileExists(apkSDFilePath);
        String downloadedMessage = "has " + packageName + " download:" + fileExist;
        // Example: installed 10, offered 12, finished file present gives 4, and with no file gives
        // 5. Offered 10 or lower gives 6, whatever the file state.
        if (currentVersionCode != -1) {
            if (currentVersionCode < versionCode) {
                if (fileExist) {
                    return 4; // downloaded
                }
                return 5;
            } else {
                return 6;
            }
        } else if (fileExist) {
            return 4; // downloaded
        }
        // 0 means not installed and no finished file, or a finished status whose file is gone.
        return 0;
    }

    private static boolean isFileExists(String path) {
        // A null or empty path counts as a missing file.
        if (path == null || "".equals(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns -1 for a null or empty name, or when the package manager does not know the package.
     * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data.
     */
    private int getPackageVersionCode(String packageName) {
        int versionCode = -1;
        if (packageName != null && !"".equals(packageName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = this.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                versionCode = -1;
            }
        }
        return versionCode;
    }

    /**
     * Returns false when the file is missing, nothing can handle the install intent, or
     * startActivity throws.
     */
    public final boolean installApk(String packageName, String downloadFilePath) {
        String installMessage = "install:" + downloadFilePath;
        File file = new File(downloadFilePath);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the APK MIME type lets the system package installer handle the intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the stored context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Checks that something can handle the intent before starting it, and returns false if
            // nothing can.
            if (Environment.isSystemActivityAvailable(this.context, intent, null) || Environment.isSystemServiceAvailable(this.context, intent, null)) {
                this.context.startActivity(intent);
            } else {
                return false;
            }
        } catch (ActivityNotFoundException e){  
            return false;
        } catch (Exception e){  
            return false;
        }

        // Cancels the notification posted under the id packageName.hashCode(), and only after the
        // installer has started.
        if (packageName != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(packageName.hashCode());
        }
        return true;
    }
}
