/*
 * Installs theme packages in a background service that is driven only by started intents whose
 * MIME type equals the install action. onStart reads the source, the target directory and a
 * "WIDTHxHEIGHT" resolution from the intent. Sources ending in ".ssf" go through
 * installPCThemePackage, after the default theme zip has been unpacked into the target. Any other
 * source is unpacked by the native ThemeExtract engine, read either from the APK assets or from a
 * file path. The outcome goes back as a broadcast, and a successful dim-code or external install
 * also runs resetThemeSelect, which reads the themeName and showInstallResult fields that onStart
 * has just set.
 */
package com.sohu.inputmethod.settings;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.ThemeExtract;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.thememanager.CustomThemeExtractor;
import com.sohu.inputmethod.thememanager.CustomThemeManager;
import com.sohu.inputmethod.thememanager.ThemeTransferTool;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.inputmethod.thememanager.UserThemeManager$Builder;
import com.sohu.inputmethod.ui.KeyboardManager;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This Service is used to install theme packages in the background.
 *
 */
public class InstallThemeService extends Service {

    /**
     * Filled only inside resetThemeSelect, where the editor records the current theme name and the
     * "setting changed" flag.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Name of the theme to switch to, copied from an intent extra in onStart before
     * resetThemeSelect uses it.
     */
    private String themeName;
    /**
     * Whether UserThemeManager.switchTheme accepted themeName; it is sent in the dim-code
     * broadcast.
     */
    private boolean themeUsed;
    /**
     * When false, resetThemeSelect broadcasts the switch result. The dim-code path sets it from
     * the background-mode extra, which defaults to true. The external path leaves its earlier
     * value, which is false on a fresh instance.
     */
    private boolean showInstallResult;

