/*
 * Gathers input method settings and usage counters into one process-wide object. The object is
 * saved as two semicolon-separated strings in the default shared preferences and rendered as an
 * a1..a53, b1..b343 key=value query string. The constructor schedules a daily broadcast to
 * AutoUpgradeReceiver and restores both strings when their field counts match, falling back to
 * defaults otherwise; it then replaces a11 with the live list of input method labels.
 * buildUploadQuery and saveToPreferences each call refreshVolatileValues first. resetCounters
 * clears counters only in memory, so saveToPreferences must follow it for the clearing to persist.
 */
package com.sohu.inputmethod.settings.internet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;

import java.util.List;

/**
 * Fields fall into three groups. The a fields (a1..a53) are settings and device facts; the b
 * fields (b1..b343) are mostly int counters; the trailing group is kept only in memory. The a and
 * b fields must keep the same order in buildUploadQuery, saveToPreferences and the constructor's
 * parser, because the stored strings are read back by position alone, not by key.
 */
public final class UpgradeDictionary$StatisticsData {
    /**
     * Holds the single instance that getInstance hands out. It is set back to null by
     * releaseInstance, and the next getInstance then rebuilds the instance from preferences.
     */
    private static UpgradeDictionary$StatisticsData instance; 
    public static long lastUpgradeTime = 0L;
    public static long totalTime = 0L;
    /**
     * When false, or when startTime is not positive, buildUploadQuery writes 0 for b152..b155
     * instead of deriving them from the timing fields.
     */
    public static boolean isTracking = false;
    /**
     * Kept for the life of the instance. The constructor reads the A and B strings from these
     * default shared preferences through this reference.
     */
    private SharedPreferences preferences; 
    /**
     * One editor is created in the constructor and reused by every saveToPreferences call. Each
     * call puts and commits the A string, then puts and commits the B string through it.
     */
    private SharedPreferences.Editor preferencesEditor; 
    /**
     * The Context passed to the first getInstance call. Later getInstance calls ignore their
     * argument, so every preference lookup, resource string and SettingManager call in this class
     * goes through this first context.
     */
    private Context context;
    
    /**
     * a1..a6 are text values. They come from SettingManager and Environment in
     * loadDefaultSettings, or from the first six entries of a stored A string. They are written
     * unchanged to both the query and the saved string.
     */
    public String platformName;             // a1
    public String imeVersion;               // a2
    public String osName;                   // a3
    public String osVersion;                // a4
    public String screenResolution;         // a5
    public String phoneType;                // a6
    
    /**
     * Defaults to 2 when pref_saved_ime_type is absent, through getIntSetting in
     * loadDefaultSettings.
     */
    public int    savedImeType;             // a7
    public int    themeCount;               // a8
    public boolean autoCorrect;             // a9
    public String currentTheme;             // a10
    /**
     * Whatever the A string or the defaults put here is replaced at the end of the constructor
     * whenever an InputMethodManager is available. The replacement is the label of each listed
     * input method, joined with '|'.
     */
    private String imeInfoA11;              // a11 所有已安装输入法名称
    /**
     * Starts as an empty string, and loadDefaultSettings never assigns it. On the default path a12
     * is therefore sent and saved as empty rather than as the text null.
     */
    public String inputMethodNames = "";    // a12
    public boolean cnPrediction;            // a13
    public boolean spaceCommitAssociation;  // a14
    public boolean fuzzyEnabled;            // a15
    /**
     * Recomputed by refreshVolatileValues before every build or save. It is true only when the
     * pref_enable_cht string parses to the integer 0.
     */
    private boolean imeInfoA16;             // a16
    public boolean qwertyCorrect;           // a17
    public boolean imeInfoA18;              // a18
    public boolean imeInfoA19;              // a19
    public int     textSize;                // a20
    public boolean imeInfoA21;              // a21
    public boolean imeInfoA22;              // a22
    /**
     * Defaults to SettingManager.D_V when pref_vibrate_value is missing.
     */
    public int     vibrateValue;            // a23
    private boolean imeInfoA24;             // a24
    /**
     * Stored in preferences as a string and parsed with Integer.parseInt, defaulting to the text
     * "1". A stored value that is not a number would make parseInt throw in loadDefaultSettings.
     */
    public int     popupPreviewSet;         // a25
    public int     keyboardHeight;          // a26
    public boolean imeInfoA27;              // a27
    public boolean mSyncUser;              // a28
    public boolean mAutoUpgradeDict;              // a29
    public boolean imeInfoA30;              // a30
    public boolean imeInfoA31;              // a31
    public boolean themeWidgetEnabled;              // a32
    public boolean upload_enabled;              // a33
    /**
     * Always set to an empty string by loadDefaultSettings. Only a stored A string can give it
     * other text.
     */
    public String  lastUpgradeDictTimeText; // a34
    public String  lastUpgradeDictTime;     // a35
    public boolean imeInfoA36;              // a36
    public boolean multimediaGprsEnabled;              // a37
    /**
     * Kept as text rather than parsed. Refreshed from pref_multimedia_auto_download_limit, default
     * "500", before every build or save.
     */
    private String imeInfoA38;              // a38
    public boolean multimediaWifiEnabled;              // a39
    public boolean imeInfoA40;              // a40
    private String imeInfoA41;              // a41
    private boolean imeInfoA42;             // a42
    private String imeInfoA43;              // a43
    public boolean multimediaAlertType;              // a44
    /**
     * The only long among the a fields. It is read back with Long.valueOf and refreshed from
     * Environment.usedMemory before every build or save.
     */
    private long    usedMemory;             // a45
    /**
     * Not assigned by loadDefaultSettings, so on the default path it keeps the Java default false.
     * In the query it is appended as the text true or false, not as 1 or 0.
     */
    public boolean mContactsEnalbed;              // a46
    /**
     * A text preference with the literal default shown in loadDefaultSettings and
     * refreshVolatileValues. It is passed through untouched to both outputs.
     */
    public String  mGestureColor;            // a47
    private boolean imeInfoA48;             // a48
    private boolean imeInfoA49;             // a49
    /**
     * Within this class it is assigned only when a stored A string is parsed. Otherwise it stays 0
     * unless other code writes this public field.
     */
    public int settingValueL;               // a50
    public int soundValue;                  // a51
    private int imeInfoA52;                 // a52
    /**
     * The only float among the a fields. It is written with Float's default text form and read
     * back with Float.valueOf. Refreshed from SettingManager.getMemoryValue before every build or
     * save.
     */
    private float memoryValue;              // a53
    
    /**
     * First of the b counters. Its position, index 0 of the B string, is what ties it to key b1,
     * so inserting a field anywhere in this block means editing all three positional lists and the
     * count check in the constructor.
     */
    public int registerClickCount;
    public int appRecommendShowCount;
    public int recordStartCount;
    /**
     * yesterdayCount and yesterdayTotal are zeroed by resetCounters along with the other counters.
     * todayCount and todayTotal are not.
     */
    public int yesterdayCount;
    public int speechRecoTime;
    private int imeInfoB6;
    public int yesterdayTotal;
    private int imeInfoB8;
    private int imeInfoB9;
    private int imeInfoB10;
    public int urlResultCount;
    public int hotdictListOpenCount;
    public int bigramNotificationClicks;
    private int imeInfoB14;
    public int cancelAllClicks;
    public int imageCancelClickCount;
    public int popupPinyinSelectCount;
    public int pinyinSelectCount;
    public int popupCandidateCount;
    public int candidateCount;
    public int cloudResultClickCount;
    public int updateCount;
    public int buttonClickCount;
    public int hideKeyboardCount;
    public int cloudUploadFailCount;
    public int functionPanelCount;
    public int inputModeSwitchCount;
    private int imeInfoB28;
    public int deleteAllClicks;
    public int deleteClicks;
    public int deleteCount;
    private int imeInfoB32;
    public int dualisticClicks;
    public int editUpCount;
    public int editLeftCount;
    public int editRightCount;
    public int editDownCount;
    public int editDeleteCount;
    public int phoneKeyboardEditDeleteCount;
    public int qwertyKeyboardEditDeleteCount;
    public int editCopyCount;
    public int editSelectAllCount;
    public int editPasteCount;
    public int editSelectCount;
    public int feedbackCount;
    public int previewToggleCount;
    private int imeInfoB47;
    public int guideKeyboardChoice;
    public int handwritingHideCount;
    public int helpOpenCount;
    public int hotdictShareCount;
    public int hotdictShowCount;
    public int functionCandidateScrollCount;
    public int imageUploadInterruptCount;
    public int imageOriginalSizeCount;
    public int imageHalfSizeCount;
    public int imageQuarterSizeCount;
    public int imageEighthSizeCount;
    public int gestureCount;
    public int multimediaClickCount;
    public int modeClickCount;
    public int editClickCount;
    public int editPanelShowCount;
    public int micClickCount;
    public int qrcodeClickCount;
    public int themeClickCount;
    public int hotdictClickCount;
    public int dictClickCount;
    public int settingsClickCount;
    public int installAllClicks;
    public int upgradeCount;
    public int switchToMode2Style1Count;
    public int switchToMode2Style2Count;
    public int switchToMode3Count;
    public int switchToMode4Count;
    public int switchToMode0Style1Count;
    public int switchToMode0Style2Count;
    public int wordCommitCount;
    public int suggestionCount;
    public int switchCount;
    public int loginClicks;
    public int multimediaDownloadDoneTimes;
    public int mmsSendCount;
    public int videoEntranceClickTimes;
    public int pictureEntranceClickTimes;
    private int imeInfoB87;
    public int cameraEntranceClickTimes;
    public int qrCodeEntranceClickTimes;
    public int transferEntranceClickTimes;
    public int multimediaUploadSuccessCount;
    public int uploadSuccessCount;
    public int multimediaUploadFailCount;
    public int uploadFailCount;
    public int photoUploadGiveUpCount;
    private int imeInfoB96;
    public int photoUploadCancelCount;
    public int photoUploadNoNetworkCount;
    public int photoUploadRetryCount;
    public int photoUploadInterruptCount;
    public int photoSizeEighthCount;
    private int imeInfoB102;
    public int photoSizeQuarterCount;
    private int imeInfoB104;
    public int photoSizeHalfCount;
    public int photoSizeOriginalCount;
    public int transferType1Count;
    public int transferType2Count;
    public int transferType3Count;
    public int transferType4Count;
    private int imeInfoB111;
    private int imeInfoB112;
    private int imeInfoB113;
    private int imeInfoB114;
    public int transferType5Count;
    public int transferType6Count;
    public int wishClickCount;
    public int jokeClickCount;
    public int baikeClickCount;
    public int translateClickCount;
    public int poetryClickCount;
    public int screenshotClickCount;
    public int todayCount;
    public int speechRecoCount;
    public int registerClicks;
    public int apkResultCount;
    public int themeResultCount;
    public int todayTotal;
    public int productScanCount;
    public int wifiScanCount;
    /**
     * uploadSuccessModes, uploadFailModes, infoC, infoD and extraInfo are the only text values among the b keys. Every other entry of
     * the B string must parse as an int when it is read back.
     */
    public String uploadSuccessModes;                    // b131
    /**
     * The text b fields are separated by ';' in the saved string. If any of them contains a ';',
     * the split in the constructor yields a count other than 343, and the stored B string is then
     * ignored as a whole.
     */
    public String uploadFailModes;                    // b132
    public String infoC;                    // b133
    public String infoD;                    // b134
    private int imeInfoB135;
    private int imeInfoB136;
    public int  smsScanCount;
    public int  emailScanCount;
    public int  calendarScanCount;
    public int  contactScanCount;
    public int  telScanCount;
    public int  textScanCount;
    public int  imageSendClickCount;
    public int  createCount;
    public int  checkSogouClicks;
    public int  setDefaultClicks;
    public int  finishClicks;
    public int  finishKeyboardsClicks;
    public int  finishNoKeyboardsClicks;
    public int  userLeaveCount;
    public int  leaveStep1Count;
    private int imeInfoB152;
    private int imeInfoB153;
    private int imeInfoB154;
    private int imeInfoB155;
    public int  leaveStep2Count;
    public int  leaveStep32Count;
    public int  leaveStep31Count;
    public int  backPressCount;
    public int  backOnStep1Count;
    public int  vibrateSlideCount;
    public int  vibrateClickCount;
    public int  chtSwitchCount;
    public int  darkModeSwitchCount;
    public int  soundSwitchCount;
    public int  vibrateSwitchCount;
    public int  moreSettingsClickCount;
    public int  cloudModeSwitchCount;
    public int  themeResetCount;
    public int  pcMergeCount;
    public int  dictUploadCount;
    public int  dictDownloadCount;
    public int  shareCount;
    public int  smsCount;
    public int  contactsClearCount;
    public int  settingsResetCount;
    public int  dictClearCount;
    private int imeInfoB178;
    private int imeInfoB179;
    private int imeInfoB180;
    private int imeInfoB181;
    private int imeInfoB182;
    private int imeInfoB183;
    public int bigramCount;
    private int imeInfoB185;
    private int imeInfoB186;
    private int imeInfoB187;
    public int resumeCount;
    public int landThemeContainNum;
    public int allThemeContainNum;
    public int totalThemeSize;
    public int clickCount;
    public int resetCount;
    public int backCount;
    public int themeDimCodeDownloadTimes;
    public int addToEditboxCount;
    public int addContactCount;
    public int productSearchCount;
    private int imeInfoB199;
    public int taobaoSearchCount;
    private int imeInfoB201;
    private int imeInfoB202;
    public int webSearchCount;
    public int qrOpenBrowserCount;
    public int qrDownloadButtonCount;
    public int qrApkDownloadCount;
    public int uninstallCount;
    public int uninstallAppClickTimes;
    public int upgradeClicks;
    public int candidateSelectCount;
    public int gridEnterCount;
    private int imeInfoB212;
    private int imeInfoB213;
    private int imeInfoB214;
    private int imeInfoB215;
    private int imeInfoB216;
    private int imeInfoB217;
    private int imeInfoB218;
    private int imeInfoB219;
    private int imeInfoB220;
    private int imeInfoB221;
    private int imeInfoB222;
    private int imeInfoB223;
    public int gridLeaveCount;
    public int expandedFlingAlternateCount;
    public int expandedFlingDefaultCount;
    public int voiceNoSuffixCount;
    public int voiceSuffixCount;
    public int voiceNoResultCount;
    public int firstCandidateCount;
    public int committedLength;
    public int commitCount;
    public int singleRowScrollCount;
    public int multiRowDragCount;
    /**
     * b235..b343 are almost all public ints with numbered names. They are handled purely by
     * position in the three lists, so their numbered names must match their b keys in
     * buildUploadQuery.
     */
    public int imeInfoB235;
    public int imeInfoB236;
    public int imeInfoB237;
    public int imeInfoB238;
    public int imeInfoB239;
    public int imeInfoB240;
    public int imeInfoB241;
    public int imeInfoB242;
    public int imeInfoB243;
    public int imeInfoB244;
    public int imeInfoB245;
    public int imeInfoB246;
    public int imeInfoB247;
    public int imeInfoB248;
    public int imeInfoB249;
    public int imeInfoB250;
    public int imeInfoB251;
    public int imeInfoB252;
    public int imeInfoB253;
    public int imeInfoB254;
    public int imeInfoB255;
    public int imeInfoB256;
    public int imeInfoB257;
    public int imeInfoB258;
    public int imeInfoB259;
    public int imeInfoB260;
    public int imeInfoB261;
    public int imeInfoB262;
    public int imeInfoB263;
    public int imeInfoB264;
    public int imeInfoB265;
    public int imeInfoB266;
    public int imeInfoB267;
    public int imeInfoB268;
    public int imeInfoB269;
    public int imeInfoB270;
    public int imeInfoB271;
    public int imeInfoB272;
    public int imeInfoB273;
    public int imeInfoB274;
    public int imeInfoB275;
    /**
     * A private int placed among the public b270s. Like every b field it is saved, parsed back and
     * zeroed in resetCounters in its numeric position.
     */
    private int imeInfoB276;
    public int imeInfoB277;
    private int imeInfoB278;
    /**
     * The only text value in the b270..b343 range. Its blank form is an empty string, whereas the
     * other text b fields use a single space.
     */
    public String extraInfo;               // b279
    public int imeInfoB280;
    public int imeInfoB281;
    public int imeInfoB282;
    public int imeInfoB283;
    public int imeInfoB284;
    public int imeInfoB285;
    public int imeInfoB286;
    public int imeInfoB287;
    public int imeInfoB288;
    public int imeInfoB289;
    public int imeInfoB290;
    private int imeInfoB291;
    public int imeInfoB292;
    public int imeInfoB293;
    public int imeInfoB294;
    public int imeInfoB295;
    public int imeInfoB296;
    public int imeInfoB297;
    public int imeInfoB298;
    public int imeInfoB299;
    public int imeInfoB300;
    public int imeInfoB301;
    public int imeInfoB302;
    public int imeInfoB303;
    public int imeInfoB304;
    public int imeInfoB305;
    public int imeInfoB306;
    public int imeInfoB307;
    public int imeInfoB308;
    public int imeInfoB309;
    public int imeInfoB310;
    public int imeInfoB311;
    public int imeInfoB312;
    public int imeInfoB313;
    public int imeInfoB314;
    public int imeInfoB315;
    public int imeInfoB316;
    public int imeInfoB317;
    public int imeInfoB318;
    public int imeInfoB319;
    public int imeInfoB320;
    public int imeInfoB321;
    public int imeInfoB322;
    public int imeInfoB323;
    public int imeInfoB324;
    public int imeInfoB325;
    public int imeInfoB326;
    public int imeInfoB327;
    public int imeInfoB328;
    public int imeInfoB329;
    public int imeInfoB330;
    public int imeInfoB331;
    public int imeInfoB332;
    public int imeInfoB333;
    private int imeInfoB334;
    public int imeInfoB335;
    public int imeInfoB336;
    public int imeInfoB337;
    public int imeInfoB338;
    public int imeInfoB339;
    public int imeInfoB340;
    public int imeInfoB341;
    public int imeInfoB342;
    /**
     * Last entry of the B string. Appending a key after it means growing the 343 count check in
     * the constructor too, otherwise every stored B string fails the check and is dropped.
     */
    public int imeInfoB343;
    
