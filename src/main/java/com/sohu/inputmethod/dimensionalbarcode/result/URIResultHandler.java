/*
 * Acts on a scanned URI. Each performAction call re-reads the parsed URI, may rewrite a download
 * link, and then dispatches on an action code. The code either returns the URI as text, opens it,
 * or starts, resumes, pauses or suspends an APK download. Downloads go through the shared
 * QrAPKDownloadManager, keyed by url, with progress sent to the listener given at construction and
 * status sent to the Handler as bare message codes. isUpgradeApk and parseTimestamp compare an
 * archive's versionCode with that of an installed package.
 */
package com.sohu.inputmethod.dimensionalbarcode.result;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadManager;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.util.List;

import unnamed.ResultHandler;

public final class URIResultHandler extends ResultHandler {
    public static String TOTAL_KEY = "total";
    public static String DOWNLOAD_SIZE_KEY = "downloadsize";
    private Handler handler;
    private ResultActivity activity2;
    private URIParsedResult uriResult;
    private String url;
    /**
     * When null, action 1 begins or rebinds no download, and action 4 begins no new one.
     */
    private QrAPKDownloadController.QrApkFileDownloadListener downloadListener = null;
    private QrAPKDownloadManager downloadManager;
    /**
     * Set through setDownloadOnly and false by default; true makes action 1 download the APK,
     * false makes it open the url through the base class.
     */
    private boolean downloadOnly;

    static {
        int[] buttons = {R.string.button_open_browser};
    }
    
    public URIResultHandler(ResultActivity activity, ParsedResult result, Handler handler, QrAPKDownloadController.QrApkFileDownloadListener qrlistener) {
        super(activity, result);
        this.activity2 = activity;
        this.handler = handler;
        this.downloadListener = qrlistener;
        downloadManager = QrAPKDownloadManager.getInstance(activity);
        
    }

    /**
     * Codes: 0 returns the URI as text, 1 downloads or opens, 4 starts, 3 pauses, 2 suspends; any
     * other code only runs the url preparation below.
     */
    @Override
    public final void performAction(int i) {
        int j = i;
        uriResult = (URIParsedResult) parsedResult;
        url = uriResult.getURI().trim();
        ResultActivity.finishOnStop = false;
        // For an APK link on the fixed download page, inserts an "un" parameter looked up in
        // Environment.imeiOwnerMap by this device's IMEI, e.g. prefix + "id=5&f=a.apk" with mapped
        // value "abc" becomes prefix + "un=abc&id=5&f=a.apk"; with no mapping url is left as
        // trimmed.
        if (url.startsWith("http://203.0.113.32/web/index.php?") && url.endsWith(".apk")) {
            String imei = SettingManager.getInstance(activity2).getImei();
            String newURL = (String) Environment.imeiOwnerMap.get(imei);
            if (newURL != null) {
                url = url.substring(0, "http://203.0.113.32/web/index.php?".length()) + "un=" + newURL + "&" + url.substring("http://203.0.113.32/web/index.php?".length());
            }
        }
        switch (j) {
            case 0:
            // input: the URL goes into the text field
                UpgradeDictionary$StatisticsData.getInstance(activity2.getApplicationContext()).qrOpenBrowserCount++;
                
                // Returns the original untrimmed URI, not the rewritten url.
                activity2.finishWithResult(uriResult.getURI());
                return;
            case 1:
            // download_file
                UpgradeDictionary$StatisticsData.getInstance(activity2.getApplicationContext()).qrDownloadButtonCount++;
                // Storage is checked before the network, so with neither available only 216 is
                // sent; either failure returns before the download counter is incremented.
                if (downloadOnly) {
                    if (!Environment.isCanUseSdCard()) {
                        handler.sendEmptyMessage(216);
                        return;
                    }
                    if (!Environment.isNetworkAvailable(activity2.getApplicationContext())) {
                        handler.sendEmptyMessage(210);
                        return;
                    }
                    // A fresh download starts only when the manager reports no download for this
                    // url; otherwise the existing controller is rebound to this handler's listener
                    // and restarted if its state is 3.
                    if (downloadListener != null && activity2.getApkInfo(url) != null) {
                        if(!downloadManager.isDownloading(url)) {
                            downloadManager.downloadApkFile(downloadListener, activity2.getApkInfo(url));
                        } else {
                            QrAPKDownloadController controller = downloadManager.getController(url);
                            if (controller != null) {
                                controller.setDownloadListener(downloadListener);
                                if (controller.getState() == 3) {
                                    controller.startDownload();
                                }
                            }
                        }
                    } 
                    // Counted whenever storage and network are available, whether or not a
                    // download was started or resumed.
                    UpgradeDictionary$StatisticsData.getInstance(activity2.getApplicationContext()).qrApkDownloadCount++;
                    return;
                } else {
                    openUrl(url);
                }
                return;
            case 4: {
            // start_download
                QrAPKDownloadController controller = downloadManager.getController(url);
                if (controller != null) {
                    controller.startDownload();
                } else {
                    // Without a controller, a new download begins only when the APK info has
                    // status 6, a listener exists and no download for this url is running; an
                    // existing controller is restarted regardless of the listener.
                    if (activity2.getApkInfo(url) != null && activity2.getApkInfo(url).status == 6 && downloadListener != null) {
                        if (!downloadManager.isDownloading(url)) {
                            downloadManager.downloadApkFile(downloadListener, activity2.getApkInfo(url));
                        }
                    }
                } return;
            }
            case 3: {
            // pause
                QrAPKDownloadController controller = downloadManager.getController(url);
                if (controller != null) {
                    controller.pause();
                }
                return;
            }
            case 2: {
            // suspend_download
                QrAPKDownloadController controller = downloadManager.getController(url);
                if (controller != null) {
                    // Suspending a live controller posts 223; with no controller, 226 is posted
                    // only for APK info with status 6, and nothing happens otherwise.
                    controller.suspendThread();
                    handler.sendEmptyMessage(223);
                } else {
                    if (activity2.getApkInfo(url) != null && activity2.getApkInfo(url).status == 6) {
                        if (handler!=null){
                            handler.sendEmptyMessage(226);
                        }
                    }
                }
                return;
            }
        }
    }
    
    public final void setDownloadOnly(boolean b) {
        this.downloadOnly = b;
    }

    public static void setAPKName() {
    }

    // true when the installed package is at least as new as the archive at path
    public final boolean isUpgradeApk(Context context, String path) {
        // Any exception while reading the archive is printed and treated as no archive, giving
        // false; e.g. installed versionCode 12 against archive 10 gives true, archive 13 gives
        // false, and a package that is not installed gives false.
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pi != null) {
            PackageInfo pkgInfo = parseTimestamp(pi.packageName);
            if (pkgInfo != null) {
                if (pkgInfo.versionCode >= pi.versionCode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans all installed packages in order and returns the first whose packageName equals
     * packagename, or null if none matches; isUpgradeApk relies on it for the installed
     * versionCode.
     */
    public final PackageInfo parseTimestamp(String packagename) {
        PackageManager manager = activity2.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo p = pkgList.get(i);
            if (packagename.equals(p.packageName))
                return p;
        }
        return null;
    }
}
