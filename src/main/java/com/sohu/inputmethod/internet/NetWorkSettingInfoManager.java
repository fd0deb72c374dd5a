package com.sohu.inputmethod.internet;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.evrovan.inputmethod.luo.SogouAppApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import unnamed.UploadEntity;

/**
 * The server settings of every HTTP request: the URL table (getUrl), the connection parameters
 * (getParams), the headers and bodies of each request kind (setHeader), the device cookie
 * (getS_COOKIE) and the DictInfo of the dictionary transfer in progress, whose values go out as
 * headers. All addresses are built on one base address held in the preference
 * {@link #PREF_SERVER_BASE}; its default is the local server stand-in.
 */
public final class NetWorkSettingInfoManager {

    /** Preference that holds the base address of every server URL. */
    public static final String PREF_SERVER_BASE = "pref_server_base_url";
    public static final String DEFAULT_SERVER_BASE = "http://127.0.0.1:18080/";

    /** Paths below the base, by request index; null marks an unused index. */
    private static final String[] URL_PATHS = {
        "account/login",        // 0  postLogParams (AccountVerifier)
        "feedback",             // 1  postFeedbackParams
        "statistics",           // 2  postStatisticsParams
        "hotdict/query",        // 3  queryDictionaryInfo
        null,                   // 4
        "dict/backup",          // 5  uploadSettingsFile
        "dict/pcmerge",         // 6  uploadDictionary
        "words/filter",         // 7  queryWordInfo
        "crashlog",             // 8  queryCandidateInfo
        null,                   // 9
        "theme/hit",            // 10 fetchStatus10
        "improve",              // 11 updateImprovedDictionary
        "voice/dict",           // 12 uploadWordFile
        "theme/recommend",      // 13 fetchThemeRecommendStatus
        "theme/ad",             // 14 fetchThemeAdvertisementStatus
        "upgrade/info",         // 15 requestUpgradeInfo
        "theme/widget",         // 16 fetchStatus16
        "account/register",     // 17 queryExtraInfo (LoginTask)
        "media/upload",         // 18 uploadFileWithListener
        "collect/upload",       // 19 SafeCollectUploader
        "cloud",                // 20 uploadBytes
        null,                   // 21
        "speech/pingback",      // 22 queryConfig
        "bigram/info",          // 23 requestBigramInfo
        null,                   // 24
        "qr/check?url=",        // 25 postEncodedQuery
        "netswitch",            // 26 fetchStatus26 (SettingsSyncTask)
        null,                   // 27
        "platform/applist",     // 28 fetchStatus28 (PlatformAppInfoDownloadController)
        "nettest",              // 29 sendTextRequest (MobileNetTestTask)
        "recommend/applist",    // 30 fetchStatus30 (AppInfoDownloadController)
        "qr/url",               // 31 fetchStatus31
        "alive",                // 32 syncAccount
    };

    /**
     * Values of the dictionary transfer in progress. The controller that runs it registers itself
     * with setDictInfo; every request then carries the values as headers. Backup and merge give
     * the upload part, the hot dictionary and voice uploads the version part.
     */
    public interface DictInfo {
        String getFileName();

        String getTotalSize();

        default String getUploadSize() { return null; }

        default String getOffset() { return null; }

        default String getExtraInfo() { return null; }

        default String getUserId() { return null; }

        default String getCurrentSize() { return null; }

        default String getSize() { return null; }

        default String getVersion() { return null; }

        default String getDate() { return null; }
    }

    private static NetWorkSettingInfoManager instance;

    private Context context;
    private DictInfo dictInfo;

    private NetWorkSettingInfoManager(Context context) {
        this.context = context;
    }