    // 仅保存在内存中，不写入 preference
    public boolean mSyncContacts;
    public boolean syncEnabled;
    /**
     * sumValue, endTime, aggregate and startTime are the inputs buildUploadQuery turns into
     * b152..b155. resetCounters zeroes all four, which sends the next build into the zero branch
     * until startTime is set again.
     */
    public long sumValue = 0L;
    public long endTime = 0L;
    public long aggregate = 0L;
    public long startTime = 0L;
    /**
     * count, pending, index, enabled, mode, level and counter are neither saved, uploaded nor
     * reset by any method of this class.
     */
    public int  count; 
    public boolean pending;
    public int  index;  
    public boolean enabled;
    public int  mode;
    public int  level;
    public int  counter;
    
    // 统计参数初始化
    public static UpgradeDictionary$StatisticsData getInstance(Context context) {
        // Creation is lazy and has no locking. The context given on the call that finds instance
        // null is the one kept. That call also runs the constructor's alarm scheduling and
        // preference parsing.
        if(instance == null) {
            instance = new UpgradeDictionary$StatisticsData(context);
        }
        
        return instance;
    }
    
    /**
     * Returns one query string beginning with a1= and joined by '&'. It has 53 a keys followed by
     * 343 b keys. Values are appended as they are held, with no encoding step, so a null text
     * field appears as the four letters null (StringBuilder's behaviour). It also writes
     * b152..b155 into the instance, and a later saveToPreferences stores those derived values.
     */
    public final String buildUploadQuery() {
        // Brings the settings that can change while the instance lives up to date before they are
        // written out. The same call opens saveToPreferences, so both outputs carry the same
        // current values.
        refreshVolatileValues();
        
        // Both guards matter. startTime > 0 keeps aggregate / startTime from dividing by zero, and
        // isTracking keeps stale timing values out when tracking is off.
        if(isTracking && startTime > 0) {
            // Worked example: startTime 4, endTime 10, sumValue 120, aggregate 20. This gives b153
            // = 6, b152 = 120 / 6 = 20, b154 = 20 / 4 = 5 and b155 = 4. Each long result is
            // narrowed with an int cast, so values beyond the int range wrap.
            imeInfoB153 = (int)(endTime - startTime);
            // An equal endTime and startTime gives a span of 0. In that case b152 is set to 0
            // instead of dividing by zero.
            imeInfoB152 = imeInfoB153 != 0 ? (int)(sumValue / imeInfoB153) : 0;
            imeInfoB154 = (int)(aggregate / startTime);
            imeInfoB155 = (int)startTime;
        } else {
            imeInfoB153 = 0;
            imeInfoB152 = 0;
            imeInfoB154 = 0;
            imeInfoB155 = 0;
        }
        
        // A fresh builder for every call. Nothing from an earlier query remains in it.
        StringBuilder sb = new StringBuilder();
        
        // Booleans from a9 to a44 are sent as 1 or 0. Text fields are appended unchanged,
        // including a11, which holds '|'-separated labels.
        sb.append("a1=").append(platformName)
          .append("&a2=").append(imeVersion)
          .append("&a3=").append(osName)
          .append("&a4=").append(osVersion)
          .append("&a5=").append(screenResolution)
          .append("&a6=").append(phoneType)
          .append("&a7=").append(savedImeType)
          .append("&a8=").append(themeCount)
          .append("&a9=").append(autoCorrect ? 1 : 0)
          .append("&a10=").append(currentTheme)
          .append("&a11=").append(imeInfoA11) 
          .append("&a12=").append(inputMethodNames)
          .append("&a13=").append(cnPrediction ? 1 : 0)
          .append("&a14=").append(spaceCommitAssociation ? 1 : 0)
          .append("&a15=").append(fuzzyEnabled ? 1 : 0)
          .append("&a16=").append(imeInfoA16 ? 1 : 0)
          .append("&a17=").append(qwertyCorrect ? 1 : 0)
          .append("&a18=").append(imeInfoA18 ? 1 : 0)
          .append("&a19=").append(imeInfoA19 ? 1 : 0)
          .append("&a20=").append(textSize)
          .append("&a21=").append(imeInfoA21 ? 1 : 0)
          .append("&a22=").append(imeInfoA22 ? 1 : 0)
          .append("&a23=").append(vibrateValue)
          .append("&a24=").append(imeInfoA24 ? 1 : 0)
          .append("&a25=").append(popupPreviewSet)
          .append("&a26=").append(keyboardHeight)
          .append("&a27=").append(imeInfoA27 ? 1 : 0)
          .append("&a28=").append(mSyncUser ? 1 : 0)
          .append("&a29=").append(mAutoUpgradeDict ? 1 : 0)
          .append("&a30=").append(imeInfoA30 ? 1 : 0)
          .append("&a31=").append(imeInfoA31 ? 1 : 0)
          .append("&a32=").append(themeWidgetEnabled ? 1 : 0)
          .append("&a33=").append(upload_enabled ? 1 : 0)
          .append("&a34=").append(lastUpgradeDictTimeText)
          .append("&a35=").append(lastUpgradeDictTime)
          .append("&a36=").append(imeInfoA36 ? 1 : 0)
          .append("&a37=").append(multimediaGprsEnabled ? 1 : 0)
          .append("&a38=").append(imeInfoA38)
          .append("&a39=").append(multimediaWifiEnabled ? 1 : 0)
          .append("&a40=").append(imeInfoA40 ? 1 : 0);
          // The chain is split into a second statement on the same builder. Output order is
          // unaffected, and a41 follows a40 directly.
          sb.append("&a41=").append(imeInfoA41)
          .append("&a42=").append(imeInfoA42 ? 1 : 0)
          .append("&a43=").append(imeInfoA43)
          .append("&a44=").append(multimediaAlertType ? 1 : 0)
          .append("&a45=").append(usedMemory)
          .append("&a46=").append(mContactsEnalbed)
          .append("&a47=").append(mGestureColor)
          .append("&a48=").append(imeInfoA48)
          .append("&a49=").append(imeInfoA49)
          .append("&a50=").append(settingValueL)
          .append("&a51=").append(soundValue)
          .append("&a52=").append(imeInfoA52)
          .append("&a53=").append(memoryValue)
          .append("&b1=").append(registerClickCount).append("&b2=").append(appRecommendShowCount).append("&b3=").append(recordStartCount)
          .append("&b4=").append(yesterdayCount).append("&b5=").append(speechRecoTime).append("&b6=").append(imeInfoB6)
          .append("&b7=").append(yesterdayTotal).append("&b8=").append(imeInfoB8).append("&b9=").append(imeInfoB9)
          .append("&b10=").append(imeInfoB10).append("&b11=").append(urlResultCount).append("&b12=").append(hotdictListOpenCount)
          .append("&b13=").append(bigramNotificationClicks).append("&b14=").append(imeInfoB14).append("&b15=").append(cancelAllClicks)
          .append("&b16=").append(imageCancelClickCount).append("&b17=").append(popupPinyinSelectCount).append("&b18=").append(pinyinSelectCount)
          .append("&b19=").append(popupCandidateCount).append("&b20=").append(candidateCount).append("&b21=").append(cloudResultClickCount)
          .append("&b22=").append(updateCount).append("&b23=").append(buttonClickCount).append("&b24=").append(hideKeyboardCount)
          .append("&b25=").append(cloudUploadFailCount).append("&b26=").append(functionPanelCount).append("&b27=").append(inputModeSwitchCount)
          .append("&b28=").append(imeInfoB28).append("&b29=").append(deleteAllClicks).append("&b30=").append(deleteClicks)
          .append("&b31=").append(deleteCount).append("&b32=").append(imeInfoB32).append("&b33=").append(dualisticClicks)
          .append("&b34=").append(editUpCount).append("&b35=").append(editLeftCount).append("&b36=").append(editRightCount)
          .append("&b37=").append(editDownCount).append("&b38=").append(editDeleteCount).append("&b39=").append(phoneKeyboardEditDeleteCount)
          .append("&b40=").append(qwertyKeyboardEditDeleteCount).append("&b41=").append(editCopyCount).append("&b42=").append(editSelectAllCount)
          .append("&b43=").append(editPasteCount).append("&b44=").append(editSelectCount).append("&b45=").append(feedbackCount)
          .append("&b46=").append(previewToggleCount).append("&b47=").append(imeInfoB47).append("&b48=").append(guideKeyboardChoice)
          .append("&b49=").append(handwritingHideCount).append("&b50=").append(helpOpenCount).append("&b51=").append(hotdictShareCount)
          .append("&b52=").append(hotdictShowCount).append("&b53=").append(functionCandidateScrollCount).append("&b54=").append(imageUploadInterruptCount)
          .append("&b55=").append(imageOriginalSizeCount).append("&b56=").append(imageHalfSizeCount).append("&b57=").append(imageQuarterSizeCount)
          .append("&b58=").append(0).append("&b59=").append(imageEighthSizeCount).append("&b60=").append(gestureCount)
          .append("&b61=").append(multimediaClickCount).append("&b62=").append(modeClickCount).append("&b63=").append(editClickCount)
          .append("&b64=").append(editPanelShowCount).append("&b65=").append(micClickCount).append("&b66=").append(qrcodeClickCount)
          .append("&b67=").append(themeClickCount).append("&b68=").append(hotdictClickCount).append("&b69=").append(dictClickCount)
          .append("&b70=").append(settingsClickCount).append("&b71=").append(installAllClicks).append("&b72=").append(upgradeCount)
          .append("&b73=").append(switchToMode2Style1Count).append("&b74=").append(switchToMode2Style2Count).append("&b75=").append(switchToMode3Count)
          .append("&b76=").append(switchToMode4Count).append("&b77=").append(switchToMode0Style1Count).append("&b78=").append(switchToMode0Style2Count)
          .append("&b79=").append(wordCommitCount).append("&b80=").append(suggestionCount).append("&b81=").append(switchCount)
          .append("&b82=").append(loginClicks).append("&b83=").append(multimediaDownloadDoneTimes).append("&b84=").append(mmsSendCount)
          .append("&b85=").append(videoEntranceClickTimes).append("&b86=").append(pictureEntranceClickTimes).append("&b87=").append(imeInfoB87)
          .append("&b88=").append(cameraEntranceClickTimes).append("&b89=").append(qrCodeEntranceClickTimes).append("&b90=").append(transferEntranceClickTimes)
          .append("&b91=").append(multimediaUploadSuccessCount).append("&b92=").append(uploadSuccessCount).append("&b93=").append(multimediaUploadFailCount)
          .append("&b94=").append(uploadFailCount).append("&b95=").append(photoUploadGiveUpCount).append("&b96=").append(imeInfoB96)
          .append("&b97=").append(photoUploadCancelCount).append("&b98=").append(photoUploadNoNetworkCount).append("&b99=").append(photoUploadRetryCount)
          .append("&b100=").append(photoUploadInterruptCount).append("&b101=").append(photoSizeEighthCount).append("&b102=").append(imeInfoB102)
          .append("&b103=").append(photoSizeQuarterCount).append("&b104=").append(imeInfoB104).append("&b105=").append(photoSizeHalfCount)
          .append("&b106=").append(photoSizeOriginalCount).append("&b107=").append(transferType1Count).append("&b108=").append(transferType2Count)
          .append("&b109=").append(transferType3Count).append("&b110=").append(transferType4Count).append("&b111=").append(imeInfoB111)
          .append("&b112=").append(imeInfoB112).append("&b113=").append(imeInfoB113).append("&b114=").append(imeInfoB114)
          .append("&b115=").append(transferType5Count).append("&b116=").append(transferType6Count).append("&b117=").append(wishClickCount)
          .append("&b118=").append(jokeClickCount).append("&b119=").append(baikeClickCount).append("&b120=").append(translateClickCount)
          .append("&b121=").append(poetryClickCount).append("&b122=").append(screenshotClickCount).append("&b123=").append(todayCount)
          .append("&b124=").append(speechRecoCount).append("&b125=").append(registerClicks).append("&b126=").append(apkResultCount)
          .append("&b127=").append(themeResultCount).append("&b128=").append(todayTotal).append("&b129=").append(productScanCount)
          .append("&b130=").append(wifiScanCount).append("&b131=").append(uploadSuccessModes).append("&b132=").append(uploadFailModes)
          .append("&b133=").append(infoC).append("&b134=").append(infoD).append("&b135=").append(imeInfoB135)
          .append("&b136=").append(imeInfoB136).append("&b137=").append(smsScanCount).append("&b138=").append(emailScanCount)
          .append("&b139=").append(calendarScanCount).append("&b140=").append(contactScanCount).append("&b141=").append(telScanCount)
          .append("&b142=").append(textScanCount).append("&b143=").append(imageSendClickCount).append("&b144=").append(createCount)
          .append("&b145=").append(checkSogouClicks).append("&b146=").append(setDefaultClicks).append("&b147=").append(finishClicks)
          .append("&b148=").append(finishKeyboardsClicks).append("&b149=").append(finishNoKeyboardsClicks).append("&b150=").append(userLeaveCount)
          .append("&b151=").append(leaveStep1Count).append("&b152=").append(imeInfoB152).append("&b153=").append(imeInfoB153)
          .append("&b154=").append(imeInfoB154).append("&b155=").append(imeInfoB155).append("&b156=").append(leaveStep2Count)
          .append("&b157=").append(leaveStep32Count).append("&b158=").append(leaveStep31Count).append("&b159=").append(backPressCount)
          .append("&b160=").append(backOnStep1Count).append("&b161=").append(vibrateSlideCount).append("&b162=").append(vibrateClickCount)
          .append("&b163=").append(chtSwitchCount).append("&b164=").append(darkModeSwitchCount).append("&b165=").append(soundSwitchCount)
          .append("&b166=").append(vibrateSwitchCount).append("&b167=").append(moreSettingsClickCount).append("&b168=").append(cloudModeSwitchCount)
          .append("&b169=").append(themeResetCount).append("&b170=").append(pcMergeCount).append("&b171=").append(dictUploadCount)
          .append("&b172=").append(dictDownloadCount).append("&b173=").append(shareCount).append("&b174=").append(smsCount)
          .append("&b175=").append(contactsClearCount).append("&b176=").append(settingsResetCount).append("&b177=").append(dictClearCount)
          .append("&b178=").append(imeInfoB178).append("&b179=").append(imeInfoB179).append("&b180=").append(imeInfoB180)
          .append("&b181=").append(imeInfoB181).append("&b182=").append(imeInfoB182).append("&b183=").append(imeInfoB183)

          .append("&b184=").append(bigramCount).append("&b185=").append(imeInfoB185).append("&b186=").append(imeInfoB186)
          .append("&b187=").append(imeInfoB187).append("&b188=").append(resumeCount).append("&b189=").append(landThemeContainNum)
          .append("&b190=").append(allThemeContainNum).append("&b191=").append(totalThemeSize).append("&b192=").append(clickCount)
          .append("&b193=").append(resetCount)
          .append("&b194=").append(backCount)
          .append("&b195=").append(themeDimCodeDownloadTimes)
          .append("&b196=").append(addToEditboxCount)
          .append("&b197=").append(addContactCount)
          .append("&b198=").append(productSearchCount)
          .append("&b199=").append(imeInfoB199)
          .append("&b200=").append(taobaoSearchCount)
          .append("&b201=").append(imeInfoB201)
          .append("&b202=").append(imeInfoB202)
          .append("&b203=").append(webSearchCount)
          .append("&b204=").append(qrOpenBrowserCount)
          .append("&b205=").append(qrDownloadButtonCount)
          .append("&b206=").append(qrApkDownloadCount)
          .append("&b207=").append(uninstallCount)
          .append("&b208=").append(uninstallAppClickTimes)
          .append("&b209=").append(upgradeClicks)
          .append("&b210=").append(candidateSelectCount)
          .append("&b211=").append(gridEnterCount)
          .append("&b212=").append(imeInfoB212) 
          .append("&b213=").append(imeInfoB213) 
          .append("&b214=").append(imeInfoB214) 
          .append("&b215=").append(imeInfoB215) 
          .append("&b216=").append(imeInfoB216) 
          .append("&b217=").append(imeInfoB217) 
          .append("&b218=").append(imeInfoB218) 
          .append("&b219=").append(imeInfoB219) 
          .append("&b220=").append(imeInfoB220) 
          .append("&b221=").append(imeInfoB221) 
          .append("&b222=").append(imeInfoB222) 
          .append("&b223=").append(imeInfoB223) 
          .append("&b224=").append(gridLeaveCount) 
          .append("&b225=").append(expandedFlingAlternateCount) 
          .append("&b226=").append(expandedFlingDefaultCount) 
          .append("&b227=").append(voiceNoSuffixCount) 
          .append("&b228=").append(voiceSuffixCount) 
          .append("&b229=").append(voiceNoResultCount) 
          .append("&b230=").append(firstCandidateCount) 
          .append("&b231=").append(committedLength) 
          .append("&b232=").append(commitCount) 
          .append("&b233=").append(singleRowScrollCount) 
          .append("&b234=").append(multiRowDragCount) 
          .append("&b235=").append(this.imeInfoB235) 
          .append("&b236=").append(this.imeInfoB236) 
          .append("&b237=").append(this.imeInfoB237) 
          .append("&b238=").append(this.imeInfoB238) 
          .append("&b239=").append(this.imeInfoB239) 
          .append("&b240=").append(this.imeInfoB240) 
          .append("&b241=").append(this.imeInfoB241) 
          .append("&b242=").append(this.imeInfoB242) 
          .append("&b243=").append(this.imeInfoB243) 
          .append("&b244=").append(this.imeInfoB244) 
          .append("&b245=").append(this.imeInfoB245) 
          .append("&b246=").append(this.imeInfoB246) 
          .append("&b247=").append(this.imeInfoB247) 
          .append("&b248=").append(this.imeInfoB248) 
          .append("&b249=").append(this.imeInfoB249) 
          .append("&b250=").append(this.imeInfoB250) 
          .append("&b251=").append(this.imeInfoB251) 
          .append("&b252=").append(this.imeInfoB252) 
          .append("&b253=").append(this.imeInfoB253) 
          .append("&b254=").append(this.imeInfoB254) 
          .append("&b255=").append(this.imeInfoB255) 
          .append("&b256=").append(this.imeInfoB256) 
          .append("&b257=").append(this.imeInfoB257) 
          .append("&b258=").append(this.imeInfoB258) 
          .append("&b259=").append(this.imeInfoB259) 
          .append("&b260=").append(this.imeInfoB260) 
          .append("&b261=").append(this.imeInfoB261) 
          .append("&b262=").append(this.imeInfoB262) 
          .append("&b263=").append(this.imeInfoB263) 
          .append("&b264=").append(this.imeInfoB264) 
          .append("&b265=").append(this.imeInfoB265) 
          .append("&b266=").append(this.imeInfoB266) 
          .append("&b267=").append(this.imeInfoB267) 
          .append("&b268=").append(this.imeInfoB268) 
          .append("&b269=").append(this.imeInfoB269) 
          .append("&b270=").append(this.imeInfoB270) 
          .append("&b271=").append(this.imeInfoB271) 
          .append("&b272=").append(this.imeInfoB272) 
          .append("&b273=").append(this.imeInfoB273) 
          .append("&b274=").append(this.imeInfoB274) 
          .append("&b275=").append(this.imeInfoB275) 
          .append("&b276=").append(this.imeInfoB276) 
          .append("&b277=").append(this.imeInfoB277) 
          .append("&b278=").append(this.imeInfoB278) 
          .append("&b279=").append(this.extraInfo) 
          .append("&b280=").append(this.imeInfoB280) 
          .append("&b281=").append(this.imeInfoB281) 
          .append("&b282=").append(this.imeInfoB282) 
          .append("&b283=").append(this.imeInfoB283) 
          .append("&b284=").append(this.imeInfoB284) 
          .append("&b285=").append(this.imeInfoB285) 
          .append("&b286=").append(this.imeInfoB286) 
          .append("&b287=").append(this.imeInfoB287) 
          .append("&b288=").append(this.imeInfoB288) 
          .append("&b289=").append(this.imeInfoB289) 
          .append("&b290=").append(this.imeInfoB290) 
          .append("&b291=").append(this.imeInfoB291) 
          .append("&b292=").append(this.imeInfoB292) 
          .append("&b293=").append(this.imeInfoB293)
          .append("&b294=").append(this.imeInfoB294)
          .append("&b295=").append(this.imeInfoB295)
          .append("&b296=").append(this.imeInfoB296)
          .append("&b297=").append(this.imeInfoB297)
          .append("&b298=").append(this.imeInfoB298)
          .append("&b299=").append(this.imeInfoB299)
          .append("&b300=").append(this.imeInfoB300)
          .append("&b301=").append(this.imeInfoB301)
          .append("&b302=").append(this.imeInfoB302)
          .append("&b303=").append(this.imeInfoB303)
          .append("&b304=").append(this.imeInfoB304)
          .append("&b305=").append(this.imeInfoB305)
          .append("&b306=").append(this.imeInfoB306)
          .append("&b307=").append(this.imeInfoB307)
          .append("&b308=").append(this.imeInfoB308)
          .append("&b309=").append(this.imeInfoB309)
          .append("&b310=").append(this.imeInfoB310)
          .append("&b311=").append(this.imeInfoB311)
          .append("&b312=").append(this.imeInfoB312)
          .append("&b313=").append(this.imeInfoB313)
          .append("&b314=").append(this.imeInfoB314)
          .append("&b315=").append(this.imeInfoB315)
          .append("&b316=").append(this.imeInfoB316)
          .append("&b317=").append(this.imeInfoB317)
          .append("&b318=").append(this.imeInfoB318)
          .append("&b319=").append(this.imeInfoB319)
          .append("&b320=").append(this.imeInfoB320)
          .append("&b321=").append(this.imeInfoB321)
          .append("&b322=").append(this.imeInfoB322)
          .append("&b323=").append(this.imeInfoB323)
          .append("&b324=").append(this.imeInfoB324)
          .append("&b325=").append(this.imeInfoB325)
          .append("&b326=").append(this.imeInfoB326)
          .append("&b327=").append(this.imeInfoB327)
          .append("&b328=").append(this.imeInfoB328)
          .append("&b329=").append(this.imeInfoB329)
          .append("&b330=").append(this.imeInfoB330)
          .append("&b331=").append(this.imeInfoB331)
          .append("&b332=").append(this.imeInfoB332)
          .append("&b333=").append(this.imeInfoB333)
          .append("&b334=").append(this.imeInfoB334)
          .append("&b335=").append(this.imeInfoB335)
          .append("&b336=").append(this.imeInfoB336)
          .append("&b337=").append(this.imeInfoB337)
          .append("&b338=").append(this.imeInfoB338)
          .append("&b339=").append(this.imeInfoB339)
          .append("&b340=").append(this.imeInfoB340)
          .append("&b341=").append(this.imeInfoB341)
          .append("&b342=").append(this.imeInfoB342)
          .append("&b343=").append(this.imeInfoB343);
        
        // Nothing is appended after b343, so the string ends with that value and has no trailing
        // '&'.
        return sb.toString();
    }
    
