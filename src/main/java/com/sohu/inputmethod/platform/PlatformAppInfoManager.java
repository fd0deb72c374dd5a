/*
 * Keeps the list of platform app package names as one '#'-joined string in SettingManager, and
 * checks each app's install and download state. Every list method reads that string, splits it
 * with DelimitedTokenizer on '#' and, where it changes the list, writes the whole string back.
 * checkDownloadState combines the download manager's queue, its active downloader, its stored
 * status and the local APK file into one small state code. installApkFile and
 * deletePlatformApkCacheFile act on those downloaded APK files.
 */
package com.sohu.inputmethod.platform;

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
import com.sohu.inputmethod.settings.SettingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DelimitedTokenizer;

public class PlatformAppInfoManager {
    /**
     * Created lazily by getInstance. The context passed on the first call is the one kept.
     */
    private static PlatformAppInfoManager instance = null;

    private SharedPreferences preferences = null;

    private PlatformApkFileDownloaderManager downloaderManager = null;

    private Context context = null;

    private PlatformAppInfoManager(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = this.preferences.edit();
        this.downloaderManager = PlatformApkFileDownloaderManager.getInstance(this.context);
    }

    /**
     * Has no locking, so the first call should happen on one thread. Later calls return the same
     * instance whatever context they pass.
     */
    public static PlatformAppInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformAppInfoManager(context);
        }

        return instance;
    }

    /**
     * Matches whole tokens only. With the stored value "ab#c", "ab" matches but "a" does not. A
     * null stored value gives false.
     */
    private boolean containsPackage(String packageName) {
        boolean bRet = false;
        String settingValue = SettingManager.getInstance(context).getPlatformAppPackages();
        if (settingValue != null) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(settingValue, '#');
            String val = null;
            while (tokenizer.hasMoreTokens()) {
                val = tokenizer.nextToken();
                if (val != null && val.equals(packageName)) {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * Null or empty names return false without a lookup. Any name the package manager cannot
     * resolve also gives false.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean bRet = false;

        if (packageName != null && !"".equals(packageName)) {
            try {
                this.context.getPackageManager().getApplicationInfo(
                        packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                bRet = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return bRet;
    }

    /**
     * Null or empty paths give false without touching the file system.
     */
    public static boolean hasApkFile(String apkFilePath) {
        if (apkFilePath != null && !"".equals(apkFilePath)) {
            File file = new File(apkFilePath);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Gives -1 when the name is null or empty or the package is not found. checkDownloadState
     * relies on -1 to mean "not installed".
     */
    private int getInstalledVersionCode(String packageName) {
        int ret = -1;
        if (packageName != null && !"".equals(packageName)) {
            try {
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(
                        packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                ret = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return ret;
    }

    /**
     * Every whole '#'-separated token equal to the name is removed, and the rest are joined with
     * '#'. Example: removing "b" from "a#b#c" gives "a#c", and removing "c" from "a#b" gives "a".
     */
    public final void removePackage(String packageName) {
        String settingValue = SettingManager.getInstance(this.context).getPlatformAppPackages();
        if (settingValue != null && !settingValue.equals("")) {
            if (this.containsPackage(packageName)) {
                DelimitedTokenizer tokenizer = new DelimitedTokenizer(settingValue, '#');
                StringBuilder sb = new StringBuilder();
                String val = null;
                while (tokenizer.hasMoreTokens()) {
                    val = tokenizer.nextToken();
                    if (val != null && !val.equals(packageName)) {
                        if (sb.length() > 0) {
                            sb.append('#');
                        }
                        sb.append(val);
                    }
                }
                settingValue = sb.toString();
                SettingManager.getInstance(this.context).setPlatformAppPackages(settingValue);
            }
        }

    }

    /**
     * The duplicate check matches whole '#'-separated tokens. Example: "a" plus "b"
     * gives "a#b". A null or empty stored value is replaced by the name alone.
     */
    public final void addPackage(String packageName) {
        if (packageName != null) {
            String settingValue = SettingManager.getInstance(context).getPlatformAppPackages();
            if (settingValue != null && !settingValue.equals("")) {
                if (!this.containsPackage(packageName)) {
                    settingValue += "#" + packageName;
                    SettingManager.getInstance(this.context).setPlatformAppPackages(settingValue);
                }
            } else {
                SettingManager.getInstance(this.context).setPlatformAppPackages(packageName);
            }
        }

    }

    /**
     * Remove the uninstalled packages from the saved package list
     */
    public final void removeUninstalledPackages() {
        // Each kept name is followed by '#'. With "a#b" and both installed, "a#b#" is stored. With
        // neither installed, an empty string is stored, which later reads treat as an empty list.
        String settingValue = SettingManager.getInstance(this.context).getPlatformAppPackages();
        if (settingValue != null && !settingValue.equals("")) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(settingValue, '#');
            StringBuilder sb = new StringBuilder();
            String val = null;
            while (tokenizer.hasMoreTokens()) {
                val = tokenizer.nextToken();
                if (this.isPackageInstalled(val)) {
                    sb.append(val).append("#");
                }
            }
            SettingManager.getInstance(this.context).setPlatformAppPackages(sb.toString());
        }
    }

    /**
     * Returns an empty list, never null, when nothing is stored.
     */
    public final List getSavedPackages() {
        String settingValue = SettingManager.getInstance(this.context).getPlatformAppPackages();
        List packages = new ArrayList();
        if (settingValue != null && !settingValue.equals("")) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(settingValue, '#');
            String val = null;
            while (tokenizer.hasMoreTokens()) {
                val = tokenizer.nextToken();
                packages.add(new String(val));
            }
        }

        return packages;
    }

    /**
     * Returns 1 when the package is queued in the download manager. Returns 2 when its downloader
     * is active and the APK exists. Returns 3 when the stored status is 1 and the APK exists.
     * Otherwise it compares the installed version with newVerCode.
     */
    public final int checkDownloadState(String packageName, String downloadUrl, int newVerCode) {
        int ret = 1;
        boolean bDownloaded = false;
        if (!this.downloaderManager.isQueued(packageName)) {
            String localPath = PlatformApkFileDownloaderManager.getApkFileLocalPath(downloadUrl,
                    newVerCode);
            PlatformApkFileDownloader downloader = this.downloaderManager.getDownloader(packageName);
            // Both conditions are needed: an active downloader whose file has not been created yet
            // does not give 2.
            bDownloaded = (downloader != null && downloader.isDownloading() && PlatformAppInfoManager
                    .hasApkFile(localPath));

            if (bDownloaded) {
                ret = 2;
            } else {
                boolean bPaused = false;
                int dbStatus = this.downloaderManager.getDbStatus(packageName);
                // Status 1 with an existing file counts as a paused download. Status 1 without the
                // file falls through to the version checks.
                if (dbStatus == 1
                        && PlatformAppInfoManager.hasApkFile(localPath)) {
                    bPaused = true;
                }

                String info = "is " + downloadUrl + " download pause:" + bPaused;
                if (bPaused) {
                    ret = 3;
                } else {
                    int oldVerCode = getInstalledVersionCode(downloadUrl);
                    String info2 = downloadUrl + " current version code:" + oldVerCode;
                    // Status 2 with the file present counts as a finished download, used in the
                    // two "4" cases below.
                    bDownloaded = (dbStatus == 2 && PlatformAppInfoManager
                            .hasApkFile(localPath));

                    String info3 = "has " + downloadUrl + " download:" + bDownloaded;
                    // Example with newVerCode 5. Installed version 3 gives 4 if downloaded, else
                    // 5. Installed version 5 or more gives 7 if the name is in the saved list,
                    // else 6. Not installed (-1) gives 4 if downloaded, else 0.
                    if (oldVerCode != -1) {
                        if (oldVerCode < newVerCode) {
                            ret = bDownloaded ? 4 : 5;
                        } else if (this.containsPackage(downloadUrl)) {
                            ret = 7;
                        } else {
                            ret = 6;
                        }
                    } else {
                        ret = bDownloaded ? 4 : 0;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns false when the file is missing, no activity or service handles the intent, or
     * startActivity throws. The notification whose id is
     * packageName.hashCode() is cancelled.
     */
    public final boolean installApkFile(String packageName, String apkFilePath) {
        boolean bRet = false;
        String info = "install:" + apkFilePath;
        File apkFile = new File(apkFilePath);
        // A missing file returns false at once, and no notification is cancelled.
        if (apkFile.exists()) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(apkFile);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // The installer is started only when some activity or service can take the intent.
                // Otherwise false is returned and the notification stays.
                if (!Environment.isSystemActivityAvailable(this.context, installIntent, null)
                        && !Environment.isSystemServiceAvailable(this.context, installIntent, null)) {
                    return bRet;
                }
                this.context.startActivity(installIntent);
            } catch (ActivityNotFoundException e) {
                return bRet;
            } catch (Exception e) {
                return bRet;
            }

            // Runs only after startActivity succeeded, so a failed launch leaves the notification
            // in place.
            if (packageName != null) {
                NotificationManager nm = (NotificationManager) this.context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(packageName.hashCode());
            }

            bRet = true;
        }

        return bRet;
    }

    /**
     * Returns false both when the file does not exist and when the delete fails.
     */
    public static boolean deletePlatformApkCacheFile(String apkFilePath) {
        String info = "delete:" + apkFilePath;
        File apkFile = new File(apkFilePath);
        boolean bDeleted = false;
        if (apkFile.exists()) {
            bDeleted = apkFile.delete();
        }
        return bDeleted;
    }
}