    /**
     * Returning null means no client can bind, so the service is driven only through onStart.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent or a type other than the install action returns at once with no broadcast.
        if (intent == null || intent.getType() == null || !intent.getType().equals(
                ThemeListManagerTab.actionInstall)) {
            return;
        }
        // The data string is the package path, or an asset name when extraAssets is set. The
        // target is the install directory, and the resolution is text such as "320x320".
        String source = intent.getDataString();
        String target = intent.getStringExtra(ThemeListManagerTab.extraTargetPath);
        String resolution = intent.getStringExtra(ThemeListManagerTab.extraResolution);
        String fileName = intent.getStringExtra(ThemeListManagerTab.extraDimCodeFileName);
        
        String message;
        message = " source = " + source
                        + " target = " + target
                        + "  resolution = " + resolution;
        
        message = " source = " + source
            + " target = " + target
            + "  resolution = " + resolution
            + " index = " + intent.getIntExtra(ThemeListManagerTab.extraIndex, -1);
        // If any of the three values is missing, the service returns without a reply broadcast.
        if (source == null || target == null|| resolution == null) {
            return;
        }
        
        boolean install;
        // The assets flag matters only for non-.ssf sources; the .ssf branch never reads it.
        boolean install_asset = intent.getBooleanExtra(ThemeListManagerTab.extraAssets, false);
        if (source.endsWith(".ssf")) {
            File targetFile = new File(target);
            // The target directory is wiped and refilled from the default theme zip. If unzipping
            // fails, the system and PC themes are extracted again, and the custom theme directory
            // is resized and packed into defaultThemeZip for later unzips.
            ZipUtil.deleteDir(targetFile);
            if(!ZipUtil.UnZipFile(Environment.defaultThemeZip, target)){
                SogouIME.ExtractSystemTheme.extract(getApplicationContext(),resolution,target);
                SogouIME.ExtractSystemTheme.extractPCTheme(getApplicationContext(),resolution,target);
                try {
                    ThemeTransferTool.resizeTheme(Environment.customThemeDir);
                    ThemeTransferTool.makeThemeZip(Environment.customThemeDir, Environment.defaultThemeZip);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 0 means success; 1, 2 and 3 are the failure codes that installPCThemePackage maps
            // from the extractor.
            int info = installPCThemePackage(getApplicationContext(), source, resolution);
            if (info == 0) {
                install = true;
            } else {
                install = false;
            }
            
            // There are three reply routes: dim-code installs, installs requested with
            // INSTALL_FROM_EXTERNAL, and the theme list screen.
            if (intent.getBooleanExtra(ThemeListManagerTab.extraDimCodeThemeMsg, false)) {
                // On success, the theme name and background mode are stored, and resetThemeSelect
                // sends its own broadcast. On failure, only foreground mode (extra false) gets a
                // broadcast carrying the failure code; a background failure sends nothing.
                if (install == true) {
                    themeName = intent.getStringExtra(ThemeListManagerTab.extraDimCodeFileName);
                    showInstallResult = intent.getBooleanExtra(ThemeListManagerTab.extraBackgroundMode, true);
                    resetThemeSelect();
                } else if (intent.getBooleanExtra(ThemeListManagerTab.extraBackgroundMode, true) == false) {
                    Intent i = new Intent("com.sohu.inputmethod.install.dimcode.theme");
                    i.setAction("com.sohu.inputmethod.install.dimcode.theme");
                    i.putExtra(ThemeListManagerTab.extraResultSwitch, false);
                    i.putExtra("install_theme_fail", info);
                    sendBroadcast(i);
                }
            } else if (intent.getBooleanExtra("INSTALL_FROM_EXTERNAL", false)) {
                themeName = intent.getStringExtra("THEME_NAME");
                // Only an installed theme becomes current, as for a dim-code install.
                if (install) {
                    resetThemeSelect();
                }
                // The external caller always receives the boolean result, after the theme switch
                // when the install succeeded.
                Intent i = new Intent("sogou.action.install.theme.result");
                i.putExtra("result", install);
                sendBroadcast(i);
            } else {
                // The theme list receives the result, the list index echoed back (-1 if absent),
                // the numeric detail code and the recommend flag.
                Intent i = new Intent(ThemeListManagerTab.uiAction);
                i.setAction(ThemeListManagerTab.uiAction);
                i.putExtra(ThemeListManagerTab.extraResult, install);
                i.putExtra(ThemeListManagerTab.extraIndex, intent.getIntExtra(ThemeListManagerTab.extraIndex, -1));
                i.putExtra(ThemeListManagerTab.extraResultDetail, info);
                i.putExtra(ThemeListManagerTab.extraStartRecommend, intent.getBooleanExtra(ThemeListManagerTab.extraStartRecommend, false));
                sendBroadcast(i);
            }
        } else {
            if (install_asset) {
                install = installFromAssets(source, target, resolution);
            } else {
                install = installFromSdcard(source, target, resolution);
            }

            // Unlike the .ssf route, only the result and the index are sent, with no detail code.
            Intent i = new Intent(ThemeListManagerTab.uiAction);
            i.setAction(ThemeListManagerTab.uiAction);
            i.putExtra(ThemeListManagerTab.extraResult, install);
            i.putExtra(ThemeListManagerTab.extraIndex, intent.getIntExtra(ThemeListManagerTab.extraIndex, -1));
            sendBroadcast(i);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the native theme data that the nativeOpenTheme* calls leave open after extraction.
        ThemeExtract.nativeRelease();
    }
    
    /**
     * 从assets安装皮肤包
     * @param source 为assets中皮肤包名称，含后缀名；不带路径
     * @param target 为目标路径
     * @param resolution 支持的分辨率，形如320x320
     */
    private boolean installFromAssets(String source, String target, String resolution) {
        // The native open call overwrites this value, so it stays true only if that call succeeds.
        boolean result = true;
        InputStream is = null;
        byte[] data = null;
        int dataLength = 0;
        try {
            is = getAssets().open(source);
            // For any other stream type, data stays null and a length of 0 is passed to the native
            // open call.
            if (is instanceof android.content.res.AssetManager.AssetInputStream) {
                // the AssetInputStream's method available() can return the
                // file's size, in bytes.
                dataLength = is.available();
                data = new byte[dataLength];
                // A single read into a buffer sized by available(); the returned count is not
                // checked.
                is.read(data, 0, dataLength);
            }
            // "320x320" splits into {"320","320"}. A string without 'x' or with a non-numeric part
            // throws, and the catch below turns that into false.
            String[] tmp = resolution.split("x");
            result = ThemeExtract.nativeOpenThemeData(data, dataLength, Integer.valueOf(tmp[0]).intValue(), Integer.valueOf(tmp[1]).intValue(), Environment.deviceMode);
            if(!result){
                // release the native resources when the theme data cannot be opened
                ThemeExtract.nativeRelease();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }finally{
            StreamUtil.closeStream(is);
        }
        
        if(!result){
            return result;
        }
        
        // Extraction writes under the target. If it fails, the partly written target directory is
        // deleted, so no half-installed theme remains.
        ThemeExtract.nativeSetTargetPath(Environment.appFilesDir, target);
        boolean succ = ThemeExtract.nativeBeginExtract();
        if (!succ) {
            File file = new File(target);
            if (file.exists()) {
                // delete the target
                ZipUtil.deleteDir(file);
            }
            result = false;
        }
        
        return result;
    }

    /**
     * 从sd卡安装皮肤包
     * @param source 皮肤包路径
     * @param target 安装路径
     * @param resolution 支持的分辨率，形如300x400
     */
    private static boolean installFromSdcard(String source, String target, String resolution) {
        // Stays false when the source file does not exist, and no extraction is attempted in that
        // case.
        boolean result = false;
        long t1 = System.currentTimeMillis();
        File file = new File(source);
        if (file.exists()) {
            try {
                String[] tmp = resolution.split("x");
                // A failed open returns false here without nativeRelease; onDestroy releases the
                // native side later.
                result = ThemeExtract.nativeOpenThemePackage(source, Integer.valueOf(tmp[0]).intValue(),
                        Integer.valueOf(tmp[1]).intValue());
                if(!result){
                    return result;
                }
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
                return result;
            }
            
            ThemeExtract.nativeSetTargetPath(Environment.appFilesDir, target);
            // result becomes true only when extraction succeeds; on failure, the partly written
            // target is removed.
            boolean succ = ThemeExtract.nativeBeginExtract();
            if (!succ) {
                File f = new File(target);
                if (f.exists()) {
                    // delete the target
                    ZipUtil.deleteDir(f);
                }
            } else {
                result = true;
            }
        }
        long t2 = System.currentTimeMillis();

        return result;
    }

    /**
     * 安装皮肤
     * 该方法包括了pc皮肤、自己1.0+pc形式皮肤
     * @param source 皮肤的路径
     * @param resolution 皮肤支持的分辨率，形如440x640
     * @return 0表示安装成功
     */
    public static int installPCThemePackage(Context context, String source, String resolution) {
        // Starts as success (0) and is changed only by the switch below.
        int result = 0;
        //install
        int extractResult = CustomThemeExtractor.extract(source, Environment.appFilesDir, "/.theme/sogou_custom/res/");
        // The extractor code maps to a result as follows: 0 goes on to apply the theme, 1 becomes
        // 2, 2 becomes 3, and any other value becomes 1. Case 0 also falls through to default,
        // giving 1, when the charset conversion fails.
        switch(extractResult) {
        case 0:
            // The lowercase "skin.ini" is tried first. A null charset means "Skin.ini" is read
            // instead, and assist records which name to use for the rest of the method.
            String charset = CustomThemeExtractor.getCharsetEncoding(Environment.customThemeDir + "/res/skin.ini");
            boolean assist = false;
            if (charset == null) {
                charset = CustomThemeExtractor.getCharsetEncoding(Environment.customThemeDir + "/res/Skin.ini");
                assist = true;
            }
            String iniFilePath = Environment.customThemeDir + "/res/" + (assist ? "Skin.ini" : "skin.ini");
            // Only after the ini file is converted is the theme applied. For example, resolution
            // "440x640" gives applyTheme(iniPath, 440, 640).
            if (CustomThemeExtractor.transferCharset(iniFilePath, charset, null)) {
                String[] tmp = resolution.split("x");
                CustomThemeManager.getInstance(context).applyTheme(Environment.customThemeDir + "/res/" + (assist ? "Skin.ini" : "skin.ini"),
                        Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
                break;
            }
            // the charset of the ini file could not be transferred
        default:
            result = 1;
            break;
            
        case 1:
            result = 2;
            break;
        case 2:
            result = 3;
            break;
            
        }

        return result;
    }
    
    /**
     * 安装好皮肤包后，需要重置皮肤
     */
    private void resetThemeSelect() {
        // A partial wake lock keeps the CPU running while the theme is switched; it is released at
        // the end of this method.
        PowerManager pm = (PowerManager) (getSystemService(Context.POWER_SERVICE));
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "InstallThemeService");
        wakeLock.acquire();

        // The keyboard is hidden only while the input method runs; a theme pushed by another
        // program may arrive when it does not.
        if (SogouIME.instance != null) {
            // Hides the running keyboard before its theme changes underneath it.
            SogouIME.instance.requestHideSelf(0);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // Counts the install in the shared statistics object.
        UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).upgradeCount++;
        
        ThemeTransferTool.checkDefaultThemePath(getApplicationContext(), themeName);
        // the theme folders, as the theme screen sets them, for an install without that screen
        UserThemeManager$Builder.build(Environment.themeSogouDir, Environment.themesDir);
        
        // On success, the theme is marked selected and stored as current. On failure, the settings
        // are reset to defaults and the current theme is stored as "". Both cases set the changed
        // flag and commit.
        if (UserThemeManager.getInstance().switchTheme(themeName)) {
            SettingManager.getInstance(getApplicationContext()).markSelected();
            // mark the setting is changed
            editor.putString(getApplicationContext().getString(R.string.pref_theme_current_used),
                    themeName);
            editor.putBoolean(getApplicationContext().getString(R.string.pref_setting_changed), true);
            editor.commit();
            themeUsed = true;
        } else {
            SettingManager.getInstance(getApplicationContext()).resetDefaults();
            SettingManager.getInstance(getApplicationContext()).applyChanges();
            // mark the setting is changed
            editor.putString(getApplicationContext().getString(R.string.pref_theme_current_used), "");
            editor.putBoolean(getApplicationContext().getString(R.string.pref_setting_changed), true);
            editor.commit();
            themeUsed = false;
        }
        
        // Background mode is off, so the dim-code receiver is told whether the new theme is now in
        // use.
        if (showInstallResult == false) {
            Intent i = new Intent("com.sohu.inputmethod.install.dimcode.theme");
            i.setAction("com.sohu.inputmethod.install.dimcode.theme");
            i.putExtra(ThemeListManagerTab.extraResultSwitch, themeUsed);
            sendBroadcast(i);
        }
        
        // stopSelf does not end this call; the cache clearing and the wake lock release below
        // still run.
        stopSelf();
        // Drops cached keyboards and notifies listeners so the keyboard is rebuilt with the new
        // theme.
        KeyboardManager.getInstance(getApplicationContext()).clearCaches(true);
        KeyboardManager.getInstance(getApplicationContext()).notifyKeyboardChanged();
        wakeLock.release();
    }
}