    /**
     * Writes the A string (53 entries) and then the B string (343 entries) to the keys named by
     * R.string.ime_info_A and R.string.ime_info_B, committing each. b152..b155 are stored as they
     * were last computed, because this method does not recompute them.
     */
    public final void saveToPreferences() {
        // Refreshes the volatile a values so that the saved A string reflects current preferences,
        // not the values parsed at construction.
        refreshVolatileValues();
        
        StringBuilder sb = new StringBuilder(); 
        // Unlike the query, booleans here are written as true or false. The constructor parses
        // them back with Boolean.valueOf, which yields true only for that word, ignoring case.
        // Every ';' between fields is required: 52 separators give the 53 entries the constructor
        // checks for.
        sb.append(platformName).append(';').append(imeVersion).append(';').append(osName)
          .append(';').append(osVersion).append(';').append(screenResolution)
          .append(';').append(phoneType).append(';').append(savedImeType)
          .append(';').append(themeCount).append(';').append(autoCorrect)
          .append(';').append(currentTheme).append(';').append(imeInfoA11).append(';')
          .append(inputMethodNames).append(';').append(cnPrediction)
          .append(';').append(spaceCommitAssociation).append(';').append(fuzzyEnabled)
          .append(';').append(imeInfoA16).append(';').append(qwertyCorrect)
          .append(';').append(imeInfoA18).append(';').append(imeInfoA19).append(';')
          .append(textSize).append(';').append(imeInfoA21).append(';').append(imeInfoA22).append(';')
          .append(vibrateValue).append(';').append(imeInfoA24).append(';').append(popupPreviewSet).append(';')
          .append(keyboardHeight).append(';').append(imeInfoA27).append(';').append(mSyncUser).append(';')
          .append(mAutoUpgradeDict).append(';').append(imeInfoA30).append(';').append(imeInfoA31).append(';')
          .append(themeWidgetEnabled).append(';').append(upload_enabled).append(';').append(lastUpgradeDictTimeText).append(';')
          .append(lastUpgradeDictTime).append(';').append(imeInfoA36).append(';').append(multimediaGprsEnabled).append(';')
          .append(imeInfoA38).append(';').append(multimediaWifiEnabled).append(';')
          .append(imeInfoA40).append(';').append(imeInfoA41).append(';').append(imeInfoA42).append(';')
          .append(imeInfoA43).append(';').append(multimediaAlertType).append(';')
          .append(usedMemory).append(';').append(mContactsEnalbed).append(';').append(mGestureColor)
          .append(';').append(imeInfoA48).append(';').append(imeInfoA49)
          .append(';').append(settingValueL).append(';').append(soundValue)
          .append(';').append(imeInfoA52).append(';').append(memoryValue);
        
        // The A string replaces any earlier value under this key in full. No merging with older
        // entries takes place.
        preferencesEditor.putString(
                context.getString(R.string.ime_info_A), sb.toString());
        // A commit writes synchronously. Its boolean result is not checked here.
        preferencesEditor.commit();
        
        // Clears the builder so that it can be reused for the B string. Without this the B value
        // would start with the whole A string.
        sb.setLength(0);
        
        // b58 has no field and is written as the constant 0 in its slot, keeping every later
        // counter at its b number minus one as index. The same slot is skipped when parsing.
        sb.append(this.registerClickCount).append(';').append(this.appRecommendShowCount).append(';').append(recordStartCount).append(';')
          .append(yesterdayCount).append(';').append(speechRecoTime).append(';').append(imeInfoB6).append(';')
          .append(yesterdayTotal).append(';').append(imeInfoB8).append(';').append(imeInfoB9).append(';')
          .append(imeInfoB10).append(';').append(urlResultCount).append(';').append(hotdictListOpenCount).append(';')
          .append(bigramNotificationClicks).append(';').append(imeInfoB14).append(';').append(cancelAllClicks).append(';')
          .append(imageCancelClickCount).append(';').append(popupPinyinSelectCount).append(';').append(pinyinSelectCount).append(';')
          .append(popupCandidateCount).append(';').append(candidateCount).append(';').append(cloudResultClickCount).append(';')
          .append(updateCount).append(';').append(buttonClickCount).append(';').append(hideKeyboardCount).append(';')
          .append(cloudUploadFailCount).append(';').append(functionPanelCount).append(';').append(inputModeSwitchCount).append(';')
          .append(imeInfoB28).append(';').append(deleteAllClicks).append(';').append(deleteClicks).append(';')
          .append(deleteCount).append(';').append(imeInfoB32).append(';').append(dualisticClicks).append(';')
          .append(editUpCount).append(';').append(editLeftCount).append(';').append(editRightCount).append(';')
          .append(editDownCount).append(';').append(editDeleteCount).append(';').append(phoneKeyboardEditDeleteCount).append(';')
          .append(qwertyKeyboardEditDeleteCount).append(';').append(editCopyCount).append(';').append(editSelectAllCount).append(';')
          .append(editPasteCount).append(';').append(editSelectCount).append(';').append(feedbackCount).append(';')
          .append(previewToggleCount).append(';').append(imeInfoB47).append(';').append(guideKeyboardChoice).append(';')
          .append(handwritingHideCount).append(';').append(helpOpenCount).append(';').append(hotdictShareCount).append(';')
          .append(hotdictShowCount).append(';').append(functionCandidateScrollCount).append(';').append(imageUploadInterruptCount).append(';')
          .append(imageOriginalSizeCount).append(';').append(imageHalfSizeCount).append(';').append(imageQuarterSizeCount).append(';')
          .append(0).append(';').append(imageEighthSizeCount).append(';').append(gestureCount).append(';')
          .append(multimediaClickCount).append(';').append(modeClickCount).append(';').append(editClickCount).append(';')
          .append(editPanelShowCount).append(';').append(micClickCount).append(';').append(qrcodeClickCount).append(';')
          .append(themeClickCount).append(';').append(hotdictClickCount).append(';').append(dictClickCount).append(';')
          .append(settingsClickCount).append(';').append(installAllClicks).append(';').append(upgradeCount).append(';')
          .append(switchToMode2Style1Count).append(';').append(switchToMode2Style2Count).append(';').append(switchToMode3Count).append(';')
          .append(switchToMode4Count).append(';').append(switchToMode0Style1Count).append(';').append(switchToMode0Style2Count).append(';')
          .append(wordCommitCount).append(';').append(suggestionCount).append(';').append(switchCount).append(';')
          .append(loginClicks).append(';').append(multimediaDownloadDoneTimes).append(';').append(mmsSendCount).append(';')
          .append(videoEntranceClickTimes).append(';').append(pictureEntranceClickTimes).append(';').append(imeInfoB87).append(';')
          .append(cameraEntranceClickTimes).append(';').append(qrCodeEntranceClickTimes).append(';').append(transferEntranceClickTimes).append(';')
          .append(multimediaUploadSuccessCount).append(';').append(uploadSuccessCount).append(';').append(multimediaUploadFailCount).append(';')
          .append(uploadFailCount).append(';').append(photoUploadGiveUpCount).append(';').append(imeInfoB96).append(';')
          .append(photoUploadCancelCount).append(';').append(photoUploadNoNetworkCount).append(';').append(photoUploadRetryCount).append(';')
          .append(photoUploadInterruptCount).append(';').append(photoSizeEighthCount).append(';').append(imeInfoB102).append(';')
          .append(photoSizeQuarterCount).append(';').append(imeInfoB104).append(';').append(photoSizeHalfCount).append(';')
          .append(photoSizeOriginalCount).append(';').append(transferType1Count).append(';').append(transferType2Count).append(';')
          .append(transferType3Count).append(';').append(transferType4Count).append(';').append(imeInfoB111).append(';')
          .append(imeInfoB112).append(';').append(imeInfoB113).append(';').append(imeInfoB114).append(';')
          .append(transferType5Count).append(';').append(transferType6Count).append(';').append(wishClickCount).append(';')
          .append(jokeClickCount).append(';').append(baikeClickCount).append(';').append(translateClickCount).append(';')
          .append(poetryClickCount).append(';').append(screenshotClickCount).append(';').append(todayCount).append(';')
          .append(speechRecoCount).append(';').append(registerClicks).append(';').append(apkResultCount).append(';')
          .append(themeResultCount).append(';').append(todayTotal)
          .append(';').append(productScanCount).append(';').append(wifiScanCount)
          .append(';').append(uploadSuccessModes).append(';').append(uploadFailModes).append(';')
          .append(infoC).append(';').append(infoD)
          .append(';').append(imeInfoB135).append(';').append(imeInfoB136).append(';')
          .append(smsScanCount).append(';').append(emailScanCount).append(';').append(calendarScanCount).append(';')
          .append(contactScanCount).append(';').append(telScanCount).append(';').append(textScanCount).append(';')
          .append(imageSendClickCount).append(';').append(createCount).append(';').append(checkSogouClicks).append(';')
          .append(setDefaultClicks).append(';').append(finishClicks).append(';').append(finishKeyboardsClicks).append(';')
          .append(finishNoKeyboardsClicks).append(';').append(userLeaveCount).append(';').append(leaveStep1Count)
          .append(';').append(imeInfoB152).append(';').append(imeInfoB153).append(';').append(imeInfoB154)
          .append(';').append(imeInfoB155).append(';').append(leaveStep2Count).append(';').append(leaveStep32Count)
          .append(';').append(leaveStep31Count).append(';').append(backPressCount).append(';').append(backOnStep1Count)
          .append(';').append(vibrateSlideCount).append(';').append(vibrateClickCount).append(';').append(chtSwitchCount)
          .append(';').append(darkModeSwitchCount).append(';').append(soundSwitchCount).append(';').append(vibrateSwitchCount)
          .append(';').append(moreSettingsClickCount).append(';').append(cloudModeSwitchCount).append(';').append(themeResetCount)
          .append(';').append(pcMergeCount).append(';').append(dictUploadCount).append(';').append(dictDownloadCount)
          .append(';').append(shareCount).append(';').append(smsCount).append(';').append(contactsClearCount)
          .append(';').append(settingsResetCount).append(';').append(dictClearCount).append(';').append(imeInfoB178)
          .append(';').append(imeInfoB179).append(';').append(imeInfoB180).append(';').append(imeInfoB181)
          .append(';').append(imeInfoB182).append(';').append(imeInfoB183).append(';').append(bigramCount)
          .append(';').append(imeInfoB185).append(';').append(imeInfoB186).append(';').append(imeInfoB187)
          .append(';').append(resumeCount).append(';').append(landThemeContainNum).append(';').append(allThemeContainNum)
          .append(';').append(totalThemeSize).append(';').append(clickCount).append(';').append(resetCount)
          .append(';').append(backCount).append(';').append(themeDimCodeDownloadTimes).append(';').append(addToEditboxCount)
          .append(';').append(addContactCount).append(';').append(productSearchCount).append(';').append(imeInfoB199)
          .append(';').append(taobaoSearchCount).append(';').append(imeInfoB201).append(';').append(imeInfoB202)
          .append(';').append(webSearchCount).append(';').append(qrOpenBrowserCount).append(';').append(qrDownloadButtonCount)
          .append(';').append(qrApkDownloadCount).append(';').append(uninstallCount).append(';').append(uninstallAppClickTimes)
          .append(';').append(upgradeClicks).append(';').append(candidateSelectCount).append(';').append(gridEnterCount)
          .append(';').append(imeInfoB212).append(';').append(imeInfoB213).append(';').append(imeInfoB214)
          .append(';').append(imeInfoB215).append(';').append(imeInfoB216).append(';').append(imeInfoB217)
          .append(';').append(imeInfoB218).append(';').append(imeInfoB219).append(';').append(imeInfoB220)
          .append(';').append(imeInfoB221).append(';').append(imeInfoB222).append(';').append(imeInfoB223)
          .append(';').append(gridLeaveCount).append(';').append(expandedFlingAlternateCount).append(';').append(expandedFlingDefaultCount)
          .append(';').append(voiceNoSuffixCount).append(';').append(voiceSuffixCount).append(';').append(voiceNoResultCount)
          .append(';').append(firstCandidateCount).append(';').append(committedLength).append(';').append(commitCount)
          .append(';').append(singleRowScrollCount).append(';').append(multiRowDragCount).append(';').append(imeInfoB235)
          .append(';').append(imeInfoB236).append(';').append(imeInfoB237).append(';').append(imeInfoB238)
          .append(';').append(imeInfoB239).append(';').append(imeInfoB240).append(';').append(imeInfoB241)
          .append(';').append(imeInfoB242).append(';').append(imeInfoB243).append(';').append(imeInfoB244)
          .append(';').append(imeInfoB245).append(';').append(imeInfoB246).append(';').append(imeInfoB247)
          .append(';').append(imeInfoB248).append(';').append(imeInfoB249).append(';').append(imeInfoB250)
          .append(';').append(imeInfoB251).append(';').append(imeInfoB252).append(';').append(imeInfoB253)
          .append(';').append(imeInfoB254).append(';').append(imeInfoB255).append(';').append(imeInfoB256)
          .append(';').append(imeInfoB257).append(';').append(imeInfoB258).append(';').append(imeInfoB259)
          .append(';').append(imeInfoB260).append(';').append(imeInfoB261).append(';').append(imeInfoB262)
          .append(';').append(imeInfoB263).append(';').append(imeInfoB264).append(';').append(imeInfoB265)
          .append(';').append(imeInfoB266).append(';').append(imeInfoB267).append(';').append(imeInfoB268)
          .append(';').append(imeInfoB269).append(';').append(imeInfoB270).append(';').append(imeInfoB271)
          .append(';').append(imeInfoB272).append(';').append(imeInfoB273).append(';').append(imeInfoB274)
          .append(';').append(imeInfoB275).append(';').append(imeInfoB276).append(';').append(imeInfoB277)
          .append(';').append(imeInfoB278).append(';').append(extraInfo).append(';')
          .append(imeInfoB280).append(';').append(imeInfoB281)
          .append(';').append(imeInfoB282).append(';').append(imeInfoB283)
          .append(';').append(imeInfoB284).append(';').append(imeInfoB285)
          .append(';').append(imeInfoB286).append(';').append(imeInfoB287)
          .append(';').append(imeInfoB288).append(';').append(imeInfoB289)
          .append(';').append(imeInfoB290).append(';').append(imeInfoB291)
          .append(';').append(imeInfoB292).append(';').append(imeInfoB293)
          .append(';').append(imeInfoB294).append(';').append(imeInfoB295)
          .append(';').append(imeInfoB296).append(';').append(imeInfoB297)
          .append(';').append(imeInfoB298).append(';').append(imeInfoB299)
          .append(';').append(imeInfoB300).append(';').append(imeInfoB301)
          .append(';').append(imeInfoB302).append(';').append(imeInfoB303)
          .append(';').append(imeInfoB304).append(';').append(imeInfoB305)
          .append(';').append(imeInfoB306).append(';').append(imeInfoB307)
          .append(';').append(imeInfoB308).append(';').append(imeInfoB309)
          .append(';').append(imeInfoB310).append(';').append(imeInfoB311)
          .append(';').append(imeInfoB312).append(';').append(imeInfoB313)
          .append(';').append(imeInfoB314).append(';').append(imeInfoB315)
          .append(';').append(imeInfoB316).append(';').append(imeInfoB317)
          .append(';').append(imeInfoB318).append(';').append(imeInfoB319)
          .append(';').append(imeInfoB320).append(';').append(imeInfoB321)
          .append(';').append(imeInfoB322).append(';').append(imeInfoB323)
          .append(';').append(imeInfoB324).append(';').append(imeInfoB325)
          .append(';').append(imeInfoB326).append(';').append(imeInfoB327)
          .append(';').append(imeInfoB328).append(';').append(imeInfoB329)
          .append(';').append(imeInfoB330).append(';').append(imeInfoB331)
          .append(';').append(imeInfoB332).append(';').append(imeInfoB333)
          .append(';').append(imeInfoB334).append(';').append(imeInfoB335)
          .append(';').append(imeInfoB336).append(';').append(imeInfoB337)
          .append(';').append(imeInfoB338).append(';').append(imeInfoB339)
          .append(';').append(imeInfoB340).append(';').append(imeInfoB341)
          .append(';').append(imeInfoB342).append(';').append(imeInfoB343);
        
        // Stored under a separate key from the A string. A mismatch in the B count therefore
        // resets only the B fields, and the a values are unaffected.
        preferencesEditor.putString(
                context.getString(R.string.ime_info_B), sb.toString());
        preferencesEditor.commit();
    }
    
