package com.sohu.inputmethod.settings;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ThemedProgressDialog;

/**
 * Settings of the input method over the app's default SharedPreferences. Values that a preference
 * screen also shows are kept under the screen's key (R.string.pref_*); the others under the keys
 * named below. Setters write at once; commit() and its namesakes flush the editor again for
 * callers that batch.
 */
public class SettingManager {
    /** Vibration strength used when none is stored. */
    public static final int DEFAULT_VIBRATE_VALUE = 0;
    public static final int D_V = DEFAULT_VIBRATE_VALUE;

    private static final long ONE_DAY = 24L * 3600L * 1000L;
    private static final long ONE_HOUR = 3600L * 1000L;
    // hot-dict tips are repeated a week (plus 1 h) after the last check, as AutoUpgradeReceiver
    // tests
    private static final long HOTDICT_TIPS_INTERVAL = 608400000L;

    // request codes of the alarms' PendingIntents
    private static final int ALARM_AUTO_UPGRADE = 1;
    private static final int ALARM_AUTO_UPGRADE_RETRY = 2;
    private static final int ALARM_HOTDICT_TIPS = 3;
    private static final int ALARM_HOTDICT_WIFI = 4;
    private static final int ALARM_HOTDICT_MOBILE = 5;
    private static final int ALARM_AUTOSYNC = 6;
    private static final int ALARM_TIPS_ONE_YEAR = 7;
    private static final int ALARM_TIPS_TWO_YEARS = 8;

    // the alarms go to AutoUpgradeReceiver, named here so that this class needs none of its imports
    private static final String RECEIVER = "com.sohu.inputmethod.settings.AutoUpgradeReceiver";
    private static final String ACTION_HOTDICT_TIPS = "sogou.upgrade.hotdict.tips";
    private static final String ACTION_HOTDICT_WIFI = "sogou.action.autoupgrade.hotdict.nexttime.wifi";
    private static final String ACTION_HOTDICT_MOBILE = "sogou.action.autoupgrade.hotdict.nexttime.mobile";
    private static final String ACTION_AUTOSYNC = "sogou.action.autosync";
    private static final String ACTION_TIPS_ONE_YEAR = "sogou.action.upgrade.manually.tips.oneyear";
    private static final String ACTION_TIPS_TWO_YEARS = "sogou.action.upgrade.manually.tips.twoyears";

    // keys of the values that no preference screen shows
    private static final String KEY_LOGGED_IN = "pref_account_logged_in";
    private static final String KEY_ACCOUNT_NAME = "pref_account_name";
    private static final String KEY_ACCOUNT_PASSWORD = "pref_account_password";
    private static final String KEY_ACCOUNT_TOKEN = "pref_account_token";
    private static final String KEY_REGISTERED = "pref_account_registered";
    private static final String KEY_SIM_SERIAL = "pref_account_sim";
    private static final String KEY_SIM_NOTIFIED = "pref_account_sim_notified";
    private static final String KEY_SYNC_INTERVAL_DAYS = "pref_sync_interval_days";
    private static final String KEY_SYNC_SCHEDULE_ACTIVE = "pref_sync_schedule_active";
    private static final String KEY_LAST_SYNC_TIME = "pref_last_autosync_time";
    private static final String KEY_SYNC_TIP_SHOWN = "pref_autosync_tip_shown";
    private static final String KEY_LAST_BACKUP_TIME = "pref_last_backup_time";
    private static final String KEY_LAST_BACKUP_SIZE = "pref_last_backup_size";
    private static final String KEY_FIRST_RUN = "pref_first_run";
    private static final String KEY_VERSION_CODE = "pref_version_code";
    private static final String KEY_ASSET_THEMES_VERSION = "pref_asset_themes_version";
    private static final String KEY_SOUND_STATE = "pref_sound_state";
    private static final String KEY_VIBRATE_STATE = "pref_vibrate_state";
    private static final String KEY_SAVED_SOUND = "pref_saved_sound_value";
    private static final String KEY_SAVED_VIBRATE = "pref_saved_vibrate_value";
    private static final String KEY_SETTINGS_RESET = "pref_settings_reset_pending";
    private static final String KEY_CONTACTS_ENABLED = "pref_contacts_dict_enabled";
    private static final String KEY_CONTACTS_COUNT = "pref_contacts_count";
    private static final String KEY_LAST_CHECK_TIME = "pref_hotdict_last_check_time";
    private static final String KEY_HOTDICT_DATE = "pref_hotdict_date";
    private static final String KEY_HOTDICT_INSTALLED = "pref_hotdict_installed";
    private static final String KEY_HOTDICT_NEW = "pref_hotdict_new";
    private static final String KEY_HOTDICT_UPDATE_TIME = "pref_hotdict_update_time";
    private static final String KEY_HOTDICT_SHOW_TIME = "pref_hotdict_show_time";
    private static final String KEY_HOTDICT_LOADED = "pref_hotdict_loaded";
    private static final String KEY_HOTDICT_HTML = "pref_hotdict_html";
    private static final String KEY_NEXT_WIFI_UPGRADE = "pref_hotdict_next_wifi_time";
    private static final String KEY_NEXT_MOBILE_UPGRADE = "pref_hotdict_next_mobile_time";
    private static final String KEY_UPGRADE_DONE = "pref_upgrade_dict_done";
    private static final String KEY_LAST_SOFTWARE_UPGRADE = "pref_last_software_upgrade_time";
    private static final String KEY_LAST_UPGRADE_OTHER = "pref_last_upgrade_other_time";
    private static final String KEY_LAST_NETSWITCH = "pref_last_netswitch_time";
    private static final String KEY_LAST_ALIVE = "pref_last_update_alive_time";
    private static final String KEY_ALIVE_SUCCESS = "pref_update_alive_success";
    private static final String KEY_ALIVE_PENDING = "pref_update_alive_pending";
    private static final String KEY_ONEDAY_UP = "pref_statistics_oneday_time";
    private static final String KEY_IMPROVEMENT_FAIL_TIME = "pref_improvement_fail_time";
    private static final String KEY_VOICE_UPLOAD = "pref_voice_upload_enabled";
    private static final String KEY_PING_TEST = "pref_ping_test_mobile_net";
    private static final String KEY_PING_TEST_WIFI = "pref_ping_test_on_wifi";
    private static final String KEY_PING_IPS = "pref_ping_ip_list";
    private static final String KEY_PING_COMMAND = "pref_ping_command";
    private static final String KEY_TILE_X = "pref_theme_bg_tile_x";
    private static final String KEY_TILE_Y = "pref_theme_bg_tile_y";
    private static final String KEY_THEME_RECOMMEND_DATE = "pref_theme_recommend_date";
    private static final String KEY_THEME_RECOMMEND_MD5 = "pref_theme_recommend_md5";
    private static final String KEY_THEME_RECOMMEND_UPDATED = "pref_theme_recommend_updated";
    private static final String KEY_THEME_RECOMMEND_CACHED = "pref_theme_recommend_cached";
    private static final String KEY_THEME_AD_DATE = "pref_theme_ad_date";
    private static final String KEY_THEME_AD_MD5 = "pref_theme_ad_md5";
    private static final String KEY_THEME_AD_UPDATED = "pref_theme_ad_updated";
    private static final String KEY_THEME_AD_ENABLED = "pref_theme_ad_enabled";
    private static final String KEY_LAST_UPDATE_THEME = "pref_last_update_theme_time";
    private static final String KEY_APP_INFO_DATE = "pref_app_info_date";
    private static final String KEY_APP_RECOMMEND = "pref_app_recommend_enabled";
    private static final String KEY_NEW_RECOMMEND_APP = "pref_new_recommend_app";
    private static final String KEY_CUSTOM_PACKAGES = "pref_platform_custom_packages";
    private static final String KEY_PLATFORM_PACKAGES = "pref_platform_app_packages";
    private static final String KEY_SETTING_VALUE = "pref_cloud_setting_value";
    private static final String KEY_EXPIRY_ENABLED = KEY_HOTDICT_NEW;
    private static final String KEY_HIDE_WHEN_FULL = "pref_function_bar_hide_when_full";
    private static final String KEY_FULLSCREEN = "pref_function_bar_fullscreen";
    private static final String KEY_DICT_ENTRANCE_CLICKED = "pref_dict_entrance_clicked";
    private static final String KEY_MULTIMEDIA_FIRST = "pref_multimedia_first_time";
    private static final String KEY_SCEL_UNPACK = "pref_scel_unpack_pending";
    private static final String KEY_WELCOME = "pref_cell_welcome_visible";
    private static final String KEY_CELL_FLAG = "pref_cell_dict_flag";
    private static final String KEY_BIGRAM_ENABLED = "pref_bigram_enabled";
    private static final String KEY_BIGRAM_DOWNLOADED = "pref_bigram_downloaded";
    private static final String KEY_BIGRAM_NEED_UPGRADE = "pref_bigram_need_upgrade";
    private static final String KEY_BIGRAM_DOWNLOAD_FAILED = "pref_bigram_download_failed";
    private static final String KEY_BIGRAM_INFO_VIEWED = "pref_bigram_info_viewed";
    private static final String KEY_BIGRAM_NOTIFIED = "pref_bigram_notified";
    private static final String KEY_BIGRAM_VERSION = "pref_bigram_version";
    private static final String KEY_BIGRAM_SERVER_VERSION = "pref_bigram_server_version";
    private static final String KEY_BIGRAM_WEIGHT = "pref_bigram_weight";
    private static final String KEY_BIGRAM_CHECK_TIME = "pref_bigram_check_time";
    private static final String KEY_PORTRAIT_TYPES = "pref_portrait_keyboard_types";
    private static final String KEY_LANDSCAPE_TYPES = "pref_landscape_keyboard_types";

