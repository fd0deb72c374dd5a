/*
 * Builds a process-wide singleton whose constructor fills static fields: screen metrics and
 * derived flags, a model-support flag, a table of device IDs, and file paths for themes,
 * dictionaries, voice data, downloads and caches. Most paths sit under the app's files directory;
 * some are fixed external-storage paths. The static fields are only filled once initInstance has
 * run, and releaseInstance drops the instance without clearing them. The remaining static helpers
 * stand alone: network checks, ping runs and upload formatting, input-method status, screen-size
 * estimates, view and bitmap cleanup, garbage-collection passes, storage and package checks.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.thememanager.CustomThemeManager;
import com.sohu.util.CommonUtil;
import com.sohu.util.FileOperator;
import com.sohu.util.StreamUtil;
import com.sohu.util.SystemPropertiesReflect;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Environment {
    public static final String fileSeparator = File.separator;

    /**
     * Set once by initInstance; its only role is to keep the constructor from running again.
     */
    private static Environment instance;
    
    public static int sentinelValue = 9999;
    
    public static int defaultHeightValue = 2080;

    // screen size
    public static int fractionBase;
    /**
     * Larger of the display's pixel width and height; fractionBase holds the smaller.
     */
    public static int fractionVerticalBase;
    /**
     * Always in portrait order, width before height, as built by getSysResolution.
     */
    public static String sysResolution;

    // 屏幕短边是否不小于550dp（平板尺寸）
    public static boolean deviceMode;
    
    // 是否支持当前机型
    public static boolean modelSupported;
    
    // 安卓版本
    private static int sdkVersion;
    
    // density
    public static float density;

    // 4x5 color matrix: keeps each channel and subtracts 90 from R, G and B
    public static float[] rotationMatrix = {1.0F, 0.0F, 0.0F, 0.0F, -90.0F, 0.0F, 1.0F, 0.0F, 0.0F, -90.0F, 0.0F, 0.0F, 1.0F, 0.0F,
            -90.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    
    // device ID -> tester name
    public static Map imeiOwnerMap = new HashMap();

    // 存储文件路径
    public static String appFilesDir;
    public static String downloadDir;
    public static String themeDir;
    public static String themeSogouDir;
    public static String customThemeDir;
    public static String defaultThemeZip;
    public static String themeExtractDir;
    public static String themeInstallDir;

    public static String sogouImeApk;
    public static String messageTmpXml;
    public static String messageTmpFileName;

    public static String dictDir;
    public static String speexSogouDir;
    public static String improveDir;
    public static String qrcodeDownloadDir;
    
    public static String mapFile;
    public static String keymapDir;
    public static String keymapFilePath;

    public static String builtinDictDir;
    public static String pcDictZip;
    public static String backupDictZip;
    public static String restoreDictZip;

    public static String themeWidgetDir;

    public static String themesDir;

    public static String sdcardDownloadDir;
    public static String multimediaDir;
    public static String mmsPartDir;
    public static String sdcardImageDir;
    public static String audioDir;

    public static String voiceDir;
    public static String voiceDictZip;
    public static String voiceTxtFile;

    public static String dualisticDictDir;
    public static String dualisticDictXml;
    public static String dictBaseDir;
    public static String bigramBinFile;

    public static String themeRecommendDir;
    public static String themeRecommendXml;

    public static String themeAdvertisementDir;
    public static String themeAdvertisementXml;

    public static String hotDictDir;
    public static String hotDictXml;
    public static String hotDictTmpXml;

    public static String recommendDir;
    public static String appRecommendXml;
    public static String recommendAdvertisementDir;
    public static String recommendIconCacheDir;
    public static String recommendApkCacheDir;
    
    public static String platformDir;
    public static String platformAppXml;
    public static String platformIconCacheDir;
    public static String platformApkCacheDir;
    public static String platformImgCacheDir;
    public static String platformAdvertisementDir;

    public static String dimcodeDir;
    public static String urlMessageXml;
    public static String tempPreviewQrFile;

    // 默认主题、当前(安装)主题的目录, 以及解压系统主题用的分辨率 "宽x高"
    public static String DEFAULT_THEME_PATH;
    public static String CURRENT_THEME_PATH;
    public static String SYSTEM_THEME_PACKAGE;
    public static final String FILE_SEPARATOR = fileSeparator;
    public static final String PATH_SEGMENT = "";
    public static final String pathSeparator = fileSeparator;
    public static String themeRootDir;
    public static String dataPath;
    public static int screenWidth;
    public static boolean littleScreenMode;
    public static String spTxtFile;
    public static String IMAGE_DIR;
    public static String detailImagePath;
    public static String NETWORK_CONFIG;
    public static String APP_RECOMMEND_DIR;
    public static String APP_RECOMMEND_DATA_DIR;
    public static String APP_ICON_DIR;
    public static String AD_IMAGE_DIR;
    public static String APP_LIST_FILE_NAME;
    public static String BIGRAM_INFO_FILE_NAME;
    public static final String BIGRAM_INFO_SUFFIX = ".xml";
    public static String BIGRAM_DOWNLOAD_PATH;
    public static String BIGRAM_FILE_PATH;

    /**
     * Synchronized lazy creation. Only the first caller's context fills the static fields; later
     * contexts are ignored until releaseInstance clears the instance.
     */
    public static synchronized Environment initInstance(Context context) {
        if (instance == null) {
            instance = new Environment(context);
        }
        return instance;
    }

    /**
     * Only clears the instance; every static field keeps its value, so the next initInstance
     * recomputes and overwrites them.
     */
    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Steps run in a fixed order: screen metrics first, then sdkVersion, which
     * correctDeviceScreenSize needs, then the paths, and last the cleanup that deletes two of
     * those paths.
     */
    private Environment(Context contex) {
        // Orientation-normalised, for example "1080x1920" on a phone held in either orientation.
        sysResolution = getSysResolution(contex);

        // smaller of the screen's width and height
        fractionBase = getFractionBase(contex);

        fractionVerticalBase = getFractionVerticalBase(contex);
        
        // Pixels per dp from DisplayMetrics, for example 2.75 on a 440-dpi screen.
        density = getFractionBaseDensity(contex);

        float scaledDensity = contex.getResources().getDisplayMetrics().scaledDensity;

        sdkVersion = readSdkVersion();

        // Must follow readSdkVersion, because it only uses densityDpi when sdkVersion is above 3.
        correctDeviceScreenSize(contex);

        // Uses the smaller side in dp, so the result does not depend on orientation.
        deviceMode = getDeviceMode(contex);
        
        String modelType = Build.MODEL;
        // Wrapping the model in pipes makes the check exact: "R801T" matches "|R801T|", while a
        // prefix such as "R80" does not match, since "|R80|" is not in the list.
        modelSupported = "|R801|R803|R805|R807|R801T|R803T|R805T|R807T|".contains("|" + modelType + "|") ? false : true;

        try {
            // getFilesDir may throw in unusual states; the hard-coded fallback keeps every derived
            // path non-null.
            appFilesDir = contex.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            appFilesDir = "/data/data/com.evrovan.inputmethod.luo/files/";
        }

        // 主题相关路径
        themeDir = appFilesDir + "/.theme/";
        themeSogouDir = appFilesDir + "/.theme/sogou/";
        customThemeDir = appFilesDir + "/.theme/sogou_custom/";
        String customThemeKbDir = customThemeDir + "kb/";
        String customThemeBtDir = customThemeDir + "bt/";
        
        
        downloadDir = appFilesDir + "/download/";
        themeInstallDir = appFilesDir + "/theme/";
        themesDir = appFilesDir + "/themes/";
        voiceDir = appFilesDir + "/voice/";
        // These external paths are fixed strings, not derived from appFilesDir, so they do not
        // change when the files directory does.
        mmsPartDir = "/sdcard/sogou/mms_part/";
        audioDir = "/sdcard/sogou/audio/";
        sdcardImageDir = "/sdcard/sogou/image/";
        multimediaDir = appFilesDir + "/multimedia/";
        sdcardDownloadDir = "/sdcard/Android/data/com.evrovan.inputmethod.luo/files/download/";

        messageTmpXml = appFilesDir + "/messagetmp.xml";
        sogouImeApk = appFilesDir + "/SogouIME.apk";

        dictDir = appFilesDir + "/.dict/";
        keymapDir = appFilesDir + "/keymap/";
        keymapFilePath = keymapDir + "keymap.ini";
        mapFile = appFilesDir + "/.map";
        builtinDictDir = appFilesDir + "/dict/";
        pcDictZip = appFilesDir + "/pc_dict.zip";
        backupDictZip = appFilesDir + "/backup_dict.zip";
        restoreDictZip = appFilesDir + "/restore_dict.zip";

        themeWidgetDir = appFilesDir + "/themewidget/";

        messageTmpFileName = "messagetmp.xml";

        voiceDictZip = appFilesDir + "/voice/voice_dict.zip";
        voiceTxtFile = appFilesDir + "/voice/voice_txt.txt";

        speexSogouDir = dictDir + "speex_sogou";
        themeExtractDir = dictDir + "theme_extract";
        improveDir = appFilesDir + "/improve/";

        dualisticDictDir = appFilesDir + "/dualisticdict/";
        // Unlike the full paths around it, this field and the other *Xml fields set to bare names
        // hold only a file name with no directory.
        dualisticDictXml = "dualisticdict.xml";
        dictBaseDir = dictDir;
        bigramBinFile = dictBaseDir + "sgim_bigram.bin";
        themeRecommendDir = appFilesDir + "/theme_recommend/";
        themeRecommendXml = "theme_recommend.xml";
        themeAdvertisementDir = appFilesDir + "/theme_advertisement/";
        themeAdvertisementXml = "theme_advertisement.xml";
        hotDictDir = appFilesDir + "/hotdict/";
        hotDictXml = "hotdict.xml";
        hotDictTmpXml = appFilesDir + "/hotdicttmp.xml";
        recommendDir = appFilesDir + "/recommend/";
        appRecommendXml = "app_recommend.xml";
        recommendAdvertisementDir = recommendDir + "advertisement/";
        recommendIconCacheDir = recommendDir + "iconcache/";
        recommendApkCacheDir = "/sdcard/Android/data/com.evrovan.inputmethod.luo/files/recommend/apkcache/";
        
        String PlatformDir = appFilesDir + "/open_platform/";
        platformDir = appFilesDir + "/platform/";
        platformAppXml = "platform_app.xml";
        platformIconCacheDir = platformDir + "iconcache/";
        platformApkCacheDir = "/sdcard/Android/data/com.evrovan.inputmethod.luo/files/platform/apkcache/";
        platformImgCacheDir = "/sdcard/Android/data/com.evrovan.inputmethod.luo/files/platform/imgcache/";
        platformAdvertisementDir = platformDir + "advertisement/";
        
        dimcodeDir = appFilesDir + "/dimcode/";
        urlMessageXml = dimcodeDir + "url_message.xml";
        tempPreviewQrFile = dimcodeDir + "temp_preview.qr";
        qrcodeDownloadDir = "/sdcard/sogou/qrcode/download/";
        
        

        // themeDir already ends with a separator, and the leading "/" is kept, so the path
        // contains "//" before the file name.
        defaultThemeZip = themeDir + "/theme_default.zip";
        DEFAULT_THEME_PATH = themeSogouDir;
        CURRENT_THEME_PATH = customThemeDir;
        themeRootDir = customThemeDir;
        // Holds the resolution string, for example "720x1280", not a package name.
        SYSTEM_THEME_PACKAGE = sysResolution;
        dataPath = appFilesDir;
        screenWidth = contex.getResources().getDisplayMetrics().widthPixels;
        // 480 px or less on the long side: the small popups are narrowed
        littleScreenMode = fractionVerticalBase <= 480;
        spTxtFile = voiceDir + "sp.txt";
        IMAGE_DIR = sdcardImageDir;
        detailImagePath = platformImgCacheDir;
        NETWORK_CONFIG = messageTmpXml;
        APP_RECOMMEND_DIR = recommendDir;
        APP_RECOMMEND_DATA_DIR = recommendDir + "data/";
        APP_ICON_DIR = recommendIconCacheDir;
        AD_IMAGE_DIR = recommendAdvertisementDir;
        APP_LIST_FILE_NAME = appRecommendXml;
        // Has no extension; appending BIGRAM_INFO_SUFFIX gives dualisticDictDir +
        // "dualisticdict.xml", the same name as dualisticDictXml.
        BIGRAM_INFO_FILE_NAME = dualisticDictDir + "dualisticdict";
        BIGRAM_DOWNLOAD_PATH = dualisticDictDir;
        BIGRAM_FILE_PATH = bigramBinFile;
        
        // Several IDs map to the same name. Because the map is static, rebuilding the instance
        // puts the same pairs again and leaves the map unchanged.
        imeiOwnerMap.put("357474045323330", "alice");
        imeiOwnerMap.put("353167050214501", "bob");
        imeiOwnerMap.put("358882042369057", "carol");
        imeiOwnerMap.put("351565051567623", "dave");
        imeiOwnerMap.put("351600050002189", "erin");
        imeiOwnerMap.put("352005052513705", "frank");
        imeiOwnerMap.put("35200505251370501", "frank");
        imeiOwnerMap.put("A00000396C1971", "frank");
        imeiOwnerMap.put("860173011660309", "grace");
        imeiOwnerMap.put("860173018951826", "heidi");
        imeiOwnerMap.put("863802019085013", "ivan");
        imeiOwnerMap.put("356514045875804", "judy");
        imeiOwnerMap.put("353719054747728", "mallory@mail.example");
        imeiOwnerMap.put("860173011146531", "mallory@mail.example");
        imeiOwnerMap.put("355056054366144", "carol");        

        // Placed after all paths are set, because the cleanup below deletes speexSogouDir and
        // themeExtractDir, which must already be assigned.
        Environment$Resource.init(contex);
        SettingManager settings = SettingManager.getInstance(contex);
        // Both directories sit under dictDir; FileOperator.deleteFile is given the directory
        // itself.
        if (settings.needClearExtractedFiles()) {
            FileOperator.deleteFile(new File(speexSogouDir));
            FileOperator.deleteFile(new File(themeExtractDir));
        }
    }

    /**
     * 获取时间和随机id作为标志id
     */
    public static String getRandomID() {
        // Millisecond time followed by an unpadded random number from 0 to 9999, so the length
        // varies: time 1234567890123 and random 42 give "123456789012342".
        return String.valueOf(System.currentTimeMillis()) + String.valueOf(((int) (Math.random() * 10000)));
    }

    /**
     * 返回当前系统时间的字符串
     * 
     * @return String
     */
    public static String getCurrentTime() {
        Calendar cc = Calendar.getInstance();
        StringBuffer sb = new StringBuffer(16);
        // Fields are not zero-padded, for example " System Time is : 9H 5M 3S 27ms"; the 16-char
        // initial capacity simply grows.
        sb.append(" System Time is : ").append(cc.get(Calendar.HOUR_OF_DAY)).append("H ").append(cc.get(Calendar.MINUTE))
                .append("M ").append(cc.get(Calendar.SECOND)).append("S ").append(cc.get(Calendar.MILLISECOND)).append("ms");

        return sb.toString();
    }

    public static String getSysResolution(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        DisplayMetrics dp = context.getResources().getDisplayMetrics();
        // In landscape the metrics report the long side as width, so the two are swapped to keep
        // portrait order.
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Integer.toString(dp.heightPixels) + "x" + Integer.toString(dp.widthPixels);
        } else {
            return Integer.toString(dp.widthPixels) + "x" + Integer.toString(dp.heightPixels);
        }
    }

    public static int getFractionBase(Context contex) {
        int heightPize = contex.getResources().getDisplayMetrics().heightPixels;
        int widthPize = contex.getResources().getDisplayMetrics().widthPixels;
        // The minimum of the two sides; on a square screen both are equal and height is returned.
        return heightPize > widthPize ? widthPize : heightPize;
    }

    public static int getFractionVerticalBase(Context context) {
        int heightPize = context.getResources().getDisplayMetrics().heightPixels;
        int widthPize = context.getResources().getDisplayMetrics().widthPixels;
        return heightPize >= widthPize ? heightPize : widthPize;
    }

    

    /**
     * This is DisplayMetrics.density, a scale factor (1.0 at 160 dpi), not dots per inch.
     */
    public static float getFractionBaseDensity(Context contex) {
        float density = contex.getResources().getDisplayMetrics().density;
        return density;
    }

    private static int readSdkVersion() {
        int version;
        try {
            // If the property cannot be parsed, version 1 is used, which makes
            // correctDeviceScreenSize skip its densityDpi check because 1 is not above 3.
            version = SystemPropertiesReflect.getSdkVersion();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            version = 1;
        }
        return version;
    }

    /**
     * 判断当前网络
     */

    public static boolean isNetworkAvailable(Context context) {
        // A null context, a missing ConnectivityManager or a null network list all give false.
        if (context != null) {
            ConnectivityManager mgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgrConn != null) {
                NetworkInfo[] netConn = mgrConn.getAllNetworkInfo();
                if (netConn != null) {
                    // Checks every known network, not just the active one, so any connected
                    // interface returns true.
                    for (int i = 0; i < netConn.length; i++) {
                        if (netConn[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isWifiNetworkAvailable(Context context) {
        boolean isWifiNetworkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            isWifiNetworkAvailable = false;
        } else {
            // Unlike isNetworkAvailable, only the active network counts: Wi-Fi that is connected
            // but not active gives false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null) {
                isWifiNetworkAvailable = false;
            } else {
                if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())
                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isWifiNetworkAvailable = true;
                } else {
                    isWifiNetworkAvailable = false;
                }
            }
        }
        return isWifiNetworkAvailable;
    }

    public static boolean isMobileNetworkAvailable(Context context) {
        boolean isMobileNetworkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            isMobileNetworkAvailable = false;
        } else {
            // True only when the active network is connected and of mobile type; an active Wi-Fi
            // link gives false here.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null) {
                isMobileNetworkAvailable = false;
            } else {
                if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())
                        && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobileNetworkAvailable = true;
                } else {
                    isMobileNetworkAvailable = false;
                }
            }
        }
        return isMobileNetworkAvailable;
    }

    /**
     * Runs the command and waits for it to end; an interrupt while waiting is kept as the
     * thread's interrupt flag. The process is destroyed afterwards.
     */
    public static void runAndWait(String[] command) throws IOException {
        // An IOException from exec reaches the caller before any process exists; the exit code is
        // never read.
        Process process = Runtime.getRuntime().exec(command);
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            process.destroy();
        }
    }

    /**
     * 判断目标ip是否能ping通
     * 
     * @param ipAddress
     * @return
     */
    public static boolean pingHost(String ipAddress) {
        int exitValue = -1;
        Process process = null;

        try {
            // "-c 1" sends a single echo request. The call blocks until ping exits, so each call
            // lasts as long as one ping attempt.
            process = Runtime.getRuntime().exec("ping -c 1 " + ipAddress);
            exitValue = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // exitValue stays -1 when exec or waitFor throws, so any failure counts as unreachable;
        // only exit code 0 gives true.
        return exitValue == 0 ? true : false;
    }

    /**
     * 获取ping结果
     */
    public static StringBuffer pingHost(String cmd, String ipAddress) {
        InputStream is = null;
        InputStreamReader isr = null;
        StringBuffer result = new StringBuffer();
        Process process = null;
        try {
            // Waits for the command to exit before reading its standard output. If exec fails, an
            // empty buffer is returned.
            process = Runtime.getRuntime().exec(cmd + " " + ipAddress);
            process.waitFor();
            is = process.getInputStream();
            if (is == null) {
                is = process.getErrorStream();
            }
            if (is != null) {
                isr = new InputStreamReader(is);
                // Reads in 1024-char chunks and appends only the len chars actually read in each
                // chunk.
                char[] buffer = new char[1024];
                int len = 0;
                while ((len = isr.read(buffer)) != -1) {
                    result.append(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // partial output is returned
        } catch (InterruptedException e) {
            // partial output is returned
        } finally {
            // The reader is closed before the stream it wraps; the process is destroyed last.
            StreamUtil.closeStream(isr);
            StreamUtil.closeStream(is);
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

    /**
     * 把ping的结果转换为上传服务器的格式
     */
    public static String getUploadDataForOPTestMobileNet(Context context, String upSpeed, String downSpeed) {
        // The host list is comma-split, so "a,b" pings two hosts. Each ping runs in turn and
        // blocks, so the total time grows with the list.
        String[] tempIP = SettingManager.getInstance(context).getPingIPList().split(",");
        String pingFlag = SettingManager.getInstance(context).getPingCommand();

        StringBuffer ipBuffer = new StringBuffer();
        StringBuffer lossBuffer = new StringBuffer();
        StringBuffer averageBuffer = new StringBuffer();

        // The three lists stay in step, one entry per host in list order: two hosts give
        // pip=ip1,ip2, plr=l1,l2 and pat=t1,t2.
        for (int i = 0; i < tempIP.length; i++) {
            StringBuffer pingResult = pingHost(pingFlag, tempIP[i]);
            String ip = CommonUtil.getPingIP(pingResult.toString());
            String loss = CommonUtil.getPacketLoss(pingResult.toString());
            String average = CommonUtil.getPingAVG(pingResult.toString());

            ipBuffer.append(ip);
            lossBuffer.append(loss);
            averageBuffer.append(average);
            // A comma goes after every entry except the last, so no list ends with a separator.
            if (i != tempIP.length - 1) {
                ipBuffer.append(",");
                lossBuffer.append(",");
                averageBuffer.append(",");
            }

        }

        NetWorkSettingInfoManager.getInstance(context);
        StringBuffer dataBuffer = NetWorkSettingInfoManager.getDataForOPTestMobileNet();
        // Appends the up/down speeds and the three joined ping lists as query parameters to the
        // buffer returned by NetWorkSettingInfoManager.
        dataBuffer.append("&us=").append(upSpeed).append("&ds=").append(downSpeed).append("&pip=").append(ipBuffer.toString())
                .append("&plr=").append(lossBuffer.toString()).append("&pat=").append(averageBuffer.toString());

        return dataBuffer.toString();
    }

    /**
     * Lazily fetched system service shared by all callers until releaseInputMethodManager clears
     * it.
     */
    private static InputMethodManager inputMethodManager;

    /**
     * The first non-null result is cached, so later contexts are ignored.
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    public static void releaseInputMethodManager() {
        inputMethodManager = null;
    }

    public static boolean checkSelected(Context context) {
        boolean result = false;
        List<InputMethodInfo> enabledList = getInputMethodManager(context).getEnabledInputMethodList();

        int i = 0;
        // The loop breaks on the first enabled input method whose ID contains this package name.
        // If none matches, i ends equal to the list size, which the check below turns into false.
        for (i = 0; i < enabledList.size(); i++) {
            if (enabledList.get(i).getId().contains(context.getPackageName())) {
                break;
            }
        }
        if (i != enabledList.size()) {
            result = true;
        }
        return result;
    }

    public static boolean checkDefault(Context context) {
        // Reads the default input method ID from secure settings and tests it for this package
        // name as a substring.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains(context.getPackageName()) ? true : false;
    }


    public static boolean getDeviceMode(Context context) {
        // The smaller side in dp, truncated: 1080 px at density 2.0 is 540, so false; 1600 px at
        // 2.0 is 800, so true.
        int temp = (int) (Environment.getFractionBase(context) / Environment.getFractionBaseDensity(context));
        return temp >= 550 ? true : false;
    }

    /**
     * Estimates the diagonal in inches. The first estimate uses xdpi and ydpi; if those disagree
     * with densityDpi, a second estimate uses densityDpi, and the smaller of the two is returned.
     */
    public static double correctDeviceScreenSize(Context context) {
        float dpiW;
        float dpiH;
        double inches;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int densityDpi = -1;
        try {
            Class aclass = dm.getClass();
            // densityDpi is read by reflection; any failure leaves -1, which turns off the second
            // estimate below.
            Field field = aclass.getDeclaredField("densityDpi");
            field.setAccessible(true);
            densityDpi = field.getInt(dm);
        } catch (Exception es) {
            System.err.println(es);
        }
        dpiH = context.getResources().getDisplayMetrics().ydpi;
        dpiW = context.getResources().getDisplayMetrics().xdpi;
        // Pythagoras on inches per side: 1080x1920 px at 440 dpi gives 2.45 and 4.36, about 5.0
        // in.
        inches = Math.sqrt(
                Math.pow(
                        context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().ydpi,
                        2)
                        + Math.pow(context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().xdpi, 2));
        if (sdkVersion > 3 && densityDpi != -1) {
            // Keeps the first estimate when xdpi/densityDpi + ydpi/densityDpi is within 0.2 of 2.
            // Example: xdpi = ydpi = 160 with densityDpi 480 gives |1/3 + 1/3 - 2| ≈ 1.33, so the
            // estimate is recomputed.
            if (densityDpi != 0
                    && Math.abs(dpiW / densityDpi + dpiH / densityDpi - 2.0F) < 0.2) {
            } else {
                // In that example, 1080x1920 px gives about 13.8 in from xdpi/ydpi and 4.6 in from
                // densityDpi, so 4.6 is kept. If densityDpi is 0, this value is infinite and the
                // first estimate stays.
                double inches1 = Math.sqrt(Math.pow(context.getResources().getDisplayMetrics().heightPixels / (float) densityDpi, 2)
                        + Math.pow(context.getResources().getDisplayMetrics().widthPixels / (float) densityDpi, 2));
                // keep the smaller of the two estimates
                if (inches > inches1) {
                    inches = inches1;
                }
            }
        }
        return inches;
    }

    // 获取屏幕宽度(dp)
    public static int getPhysicalWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncated to whole dp: 1080 px at density 2.75 is 392.7, so 392.
        int physicalWidth = (int)(dm.widthPixels / dm.density);
        return physicalWidth;
    }
    
    // 获取屏幕高度(dp)
    public static int getPhysicalHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int physicalHeight = (int)(dm.heightPixels / dm.density);
        return physicalHeight;
    }

    public static boolean isTwoYearsFromBuildtime(Context context) {
        // build_time is parsed as yyyyMMdd; if parsing gives null, the method returns false.
        Long buildtime = CommonUtil.convertTimeFromStringToLong("yyyyMMdd", context.getString(R.string.build_time));
        if (buildtime != null) {
            long offset = System.currentTimeMillis() - buildtime;
            // 730 days in milliseconds
            return offset > 63072000000L;
        } else {
            return false;
        }

    }
    
    public static long usedMemory(){
        Runtime runtime = Runtime.getRuntime();
        // Bytes of the Java heap currently in use: allocated heap minus its free part.
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        return usedMemory;
    }

    /**
     * Clears the content view tree first, then detaches the background drawable's callback so it
     * no longer refers to the popup.
     */
    public static void unbindPopupWindowAndRecyle(PopupWindow popups) {
        if (popups != null) {
            if (popups.getContentView() != null) {
                unbindDrawablesAndRecyle(popups.getContentView());
            }
            if (popups.getBackground() != null) {
                popups.getBackground().setCallback(null);
                popups.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Walks the tree depth-first, removing listeners and drawables so views and bitmaps can be
     * freed. Each listener is cleared in its own try, because some view types, such as
     * AdapterView, throw on setOnClickListener; a failure must not stop the remaining steps.
     */
    public static void unbindDrawablesAndRecyle(View view) {
        if (view != null) {
            try {
                view.setOnClickListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnCreateContextMenuListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnFocusChangeListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnKeyListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnLongClickListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnClickListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnTouchListener(null);
            } catch (Throwable e) {
            }

            
            // Detaching the callback before removing the background stops the drawable from
            // keeping a reference to the view.
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
                view.setBackgroundDrawable(null);
            }
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                Drawable dwr = iv.getDrawable();
                if (dwr != null) {
                    dwr.setCallback(null);
                }
                iv.setImageDrawable(null);
                iv.setImageBitmap(null);
            }
            // ImageButton is also an ImageView, so such a view goes through both blocks.
            if (view instanceof ImageButton) {
                ImageButton ib = (ImageButton) view;
                Drawable dwr = ib.getDrawable();
                if (dwr != null) {
                    dwr.setCallback(null);
                }
                ib.setImageDrawable(null);
                ib.setImageBitmap(null);
            }
            if (view instanceof ListView) {
                ListView lv = (ListView) view;
                try {
                    lv.setAdapter(null);
                } catch (Throwable e) {
                    
                }
                try {
                    lv.setOnScrollListener(null);
                } catch (Throwable e) {
                    
                }
    
                try {
                    lv.setOnItemClickListener(null);
                } catch (Throwable e) {
                    
                }
                try {
                    lv.setOnItemLongClickListener(null);
                } catch (Throwable e) {
                    
                }
                try {
                    lv.setOnItemSelectedListener(null);
                } catch (Throwable e) {
                    
                }
            }
            
            // The child count is read once, and the children are cleared before removeAllViews.
            // The removal is in a try because AdapterView throws UnsupportedOperationException on
            // removeAllViews.
            if (view instanceof ViewGroup) {
                int len = ((ViewGroup) view).getChildCount();
                for (int i = 0; i < len; i++) {
                    View v = ((ViewGroup) view).getChildAt(i);
                    unbindDrawablesAndRecyle(v);
                }
                try {
                    ((ViewGroup) view).removeAllViews();
                } catch (Throwable e) {
                }
            }
            
        }
    }

    /**
     * Decodes a raw resource as an RGB_565 bitmap.
     * 
     * @param context
     *            Context object
     * @param resId
     *            raw resource id
     * @return Bitmap object, or null if context is null
     */
    public static Bitmap readBitMap(Context context, int resId) {
        if (context == null)
            return null;

        InputStream is = null;
        Bitmap result = null;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            is = context.getResources().openRawResource(resId);

            result = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void collectGarbage() {
        Runtime runtime = Runtime.getRuntime();

        // Up to four rounds (i from 0 to 3); a round that frees less than 1024 bytes ends the loop
        // early.
        for (int i = 0; i <= 3; i++) {
            long usedMem1 = runtime.totalMemory() - runtime.freeMemory();
            runtime.gc();
            runtime.runFinalization();
            long usedMem2 = runtime.totalMemory() - runtime.freeMemory();
            // Example: if a round moves used memory from 10,000,000 to 9,999,500 bytes, it freed
            // 500 bytes and the loop stops.
            if (usedMem1 - usedMem2 < 1024) {
                break;
            }
        }
    }

    public static void collectGarbageOnce() {
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        runtime.runFinalization();
    }

    public static boolean isCanUseSdCard() {
        boolean result = false;
        try {
            // True only for MEDIA_MOUNTED; read-only media and any exception give false.
            result = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 拷贝PC主题文件到临时目录
    public static boolean copyPCThemeToTmp(Context context, String target) {
        // A stale copy from an earlier call is deleted first, so the copy below writes a fresh
        // file.
        File tarFile = new File("/sdcard/sogou/sga/tmp/android_pc_theme.ssf");
        if (tarFile.exists()) {
                
            tarFile.delete();

        }
        tarFile = new File("/sdcard/sogou/sga/tmp/");
        
        if (!tarFile.exists()) {
            tarFile.mkdirs();
        }
        CustomThemeManager ctm = CustomThemeManager.getInstance(context);
        // The result depends only on the copy; directory creation and deletion results are not
        // checked.
        boolean result = ctm.copyFile(target, "/sdcard/sogou/sga/tmp/" + "android_pc_theme.ssf");

        return result;
    }
    
    public static boolean isSystemActivityAvailable(Context context, Intent intent, String msg) {
        List<ResolveInfo> giftInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        // True when at least one activity resolves the intent; a null or empty list gives false.
        boolean result = giftInfos != null && (giftInfos.size() != 0) ? true : false;
        if (!result) {
            // An empty or null msg falls back to the default string resource. The application
            // context is used, so the toast does not hold on to an activity.
            if (TextUtils.isEmpty(msg))
                Toast.makeText(context.getApplicationContext(), R.string.msg_no_relative_activity, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    public static boolean isSystemServiceAvailable(Context context, Intent intent, String msg) {
        // Same as isSystemActivityAvailable, but resolves services and uses the service message
        // resource as the default.
        List<ResolveInfo> giftInfos = context.getPackageManager().queryIntentServices(intent, 0);
        boolean result = giftInfos != null && (giftInfos.size() != 0) ? true : false;
        if (!result) {
            if (TextUtils.isEmpty(msg))
                Toast.makeText(context.getApplicationContext(), R.string.msg_no_relative_service, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
        return result;
    }
    
    public static boolean existPackage(Context context, String pkg) {
        boolean result = false;
        // A null package name gives false without a lookup. Otherwise the result is true unless
        // the package manager reports NameNotFoundException.
        if (pkg != null) {
            result = true;
            PackageManager pm = context.getPackageManager();
            try {
                pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }
        return result;
    }

}