    /**
     * Zeroes the b counters and the four in-memory timing values, and puts infoC, infoD and
     * extraInfo back to their blank forms. todayCount (b123), todayTotal (b128), uploadSuccessModes (b131) and uploadFailModes (b132) keep their values, and no a
     * field is touched. Nothing is persisted here; saveToPreferences must run for the reset to
     * outlast the instance.
     */
    public final void resetCounters() {
        // Resets follow b1 upward. A new b field belongs beside its neighbour here as well as in
        // the three positional lists.
        registerClickCount = 0;
        appRecommendShowCount = 0;
        recordStartCount = 0;
        yesterdayCount = 0;
        speechRecoTime = 0;
        imeInfoB6 = 0;
        yesterdayTotal = 0;
        imeInfoB8 = 0;
        imeInfoB9 = 0;
        imeInfoB10 = 0;
        urlResultCount = 0;
        hotdictListOpenCount = 0;
        bigramNotificationClicks = 0;
        imeInfoB14 = 0;
        cancelAllClicks = 0;
        imageCancelClickCount = 0;
        popupPinyinSelectCount = 0;
        pinyinSelectCount = 0;
        popupCandidateCount = 0;
        candidateCount = 0;
        cloudResultClickCount = 0;
        updateCount = 0;
        buttonClickCount = 0;
        hideKeyboardCount = 0;
        cloudUploadFailCount = 0;
        functionPanelCount = 0;
        inputModeSwitchCount = 0;
        imeInfoB28 = 0;
        deleteAllClicks = 0;
        deleteClicks = 0;
        deleteCount = 0;
        imeInfoB32 = 0;
        dualisticClicks = 0;
        editUpCount = 0;
        editLeftCount = 0;
        editRightCount = 0;
        editDownCount = 0;
        editDeleteCount = 0;
        phoneKeyboardEditDeleteCount = 0;
        qwertyKeyboardEditDeleteCount = 0;
        editCopyCount = 0;
        editSelectAllCount = 0;
        editPasteCount = 0;
        editSelectCount = 0;
        feedbackCount = 0;
        previewToggleCount = 0;
        imeInfoB47 = 0;
        guideKeyboardChoice = 0;
        handwritingHideCount = 0;
        helpOpenCount = 0;
        hotdictShareCount = 0;
        hotdictShowCount = 0;
        functionCandidateScrollCount = 0;
        imageUploadInterruptCount = 0;
        imageOriginalSizeCount = 0;
        imageHalfSizeCount = 0;
        imageQuarterSizeCount = 0;
        imageEighthSizeCount = 0;
        gestureCount = 0;
        multimediaClickCount = 0;
        modeClickCount = 0;
        editClickCount = 0;
        editPanelShowCount = 0;
        micClickCount = 0;
        qrcodeClickCount = 0;
        themeClickCount = 0;
        hotdictClickCount = 0;
        dictClickCount = 0;
        settingsClickCount = 0;
        installAllClicks = 0;
        upgradeCount = 0;
        switchToMode2Style1Count = 0;
        switchToMode2Style2Count = 0;
        switchToMode3Count = 0;
        switchToMode4Count = 0;
        switchToMode0Style1Count = 0;
        switchToMode0Style2Count = 0;
        wordCommitCount = 0;
        suggestionCount = 0;
        switchCount = 0;
        loginClicks = 0;
        multimediaDownloadDoneTimes = 0;
        mmsSendCount = 0;
        videoEntranceClickTimes = 0;
        pictureEntranceClickTimes = 0;
        imeInfoB87 = 0;
        cameraEntranceClickTimes = 0;
        qrCodeEntranceClickTimes = 0;
        transferEntranceClickTimes = 0;
        multimediaUploadSuccessCount = 0;
        uploadSuccessCount = 0;
        multimediaUploadFailCount = 0;
        uploadFailCount = 0;
        photoUploadGiveUpCount = 0;
        imeInfoB96 = 0;
        photoUploadCancelCount = 0;
        photoUploadNoNetworkCount = 0;
        photoUploadRetryCount = 0;
        photoUploadInterruptCount = 0;
        photoSizeEighthCount = 0;
        imeInfoB102 = 0;
        photoSizeQuarterCount = 0;
        imeInfoB104 = 0;
        photoSizeHalfCount = 0;
        photoSizeOriginalCount = 0;
        transferType1Count = 0;
        transferType2Count = 0;
        transferType3Count = 0;
        transferType4Count = 0;
        imeInfoB111 = 0;
        imeInfoB112 = 0;
        imeInfoB113 = 0;
        imeInfoB114 = 0;
        transferType5Count = 0;
        transferType6Count = 0;
        wishClickCount = 0;
        jokeClickCount = 0;
        baikeClickCount = 0;
        translateClickCount = 0;
        poetryClickCount = 0;
        screenshotClickCount = 0;
        speechRecoCount = 0;
        registerClicks = 0;
        apkResultCount = 0;
        themeResultCount = 0;
        productScanCount = 0;
        wifiScanCount = 0;
        // infoC and infoD return to a single space, the same blank form resetTextDefaults uses.
        infoC = " ";
        infoD = " ";
        imeInfoB135 = 0;
        imeInfoB136 = 0;
        smsScanCount = 0;
        emailScanCount = 0;
        calendarScanCount = 0;
        contactScanCount = 0;
        telScanCount = 0;
        textScanCount = 0;
        imageSendClickCount = 0;
        createCount = 0;
        checkSogouClicks = 0;
        setDefaultClicks = 0;
        finishClicks = 0;
        finishKeyboardsClicks = 0;
        finishNoKeyboardsClicks = 0;
        userLeaveCount = 0;
        leaveStep1Count = 0;
        // The derived b152..b155 are zeroed along with their four timing inputs. A save made
        // straight after the reset stores zeros rather than the last computed values.
        imeInfoB152 = 0;
        imeInfoB153 = 0;
        imeInfoB154 = 0;
        imeInfoB155 = 0;
        sumValue = 0;
        endTime = 0;
        aggregate = 0;
        startTime = 0;
        leaveStep2Count = 0;
        leaveStep32Count = 0;
        leaveStep31Count = 0;
        backPressCount = 0;
        backOnStep1Count = 0;
        vibrateSlideCount = 0;
        vibrateClickCount = 0;
        chtSwitchCount = 0;
        darkModeSwitchCount = 0;
        soundSwitchCount = 0;
        vibrateSwitchCount = 0;
        moreSettingsClickCount = 0;
        cloudModeSwitchCount = 0;
        themeResetCount = 0;
        pcMergeCount = 0;
        dictUploadCount = 0;
        dictDownloadCount = 0;
        shareCount = 0;
        smsCount = 0;
        contactsClearCount = 0;
        settingsResetCount = 0;
        dictClearCount = 0;
        imeInfoB178 = 0;
        imeInfoB179 = 0;
        imeInfoB180 = 0;
        imeInfoB181 = 0;
        imeInfoB182 = 0;
        imeInfoB183 = 0;
        bigramCount = 0;
        imeInfoB185 = 0;
        imeInfoB186 = 0;
        imeInfoB187 = 0;
        resumeCount = 0;
        landThemeContainNum = 0;
        allThemeContainNum = 0;
        totalThemeSize = 0;
        clickCount = 0;
        resetCount = 0;
        backCount = 0;
        themeDimCodeDownloadTimes = 0;
        addToEditboxCount = 0;
        addContactCount = 0;
        productSearchCount = 0;
        imeInfoB199 = 0;
        taobaoSearchCount = 0;
        imeInfoB201 = 0;
        imeInfoB202 = 0;
        webSearchCount = 0;
        qrOpenBrowserCount = 0;
        qrDownloadButtonCount = 0;
        qrApkDownloadCount = 0;
        uninstallCount = 0;
        uninstallAppClickTimes = 0;
        upgradeClicks = 0;
        candidateSelectCount = 0;
        gridEnterCount = 0;
        imeInfoB212 = 0;
        imeInfoB213 = 0;
        imeInfoB214 = 0;
        imeInfoB215 = 0;
        imeInfoB216 = 0;
        imeInfoB217 = 0;
        imeInfoB218 = 0;
        imeInfoB219 = 0;
        imeInfoB220 = 0;
        imeInfoB221 = 0;
        imeInfoB222 = 0;
        imeInfoB223 = 0;
        this.gridLeaveCount = 0;
        this.expandedFlingAlternateCount = 0;
        this.expandedFlingDefaultCount = 0;
        this.voiceNoSuffixCount = 0;
        this.voiceSuffixCount = 0;
        this.voiceNoResultCount = 0;
        this.firstCandidateCount = 0;
        this.committedLength = 0;
        this.commitCount = 0;
        this.singleRowScrollCount = 0;
        this.multiRowDragCount = 0;
        this.imeInfoB235 = 0;
        this.imeInfoB236 = 0;
        this.imeInfoB237 = 0;
        this.imeInfoB238 = 0;
        this.imeInfoB239 = 0;
        this.imeInfoB240 = 0;
        this.imeInfoB241 = 0;
        this.imeInfoB242 = 0;
        this.imeInfoB243 = 0;
        this.imeInfoB244 = 0;
        this.imeInfoB245 = 0;
        this.imeInfoB246 = 0;
        this.imeInfoB247 = 0;
        this.imeInfoB248 = 0;
        this.imeInfoB249 = 0;
        this.imeInfoB250 = 0;
        this.imeInfoB251 = 0;
        this.imeInfoB252 = 0;
        this.imeInfoB253 = 0;
        this.imeInfoB254 = 0;
        this.imeInfoB255 = 0;
        this.imeInfoB256 = 0;
        this.imeInfoB257 = 0;
        this.imeInfoB258 = 0;
        this.imeInfoB259 = 0;
        this.imeInfoB260 = 0;
        this.imeInfoB261 = 0;
        this.imeInfoB262 = 0;
        this.imeInfoB263 = 0;
        this.imeInfoB264 = 0;
        this.imeInfoB265 = 0;
        this.imeInfoB266 = 0;
        this.imeInfoB267 = 0;
        this.imeInfoB268 = 0;
        this.imeInfoB269 = 0;
        this.imeInfoB270 = 0;
        this.imeInfoB271 = 0;
        this.imeInfoB272 = 0;
        this.imeInfoB273 = 0;
        this.imeInfoB274 = 0;
        this.imeInfoB275 = 0;
        this.imeInfoB276 = 0;
        this.imeInfoB277 = 0;
        this.imeInfoB278 = 0;
        // extraInfo returns to an empty string, matching resetTextDefaults. The other text b
        // fields use a space instead.
        this.extraInfo = "";
        this.imeInfoB280 = 0;
        this.imeInfoB281 = 0;
        this.imeInfoB282 = 0;
        this.imeInfoB283 = 0;
        this.imeInfoB284 = 0;
        this.imeInfoB285 = 0;
        this.imeInfoB286 = 0;
        this.imeInfoB287 = 0;
        this.imeInfoB288 = 0;
        this.imeInfoB289 = 0;
        this.imeInfoB290 = 0;
        this.imeInfoB291 = 0;
        this.imeInfoB292 = 0;
        this.imeInfoB293 = 0;
        this.imeInfoB294 = 0;
        this.imeInfoB295 = 0;
        this.imeInfoB296 = 0;
        this.imeInfoB297 = 0;
        this.imeInfoB298 = 0;
        this.imeInfoB299 = 0;
        this.imeInfoB300 = 0;
        this.imeInfoB301 = 0;
        this.imeInfoB302 = 0;
        this.imeInfoB303 = 0;
        this.imeInfoB304 = 0;
        this.imeInfoB305 = 0;
        this.imeInfoB306 = 0;
        this.imeInfoB307 = 0;
        this.imeInfoB308 = 0;
        this.imeInfoB309 = 0;
        this.imeInfoB310 = 0;
        this.imeInfoB311 = 0;
        this.imeInfoB312 = 0; 
        this.imeInfoB313 = 0; 
        this.imeInfoB314 = 0; 
        this.imeInfoB315 = 0; 
        this.imeInfoB316 = 0; 
        this.imeInfoB317 = 0; 
        this.imeInfoB318 = 0; 
        this.imeInfoB319 = 0; 
        this.imeInfoB320 = 0; 
        this.imeInfoB321 = 0; 
        this.imeInfoB322 = 0; 
        this.imeInfoB323 = 0; 
        this.imeInfoB324 = 0; 
        this.imeInfoB325 = 0; 
        this.imeInfoB326 = 0; 
        this.imeInfoB327 = 0; 
        this.imeInfoB328 = 0; 
        this.imeInfoB329 = 0; 
        this.imeInfoB330 = 0; 
        this.imeInfoB331 = 0; 
        this.imeInfoB332 = 0; 
        this.imeInfoB333 = 0; 
        this.imeInfoB334 = 0; 
        this.imeInfoB335 = 0; 
        this.imeInfoB336 = 0; 
        this.imeInfoB337 = 0; 
        this.imeInfoB338 = 0; 
        this.imeInfoB339 = 0; 
        this.imeInfoB340 = 0; 
        this.imeInfoB341 = 0; 
        this.imeInfoB342 = 0; 
        this.imeInfoB343 = 0; 
        
    }