    private static SettingManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    /** True when this run is the first of a new version: extracted files must be copied again. */
    private final boolean versionChanged;

    private SettingManager(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = prefs.edit();
        int current = getVersionCode();
        versionChanged = prefs.getInt(KEY_VERSION_CODE, -1) != current;
        if (versionChanged) {
            editor.putInt(KEY_VERSION_CODE, current);
            editor.commit();
        }
    }

    public static synchronized SettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingManager(context.getApplicationContext());
        }
        return instance;
    }

    public static AlertDialog getAlertDialog(Context context) {
        return new AlertDialog.Builder(context).create();
    }

    public static ThemedProgressDialog getAlertProgressDialog(Context context) {
        return new ThemedProgressDialog(context);
    }

    /**
     * A dialog for callers without an activity (receivers, the keyboard): it is shown as a system
     * alert window over the application context.
     */
    public AlertDialog createAlertDialog() {
        AlertDialog dialog = getAlertDialog(context);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        return dialog;
    }

    // ---------------------------------------------------------------- storage helpers

    private String key(int resId) {
        return context.getString(resId);
    }

    private void put(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void put(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    private void put(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    private void put(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    private void put(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    private boolean isDue(String key, long interval) {
        long last = prefs.getLong(key, 0L);
        long now = System.currentTimeMillis();
        return now < last || now - last >= interval;
    }

    /** Marks the settings changed, so the input method reads them again. */
    private void markSettingChanged() {
        editor.putBoolean(key(R.string.pref_setting_changed), true);
        editor.commit();
    }

    public void commit() {
        editor.commit();
    }

    public void commitChanges() {
        editor.commit();
    }

    public void saveSettings() {
        editor.commit();
    }

    public void savePreferences() {
        editor.commit();
    }

    /** Flushes and tells the input method that its settings (engine state) changed. */
    public void applyChanges() {
        markSettingChanged();
    }

    public void loadSettings() {
        initSettings();
    }

    public void refreshSettings() {
        initSettings();
    }

    /**
     * Writes the defaults of the values the input method reads without a screen having shown
     * them, once.
     */
    public void initSettings() {
        if (!prefs.contains(key(R.string.pref_auto_upgrade_frequency))) {
            editor.putString(key(R.string.pref_auto_upgrade_frequency),
                    context.getString(R.string.val_update_frequency_7));
        }
        if (!prefs.contains(key(R.string.pref_fuzzy_status))) {
            editor.putInt(key(R.string.pref_fuzzy_status), 0);
        }
        if (!prefs.contains(key(R.string.pref_double_input_close))) {
            editor.putString(key(R.string.pref_double_input_close), "0");
        }
        editor.commit();
    }

    public int getIntSetting(int resId, int defValue) {
        return prefs.getInt(key(resId), defValue);
    }

    public void saveInt(int resId, int value) {
        put(key(resId), value);
    }

    public void removePreference(int resId) {
        editor.remove(key(resId));
        editor.commit();
    }

    public void clearPreference(int resId) {
        removePreference(resId);
    }

    // ---------------------------------------------------------------- device and version

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getImeVersion() {
        return getVersionName();
    }

    public String getVersionInfo() {
        return getVersionName() + "." + getVersionCode();
    }

    public String getPlatformId() {
        return Build.MANUFACTURER;
    }

    public static String getPlatformName() {
        return "android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getImei() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = tm.getDeviceId();
            return imei != null ? imei : getDeviceId();
        } catch (SecurityException e) {
            return getDeviceId();
        }
    }

    private String getSimSerial() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String serial = tm.getSimSerialNumber();
            return serial != null ? serial : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Heap the process may use, in megabytes. */
    public float getMemoryValue() {
        return Runtime.getRuntime().maxMemory() / (1024f * 1024f);
    }

    /** Handwriting stroke width, sent with the statistics. */
    public int getStatisticsValue() {
        return prefs.getInt(key(R.string.pref_hw_stroke_width), 5);
    }

    /** Mixed Chinese/English input, sent with the statistics. */
    public boolean isFeatureEnabled() {
        return prefs.getBoolean(key(R.string.pref_hybrid_input), true);
    }

    /** The settings the user chose, as sent with the improvement upload. */
    public String getSettingsSnapshot() {
        StringBuilder sb = new StringBuilder();
        sb.append("version=").append(getVersionName());
        sb.append("&fuzzy=").append(prefs.getInt(key(R.string.pref_fuzzy_status), 0));
        sb.append("&double_input=").append(getDoubleInputType());
        sb.append("&prediction=").append(prefs.getBoolean(key(R.string.pref_cn_prediction), true));
        sb.append("&correct=").append(prefs.getBoolean(key(R.string.pref_qwerty_correct_new), true));
        sb.append("&cloud=").append(prefs.getString(key(R.string.pref_cloudinput_state_set), "0"));
        return sb.toString();
    }

    /** True on the first run of a newly installed version. */
    public boolean isFileRebuild() {
        return versionChanged;
    }

    public boolean needClearExtractedFiles() {
        return versionChanged;
    }

    public boolean isAssetUnzipNeeded() {
        return prefs.getInt(KEY_ASSET_THEMES_VERSION, -1) != getVersionCode();
    }

    public void beginAssetUnzip() {
        put(KEY_ASSET_THEMES_VERSION, getVersionCode());
    }

    public boolean isFirstRun() {
        return prefs.getBoolean(KEY_FIRST_RUN, true);
    }

    public void markFirstRunHandled() {
        put(KEY_FIRST_RUN, false);
    }

    public void setSettingsReset(boolean reset) {
        put(KEY_SETTINGS_RESET, reset);
    }

    // ---------------------------------------------------------------- input settings

    /** Scheme id of double input, "0" when off; the radio group of the screen stores it too. */
    public String getDoubleInputType() {
        return prefs.getString(key(R.string.pref_double_input_close), "0");
    }

    public void setDoubleInputType(String type) {
        editor.putString(key(R.string.pref_double_input_close), type);
        editor.putBoolean(key(R.string.pref_double_input), !"0".equals(type));
        editor.putBoolean(key(R.string.pref_setting_changed), true);
        editor.commit();
    }

    public void setDoubleInputActive(boolean active) {
        put(key(R.string.pref_double_input), active);
    }

    /** Chinese keyboard (val_kbd_phone or val_kbd_qwerty) of both orientations. */
    public void setKeyboardType(String type) {
        editor.putString(key(R.string.pref_keyboard_portrait_chinese), type);
        editor.putString(key(R.string.pref_keyboard_landscape_chinese), type);
        editor.putBoolean(key(R.string.pref_kbd_setting_change), true);
        editor.commit();
    }

    /**
     * Keyboard chosen for one IME type: Chinese (type 2) is kept under the Chinese keyboard key of
     * the orientation, raw and English (0, 1) under its raw keyboard key.
     */
    public void saveKeyboardType(boolean landscape, int type, int imeType) {
        String k;
        if (imeType == 0 || imeType == 1) {
            k = landscape ? key(R.string.pref_keyboard_landscape_raw)
                    : key(R.string.pref_keyboard_portrait_raw_qwerty);
        } else if (imeType == 2) {
            k = landscape ? key(R.string.pref_keyboard_landscape_chinese)
                    : key(R.string.pref_keyboard_portrait_chinese);
        } else {
            return;
        }
        put(k, String.valueOf(type));
    }

    public void saveKeyboardTypes(int[] portraitTypes, int[] landscapeTypes) {
        editor.putString(KEY_PORTRAIT_TYPES, join(portraitTypes));
        editor.putString(KEY_LANDSCAPE_TYPES, join(landscapeTypes));
        editor.commit();
    }

    private static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** The setting value chosen in the keyboard's cloud panel. */
    public void putSettingValue(String value) {
        put(KEY_SETTING_VALUE, value);
    }

    public void setSoundState(int state) {
        put(KEY_SOUND_STATE, state);
    }

    public void setVibrateState(int state) {
        put(KEY_VIBRATE_STATE, state);
    }

    public void setSoundValue(int value) {
        put(key(R.string.pref_sound_value), value);
    }

    public void setVibrateValue(int value) {
        put(key(R.string.pref_vibrate_value), value);
    }

    /** Volume kept while the quick settings panel has the key sound off. */
    public int getSavedSoundValue() {
        return prefs.getInt(KEY_SAVED_SOUND, 1);
    }

    public void setSavedSoundValue(int value) {
        put(KEY_SAVED_SOUND, value);
    }

    public int getSavedVibrateValue() {
        return prefs.getInt(KEY_SAVED_VIBRATE, 1);
    }

    public void setSavedVibrateValue(int value) {
        put(KEY_SAVED_VIBRATE, value);
    }

    public boolean useHighlightTextColor() {
        return prefs.getBoolean(key(R.string.pref_dark_keyboard_mode_enable), false);
    }

    public void onGestureSettingsChanged() {
        markSettingChanged();
    }

    /**
     * Fills the keymap lists for the hardware keyboard from the keymap files (name.ini) in the
     * keymap directory and returns the one to use: the stored choice, else the first found.
     */
    public String loadKeymaps(List<String> display, List<String> values, ArrayList<String> paths) {
        File dir = new File(Environment.keymapDir);
        // the bundled keymap is put in the keymap directory first
        if (!new File(Environment.keymapFilePath).exists()) {
            java.io.InputStream in = null;
            try {
                in = context.getAssets().open("keymap.ini");
                com.sohu.util.ZipUtil.outputFile(in, Environment.keymapDir, "keymap.ini");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            } finally {
                com.sohu.util.StreamUtil.closeStream(in);
            }
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (f.isFile() && name.endsWith(".ini")) {
                    int dot = name.lastIndexOf('.');
                    display.add(dot > 0 ? name.substring(0, dot) : name);
                    values.add(f.getAbsolutePath());
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        String chosen = prefs.getString(key(R.string.pref_keymap_file), null);
        if (chosen != null && values.contains(chosen)) {
            return chosen;
        }
        return values.isEmpty() ? "" : values.get(0);
    }

    // ---------------------------------------------------------------- user experience

    public boolean isUserExperienceEnabled() {
        return prefs.getBoolean(key(R.string.pref_user_experience_improvement), true);
    }

    public void setUserExperienceEnabled(boolean enabled) {
        editor.putBoolean(key(R.string.pref_user_experience_improvement), enabled);
        editor.putBoolean(key(R.string.pref_setting_changed), true);
        editor.commit();
    }

    public void setImprovementEnabled(boolean enabled) {
        setUserExperienceEnabled(enabled);
    }

    public void onImprovementFailed() {
        put(KEY_IMPROVEMENT_FAIL_TIME, System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- account

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public boolean isAccountLoggedIn() {
        return isLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        put(KEY_LOGGED_IN, loggedIn);
    }

    public void setRegistered(boolean registered) {
        put(KEY_REGISTERED, registered);
    }

    /** The signed-in account name, null when logged out. */
    public String getAccountName() {
        return prefs.getString(KEY_ACCOUNT_NAME, null);
    }

    public String getCurrentAccount() {
        return getAccountName();
    }

    public String getUserId() {
        return getAccountName();
    }

    public void setAccountName(String name) {
        put(KEY_ACCOUNT_NAME, name);
    }

    public void setUsername(String name) {
        setAccountName(name);
    }

    public String getAccountPassword() {
        return prefs.getString(KEY_ACCOUNT_PASSWORD, null);
    }

    public void setAccountPassword(String password) {
        put(KEY_ACCOUNT_PASSWORD, password);
    }

    public void setPassword(String password) {
        setAccountPassword(password);
    }

    public void setToken(String token) {
        put(KEY_ACCOUNT_TOKEN, token);
    }

    /** Forgets the account: name, password, token and the login flag. */
    public void logout() {
        editor.remove(KEY_ACCOUNT_NAME);
        editor.remove(KEY_ACCOUNT_PASSWORD);
        editor.remove(KEY_ACCOUNT_TOKEN);
        editor.putBoolean(KEY_LOGGED_IN, false);
        editor.commit();
    }

    public void logoutAccount() {
        logout();
    }

    public void clearLoginState() {
        logout();
    }

    /** The SIM at login, so that a changed SIM can log the account out. */
    public void onLoginCompleted() {
        saveCurrentSim();
    }

    public void onLogoutCompleted() {
        editor.remove(KEY_SIM_SERIAL);
        editor.remove(KEY_SIM_NOTIFIED);
        editor.commit();
    }

    public void saveCurrentSim() {
        editor.putString(KEY_SIM_SERIAL, getSimSerial());
        editor.putBoolean(KEY_SIM_NOTIFIED, false);
        editor.commit();
    }

    public boolean isSimChanged() {
        String saved = prefs.getString(KEY_SIM_SERIAL, null);
        return saved != null && !saved.equals(getSimSerial());
    }

    public void markSimNotified() {
        put(KEY_SIM_NOTIFIED, true);
    }

    // ---------------------------------------------------------------- dictionary sync (backup)

    public boolean isDictAutoSyncEnabled() {
        return prefs.getBoolean(key(R.string.pref_dict_autosync), false);
    }

    public boolean isAutoSyncEnabled() {
        return isDictAutoSyncEnabled();
    }

    public boolean isSyncEnabled() {
        return isDictAutoSyncEnabled();
    }

    public boolean isAccountSyncEnabled() {
        return isDictAutoSyncEnabled();
    }

    public void setDictAutoSync(boolean enabled) {
        put(key(R.string.pref_dict_autosync), enabled);
    }

    public void setSyncEnabled(boolean enabled) {
        setDictAutoSync(enabled);
        if (!enabled) {
            cancelSyncSchedule();
        }
    }

    /** Turns auto sync on (with its alarm at the stored interval) or off. */
    public void setAutoSync(boolean enabled) {
        setDictAutoSync(enabled);
        if (enabled) {
            startSchedule(getSyncIntervalDays() * 24d);
        } else {
            cancelSyncSchedule();
        }
    }

    public void prepareDictAutoSync() {
        editor.putBoolean(KEY_SYNC_TIP_SHOWN, false);
        editor.putLong(KEY_LAST_SYNC_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public boolean isAutoScheduleEnabled() {
        return isDictAutoSyncEnabled() && isLoggedIn();
    }

    public int getScheduleIntervalDays() {
        return prefs.getInt(KEY_SYNC_INTERVAL_DAYS, 7);
    }

    public int getSyncIntervalDays() {
        return getScheduleIntervalDays();
    }

    public void setSyncIntervalHours(double hours) {
        put(KEY_SYNC_INTERVAL_DAYS, Math.max(1, (int) Math.round(hours / 24d)));
    }

    public void setScheduleActive(boolean active) {
        put(KEY_SYNC_SCHEDULE_ACTIVE, active);
    }

    /** Repeating "sogou.action.autosync" alarm every given number of hours. */
    public void startSchedule(double hours) {
        long interval = (long) (hours * ONE_HOUR);
        setRepeatingAlarm(ACTION_AUTOSYNC, ALARM_AUTOSYNC, System.currentTimeMillis() + interval, interval);
    }

    public void stopSchedule() {
        cancelSyncSchedule();
    }

    public void cancelSyncSchedule() {
        cancelAlarm(ACTION_AUTOSYNC, ALARM_AUTOSYNC);
    }

    public void scheduleNextAutoSync() {
        startSchedule(getScheduleIntervalDays() * 24d);
    }

    public long getLastSyncTime() {
        return prefs.getLong(KEY_LAST_SYNC_TIME, 0L);
    }

    public boolean isAutoSyncDictDue() {
        return isAutoScheduleEnabled()
                && isDue(KEY_LAST_SYNC_TIME, getScheduleIntervalDays() * ONE_DAY);
    }

    public void markAutoSyncStarted() {
        put(KEY_LAST_SYNC_TIME, System.currentTimeMillis());
    }

    /** The SIM-changed notice applies: the SIM changed since sign-in and no notice told of it yet. */
    public boolean needShowSyncTip() {
        return isSimChanged() && !prefs.getBoolean(KEY_SIM_NOTIFIED, false);
    }

    public void setSyncTipShown() {
        put(KEY_SYNC_TIP_SHOWN, true);
    }

    public long getLastUploadTime() {
        return prefs.getLong(key(R.string.pref_user_dict_last_upload), 0L);
    }

    /** A manual upload sends the whole dictionary again. */
    public void clearUploadState() {
        editor.remove(KEY_LAST_BACKUP_TIME);
        editor.remove(KEY_LAST_BACKUP_SIZE);
        editor.commit();
    }

    public void recordUploadStart() {
        put(key(R.string.pref_user_dict_last_upload), System.currentTimeMillis());
    }

    public long getLastBackupTime() {
        return prefs.getLong(KEY_LAST_BACKUP_TIME, 0L);
    }

    public void setLastBackupTime(long time) {
        put(KEY_LAST_BACKUP_TIME, time);
    }

    public int getLastBackupSize() {
        return prefs.getInt(KEY_LAST_BACKUP_SIZE, 0);
    }

    public void setLastBackupSize(int size) {
        put(KEY_LAST_BACKUP_SIZE, size);
    }

    /** Address of the user's backed-up dictionary on the server. */
    public String getKeyUrl() {
        return prefs.getString(key(R.string.pref_dict_download_url), null);
    }

    public void setKeyUrl(String url) {
        put(key(R.string.pref_dict_download_url), url);
    }

    // ---------------------------------------------------------------- contacts dictionary

    public void setContactsDictEnabled(boolean enabled) {
        put(KEY_CONTACTS_ENABLED, enabled);
    }

    public void setContactsCount(int count) {
        put(KEY_CONTACTS_COUNT, count);
    }

    public int getContactsImportCount() {
        return prefs.getInt(KEY_CONTACTS_COUNT, 0);
    }

    public String getContactsImportPrefix() {
        String name = getAccountName();
        return name != null ? name : "";
    }

    // ---------------------------------------------------------------- dictionary auto-upgrade

    public boolean isAutoUpgradeEnabled() {
        return prefs.getBoolean(key(R.string.pref_auto_upgrade_dict), true);
    }

    public boolean isAutoUpdateEnabled() {
        return isAutoUpgradeEnabled();
    }

    private int getAutoUpgradeFrequency() {
        try {
            return Integer.parseInt(prefs.getString(key(R.string.pref_auto_upgrade_frequency),
                    context.getString(R.string.val_update_frequency_7)));
        } catch (NumberFormatException e) {
            return 7;
        }
    }

    /**
     * Stores the frequency in days and sets the repeating auto-upgrade alarm: a broadcast to
     * AutoUpgradeReceiver without action, which upgrades the dictionary.
     */
    public void setAutoUpgradeFrequency(int days) {
        put(key(R.string.pref_auto_upgrade_frequency), String.valueOf(days));
        long interval = days * ONE_DAY;
        setRepeatingAlarm(null, ALARM_AUTO_UPGRADE, System.currentTimeMillis() + interval, interval);
    }

    public boolean isAutoUpgradeDue() {
        return isAutoUpgradeEnabled()
                && isDueString(key(R.string.pref_last_upgrade_dict_time), getAutoUpgradeFrequency() * ONE_DAY);
    }

    private boolean isDueString(String key, long interval) {
        long last = parseLong(prefs.getString(key, ""));
        long now = System.currentTimeMillis();
        return now < last || now - last >= interval;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** A failed upgrade is tried again in an hour. */
    public void recordUpgradeFailure() {
        setAlarm(null, ALARM_AUTO_UPGRADE_RETRY, System.currentTimeMillis() + ONE_HOUR);
    }

    public void cancelAutoUpgradeAlarm() {
        cancelAlarm(null, ALARM_AUTO_UPGRADE);
    }

    public void cancelAutoUpgradeRetryAlarm() {
        cancelAlarm(null, ALARM_AUTO_UPGRADE_RETRY);
    }

    /** Time of the last dictionary upgrade (ms); kept as text under pref_last_upgrade_dict_time. */
    public void setLastUpgradeTime(long time) {
        put(key(R.string.pref_last_upgrade_dict_time), Long.toString(time));
    }

    public long getLastUpgradeDictTime() {
        return parseLong(prefs.getString(key(R.string.pref_last_upgrade_dict_time), ""));
    }

    public long getLatestUpgradeDictTime() {
        return getLastUpgradeDictTime();
    }

    public void setUpgradeDone(boolean done) {
        put(KEY_UPGRADE_DONE, done);
    }

    // ---------------------------------------------------------------- hot dictionary

    /** Server date of the installed hot dictionary. */
    public String getLastUpgradeTime() {
        return prefs.getString(KEY_HOTDICT_DATE, null);
    }

    public void setLastUpgradeTime(String date) {
        put(KEY_HOTDICT_DATE, date);
    }

    public boolean isHotDictUpdated() {
        return prefs.getBoolean(KEY_HOTDICT_INSTALLED, false);
    }

    /** A newly installed hot dictionary is also marked new until the user looks at it. */
    public void setHotDictUpdated(boolean updated) {
        editor.putBoolean(KEY_HOTDICT_INSTALLED, updated);
        editor.putBoolean(KEY_HOTDICT_NEW, updated);
        editor.commit();
    }

    public void setHotdictUpdated(boolean isNew) {
        put(KEY_HOTDICT_NEW, isNew);
    }

    public void setHotDictUpdateTime(String time) {
        put(KEY_HOTDICT_UPDATE_TIME, time);
    }

    public boolean isExpiryEnabled() {
        return prefs.getBoolean(KEY_EXPIRY_ENABLED, false);
    }

    public void setExpiryEnabled(boolean enabled) {
        put(KEY_EXPIRY_ENABLED, enabled);
    }

    /** When the new-hot-dictionary mark started (ms as text). */
    public String getExpiryTime() {
        return prefs.getString(KEY_HOTDICT_UPDATE_TIME, null);
    }

    public boolean isHideWhenFull() {
        return prefs.getBoolean(KEY_HIDE_WHEN_FULL, false);
    }

    public boolean isFullscreenMode() {
        return prefs.getBoolean(KEY_FULLSCREEN, false);
    }

    public void setHotdictShowTime(String time) {
        put(KEY_HOTDICT_SHOW_TIME, time);
    }

    public String getHotdictLastRefreshTime() {
        return prefs.getString(KEY_HOTDICT_SHOW_TIME, null);
    }

    public void setHotdictLoaded(boolean loaded) {
        put(KEY_HOTDICT_LOADED, loaded);
    }

    public void setUpgradeHtml(String html) {
        put(KEY_HOTDICT_HTML, html);
    }

    /** Page of the hot words sent by the server, else null. */
    public String getHotdictWebUrl() {
        return prefs.getString(KEY_HOTDICT_HTML, null);
    }

    public long getLastCheckTime() {
        return prefs.getLong(KEY_LAST_CHECK_TIME, 0L);
    }

    public void setLastCheckTime(long time) {
        put(KEY_LAST_CHECK_TIME, time);
    }

    /** Asks again about the hot dictionary a week after the last check. */
    public void scheduleHotdictTips() {
        long at = getLastCheckTime() + HOTDICT_TIPS_INTERVAL;
        if (at <= System.currentTimeMillis()) {
            at = System.currentTimeMillis() + HOTDICT_TIPS_INTERVAL;
        }
        setAlarm(ACTION_HOTDICT_TIPS, ALARM_HOTDICT_TIPS, at);
    }

    public void cancelHotDictUpgradeAlarm() {
        cancelAlarm(ACTION_HOTDICT_TIPS, ALARM_HOTDICT_TIPS);
    }

    /** Next hot-dictionary check on Wi-Fi, as the server asked. */
    public void setNextWifiUpgradeTime(long time) {
        put(KEY_NEXT_WIFI_UPGRADE, time);
        setAlarm(ACTION_HOTDICT_WIFI, ALARM_HOTDICT_WIFI, time);
    }

    public void setNextMobileUpgradeTime(long time) {
        put(KEY_NEXT_MOBILE_UPGRADE, time);
        setAlarm(ACTION_HOTDICT_MOBILE, ALARM_HOTDICT_MOBILE, time);
    }

    public void cancelHotDictUpgradeRetryAlarm() {
        cancelAlarm(ACTION_HOTDICT_WIFI, ALARM_HOTDICT_WIFI);
        cancelAlarm(ACTION_HOTDICT_MOBILE, ALARM_HOTDICT_MOBILE);
    }

    public void setDictEntranceClicked(boolean clicked) {
        put(KEY_DICT_ENTRANCE_CLICKED, clicked);
    }

    // ---------------------------------------------------------------- software upgrade, daily tasks

    public long getLastUpdateTime() {
        return prefs.getLong(KEY_LAST_SOFTWARE_UPGRADE, 0L);
    }

    public boolean isSoftwareUpgradeDue() {
        return isDue(KEY_LAST_SOFTWARE_UPGRADE, ONE_DAY);
    }

    public void setLastSoftwareUpgradeTime(long time) {
        put(KEY_LAST_SOFTWARE_UPGRADE, time);
    }

    public boolean isAutoUpgradeOtherDue() {
        return isDue(KEY_LAST_UPGRADE_OTHER, ONE_DAY);
    }

    public void setLastUpgradeOtherTime(long time) {
        put(KEY_LAST_UPGRADE_OTHER, time);
    }

    /** The daily report (statistics) goes out with the "other" upgrade. */
    public long getLastReportTime() {
        return prefs.getLong(KEY_LAST_UPGRADE_OTHER, 0L);
    }

    public boolean isNetSwitchUpdateDue() {
        return isDue(KEY_LAST_NETSWITCH, ONE_DAY);
    }

    public void setLastNetSwitchUpdateTime(long time) {
        put(KEY_LAST_NETSWITCH, time);
    }

    public boolean isUpdateAliveDue() {
        return !prefs.getBoolean(KEY_ALIVE_PENDING, false) && isDue(KEY_LAST_ALIVE, ONE_DAY);
    }

    public void setUpdateAliveState(boolean pending) {
        put(KEY_ALIVE_PENDING, pending);
    }

    public void setUpdateAliveSuccess(boolean success) {
        editor.putBoolean(KEY_ALIVE_SUCCESS, success);
        editor.putBoolean(KEY_ALIVE_PENDING, false);
        editor.commit();
    }

    public void setLastUpdateAliveTime(long time) {
        put(KEY_LAST_ALIVE, time);
    }

    public void setOneDayUpTime(long time) {
        put(KEY_ONEDAY_UP, time);
    }

    public long getLastStatisticsTime() {
        return prefs.getLong(KEY_ONEDAY_UP, 0L);
    }

    public void setVoiceUploadEnabled(boolean enabled) {
        put(KEY_VOICE_UPLOAD, enabled);
    }

    public void setPingForTestMobileNet(boolean enabled) {
        put(KEY_PING_TEST, enabled);
    }

    public boolean isMobileNetTestEnabled() {
        return prefs.getBoolean(KEY_PING_TEST, false);
    }

    public boolean isMobileNetTestOnWifi() {
        return prefs.getBoolean(KEY_PING_TEST_WIFI, false);
    }

    /** Addresses pinged by the network test, comma separated; this machine by default. */
    public String getPingIPList() {
        return prefs.getString(KEY_PING_IPS, "127.0.0.1");
    }

    public String getPingCommand() {
        return prefs.getString(KEY_PING_COMMAND, "ping -c 4 ");
    }

    /** Upgrade tips: the one-year tip gives way to the two-year tip. */
    public void cancelUpgradeTipsOneYear() {
        cancelAlarm(ACTION_TIPS_ONE_YEAR, ALARM_TIPS_ONE_YEAR);
    }

    public void scheduleUpgradeTipsTwoYears() {
        long now = System.currentTimeMillis();
        setRepeatingAlarm(ACTION_TIPS_TWO_YEARS, ALARM_TIPS_TWO_YEARS, now + 7 * ONE_DAY, 7 * ONE_DAY);
    }

    // ---------------------------------------------------------------- bigram dictionary

    public boolean isBigramEnabled() {
        return prefs.getBoolean(KEY_BIGRAM_ENABLED, false);
    }

    public void setBigramEnabled(boolean enabled) {
        put(KEY_BIGRAM_ENABLED, enabled);
    }

    public void setBigramDictEnabled(boolean enabled) {
        setBigramEnabled(enabled);
    }

    public boolean isBigramDictInstalled() {
        return prefs.getBoolean(KEY_BIGRAM_DOWNLOADED, false);
    }

    public void setBigramDictDownloaded(boolean downloaded) {
        put(KEY_BIGRAM_DOWNLOADED, downloaded);
    }

    public boolean isBigramUpgradeNeeded() {
        return prefs.getBoolean(KEY_BIGRAM_NEED_UPGRADE, false);
    }

    public void setBigramNeedUpgrade(boolean need) {
        put(KEY_BIGRAM_NEED_UPGRADE, need);
    }

    public void setBigramUpdateAvailable(boolean available) {
        setBigramNeedUpgrade(available);
    }

    public boolean isBigramUpgraded() {
        return isBigramDictInstalled() && !isBigramUpgradeNeeded();
    }

    public boolean isUpgradeBannerHidden() {
        return prefs.getBoolean(KEY_BIGRAM_INFO_VIEWED, false);
    }

    public void setBigramInfoViewed(boolean viewed) {
        put(KEY_BIGRAM_INFO_VIEWED, viewed);
    }

    public void setBigramNotified(boolean notified) {
        put(KEY_BIGRAM_NOTIFIED, notified);
    }

    public void setBigramDownloadFailed(boolean failed) {
        put(KEY_BIGRAM_DOWNLOAD_FAILED, failed);
    }

    public void setBigramDictVersion(Float version) {
        put(KEY_BIGRAM_VERSION, version.floatValue());
    }

    public void setBigramServerVersion(float version) {
        put(KEY_BIGRAM_SERVER_VERSION, version);
    }

    public void setBigramWeight(float weight) {
        put(KEY_BIGRAM_WEIGHT, weight);
    }

    public void setBigramCheckTime(long time) {
        put(KEY_BIGRAM_CHECK_TIME, time);
    }

    // ---------------------------------------------------------------- cell dictionaries

    public boolean isCellInstalled() {
        return prefs.getBoolean(KEY_CELL_FLAG, false);
    }

    public void setCellInstalled(boolean installed) {
        put(KEY_CELL_FLAG, installed);
    }

    public void refreshCellDictState() {
        markSettingChanged();
    }

    public boolean isScelUnpackPending() {
        return prefs.getBoolean(KEY_SCEL_UNPACK, true);
    }

    public void setScelUnpackPending(boolean pending) {
        put(KEY_SCEL_UNPACK, pending);
    }

    public boolean isWelcomeVisible() {
        return prefs.getBoolean(KEY_WELCOME, true);
    }

    public void setWelcomeVisible(boolean visible) {
        put(KEY_WELCOME, visible);
    }

    // ---------------------------------------------------------------- themes

    public boolean isBackgroundRepeatX() {
        return prefs.getBoolean(KEY_TILE_X, false);
    }

    public boolean isBackgroundRepeatY() {
        return prefs.getBoolean(KEY_TILE_Y, false);
    }

    public boolean isTileModeX() {
        return isBackgroundRepeatX();
    }

    public boolean isTileModeY() {
        return isBackgroundRepeatY();
    }

    public boolean isTileRepeatX() {
        return isBackgroundRepeatX();
    }

    public boolean isTileRepeatY() {
        return isBackgroundRepeatY();
    }

    public void setKeyboardBgHorizontalTiled(boolean tiled) {
        put(KEY_TILE_X, tiled);
    }

    public void setKeyboardBgVerticalTiled(boolean tiled) {
        put(KEY_TILE_Y, tiled);
    }

    /** Back to the built-in theme's layout: no tiled background. */
    public void resetThemeConfig() {
        editor.putBoolean(KEY_TILE_X, false);
        editor.putBoolean(KEY_TILE_Y, false);
        editor.commit();
    }

    /** Drops the area heights a theme set. */
    public void clearThemeOverrides() {
        editor.remove(key(R.string.pref_default_candidate_area_height));
        editor.remove(key(R.string.pref_default_text_area_height));
        editor.commit();
    }

    public void resetTheme() {
        resetThemeConfig();
        clearThemeOverrides();
    }

    public void resetDefaults() {
        resetTheme();
    }

    /** The keyboards are built again from the theme now chosen. */
    public void applyThemeConfig() {
        editor.putBoolean(key(R.string.pref_kbd_setting_change), true);
        editor.putBoolean(key(R.string.pref_setting_changed), true);
        editor.commit();
    }

    public void refreshTheme() {
        applyThemeConfig();
    }

    public void markSelected() {
        applyThemeConfig();
    }

    public String getPcThemeName() {
        return prefs.getString(key(R.string.pref_pc_theme_name), "");
    }

    public void setThemeWidgetEnabled(boolean enabled) {
        put(key(R.string.pref_theme_widget_enable), enabled);
    }

    public void setLastUpdateThemeTime(String date) {
        put(KEY_LAST_UPDATE_THEME, date);
    }

    public boolean isRecommendEnabled() {
        return prefs.getBoolean(KEY_THEME_RECOMMEND_CACHED, true);
    }

    public void setRecommendCached(boolean cached) {
        put(KEY_THEME_RECOMMEND_CACHED, cached);
    }

    public void setThemeRecommendUpdated(boolean updated) {
        editor.putBoolean(KEY_THEME_RECOMMEND_UPDATED, updated);
        if (updated) {
            editor.putBoolean(KEY_THEME_RECOMMEND_CACHED, true);
        }
        editor.commit();
    }

    public void setThemeRecommendDate(String date) {
        put(KEY_THEME_RECOMMEND_DATE, date);
    }

    public String getThemeRecommendMd5() {
        return prefs.getString(KEY_THEME_RECOMMEND_MD5, null);
    }

    public void setThemeRecommendMd5(String md5) {
        put(KEY_THEME_RECOMMEND_MD5, md5);
    }

    public boolean isAdEnabled() {
        return prefs.getBoolean(KEY_THEME_AD_ENABLED, true);
    }

    public void setThemeAdvertisementUpdated(boolean updated) {
        put(KEY_THEME_AD_UPDATED, updated);
    }

    public void setThemeAdvertisementDate(String date) {
        put(KEY_THEME_AD_DATE, date);
    }

    public String getThemeAdvertisementMd5() {
        return prefs.getString(KEY_THEME_AD_MD5, null);
    }

    public void setThemeAdvertisementMd5(String md5) {
        put(KEY_THEME_AD_MD5, md5);
    }

    // ---------------------------------------------------------------- apps and plug-ins

    public boolean isAppRecommendEnabled() {
        return prefs.getBoolean(KEY_APP_RECOMMEND, true);
    }

    public boolean hasNewRecommendApp() {
        return prefs.getBoolean(KEY_NEW_RECOMMEND_APP, false);
    }

    public void setNewRecommendAppFlag(boolean flag) {
        put(KEY_NEW_RECOMMEND_APP, flag);
    }

    public String getAppInfoDate() {
        return prefs.getString(KEY_APP_INFO_DATE, null);
    }

    public void setAppInfoDate(String date) {
        put(KEY_APP_INFO_DATE, date);
    }

    public String getCustomPackages() {
        return prefs.getString(KEY_CUSTOM_PACKAGES, "");
    }

    public void setCustomPackages(String packages) {
        put(KEY_CUSTOM_PACKAGES, packages);
    }

    public String getPlatformAppPackages() {
        return prefs.getString(KEY_PLATFORM_PACKAGES, "");
    }

    public void setPlatformAppPackages(String packages) {
        put(KEY_PLATFORM_PACKAGES, packages);
    }

    // ---------------------------------------------------------------- multimedia transfer

    public boolean isWifiAutoTransferAllowed() {
        return prefs.getBoolean(key(R.string.pref_multimedia_input_allow_wifi), true);
    }

    public boolean isWifiTransferEnabled() {
        return isWifiAutoTransferAllowed();
    }

    public boolean isGprsAutoTransferAllowed() {
        return prefs.getBoolean(key(R.string.pref_multimedia_input_allow_gprs), false);
    }

    public boolean isMobileTransferEnabled() {
        return isGprsAutoTransferAllowed();
    }

    public boolean isMultimediaGprsEnabled() {
        return isGprsAutoTransferAllowed();
    }

    /**
     * Size limit in bytes of an automatic transfer over the mobile network (the setting is in KB,
     * the media sizes it is compared with are in bytes); negative for none.
     */
    public long getGprsTransferLimit() {
        long kb;
        try {
            kb = Long.parseLong(prefs.getString(key(R.string.pref_multimedia_auto_download_limit), "500"));
        } catch (NumberFormatException e) {
            kb = 500L;
        }
        return kb < 0 ? kb : kb * 1024;
    }

    public long getMobileTransferSizeLimit() {
        return getGprsTransferLimit();
    }

    public boolean isMultimediaAlertOn() {
        return prefs.getBoolean(key(R.string.pref_multimedia_alert_type), true);
    }

    public boolean isMultimediaFirstTime() {
        return prefs.getBoolean(KEY_MULTIMEDIA_FIRST, true);
    }

    public void clearMultimediaFirstTime() {
        put(KEY_MULTIMEDIA_FIRST, false);
    }

    /** The first transfer is confirmed by the user. */
    public boolean shouldAlertBeforeTransfer() {
        return isMultimediaFirstTime();
    }

    /** How the last upload went out: 1 Wi-Fi, 2 mobile network, 0 none. */
    public int getUploadMode() {
        NetworkInfo info = getActiveNetwork();
        if (info == null) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public String getUploadModeOneInfo() {
        NetworkInfo info = getActiveNetwork();
        return info != null ? String.valueOf(info.getExtraInfo()) : "";
    }

    public String getUploadModeOtherInfo() {
        NetworkInfo info = getActiveNetwork();
        return info != null ? info.getSubtypeName() : "";
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    // ---------------------------------------------------------------- first-run guide

    /** The guide's keyboard step is skipped once a Chinese keyboard has been chosen. */
    public boolean shouldSkipKeyboardChoice() {
        return prefs.contains(key(R.string.pref_keyboard_portrait_chinese));
    }

    // ---------------------------------------------------------------- alarms

    private PendingIntent alarmIntent(String action, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(context, RECEIVER);
        if (action != null) {
            intent.setAction(action);
        }
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void setAlarm(String action, int requestCode, long at) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, at, alarmIntent(action, requestCode));
    }

    private void setRepeatingAlarm(String action, int requestCode, long first, long interval) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, first, interval, alarmIntent(action, requestCode));
    }

    private void cancelAlarm(String action, int requestCode) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent(action, requestCode));
    }
}