    /**
     * One instance; it follows the application context of the latest call.
     */
    public static synchronized NetWorkSettingInfoManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new NetWorkSettingInfoManager(app);
        } else {
            instance.context = app;
        }
        return instance;
    }

    public final DictInfo getDictInfo() {
        return dictInfo;
    }

    public final void setDictInfo(DictInfo dictInfo) {
        this.dictInfo = dictInfo;
    }

    /**
     * The server base address, always ending in '/'.
     */
    public final String getServerBase() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String base = sp.getString(PREF_SERVER_BASE, DEFAULT_SERVER_BASE);
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * The base address of the instance, which follows the application context. For the classes
     * that hold no Context (voice, media links, theme previews).
     */
    public static String getBase() {
        NetWorkSettingInfoManager m = SogouAppApplication.appContext != null
                ? getInstance(SogouAppApplication.appContext) : instance;
        return m != null ? m.getServerBase() : DEFAULT_SERVER_BASE;
    }

    /** host:port of the base address. */
    public static String getServerAuthority() {
        return android.net.Uri.parse(getBase()).getEncodedAuthority();
    }

    /**
     * The URL of request index i; null for an index the table does not use.
     */
    public final String getUrl(int i) {
        if (i < 0 || i >= URL_PATHS.length || URL_PATHS[i] == null) {
            return null;
        }
        return getServerBase() + URL_PATHS[i];
    }

    /**
     * 20 s to connect, 30 s without data.
     */
    public static HttpParams getParams() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        return params;
    }

    /**
     * The device cookie: device id and app version, as k=v pairs.
     */
    public static String getS_COOKIE() {
        if (instance == null) {
            return "";
        }
        return "id=" + getDeviceId(instance.context) + "&v=" + getVersionName(instance.context);
    }

    /**
     * The data part of the mobile network test report: device, model, OS and network type.
     * The caller appends the measured values.
     */
    public static StringBuffer getDataForOPTestMobileNet() {
        StringBuffer sb = new StringBuffer();
        Context context = instance != null ? instance.context : null;
        sb.append(context != null ? getS_COOKIE() : "id=&v=")
          .append("&model=").append(Build.MODEL)
          .append("&os=").append(Build.VERSION.RELEASE)
          .append("&net=").append(context != null ? checkNetWorkStatus(context) : -1);
        return sb;
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_MOBILE, TYPE_WIFI, ...), or -1
     * when no network is connected.
     */
    public static int checkNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /** Headers of a GET. */
    public static void setHeader(HttpRequestBase request) {
        request.setHeader("S-COOKIE", getS_COOKIE());
        if (instance != null && instance.dictInfo != null) {
            DictInfo info = instance.dictInfo;
            putHeader(request, "filename", info.getFileName());
            putHeader(request, "totalsize", info.getTotalSize());
            putHeader(request, "uploadsize", info.getUploadSize());
            putHeader(request, "offset", info.getOffset());
            putHeader(request, "extrainfo", info.getExtraInfo());
            putHeader(request, "userid", info.getUserId());
            putHeader(request, "currentsize", info.getCurrentSize());
            putHeader(request, "size", info.getSize());
            putHeader(request, "version", info.getVersion());
            putHeader(request, "date", info.getDate());
        }
    }

    /** A file as the body (a zip or gz). isQuickTest has no bearing on the request. */
    public static void setHeader(HttpPost post, File file, boolean isQuickTest) {
        setHeader(post);
        post.setEntity(new FileEntity(file, "application/octet-stream"));
    }

    /** A file as the body, its progress reported to the listener. */
    public static void setHeader(HttpPost post, File file, HttpClients$UploadListener listener) {
        setHeader(post);
        try {
            UploadEntity entity = new UploadEntity(new FileInputStream(file), file.length());
            entity.setContentType("application/octet-stream");
            if (listener != null) {
                entity.addListener(listener);
            }
            post.setEntity(entity);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** A form of the map's entries, UTF-8. */
    public static void setHeader(HttpPost post, Map params) {
        setHeader(post);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()),
                        e.getValue() == null ? "" : String.valueOf(e.getValue())));
            }
        }
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** Text (k=v&... pairs) as the body, UTF-8. The flag has no bearing on the request. */
    public static void setHeader(HttpPost post, String body, boolean flag) {
        setHeader(post);
        StringEntity entity = new StringEntity(body == null ? "" : body, "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        post.setEntity(entity);
    }

    /** Raw bytes as the body. */
    public static void setHeader(HttpPost post, byte[] data) {
        setHeader(post);
        ByteArrayEntity entity = new ByteArrayEntity(data);
        entity.setContentType("application/octet-stream");
        post.setEntity(entity);
    }

    private static void putHeader(HttpRequestBase request, String name, String value) {
        if (value != null && value.length() > 0) {
            request.setHeader(name, value);
        } else {
            request.removeHeaders(name);
        }
    }

    private static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