    // 私有构造器
    private UpgradeDictionary$StatisticsData(Context context) {
    	// Wall-clock milliseconds used to place the first alarm when no previous statistics time
    	// has been recorded.
    	long rightNow = System.currentTimeMillis();
    	// 距下一个 UTC 16:00（北京时间零点）的毫秒数
    	long adjust = 86400000 - (rightNow % 86400000 - 57600000);
    	// Folds values of a whole day or more back into one day. At exactly 16:00 UTC the result
    	// is 0, so the first alarm is due at once.
    	adjust %= 86400000;
    	
    	// A recorded time of 0 means none has been stored, which selects the branch that aligns
    	// the first alarm to the clock.
    	long dt = SettingManager.getInstance(context).getLastStatisticsTime();
    	// 每天触发一次
    	Intent intent = new Intent(context, AutoUpgradeReceiver.class);
    	// AutoUpgradeReceiver has to handle this action string for the daily broadcast to do
    	// anything.
    	intent.setAction("sogou.action.statisticsdata.onedayup");
	    // Request code 0 and flags 0, with the same component and action, give the same
	    // PendingIntent each time an instance is built. AlarmManager replaces an alarm that is
	    // already set for the same PendingIntent rather than adding another.
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // With a recorded time, the first alarm is one day after it and repeats every 86400000 ms.
	    // AlarmManager.RTC does not wake a sleeping device.
	    if(dt != 0) {
	        alarmManager.setRepeating(AlarmManager.RTC, dt + 86400000, 86400000, sender);
	    } else {
	        alarmManager.setRepeating(AlarmManager.RTC, rightNow + adjust, 86400000, sender);
	    }
	    
        // context must be set before loadDefaultSettings and refreshVolatileValues run, because
        // both read resources and preferences through this field.
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit(); 
        // Runs before the stored strings are parsed, so that loadDefaultSettings can read
        // SettingManager values once initialised.
        SettingManager.getInstance(context).initSettings(); 
        
        // A null result means no A string has been saved yet, and every a field then comes from
        // loadDefaultSettings.
        String value = preferences.getString(
                context.getString(R.string.ime_info_A), null);
        
        if (value != null) {
            String[] values = value.split(";");
            // Only an exact count of 53 is accepted. Any other count, for example from a text
            // value containing ';', discards the whole stored A string in favour of defaults.
            if(values != null && values.length == 53) {
                int i = 0;
                
                platformName = values[i++];
                imeVersion = values[i++];
                osName = values[i++];
                osVersion = values[i++];
                screenResolution = values[i++];
                
                phoneType = values[i++];
                // Integer.valueOf throws NumberFormatException on text that is not a number.
                // Nothing here catches it, so such an entry makes getInstance fail.
                savedImeType = Integer.valueOf(values[i++]);
                themeCount = Integer.valueOf(values[i++]);
                // Any entry other than the word true, in any case, becomes false.
                autoCorrect = Boolean.valueOf(values[i++]);
                currentTheme = values[i++];
                imeInfoA11 = values[i++];
                inputMethodNames = values[i++];
                cnPrediction = Boolean.valueOf(values[i++]);
                spaceCommitAssociation = Boolean.valueOf(values[i++]);
                fuzzyEnabled = Boolean.valueOf(values[i++]);
                
                imeInfoA16 = Boolean.valueOf(values[i++]);
                qwertyCorrect = Boolean.valueOf(values[i++]);
                imeInfoA18 = Boolean.valueOf(values[i++]);
                imeInfoA19 = Boolean.valueOf(values[i++]);
                textSize = Integer.valueOf(values[i++]);
                imeInfoA21 = Boolean.valueOf(values[i++]);
                imeInfoA22 = Boolean.valueOf(values[i++]);
                vibrateValue = Integer.valueOf(values[i++]);
                imeInfoA24 = Boolean.valueOf(values[i++]);
                popupPreviewSet = Integer.valueOf(values[i++]);
                
                keyboardHeight = Integer.valueOf(values[i++]);
                imeInfoA27 = Boolean.valueOf(values[i++]);
                mSyncUser = Boolean.valueOf(values[i++]);
                mAutoUpgradeDict = Boolean.valueOf(values[i++]);
                imeInfoA30 = Boolean.valueOf(values[i++]);
                imeInfoA31 = Boolean.valueOf(values[i++]);
                themeWidgetEnabled = Boolean.valueOf(values[i++]);
                upload_enabled = Boolean.valueOf(values[i++]);
                lastUpgradeDictTimeText = values[i++];
                lastUpgradeDictTime = values[i++];
                imeInfoA36 = Boolean.valueOf(values[i++]);
                multimediaGprsEnabled = Boolean.valueOf(values[i++]);
                imeInfoA38 = values[i++];
                multimediaWifiEnabled = Boolean.valueOf(values[i++]);
                imeInfoA40 = Boolean.valueOf(values[i++]);
                imeInfoA41 = values[i++];
                imeInfoA42 = Boolean.valueOf(values[i++]);
                // The entry from split is already a String and is never null, so String.valueOf
                // returns it as is.
                imeInfoA43 = String.valueOf(values[i++]);
                multimediaAlertType = Boolean.valueOf(values[i++]);
                // The only entry read as a long. It matches the long usedMemory written by
                // saveToPreferences.
                usedMemory = Long.valueOf(values[i++]);
                mContactsEnalbed = Boolean.valueOf(values[i++]);
                mGestureColor = String.valueOf(values[i++]);
                imeInfoA48 = Boolean.valueOf(values[i++]);
                imeInfoA49 = Boolean.valueOf(values[i++]);
                settingValueL = Integer.valueOf(values[i++]);
                soundValue = Integer.valueOf(values[i++]);
                imeInfoA52 = Integer.valueOf(values[i++]);
                // Last of the 53 entries, at index 52.
                memoryValue = Float.valueOf(values[i++]);
            } else {
                // 装载设备的部分状态
                loadDefaultSettings();
            }
        } else {
            // 装载设备的部分状态
            loadDefaultSettings();
        }
        
        // A null result leaves every b counter at 0 and gives the text b fields their blank forms
        // through resetTextDefaults.
        String value2 = preferences.getString(
                context.getString(R.string.ime_info_B), null);
        
        if (value2 != null) {
            
            String[] values = value2.split(";");
            
            // Exactly 343 entries are required. The same ';' rule as for the A string applies: a
            // text b value containing ';' changes the count and discards every stored counter.
            if(values != null && values.length == 343) {
                int i = 0;
                
                this.registerClickCount = Integer.valueOf(values[i++]);
                this.appRecommendShowCount = Integer.valueOf(values[i++]);
                recordStartCount = Integer.valueOf(values[i++]);
                yesterdayCount = Integer.valueOf(values[i++]);
                speechRecoTime = Integer.valueOf(values[i++]);
                imeInfoB6 = Integer.valueOf(values[i++]);
                yesterdayTotal = Integer.valueOf(values[i++]);
                imeInfoB8 = Integer.valueOf(values[i++]);
                imeInfoB9 = Integer.valueOf(values[i++]);
                imeInfoB10 = Integer.valueOf(values[i++]);
                urlResultCount = Integer.valueOf(values[i++]);
                hotdictListOpenCount = Integer.valueOf(values[i++]);
                bigramNotificationClicks = Integer.valueOf(values[i++]);
                imeInfoB14 = Integer.valueOf(values[i++]);
                cancelAllClicks = Integer.valueOf(values[i++]);
                imageCancelClickCount = Integer.valueOf(values[i++]);
                popupPinyinSelectCount = Integer.valueOf(values[i++]);
                pinyinSelectCount = Integer.valueOf(values[i++]);
                popupCandidateCount = Integer.valueOf(values[i++]);
                candidateCount = Integer.valueOf(values[i++]);
                cloudResultClickCount = Integer.valueOf(values[i++]);
                updateCount = Integer.valueOf(values[i++]);
                buttonClickCount = Integer.valueOf(values[i++]);
                hideKeyboardCount = Integer.valueOf(values[i++]);
                cloudUploadFailCount = Integer.valueOf(values[i++]);
                functionPanelCount = Integer.valueOf(values[i++]);
                inputModeSwitchCount = Integer.valueOf(values[i++]);
                imeInfoB28 = Integer.valueOf(values[i++]);
                deleteAllClicks = Integer.valueOf(values[i++]);
                deleteClicks = Integer.valueOf(values[i++]);
                deleteCount = Integer.valueOf(values[i++]);
                imeInfoB32 = Integer.valueOf(values[i++]);
                dualisticClicks = Integer.valueOf(values[i++]);
                editUpCount = Integer.valueOf(values[i++]);
                editLeftCount = Integer.valueOf(values[i++]);
                editRightCount = Integer.valueOf(values[i++]);
                editDownCount = Integer.valueOf(values[i++]);
                editDeleteCount = Integer.valueOf(values[i++]);
                phoneKeyboardEditDeleteCount = Integer.valueOf(values[i++]);
                qwertyKeyboardEditDeleteCount = Integer.valueOf(values[i++]);
                editCopyCount = Integer.valueOf(values[i++]);
                editSelectAllCount = Integer.valueOf(values[i++]);
                editPasteCount = Integer.valueOf(values[i++]);
                editSelectCount = Integer.valueOf(values[i++]);
                feedbackCount = Integer.valueOf(values[i++]);
                previewToggleCount = Integer.valueOf(values[i++]);
                imeInfoB47 = Integer.valueOf(values[i++]);
                guideKeyboardChoice = Integer.valueOf(values[i++]);
                handwritingHideCount = Integer.valueOf(values[i++]);
                helpOpenCount = Integer.valueOf(values[i++]);
                hotdictShareCount = Integer.valueOf(values[i++]);
                hotdictShowCount = Integer.valueOf(values[i++]);
                functionCandidateScrollCount = Integer.valueOf(values[i++]);
                imageUploadInterruptCount = Integer.valueOf(values[i++]);
                imageOriginalSizeCount = Integer.valueOf(values[i++]);
                imageHalfSizeCount = Integer.valueOf(values[i++]);
                imageQuarterSizeCount = Integer.valueOf(values[i++]);
                // 第 57 项对应 b58，不读取
                i++;
                imageEighthSizeCount = Integer.valueOf(values[i++]);
                gestureCount = Integer.valueOf(values[i++]);
                multimediaClickCount = Integer.valueOf(values[i++]);
                modeClickCount = Integer.valueOf(values[i++]);
                editClickCount = Integer.valueOf(values[i++]);
                editPanelShowCount = Integer.valueOf(values[i++]);
                micClickCount = Integer.valueOf(values[i++]);
                qrcodeClickCount = Integer.valueOf(values[i++]);
                themeClickCount = Integer.valueOf(values[i++]);
                hotdictClickCount = Integer.valueOf(values[i++]);
                dictClickCount = Integer.valueOf(values[i++]);
                settingsClickCount = Integer.valueOf(values[i++]);
                installAllClicks = Integer.valueOf(values[i++]);
                upgradeCount = Integer.valueOf(values[i++]);
                switchToMode2Style1Count = Integer.valueOf(values[i++]);
                switchToMode2Style2Count = Integer.valueOf(values[i++]);
                switchToMode3Count = Integer.valueOf(values[i++]);
                switchToMode4Count = Integer.valueOf(values[i++]);
                switchToMode0Style1Count = Integer.valueOf(values[i++]);
                switchToMode0Style2Count = Integer.valueOf(values[i++]);
                wordCommitCount = Integer.valueOf(values[i++]);
                suggestionCount = Integer.valueOf(values[i++]);
                switchCount = Integer.valueOf(values[i++]);
                loginClicks = Integer.valueOf(values[i++]);
                multimediaDownloadDoneTimes = Integer.valueOf(values[i++]);
                mmsSendCount = Integer.valueOf(values[i++]);
                videoEntranceClickTimes = Integer.valueOf(values[i++]);
                pictureEntranceClickTimes = Integer.valueOf(values[i++]);
                imeInfoB87 = Integer.valueOf(values[i++]);
                cameraEntranceClickTimes = Integer.valueOf(values[i++]);
                qrCodeEntranceClickTimes = Integer.valueOf(values[i++]);
                transferEntranceClickTimes = Integer.valueOf(values[i++]);
                multimediaUploadSuccessCount = Integer.valueOf(values[i++]);
                uploadSuccessCount = Integer.valueOf(values[i++]);
                multimediaUploadFailCount = Integer.valueOf(values[i++]);
                uploadFailCount = Integer.valueOf(values[i++]);
                photoUploadGiveUpCount = Integer.valueOf(values[i++]);
                imeInfoB96 = Integer.valueOf(values[i++]);
                photoUploadCancelCount = Integer.valueOf(values[i++]);
                photoUploadNoNetworkCount = Integer.valueOf(values[i++]);
                photoUploadRetryCount = Integer.valueOf(values[i++]);
                photoUploadInterruptCount = Integer.valueOf(values[i++]);
                photoSizeEighthCount = Integer.valueOf(values[i++]);
                imeInfoB102 = Integer.valueOf(values[i++]);
                photoSizeQuarterCount = Integer.valueOf(values[i++]);
                imeInfoB104 = Integer.valueOf(values[i++]);
                photoSizeHalfCount = Integer.valueOf(values[i++]);
                photoSizeOriginalCount = Integer.valueOf(values[i++]);
                transferType1Count = Integer.valueOf(values[i++]);
                transferType2Count = Integer.valueOf(values[i++]);
                transferType3Count = Integer.valueOf(values[i++]);
                transferType4Count = Integer.valueOf(values[i++]);
                imeInfoB111 = Integer.valueOf(values[i++]);
                imeInfoB112 = Integer.valueOf(values[i++]);
                imeInfoB113 = Integer.valueOf(values[i++]);
                imeInfoB114 = Integer.valueOf(values[i++]);
                transferType5Count = Integer.valueOf(values[i++]);
                transferType6Count = Integer.valueOf(values[i++]);
                wishClickCount = Integer.valueOf(values[i++]);
                jokeClickCount = Integer.valueOf(values[i++]);
                baikeClickCount = Integer.valueOf(values[i++]);
                translateClickCount = Integer.valueOf(values[i++]);
                poetryClickCount = Integer.valueOf(values[i++]);
                screenshotClickCount = Integer.valueOf(values[i++]);
                // Restored like the others. Unlike most counters, it is not cleared by
                // resetCounters.
                todayCount = Integer.valueOf(values[i++]);
                speechRecoCount = Integer.valueOf(values[i++]);
                registerClicks = Integer.valueOf(values[i++]);
                apkResultCount = Integer.valueOf(values[i++]);
                themeResultCount = Integer.valueOf(values[i++]);
                todayTotal = Integer.valueOf(values[i++]);
                productScanCount = Integer.valueOf(values[i++]);
                wifiScanCount = Integer.valueOf(values[i++]);
                // The first of four text entries in a row, read as plain strings with no parsing.
                uploadSuccessModes = values[i++];
                uploadFailModes = values[i++];
                infoC = values[i++];
                infoD = values[i++];
                imeInfoB135 = Integer.valueOf(values[i++]);
                imeInfoB136 = Integer.valueOf(values[i++]);
                smsScanCount = Integer.valueOf(values[i++]);
                emailScanCount = Integer.valueOf(values[i++]);
                calendarScanCount = Integer.valueOf(values[i++]);
                contactScanCount = Integer.valueOf(values[i++]);
                telScanCount = Integer.valueOf(values[i++]);
                textScanCount = Integer.valueOf(values[i++]);
                imageSendClickCount = Integer.valueOf(values[i++]);
                createCount = Integer.valueOf(values[i++]);
                checkSogouClicks = Integer.valueOf(values[i++]);
                setDefaultClicks = Integer.valueOf(values[i++]);
                finishClicks = Integer.valueOf(values[i++]);
                finishKeyboardsClicks = Integer.valueOf(values[i++]);
                finishNoKeyboardsClicks = Integer.valueOf(values[i++]);
                userLeaveCount = Integer.valueOf(values[i++]);
                leaveStep1Count = Integer.valueOf(values[i++]);
                // These restore the b152..b155 values last written by a save. The next
                // buildUploadQuery overwrites them from the timing fields or with zeros.
                imeInfoB152 = Integer.valueOf(values[i++]);
                imeInfoB153 = Integer.valueOf(values[i++]);
                imeInfoB154 = Integer.valueOf(values[i++]);
                imeInfoB155 = Integer.valueOf(values[i++]);
                leaveStep2Count = Integer.valueOf(values[i++]);
                leaveStep32Count = Integer.valueOf(values[i++]);
                leaveStep31Count = Integer.valueOf(values[i++]);
                backPressCount = Integer.valueOf(values[i++]);
                backOnStep1Count = Integer.valueOf(values[i++]);
                vibrateSlideCount = Integer.valueOf(values[i++]);
                vibrateClickCount = Integer.valueOf(values[i++]);
                chtSwitchCount = Integer.valueOf(values[i++]);
                darkModeSwitchCount = Integer.valueOf(values[i++]);
                soundSwitchCount = Integer.valueOf(values[i++]);
                vibrateSwitchCount = Integer.valueOf(values[i++]);
                moreSettingsClickCount = Integer.valueOf(values[i++]);
                cloudModeSwitchCount = Integer.valueOf(values[i++]);
                themeResetCount = Integer.valueOf(values[i++]);
                pcMergeCount = Integer.valueOf(values[i++]);
                dictUploadCount = Integer.valueOf(values[i++]);
                dictDownloadCount = Integer.valueOf(values[i++]);
                shareCount = Integer.valueOf(values[i++]);
                smsCount = Integer.valueOf(values[i++]);
                contactsClearCount = Integer.valueOf(values[i++]);
                settingsResetCount = Integer.valueOf(values[i++]);
                dictClearCount = Integer.valueOf(values[i++]);
                imeInfoB178 = Integer.valueOf(values[i++]);
                imeInfoB179 = Integer.valueOf(values[i++]);
                imeInfoB180 = Integer.valueOf(values[i++]);
                imeInfoB181 = Integer.valueOf(values[i++]);
                imeInfoB182 = Integer.valueOf(values[i++]);
                imeInfoB183 = Integer.valueOf(values[i++]);
                
                bigramCount = Integer.valueOf(values[i++]);
                imeInfoB185 = Integer.valueOf(values[i++]);
                imeInfoB186 = Integer.valueOf(values[i++]);
                imeInfoB187 = Integer.valueOf(values[i++]);
                resumeCount = Integer.valueOf(values[i++]);
                landThemeContainNum = Integer.valueOf(values[i++]);
                allThemeContainNum = Integer.valueOf(values[i++]);
                totalThemeSize = Integer.valueOf(values[i++]);
                clickCount = Integer.valueOf(values[i++]);
                resetCount = Integer.valueOf(values[i++]);
                backCount = Integer.valueOf(values[i++]);
                themeDimCodeDownloadTimes = Integer.valueOf(values[i++]);
                addToEditboxCount = Integer.valueOf(values[i++]);
                addContactCount = Integer.valueOf(values[i++]);
                productSearchCount = Integer.valueOf(values[i++]);
                imeInfoB199 = Integer.valueOf(values[i++]);
                taobaoSearchCount = Integer.valueOf(values[i++]);
                imeInfoB201 = Integer.valueOf(values[i++]);
                imeInfoB202 = Integer.valueOf(values[i++]);

                webSearchCount = Integer.valueOf(values[i++]);
                qrOpenBrowserCount = Integer.valueOf(values[i++]);
                qrDownloadButtonCount = Integer.valueOf(values[i++]);
                qrApkDownloadCount = Integer.valueOf(values[i++]);
                uninstallCount = Integer.valueOf(values[i++]);
                uninstallAppClickTimes = Integer.valueOf(values[i++]);
                upgradeClicks = Integer.valueOf(values[i++]);
                candidateSelectCount = Integer.valueOf(values[i++]);
                gridEnterCount = Integer.valueOf(values[i++]);
                imeInfoB212 = Integer.valueOf(values[i++]);
                imeInfoB213 = Integer.valueOf(values[i++]);
                imeInfoB214 = Integer.valueOf(values[i++]);
                imeInfoB215 = Integer.valueOf(values[i++]);
                imeInfoB216 = Integer.valueOf(values[i++]);
                imeInfoB217 = Integer.valueOf(values[i++]);
                imeInfoB218 = Integer.valueOf(values[i++]);
                imeInfoB219 = Integer.valueOf(values[i++]);
                imeInfoB220 = Integer.valueOf(values[i++]);
                imeInfoB221 = Integer.valueOf(values[i++]);
                imeInfoB222 = Integer.valueOf(values[i++]);
                imeInfoB223 = Integer.valueOf(values[i++]);

                gridLeaveCount = Integer.valueOf(values[i++]);
                expandedFlingAlternateCount = Integer.valueOf(values[i++]);
                expandedFlingDefaultCount = Integer.valueOf(values[i++]);
                voiceNoSuffixCount = Integer.valueOf(values[i++]);
                voiceSuffixCount = Integer.valueOf(values[i++]);
                voiceNoResultCount = Integer.valueOf(values[i++]);
                firstCandidateCount = Integer.valueOf(values[i++]);
                committedLength = Integer.valueOf(values[i++]);
                commitCount = Integer.valueOf(values[i++]);
                singleRowScrollCount = Integer.valueOf(values[i++]);
                multiRowDragCount = Integer.valueOf(values[i++]);
                imeInfoB235 = Integer.valueOf(values[i++]);
                imeInfoB236 = Integer.valueOf(values[i++]);
                imeInfoB237 = Integer.valueOf(values[i++]);
                imeInfoB238 = Integer.valueOf(values[i++]);
                imeInfoB239 = Integer.valueOf(values[i++]);
                imeInfoB240 = Integer.valueOf(values[i++]);
                imeInfoB241 = Integer.valueOf(values[i++]);
                imeInfoB242 = Integer.valueOf(values[i++]);
                imeInfoB243 = Integer.valueOf(values[i++]);
                imeInfoB244 = Integer.valueOf(values[i++]);

                imeInfoB245 = Integer.valueOf(values[i++]);
                imeInfoB246 = Integer.valueOf(values[i++]);
                imeInfoB247 = Integer.valueOf(values[i++]);
                imeInfoB248 = Integer.valueOf(values[i++]);
                imeInfoB249 = Integer.valueOf(values[i++]);
                imeInfoB250 = Integer.valueOf(values[i++]);
                imeInfoB251 = Integer.valueOf(values[i++]);
                imeInfoB252 = Integer.valueOf(values[i++]);
                imeInfoB253 = Integer.valueOf(values[i++]);
                imeInfoB254 = Integer.valueOf(values[i++]);
                imeInfoB255 = Integer.valueOf(values[i++]);
                imeInfoB256 = Integer.valueOf(values[i++]);
                imeInfoB257 = Integer.valueOf(values[i++]);
                imeInfoB258 = Integer.valueOf(values[i++]);
                imeInfoB259 = Integer.valueOf(values[i++]);
                imeInfoB260 = Integer.valueOf(values[i++]);
                imeInfoB261 = Integer.valueOf(values[i++]);
                imeInfoB262 = Integer.valueOf(values[i++]);
                imeInfoB263 = Integer.valueOf(values[i++]);
                imeInfoB264 = Integer.valueOf(values[i++]);
                imeInfoB265 = Integer.valueOf(values[i++]);

                imeInfoB266 = Integer.valueOf(values[i++]);
                imeInfoB267 = Integer.valueOf(values[i++]);
                imeInfoB268 = Integer.valueOf(values[i++]);
                imeInfoB269 = Integer.valueOf(values[i++]);
                imeInfoB270 = Integer.valueOf(values[i++]);
                imeInfoB271 = Integer.valueOf(values[i++]);
                imeInfoB272 = Integer.valueOf(values[i++]);
                imeInfoB273 = Integer.valueOf(values[i++]);
                imeInfoB274 = Integer.valueOf(values[i++]);
                imeInfoB275 = Integer.valueOf(values[i++]);
                imeInfoB276 = Integer.valueOf(values[i++]);
                imeInfoB277 = Integer.valueOf(values[i++]);
                imeInfoB278 = Integer.valueOf(values[i++]);
                // Read as text. Every neighbouring entry is an int.
                extraInfo = String.valueOf(values[i++]);
                imeInfoB280 = Integer.valueOf(values[i++]);
                imeInfoB281 = Integer.valueOf(values[i++]);
                imeInfoB282 = Integer.valueOf(values[i++]);
                imeInfoB283 = Integer.valueOf(values[i++]);
                imeInfoB284 = Integer.valueOf(values[i++]);
                imeInfoB285 = Integer.valueOf(values[i++]);
                imeInfoB286 = Integer.valueOf(values[i++]);
                imeInfoB287 = Integer.valueOf(values[i++]);
                imeInfoB288 = Integer.valueOf(values[i++]);
                imeInfoB289 = Integer.valueOf(values[i++]);
                imeInfoB290 = Integer.valueOf(values[i++]);
                imeInfoB291 = Integer.valueOf(values[i++]);
                imeInfoB292 = Integer.valueOf(values[i++]);
                imeInfoB293 = Integer.valueOf(values[i++]); 
                imeInfoB294 = Integer.valueOf(values[i++]);
                imeInfoB295 = Integer.valueOf(values[i++]);
                imeInfoB296 = Integer.valueOf(values[i++]);
                imeInfoB297 = Integer.valueOf(values[i++]);
                imeInfoB298 = Integer.valueOf(values[i++]); 
                imeInfoB299 = Integer.valueOf(values[i++]);
                imeInfoB300 = Integer.valueOf(values[i++]);
                imeInfoB301 = Integer.valueOf(values[i++]);
                imeInfoB302 = Integer.valueOf(values[i++]);
                imeInfoB303 = Integer.valueOf(values[i++]); 
                imeInfoB304 = Integer.valueOf(values[i++]);
                imeInfoB305 = Integer.valueOf(values[i++]);
                imeInfoB306 = Integer.valueOf(values[i++]);
                imeInfoB307 = Integer.valueOf(values[i++]);
                imeInfoB308 = Integer.valueOf(values[i++]); 
                imeInfoB309 = Integer.valueOf(values[i++]);
                imeInfoB310 = Integer.valueOf(values[i++]);
                imeInfoB311 = Integer.valueOf(values[i++]);
                imeInfoB312 = Integer.valueOf(values[i++]);
                imeInfoB313 = Integer.valueOf(values[i++]); 
                imeInfoB314 = Integer.valueOf(values[i++]);
                imeInfoB315 = Integer.valueOf(values[i++]);
                imeInfoB316 = Integer.valueOf(values[i++]);
                imeInfoB317 = Integer.valueOf(values[i++]);
                imeInfoB318 = Integer.valueOf(values[i++]); 
                imeInfoB319 = Integer.valueOf(values[i++]);
                imeInfoB320 = Integer.valueOf(values[i++]);
                imeInfoB321 = Integer.valueOf(values[i++]);
                imeInfoB322 = Integer.valueOf(values[i++]);
                imeInfoB323 = Integer.valueOf(values[i++]); 
                imeInfoB324 = Integer.valueOf(values[i++]);
                imeInfoB325 = Integer.valueOf(values[i++]);
                imeInfoB326 = Integer.valueOf(values[i++]);
                imeInfoB327 = Integer.valueOf(values[i++]);
                imeInfoB328 = Integer.valueOf(values[i++]); 
                imeInfoB329 = Integer.valueOf(values[i++]);
                imeInfoB330 = Integer.valueOf(values[i++]);
                imeInfoB331 = Integer.valueOf(values[i++]);
                imeInfoB332 = Integer.valueOf(values[i++]);
                imeInfoB333 = Integer.valueOf(values[i++]);
                imeInfoB334 = Integer.valueOf(values[i++]);
                imeInfoB335 = Integer.valueOf(values[i++]);
                imeInfoB336 = Integer.valueOf(values[i++]);
                imeInfoB337 = Integer.valueOf(values[i++]);
                imeInfoB338 = Integer.valueOf(values[i++]);
                imeInfoB339 = Integer.valueOf(values[i++]);
                imeInfoB340 = Integer.valueOf(values[i++]);
                imeInfoB341 = Integer.valueOf(values[i++]);
                imeInfoB342 = Integer.valueOf(values[i++]);
                // Reads the entry at index 342. The index then equals 343, the exact count checked
                // above.
                imeInfoB343 = Integer.valueOf(values[i++]);
            } else {
                // 使用默认状态
                resetTextDefaults();
            }
        } else {
            // 使用默认状态
            resetTextDefaults();
        }
        
        // Fetched after both strings are parsed, so a live label list always takes precedence over
        // a stored a11 when the service is present.
        final InputMethodManager imeManager = (InputMethodManager)
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if(imeManager != null) {
            // Each listed InputMethodInfo contributes one label to a11, in the order the list
            // returns them.
            final List<InputMethodInfo> imeList = imeManager.getInputMethodList();
            final StringBuilder sb = new StringBuilder();
            final PackageManager pm = this.context.getPackageManager();
            
            for(InputMethodInfo info : imeList) {
                // loadLabel returns a CharSequence, which is appended as its text. The '|' after
                // each label is trimmed from the end below.
                sb.append(info.loadLabel(pm)).append('|');
            }
            
            // Removes the final '|'. With labels A and B, the builder holds A|B| and becomes A|B.
            sb.deleteCharAt(sb.length() - 1);
            imeInfoA11 = sb.toString();
        }
    }
    
    /**
     * Only drops the reference. Unsaved counter changes are lost unless saveToPreferences ran
     * first, and the next getInstance builds a new instance that schedules the alarm again.
     */
    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Fills the a fields from current preferences, SettingManager and Environment when no usable A
     * string exists. It leaves a12, a46, a50 and a51 to their declarations or Java defaults. a11
     * is set at the end of the constructor, and a51..a53 by refreshVolatileValues before each
     * output.
     */
    private void loadDefaultSettings() {
        SettingManager setMgr = SettingManager.getInstance(context);
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        
        platformName = setMgr.getPlatformId();
        imeVersion = setMgr.getImeVersion();
        osName = SettingManager.getPlatformName();
        osVersion = setMgr.getOsVersion();
        screenResolution = Environment.getSysResolution(context);
        phoneType = SettingManager.getPhoneType();
        // Default 2 when the preference has never been written.
        savedImeType = setMgr.getIntSetting(R.string.pref_saved_ime_type, 2);
        themeCount = 1;
        autoCorrect = false;
        currentTheme = preference.getString(context.getString(R.string.pref_theme_current_used), "");
        // An empty or missing pref_theme_current_used is replaced by the fixed default name in
        // this line, so a10 is never empty on this path.
        currentTheme = currentTheme.equals("") ? "sogou" : currentTheme;
        cnPrediction = preference.getBoolean(context.getString(R.string.pref_cn_prediction), true);
        spaceCommitAssociation = preference.getBoolean(
                context.getString(R.string.pref_space_commit_association), false);
        // The fuzzy status is stored as an int, and any nonzero value counts as enabled.
        fuzzyEnabled = preference.getInt(context.getString(R.string.pref_fuzzy_status), 0) != 0;
        // The preference is stored as text, with its default taken from the val_chs_input
        // resource. The field is true only when that text parses to 0.
        imeInfoA16 = Integer.parseInt(preference.getString(context.getString(R.string.pref_enable_cht), 
                context.getString(R.string.val_chs_input))) == 0;
        qwertyCorrect = preference.getBoolean(context.getString(R.string.pref_qwerty_correct_new), true);
        imeInfoA18 = preference.getBoolean(context.getString(R.string.pref_auto_space), false);
        imeInfoA19 = preference.getBoolean(context.getString(R.string.pref_auto_cap), false);
        textSize = preference.getInt(context.getString(R.string.pref_text_size), 1);
        imeInfoA21 = preference.getBoolean(context.getString(R.string.pref_symbol_pair), true);
        imeInfoA22 = preference.getBoolean(context.getString(R.string.pref_symbol_common_use), true);
        vibrateValue = preference.getInt(
                context.getString(R.string.pref_vibrate_value), SettingManager.D_V);
        imeInfoA24 = false;
        popupPreviewSet = Integer.parseInt(preference.getString(
                context.getString(R.string.pref_show_popup_preview_set), "1"));
        keyboardHeight = preference.getInt(context.getString(R.string.pref_keyboard_height), 2);
        // Taken from SettingManager.isFeatureEnabled rather than from a preference key.
        imeInfoA27 = setMgr.isFeatureEnabled();
        mSyncUser = preference.getBoolean(context.getString(R.string.pref_dict_autosync), false);
        mAutoUpgradeDict = preference.getBoolean(context.getString(R.string.pref_auto_upgrade_dict), true);
        // True whenever pref_build_id has any stored value. The value itself is ignored.
        imeInfoA30 = preference.getString(context.getString(R.string.pref_build_id), null) != null;
        imeInfoA31 = preference.getBoolean(
                context.getString(R.string.pref_qwerty_autosuggest_en), false);
        themeWidgetEnabled = preference.getBoolean(
                context.getString(R.string.pref_theme_widget_enable), false);
        upload_enabled = preference.getBoolean(
                context.getString(R.string.pref_user_experience_improvement), true);
        lastUpgradeDictTimeText = "";
        lastUpgradeDictTime = preference.getString(
                context.getString(R.string.pref_last_upgrade_dict_time), "");
        imeInfoA36 = preference.getBoolean(context.getString(R.string.pref_lock_candidatebar_height), false);
        multimediaGprsEnabled = preference.getBoolean(context.getString(R.string.pref_multimedia_input_allow_gprs), false);
        // Text default "500", kept as a string and refreshed before every output.
        imeInfoA38 = preference.getString(context.getString(R.string.pref_multimedia_auto_download_limit), "500");
        multimediaWifiEnabled = preference.getBoolean(context.getString(R.string.pref_multimedia_input_allow_wifi), true);
        imeInfoA40 = preference.getBoolean(context.getString(R.string.pref_qwerty_autosuggest_py), false);
        
        imeInfoA41 = preference.getString(context.getString(R.string.pref_cloudinput_state_set), "0");
        // Copies Environment.deviceMode as it stands when defaults load. refreshVolatileValues
        // does not update it.
        imeInfoA42 = Environment.deviceMode;
        imeInfoA43 = setMgr.getVersionInfo();
        // Stores the inverse of the preference. With the preference at its default true, a44 is
        // false and goes out as 0.
        multimediaAlertType = !preference.getBoolean(context.getString(R.string.pref_multimedia_alert_type), true);
        // Also set by refreshVolatileValues, so the value taken here is replaced before any
        // output.
        usedMemory = Environment.usedMemory();
        mGestureColor = preference.getString(context.getString(R.string.pref_gesture_color), "0xFF000000");
        imeInfoA48 = preference.getBoolean(context.getString(R.string.pref_double_input), false);
        imeInfoA49 = preference.getBoolean(context.getString(R.string.pref_context_aware_adjust), true);
    }
    
    /**
     * Gives the text values of the B string their blank forms: a single space for uploadSuccessModes, uploadFailModes, infoC and infoD
     * and an empty string for extraInfo. Counters are not touched.
     */
    private void resetTextDefaults() {
        // A single space for these four and an empty string for extraInfo. These are the same
        // blank forms resetCounters uses for infoC, infoD and extraInfo.
        uploadSuccessModes = " ";
        uploadFailModes = " ";
        infoC = " ";
        infoD = " ";
        extraInfo = "";
    }
    
    /**
     * Re-reads a12-free subset of the a fields that may change while the instance lives: a16, a38,
     * a41, a43, a45, a47, a48, a49, a51, a52 and a53. Other a fields keep the values set at
     * construction.
     */
    private void refreshVolatileValues() {
        SettingManager setMgr = SettingManager.getInstance(context);
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        
        imeInfoA16 = Integer.parseInt(preference.getString(context.getString(R.string.pref_enable_cht), 
                context.getString(R.string.val_chs_input))) == 0;
        imeInfoA38 = preference.getString(context.getString(R.string.pref_multimedia_auto_download_limit), "500");
        imeInfoA41 = preference.getString(context.getString(R.string.pref_cloudinput_state_set), "0");
        imeInfoA43 = setMgr.getVersionInfo();
        usedMemory = Environment.usedMemory();
        mGestureColor = preference.getString(context.getString(R.string.pref_gesture_color), "0xFF000000");
        imeInfoA48 = preference.getBoolean(context.getString(R.string.pref_double_input),false);
        imeInfoA49 = preference.getBoolean(context.getString(R.string.pref_context_aware_adjust), true);
        // Default 0 when pref_sound_value has never been written.
        soundValue =  preference.getInt(context.getString(R.string.pref_sound_value), 0);
        // Boxes the statistics value through Integer.valueOf before unboxing it into the int
        // field.
        imeInfoA52 = Integer.valueOf(SettingManager.getInstance(context).getStatisticsValue());
        // Last refresh step. It runs before the timing branch in buildUploadQuery and before
        // either string is built in saveToPreferences.
        memoryValue = SettingManager.getInstance(context).getMemoryValue();
    }
}
