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
 * Holds one shared snapshot of input method settings (the a fields) and usage counters (the b
 * fields). It stores them as two semicolon-separated preference strings and turns them into a
 * query string. Field aN or bN is sent under key aN or bN and sits at position N of its stored
 * string. So the declarations, buildUploadQuery, saveToPreferences, the constructor's parser and
 * resetCounters must all keep the same order.
 */
public final class UpgradeDictionary$StatisticsData {
    /**
     * Set lazily by getInstance and cleared by releaseInstance; nothing else in this class assigns
     * it.
     */
    private static UpgradeDictionary$StatisticsData instance; 
    public static long trackingStartTime = 0L;
    public static long trackingEndTime = 0L;
    /**
     * Static, so it is shared by every instance. buildUploadQuery fills b152 to b155 from the
     * timing fields only while this is true and startTime is above zero.
     */
    public static boolean isTracking = false;
    private SharedPreferences preferences; 
    private SharedPreferences.Editor preferencesEditor; 
    private Context context;
    
    /**
     * The trailing aN comments give the query key and the 1-based position in the stored A string.
     * There are 53 of them, and the constructor rejects a stored string with any other count.
     */
    public String platformName;             // a1
    public String imeVersion;               // a2
    public String osName;                   // a3
    public String osVersion;                // a4
    public String screenResolution;         // a5
    public String phoneType;                // a6
    
    public int    savedImeType;             // a7
    public int    themeCount;               // a8
    public boolean autoCorrect;             // a9
    public String currentTheme;             // a10
    /**
     * Rebuilt from the system input method list at the end of every construction, so a value read
     * back from preferences is replaced whenever that service is available.
     */
    private String imeInfoA11;              // a11 所有已安装输入法名称
    public String inputMethodNames = "";    // a12
    public boolean cnPrediction;            // a13
    public boolean spaceCommitAssociation;  // a14
    public boolean fuzzyEnabled;            // a15
    private boolean imeInfoA16;             // a16
    public boolean qwertyCorrect;           // a17
    public boolean imeInfoA18;              // a18
    public boolean imeInfoA19;              // a19
    public int     textSize;                // a20
    public boolean imeInfoA21;              // a21
    public boolean imeInfoA22;              // a22
    public int     vibrateValue;            // a23
    private boolean imeInfoA24;             // a24
    public int     popupPreviewSet;         // a25
    public int     keyboardHeight;          // a26
    public boolean imeInfoA27;              // a27
    public boolean imeInfoA28;              // a28
    public boolean imeInfoA29;              // a29
    public boolean imeInfoA30;              // a30
    public boolean imeInfoA31;              // a31
    public boolean imeInfoA32;              // a32
    public boolean imeInfoA33;              // a33
    public String  lastUpgradeDictTimeText; // a34
    public String  lastUpgradeDictTime;     // a35
    public boolean imeInfoA36;              // a36
    public boolean imeInfoA37;              // a37
    private String imeInfoA38;              // a38
    public boolean imeInfoA39;              // a39
    public boolean imeInfoA40;              // a40
    private String imeInfoA41;              // a41
    private boolean imeInfoA42;             // a42
    private String imeInfoA43;              // a43
    public boolean imeInfoA44;              // a44
    private long    usedMemory;             // a45
    public boolean imeInfoA46;              // a46
    public String  gestureColor;            // a47
    private boolean imeInfoA48;             // a48
    private boolean imeInfoA49;             // a49
    public int settingValueL;               // a50
    public int soundValue;                  // a51
    private int imeInfoA52;                 // a52
    private float memoryValue;              // a53
    
    /**
     * Field bN is sent as key bN and stored at position N of the B string. b58 has no field: the
     * query and the stored string both carry a literal 0 there, and the parser steps over it.
     */
    public int imeInfoB1;
    public int imeInfoB2;
    public int imeInfoB3;
    public int imeInfoB4;
    public int imeInfoB5;
    private int imeInfoB6;
    public int imeInfoB7;
    private int imeInfoB8;
    private int imeInfoB9;
    private int imeInfoB10;
    public int imeInfoB11;
    public int imeInfoB12;
    public int imeInfoB13;
    private int imeInfoB14;
    public int imeInfoB15;
    public int imeInfoB16;
    public int imeInfoB17;
    public int imeInfoB18;
    public int imeInfoB19;
    public int imeInfoB20;
    public int imeInfoB21;
    public int imeInfoB22;
    public int imeInfoB23;
    public int imeInfoB24;
    public int imeInfoB25;
    public int imeInfoB26;
    public int imeInfoB27;
    private int imeInfoB28;
    public int imeInfoB29;
    public int imeInfoB30;
    public int imeInfoB31;
    private int imeInfoB32;
    public int imeInfoB33;
    public int imeInfoB34;
    public int imeInfoB35;
    public int imeInfoB36;
    public int imeInfoB37;
    public int imeInfoB38;
    public int imeInfoB39;
    public int imeInfoB40;
    public int imeInfoB41;
    public int imeInfoB42;
    public int imeInfoB43;
    public int imeInfoB44;
    public int imeInfoB45;
    public int imeInfoB46;
    private int imeInfoB47;
    public int imeInfoB48;
    public int imeInfoB49;
    public int imeInfoB50;
    public int imeInfoB51;
    public int imeInfoB52;
    public int imeInfoB53;
    public int imeInfoB54;
    public int imeInfoB55;
    public int imeInfoB56;
    public int imeInfoB57;
    public int imeInfoB59;
    public int imeInfoB60;
    public int imeInfoB61;
    public int imeInfoB62;
    public int imeInfoB63;
    public int imeInfoB64;
    public int imeInfoB65;
    public int imeInfoB66;
    public int imeInfoB67;
    public int imeInfoB68;
    public int imeInfoB69;
    public int imeInfoB70;
    public int imeInfoB71;
    public int imeInfoB72;
    public int imeInfoB73;
    public int imeInfoB74;
    public int imeInfoB75;
    public int imeInfoB76;
    public int imeInfoB77;
    public int imeInfoB78;
    public int imeInfoB79;
    public int imeInfoB80;
    public int imeInfoB81;
    public int imeInfoB82;
    public int imeInfoB83;
    public int imeInfoB84;
    public int imeInfoB85;
    public int imeInfoB86;
    private int imeInfoB87;
    public int imeInfoB88;
    public int imeInfoB89;
    public int imeInfoB90;
    public int imeInfoB91;
    public int imeInfoB92;
    public int imeInfoB93;
    public int imeInfoB94;
    public int imeInfoB95;
    private int imeInfoB96;
    public int imeInfoB97;
    public int imeInfoB98;
    public int imeInfoB99;
    public int imeInfoB100;
    public int imeInfoB101;
    private int imeInfoB102;
    public int imeInfoB103;
    private int imeInfoB104;
    public int imeInfoB105;
    public int imeInfoB106;
    public int imeInfoB107;
    public int imeInfoB108;
    public int imeInfoB109;
    public int imeInfoB110;
    private int imeInfoB111;
    private int imeInfoB112;
    private int imeInfoB113;
    private int imeInfoB114;
    public int imeInfoB115;
    public int imeInfoB116;
    public int imeInfoB117;
    public int imeInfoB118;
    public int imeInfoB119;
    public int imeInfoB120;
    public int imeInfoB121;
    public int imeInfoB122;
    public int imeInfoB123;
    public int imeInfoB124;
    public int imeInfoB125;
    public int imeInfoB126;
    public int imeInfoB127;
    public int imeInfoB128;
    public int imeInfoB129;
    public int imeInfoB130;
    /**
     * infoA to infoD and extraInfo are the only text values among the b keys. Every other entry of
     * the B string must parse as an int when it is read back.
     */
    public String infoA;                    // b131
    public String infoB;                    // b132
    public String infoC;                    // b133
    public String infoD;                    // b134
    private int imeInfoB135;
    private int imeInfoB136;
    public int  imeInfoB137;
    public int  imeInfoB138;
    public int  imeInfoB139;
    public int  imeInfoB140;
    public int  imeInfoB141;
    public int  imeInfoB142;
    public int  imeInfoB143;
    public int  imeInfoB144;
    public int  imeInfoB145;
    public int  imeInfoB146;
    public int  imeInfoB147;
    public int  imeInfoB148;
    public int  imeInfoB149;
    public int  imeInfoB150;
    public int  imeInfoB151;
    private int imeInfoB152;
    private int imeInfoB153;
    private int imeInfoB154;
    private int imeInfoB155;
    public int  imeInfoB156;
    public int  imeInfoB157;
    public int  imeInfoB158;
    public int  imeInfoB159;
    public int  imeInfoB160;
    public int  imeInfoB161;
    public int  imeInfoB162;
    public int  imeInfoB163;
    public int  imeInfoB164;
    public int  imeInfoB165;
    public int  imeInfoB166;
    public int  imeInfoB167;
    public int  imeInfoB168;
    public int  imeInfoB169;
    public int  imeInfoB170;
    public int  imeInfoB171;
    public int  imeInfoB172;
    public int  imeInfoB173;
    public int  imeInfoB174;
    public int  imeInfoB175;
    public int  imeInfoB176;
    public int  imeInfoB177;
    private int imeInfoB178;
    private int imeInfoB179;
    private int imeInfoB180;
    private int imeInfoB181;
    private int imeInfoB182;
    private int imeInfoB183;
    public int imeInfoB184;
    private int imeInfoB185;
    private int imeInfoB186;
    private int imeInfoB187;
    public int imeInfoB188;
    public int imeInfoB189;
    public int imeInfoB190;
    public int imeInfoB191;
    public int imeInfoB192;
    public int imeInfoB193;
    public int imeInfoB194;
    public int imeInfoB195;
    public int imeInfoB196;
    public int imeInfoB197;
    public int imeInfoB198;
    private int imeInfoB199;
    public int imeInfoB200;
    private int imeInfoB201;
    private int imeInfoB202;
    public int imeInfoB203;
    public int imeInfoB204;
    public int imeInfoB205;
    public int imeInfoB206;
    public int imeInfoB207;
    public int imeInfoB208;
    public int imeInfoB209;
    public int imeInfoB210;
    public int imeInfoB211;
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
    public int imeInfoB224;
    public int imeInfoB225;
    public int imeInfoB226;
    public int imeInfoB227;
    public int imeInfoB228;
    public int imeInfoB229;
    public int imeInfoB230;
    public int imeInfoB231;
    public int imeInfoB232;
    public int imeInfoB233;
    public int imeInfoB234;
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
    private int imeInfoB276;
    public int imeInfoB277;
    private int imeInfoB278;
    /**
     * Held at position 279 of the B string. resetCounters and resetTextDefaults set it to an empty
     * string. An empty entry in the middle survives split, so the count of 343 still holds.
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
    public int imeInfoB343;
    
    // 仅保存在内存中，不写入 preference
    public long sumValue = 0L;
    /**
     * sumValue, endTime, aggregate and startTime feed b152 to b155 in buildUploadQuery.
     * resetCounters clears them, but they are never written to preferences, so a new instance
     * starts them at zero.
     */
    public long endTime = 0L;
    public long aggregate = 0L;
    public long startTime = 0L;
    public int  count; 
    public boolean pending;
    public int  index;  
    public boolean enabled;
    public int  mode;
    public int  level;
    public int  counter;
    
    // 统计参数初始化
    public static UpgradeDictionary$StatisticsData getInstance(Context context) {
        // The context passed on the first call is kept for the life of the instance; later calls
        // return the same object and ignore their argument. Building the instance also schedules
        // the daily alarm and loads both stored strings.
        if(instance == null) {
            instance = new UpgradeDictionary$StatisticsData(context);
        }
        
        return instance;
    }
    
    /**
     * Builds the upload query from the current field values. It refreshes the volatile settings
     * first and recomputes b152 to b155, so calling it changes those fields even if the result is
     * thrown away. Flags go out as 1 or 0, except a46, a48 and a49, which go out as the text true
     * or false.
     */
    public final String buildUploadQuery() {
        refreshVolatileValues();
        
        // Worked example: startTime 1000, endTime 5000, sumValue 8000 and aggregate 3000 give b153
        // = 4000, b152 = 8000 / 4000 = 2, b154 = 3000 / 1000 = 3 and b155 = 1000. The divisions
        // are integer, so fractions are dropped, and each result is cast to int.
        if(isTracking && startTime > 0) {
            imeInfoB153 = (int)(endTime - startTime);
            imeInfoB152 = (int)(sumValue / imeInfoB153);
            imeInfoB154 = (int)(aggregate / startTime);
            imeInfoB155 = (int)startTime;
        } else {
            // Outside tracking the four derived values are zeroed. This keeps values from an
            // earlier call, or from the stored B string, from being sent again.
            imeInfoB153 = 0;
            imeInfoB152 = 0;
            imeInfoB154 = 0;
            imeInfoB155 = 0;
        }
        
        StringBuilder sb = new StringBuilder();
        
        // Keys are written in order a1 to a53, then b1 to b343. Strings are appended unchanged,
        // and a null string appears as the text null.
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
          .append("&a28=").append(imeInfoA28 ? 1 : 0)
          .append("&a29=").append(imeInfoA29 ? 1 : 0)
          .append("&a30=").append(imeInfoA30 ? 1 : 0)
          .append("&a31=").append(imeInfoA31 ? 1 : 0)
          .append("&a32=").append(imeInfoA32 ? 1 : 0)
          .append("&a33=").append(imeInfoA33 ? 1 : 0)
          .append("&a34=").append(lastUpgradeDictTimeText)
          .append("&a35=").append(lastUpgradeDictTime)
          .append("&a36=").append(imeInfoA36 ? 1 : 0)
          .append("&a37=").append(imeInfoA37 ? 1 : 0)
          .append("&a38=").append(imeInfoA38)
          .append("&a39=").append(imeInfoA39 ? 1 : 0)
          .append("&a40=").append(imeInfoA40 ? 1 : 0);
          // The chain is split into two statements only for length; the result is one continuous
          // string. b58 is always written as 0.
          sb.append("&a41=").append(imeInfoA41)
          .append("&a42=").append(imeInfoA42 ? 1 : 0)
          .append("&a43=").append(imeInfoA43)
          .append("&a44=").append(imeInfoA44 ? 1 : 0)
          .append("&a45=").append(usedMemory)
          .append("&a46=").append(imeInfoA46)
          .append("&a47=").append(gestureColor)
          .append("&a48=").append(imeInfoA48)
          .append("&a49=").append(imeInfoA49)
          .append("&a50=").append(settingValueL)
          .append("&a51=").append(soundValue)
          .append("&a52=").append(imeInfoA52)
          .append("&a53=").append(memoryValue)
          .append("&b1=").append(imeInfoB1).append("&b2=").append(imeInfoB2).append("&b3=").append(imeInfoB3)
          .append("&b4=").append(imeInfoB4).append("&b5=").append(imeInfoB5).append("&b6=").append(imeInfoB6)
          .append("&b7=").append(imeInfoB7).append("&b8=").append(imeInfoB8).append("&b9=").append(imeInfoB9)
          .append("&b10=").append(imeInfoB10).append("&b11=").append(imeInfoB11).append("&b12=").append(imeInfoB12)
          .append("&b13=").append(imeInfoB13).append("&b14=").append(imeInfoB14).append("&b15=").append(imeInfoB15)
          .append("&b16=").append(imeInfoB16).append("&b17=").append(imeInfoB17).append("&b18=").append(imeInfoB18)
          .append("&b19=").append(imeInfoB19).append("&b20=").append(imeInfoB20).append("&b21=").append(imeInfoB21)
          .append("&b22=").append(imeInfoB22).append("&b23=").append(imeInfoB23).append("&b24=").append(imeInfoB24)
          .append("&b25=").append(imeInfoB25).append("&b26=").append(imeInfoB26).append("&b27=").append(imeInfoB27)
          .append("&b28=").append(imeInfoB28).append("&b29=").append(imeInfoB29).append("&b30=").append(imeInfoB30)
          .append("&b31=").append(imeInfoB31).append("&b32=").append(imeInfoB32).append("&b33=").append(imeInfoB33)
          .append("&b34=").append(imeInfoB34).append("&b35=").append(imeInfoB35).append("&b36=").append(imeInfoB36)
          .append("&b37=").append(imeInfoB37).append("&b38=").append(imeInfoB38).append("&b39=").append(imeInfoB39)
          .append("&b40=").append(imeInfoB40).append("&b41=").append(imeInfoB41).append("&b42=").append(imeInfoB42)
          .append("&b43=").append(imeInfoB43).append("&b44=").append(imeInfoB44).append("&b45=").append(imeInfoB45)
          .append("&b46=").append(imeInfoB46).append("&b47=").append(imeInfoB47).append("&b48=").append(imeInfoB48)
          .append("&b49=").append(imeInfoB49).append("&b50=").append(imeInfoB50).append("&b51=").append(imeInfoB51)
          .append("&b52=").append(imeInfoB52).append("&b53=").append(imeInfoB53).append("&b54=").append(imeInfoB54)
          .append("&b55=").append(imeInfoB55).append("&b56=").append(imeInfoB56).append("&b57=").append(imeInfoB57)
          .append("&b58=").append(0).append("&b59=").append(imeInfoB59).append("&b60=").append(imeInfoB60)
          .append("&b61=").append(imeInfoB61).append("&b62=").append(imeInfoB62).append("&b63=").append(imeInfoB63)
          .append("&b64=").append(imeInfoB64).append("&b65=").append(imeInfoB65).append("&b66=").append(imeInfoB66)
          .append("&b67=").append(imeInfoB67).append("&b68=").append(imeInfoB68).append("&b69=").append(imeInfoB69)
          .append("&b70=").append(imeInfoB70).append("&b71=").append(imeInfoB71).append("&b72=").append(imeInfoB72)
          .append("&b73=").append(imeInfoB73).append("&b74=").append(imeInfoB74).append("&b75=").append(imeInfoB75)
          .append("&b76=").append(imeInfoB76).append("&b77=").append(imeInfoB77).append("&b78=").append(imeInfoB78)
          .append("&b79=").append(imeInfoB79).append("&b80=").append(imeInfoB80).append("&b81=").append(imeInfoB81)
          .append("&b82=").append(imeInfoB82).append("&b83=").append(imeInfoB83).append("&b84=").append(imeInfoB84)
          .append("&b85=").append(imeInfoB85).append("&b86=").append(imeInfoB86).append("&b87=").append(imeInfoB87)
          .append("&b88=").append(imeInfoB88).append("&b89=").append(imeInfoB89).append("&b90=").append(imeInfoB90)
          .append("&b91=").append(imeInfoB91).append("&b92=").append(imeInfoB92).append("&b93=").append(imeInfoB93)
          .append("&b94=").append(imeInfoB94).append("&b95=").append(imeInfoB95).append("&b96=").append(imeInfoB96)
          .append("&b97=").append(imeInfoB97).append("&b98=").append(imeInfoB98).append("&b99=").append(imeInfoB99)
          .append("&b100=").append(imeInfoB100).append("&b101=").append(imeInfoB101).append("&b102=").append(imeInfoB102)
          .append("&b103=").append(imeInfoB103).append("&b104=").append(imeInfoB104).append("&b105=").append(imeInfoB105)
          .append("&b106=").append(imeInfoB106).append("&b107=").append(imeInfoB107).append("&b108=").append(imeInfoB108)
          .append("&b109=").append(imeInfoB109).append("&b110=").append(imeInfoB110).append("&b111=").append(imeInfoB111)
          .append("&b112=").append(imeInfoB112).append("&b113=").append(imeInfoB113).append("&b114=").append(imeInfoB114)
          .append("&b115=").append(imeInfoB115).append("&b116=").append(imeInfoB116).append("&b117=").append(imeInfoB117)
          .append("&b118=").append(imeInfoB118).append("&b119=").append(imeInfoB119).append("&b120=").append(imeInfoB120)
          .append("&b121=").append(imeInfoB121).append("&b122=").append(imeInfoB122).append("&b123=").append(imeInfoB123)
          .append("&b124=").append(imeInfoB124).append("&b125=").append(imeInfoB125).append("&b126=").append(imeInfoB126)
          .append("&b127=").append(imeInfoB127).append("&b128=").append(imeInfoB128).append("&b129=").append(imeInfoB129)
          .append("&b130=").append(imeInfoB130).append("&b131=").append(infoA).append("&b132=").append(infoB)
          .append("&b133=").append(infoC).append("&b134=").append(infoD).append("&b135=").append(imeInfoB135)
          .append("&b136=").append(imeInfoB136).append("&b137=").append(imeInfoB137).append("&b138=").append(imeInfoB138)
          .append("&b139=").append(imeInfoB139).append("&b140=").append(imeInfoB140).append("&b141=").append(imeInfoB141)
          .append("&b142=").append(imeInfoB142).append("&b143=").append(imeInfoB143).append("&b144=").append(imeInfoB144)
          .append("&b145=").append(imeInfoB145).append("&b146=").append(imeInfoB146).append("&b147=").append(imeInfoB147)
          .append("&b148=").append(imeInfoB148).append("&b149=").append(imeInfoB149).append("&b150=").append(imeInfoB150)
          .append("&b151=").append(imeInfoB151).append("&b152=").append(imeInfoB152).append("&b153=").append(imeInfoB153)
          .append("&b154=").append(imeInfoB154).append("&b155=").append(imeInfoB155).append("&b156=").append(imeInfoB156)
          .append("&b157=").append(imeInfoB157).append("&b158=").append(imeInfoB158).append("&b159=").append(imeInfoB159)
          .append("&b160=").append(imeInfoB160).append("&b161=").append(imeInfoB161).append("&b162=").append(imeInfoB162)
          .append("&b163=").append(imeInfoB163).append("&b164=").append(imeInfoB164).append("&b165=").append(imeInfoB165)
          .append("&b166=").append(imeInfoB166).append("&b167=").append(imeInfoB167).append("&b168=").append(imeInfoB168)
          .append("&b169=").append(imeInfoB169).append("&b170=").append(imeInfoB170).append("&b171=").append(imeInfoB171)
          .append("&b172=").append(imeInfoB172).append("&b173=").append(imeInfoB173).append("&b174=").append(imeInfoB174)
          .append("&b175=").append(imeInfoB175).append("&b176=").append(imeInfoB176).append("&b177=").append(imeInfoB177)
          .append("&b178=").append(imeInfoB178).append("&b179=").append(imeInfoB179).append("&b180=").append(imeInfoB180)
          .append("&b181=").append(imeInfoB181).append("&b182=").append(imeInfoB182).append("&b183=").append(imeInfoB183)

          .append("&b184=").append(imeInfoB184).append("&b185=").append(imeInfoB185).append("&b186=").append(imeInfoB186)
          .append("&b187=").append(imeInfoB187).append("&b188=").append(imeInfoB188).append("&b189=").append(imeInfoB189)
          .append("&b190=").append(imeInfoB190).append("&b191=").append(imeInfoB191).append("&b192=").append(imeInfoB192)
          .append("&b193=").append(imeInfoB193)
          .append("&b194=").append(imeInfoB194)
          .append("&b195=").append(imeInfoB195)
          .append("&b196=").append(imeInfoB196)
          .append("&b197=").append(imeInfoB197)
          .append("&b198=").append(imeInfoB198)
          .append("&b199=").append(imeInfoB199)
          .append("&b200=").append(imeInfoB200)
          .append("&b201=").append(imeInfoB201)
          .append("&b202=").append(imeInfoB202)
          .append("&b203=").append(imeInfoB203)
          .append("&b204=").append(imeInfoB204)
          .append("&b205=").append(imeInfoB205)
          .append("&b206=").append(imeInfoB206)
          .append("&b207=").append(imeInfoB207)
          .append("&b208=").append(imeInfoB208)
          .append("&b209=").append(imeInfoB209)
          .append("&b210=").append(imeInfoB210)
          .append("&b211=").append(imeInfoB211)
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
          .append("&b224=").append(imeInfoB224) 
          .append("&b225=").append(imeInfoB225) 
          .append("&b226=").append(imeInfoB226) 
          .append("&b227=").append(imeInfoB227) 
          .append("&b228=").append(imeInfoB228) 
          .append("&b229=").append(imeInfoB229) 
          .append("&b230=").append(imeInfoB230) 
          .append("&b231=").append(imeInfoB231) 
          .append("&b232=").append(imeInfoB232) 
          .append("&b233=").append(imeInfoB233) 
          .append("&b234=").append(imeInfoB234) 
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
        
        return sb.toString();
    }
    
    /**
     * Writes the A and B strings to the default shared preferences under the keys named by
     * ime_info_A and ime_info_B. Booleans are written as true or false and read back with
     * Boolean.valueOf, so any other text reads back as false. The in-memory timing fields are not
     * written; only the b152 to b155 results of the last buildUploadQuery are.
     */
    public final void saveToPreferences() {
        refreshVolatileValues();
        
        StringBuilder sb = new StringBuilder(); 
        // The order here is the order the constructor reads: 53 entries with no trailing
        // separator. A separator inside any string value changes the count, and the constructor
        // then uses the defaults instead.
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
          .append(keyboardHeight).append(';').append(imeInfoA27).append(';').append(imeInfoA28).append(';')
          .append(imeInfoA29).append(';').append(imeInfoA30).append(';').append(imeInfoA31).append(';')
          .append(imeInfoA32).append(';').append(imeInfoA33).append(';').append(lastUpgradeDictTimeText).append(';')
          .append(lastUpgradeDictTime).append(';').append(imeInfoA36).append(';').append(imeInfoA37).append(';')
          .append(imeInfoA38).append(';').append(imeInfoA39).append(';')
          .append(imeInfoA40).append(';').append(imeInfoA41).append(';').append(imeInfoA42).append(';')
          .append(imeInfoA43).append(';').append(imeInfoA44).append(';')
          .append(usedMemory).append(';').append(imeInfoA46).append(';').append(gestureColor)
          .append(';').append(imeInfoA48).append(';').append(imeInfoA49)
          .append(';').append(settingValueL).append(';').append(soundValue)
          .append(';').append(imeInfoA52).append(';').append(memoryValue);
        
        // commit writes synchronously. A is committed on its own before B is built, so a process
        // that stops between the two leaves a new A string beside an old B string.
        preferencesEditor.putString(
                context.getString(R.string.ime_info_A), sb.toString());
        preferencesEditor.commit();
        
        // The builder is reused for the B string.
        sb.setLength(0);
        
        // 343 entries in order b1 to b343, with a literal 0 at position 58. The constructor
        // accepts exactly this count.
        sb.append(this.imeInfoB1).append(';').append(this.imeInfoB2).append(';').append(imeInfoB3).append(';')
          .append(imeInfoB4).append(';').append(imeInfoB5).append(';').append(imeInfoB6).append(';')
          .append(imeInfoB7).append(';').append(imeInfoB8).append(';').append(imeInfoB9).append(';')
          .append(imeInfoB10).append(';').append(imeInfoB11).append(';').append(imeInfoB12).append(';')
          .append(imeInfoB13).append(';').append(imeInfoB14).append(';').append(imeInfoB15).append(';')
          .append(imeInfoB16).append(';').append(imeInfoB17).append(';').append(imeInfoB18).append(';')
          .append(imeInfoB19).append(';').append(imeInfoB20).append(';').append(imeInfoB21).append(';')
          .append(imeInfoB22).append(';').append(imeInfoB23).append(';').append(imeInfoB24).append(';')
          .append(imeInfoB25).append(';').append(imeInfoB26).append(';').append(imeInfoB27).append(';')
          .append(imeInfoB28).append(';').append(imeInfoB29).append(';').append(imeInfoB30).append(';')
          .append(imeInfoB31).append(';').append(imeInfoB32).append(';').append(imeInfoB33).append(';')
          .append(imeInfoB34).append(';').append(imeInfoB35).append(';').append(imeInfoB36).append(';')
          .append(imeInfoB37).append(';').append(imeInfoB38).append(';').append(imeInfoB39).append(';')
          .append(imeInfoB40).append(';').append(imeInfoB41).append(';').append(imeInfoB42).append(';')
          .append(imeInfoB43).append(';').append(imeInfoB44).append(';').append(imeInfoB45).append(';')
          .append(imeInfoB46).append(';').append(imeInfoB47).append(';').append(imeInfoB48).append(';')
          .append(imeInfoB49).append(';').append(imeInfoB50).append(';').append(imeInfoB51).append(';')
          .append(imeInfoB52).append(';').append(imeInfoB53).append(';').append(imeInfoB54).append(';')
          .append(imeInfoB55).append(';').append(imeInfoB56).append(';').append(imeInfoB57).append(';')
          .append(0).append(';').append(imeInfoB59).append(';').append(imeInfoB60).append(';')
          .append(imeInfoB61).append(';').append(imeInfoB62).append(';').append(imeInfoB63).append(';')
          .append(imeInfoB64).append(';').append(imeInfoB65).append(';').append(imeInfoB66).append(';')
          .append(imeInfoB67).append(';').append(imeInfoB68).append(';').append(imeInfoB69).append(';')
          .append(imeInfoB70).append(';').append(imeInfoB71).append(';').append(imeInfoB72).append(';')
          .append(imeInfoB73).append(';').append(imeInfoB74).append(';').append(imeInfoB75).append(';')
          .append(imeInfoB76).append(';').append(imeInfoB77).append(';').append(imeInfoB78).append(';')
          .append(imeInfoB79).append(';').append(imeInfoB80).append(';').append(imeInfoB81).append(';')
          .append(imeInfoB82).append(';').append(imeInfoB83).append(';').append(imeInfoB84).append(';')
          .append(imeInfoB85).append(';').append(imeInfoB86).append(';').append(imeInfoB87).append(';')
          .append(imeInfoB88).append(';').append(imeInfoB89).append(';').append(imeInfoB90).append(';')
          .append(imeInfoB91).append(';').append(imeInfoB92).append(';').append(imeInfoB93).append(';')
          .append(imeInfoB94).append(';').append(imeInfoB95).append(';').append(imeInfoB96).append(';')
          .append(imeInfoB97).append(';').append(imeInfoB98).append(';').append(imeInfoB99).append(';')
          .append(imeInfoB100).append(';').append(imeInfoB101).append(';').append(imeInfoB102).append(';')
          .append(imeInfoB103).append(';').append(imeInfoB104).append(';').append(imeInfoB105).append(';')
          .append(imeInfoB106).append(';').append(imeInfoB107).append(';').append(imeInfoB108).append(';')
          .append(imeInfoB109).append(';').append(imeInfoB110).append(';').append(imeInfoB111).append(';')
          .append(imeInfoB112).append(';').append(imeInfoB113).append(';').append(imeInfoB114).append(';')
          .append(imeInfoB115).append(';').append(imeInfoB116).append(';').append(imeInfoB117).append(';')
          .append(imeInfoB118).append(';').append(imeInfoB119).append(';').append(imeInfoB120).append(';')
          .append(imeInfoB121).append(';').append(imeInfoB122).append(';').append(imeInfoB123).append(';')
          .append(imeInfoB124).append(';').append(imeInfoB125).append(';').append(imeInfoB126).append(';')
          .append(imeInfoB127).append(';').append(imeInfoB128)
          .append(';').append(imeInfoB129).append(';').append(imeInfoB130)
          .append(';').append(infoA).append(';').append(infoB).append(';')
          .append(infoC).append(';').append(infoD)
          .append(';').append(imeInfoB135).append(';').append(imeInfoB136).append(';')
          .append(imeInfoB137).append(';').append(imeInfoB138).append(';').append(imeInfoB139).append(';')
          .append(imeInfoB140).append(';').append(imeInfoB141).append(';').append(imeInfoB142).append(';')
          .append(imeInfoB143).append(';').append(imeInfoB144).append(';').append(imeInfoB145).append(';')
          .append(imeInfoB146).append(';').append(imeInfoB147).append(';').append(imeInfoB148).append(';')
          .append(imeInfoB149).append(';').append(imeInfoB150).append(';').append(imeInfoB151)
          .append(';').append(imeInfoB152).append(';').append(imeInfoB153).append(';').append(imeInfoB154)
          .append(';').append(imeInfoB155).append(';').append(imeInfoB156).append(';').append(imeInfoB157)
          .append(';').append(imeInfoB158).append(';').append(imeInfoB159).append(';').append(imeInfoB160)
          .append(';').append(imeInfoB161).append(';').append(imeInfoB162).append(';').append(imeInfoB163)
          .append(';').append(imeInfoB164).append(';').append(imeInfoB165).append(';').append(imeInfoB166)
          .append(';').append(imeInfoB167).append(';').append(imeInfoB168).append(';').append(imeInfoB169)
          .append(';').append(imeInfoB170).append(';').append(imeInfoB171).append(';').append(imeInfoB172)
          .append(';').append(imeInfoB173).append(';').append(imeInfoB174).append(';').append(imeInfoB175)
          .append(';').append(imeInfoB176).append(';').append(imeInfoB177).append(';').append(imeInfoB178)
          .append(';').append(imeInfoB179).append(';').append(imeInfoB180).append(';').append(imeInfoB181)
          .append(';').append(imeInfoB182).append(';').append(imeInfoB183).append(';').append(imeInfoB184)
          .append(';').append(imeInfoB185).append(';').append(imeInfoB186).append(';').append(imeInfoB187)
          .append(';').append(imeInfoB188).append(';').append(imeInfoB189).append(';').append(imeInfoB190)
          .append(';').append(imeInfoB191).append(';').append(imeInfoB192).append(';').append(imeInfoB193)
          .append(';').append(imeInfoB194).append(';').append(imeInfoB195).append(';').append(imeInfoB196)
          .append(';').append(imeInfoB197).append(';').append(imeInfoB198).append(';').append(imeInfoB199)
          .append(';').append(imeInfoB200).append(';').append(imeInfoB201).append(';').append(imeInfoB202)
          .append(';').append(imeInfoB203).append(';').append(imeInfoB204).append(';').append(imeInfoB205)
          .append(';').append(imeInfoB206).append(';').append(imeInfoB207).append(';').append(imeInfoB208)
          .append(';').append(imeInfoB209).append(';').append(imeInfoB210).append(';').append(imeInfoB211)
          .append(';').append(imeInfoB212).append(';').append(imeInfoB213).append(';').append(imeInfoB214)
          .append(';').append(imeInfoB215).append(';').append(imeInfoB216).append(';').append(imeInfoB217)
          .append(';').append(imeInfoB218).append(';').append(imeInfoB219).append(';').append(imeInfoB220)
          .append(';').append(imeInfoB221).append(';').append(imeInfoB222).append(';').append(imeInfoB223)
          .append(';').append(imeInfoB224).append(';').append(imeInfoB225).append(';').append(imeInfoB226)
          .append(';').append(imeInfoB227).append(';').append(imeInfoB228).append(';').append(imeInfoB229)
          .append(';').append(imeInfoB230).append(';').append(imeInfoB231).append(';').append(imeInfoB232)
          .append(';').append(imeInfoB233).append(';').append(imeInfoB234).append(';').append(imeInfoB235)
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
        
        preferencesEditor.putString(
                context.getString(R.string.ime_info_B), sb.toString());
        preferencesEditor.commit();
    }
    
    /**
     * Zeroes the b counters and the four in-memory timing values, and puts infoC, infoD and
     * extraInfo back to their blank forms. b123, b128, infoA and infoB keep their values, and no a
     * field is touched. Nothing is persisted here; saveToPreferences must run for the reset to
     * outlast the instance.
     */
    public final void resetCounters() {
        imeInfoB1 = 0;
        imeInfoB2 = 0;
        imeInfoB3 = 0;
        imeInfoB4 = 0;
        imeInfoB5 = 0;
        imeInfoB6 = 0;
        imeInfoB7 = 0;
        imeInfoB8 = 0;
        imeInfoB9 = 0;
        imeInfoB10 = 0;
        imeInfoB11 = 0;
        imeInfoB12 = 0;
        imeInfoB13 = 0;
        imeInfoB14 = 0;
        imeInfoB15 = 0;
        imeInfoB16 = 0;
        imeInfoB17 = 0;
        imeInfoB18 = 0;
        imeInfoB19 = 0;
        imeInfoB20 = 0;
        imeInfoB21 = 0;
        imeInfoB22 = 0;
        imeInfoB23 = 0;
        imeInfoB24 = 0;
        imeInfoB25 = 0;
        imeInfoB26 = 0;
        imeInfoB27 = 0;
        imeInfoB28 = 0;
        imeInfoB29 = 0;
        imeInfoB30 = 0;
        imeInfoB31 = 0;
        imeInfoB32 = 0;
        imeInfoB33 = 0;
        imeInfoB34 = 0;
        imeInfoB35 = 0;
        imeInfoB36 = 0;
        imeInfoB37 = 0;
        imeInfoB38 = 0;
        imeInfoB39 = 0;
        imeInfoB40 = 0;
        imeInfoB41 = 0;
        imeInfoB42 = 0;
        imeInfoB43 = 0;
        imeInfoB44 = 0;
        imeInfoB45 = 0;
        imeInfoB46 = 0;
        imeInfoB47 = 0;
        imeInfoB48 = 0;
        imeInfoB49 = 0;
        imeInfoB50 = 0;
        imeInfoB51 = 0;
        imeInfoB52 = 0;
        imeInfoB53 = 0;
        imeInfoB54 = 0;
        imeInfoB55 = 0;
        imeInfoB56 = 0;
        imeInfoB57 = 0;
        imeInfoB59 = 0;
        imeInfoB60 = 0;
        imeInfoB61 = 0;
        imeInfoB62 = 0;
        imeInfoB63 = 0;
        imeInfoB64 = 0;
        imeInfoB65 = 0;
        imeInfoB66 = 0;
        imeInfoB67 = 0;
        imeInfoB68 = 0;
        imeInfoB69 = 0;
        imeInfoB70 = 0;
        imeInfoB71 = 0;
        imeInfoB72 = 0;
        imeInfoB73 = 0;
        imeInfoB74 = 0;
        imeInfoB75 = 0;
        imeInfoB76 = 0;
        imeInfoB77 = 0;
        imeInfoB78 = 0;
        imeInfoB79 = 0;
        imeInfoB80 = 0;
        imeInfoB81 = 0;
        imeInfoB82 = 0;
        imeInfoB83 = 0;
        imeInfoB84 = 0;
        imeInfoB85 = 0;
        imeInfoB86 = 0;
        imeInfoB87 = 0;
        imeInfoB88 = 0;
        imeInfoB89 = 0;
        imeInfoB90 = 0;
        imeInfoB91 = 0;
        imeInfoB92 = 0;
        imeInfoB93 = 0;
        imeInfoB94 = 0;
        imeInfoB95 = 0;
        imeInfoB96 = 0;
        imeInfoB97 = 0;
        imeInfoB98 = 0;
        imeInfoB99 = 0;
        imeInfoB100 = 0;
        imeInfoB101 = 0;
        imeInfoB102 = 0;
        imeInfoB103 = 0;
        imeInfoB104 = 0;
        imeInfoB105 = 0;
        imeInfoB106 = 0;
        imeInfoB107 = 0;
        imeInfoB108 = 0;
        imeInfoB109 = 0;
        imeInfoB110 = 0;
        imeInfoB111 = 0;
        imeInfoB112 = 0;
        imeInfoB113 = 0;
        imeInfoB114 = 0;
        imeInfoB115 = 0;
        imeInfoB116 = 0;
        imeInfoB117 = 0;
        imeInfoB118 = 0;
        imeInfoB119 = 0;
        imeInfoB120 = 0;
        imeInfoB121 = 0;
        imeInfoB122 = 0;
        imeInfoB124 = 0;
        imeInfoB125 = 0;
        imeInfoB126 = 0;
        imeInfoB127 = 0;
        imeInfoB129 = 0;
        imeInfoB130 = 0;
        // A single space is the same blank form that resetTextDefaults uses.
        infoC = " ";
        infoD = " ";
        imeInfoB135 = 0;
        imeInfoB136 = 0;
        imeInfoB137 = 0;
        imeInfoB138 = 0;
        imeInfoB139 = 0;
        imeInfoB140 = 0;
        imeInfoB141 = 0;
        imeInfoB142 = 0;
        imeInfoB143 = 0;
        imeInfoB144 = 0;
        imeInfoB145 = 0;
        imeInfoB146 = 0;
        imeInfoB147 = 0;
        imeInfoB148 = 0;
        imeInfoB149 = 0;
        imeInfoB150 = 0;
        imeInfoB151 = 0;
        imeInfoB152 = 0;
        imeInfoB153 = 0;
        imeInfoB154 = 0;
        imeInfoB155 = 0;
        // With startTime back at 0, the next buildUploadQuery sends zeros for b152 to b155 until
        // startTime is set above zero again.
        sumValue = 0;
        endTime = 0;
        aggregate = 0;
        startTime = 0;
        imeInfoB156 = 0;
        imeInfoB157 = 0;
        imeInfoB158 = 0;
        imeInfoB159 = 0;
        imeInfoB160 = 0;
        imeInfoB161 = 0;
        imeInfoB162 = 0;
        imeInfoB163 = 0;
        imeInfoB164 = 0;
        imeInfoB165 = 0;
        imeInfoB166 = 0;
        imeInfoB167 = 0;
        imeInfoB168 = 0;
        imeInfoB169 = 0;
        imeInfoB170 = 0;
        imeInfoB171 = 0;
        imeInfoB172 = 0;
        imeInfoB173 = 0;
        imeInfoB174 = 0;
        imeInfoB175 = 0;
        imeInfoB176 = 0;
        imeInfoB177 = 0;
        imeInfoB178 = 0;
        imeInfoB179 = 0;
        imeInfoB180 = 0;
        imeInfoB181 = 0;
        imeInfoB182 = 0;
        imeInfoB183 = 0;
        imeInfoB184 = 0;
        imeInfoB185 = 0;
        imeInfoB186 = 0;
        imeInfoB187 = 0;
        imeInfoB188 = 0;
        imeInfoB189 = 0;
        imeInfoB190 = 0;
        imeInfoB191 = 0;
        imeInfoB192 = 0;
        imeInfoB193 = 0;
        imeInfoB194 = 0;
        imeInfoB195 = 0;
        imeInfoB196 = 0;
        imeInfoB197 = 0;
        imeInfoB198 = 0;
        imeInfoB199 = 0;
        imeInfoB200 = 0;
        imeInfoB201 = 0;
        imeInfoB202 = 0;
        imeInfoB203 = 0;
        imeInfoB204 = 0;
        imeInfoB205 = 0;
        imeInfoB206 = 0;
        imeInfoB207 = 0;
        imeInfoB208 = 0;
        imeInfoB209 = 0;
        imeInfoB210 = 0;
        imeInfoB211 = 0;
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
        this.imeInfoB224 = 0;
        this.imeInfoB225 = 0;
        this.imeInfoB226 = 0;
        this.imeInfoB227 = 0;
        this.imeInfoB228 = 0;
        this.imeInfoB229 = 0;
        this.imeInfoB230 = 0;
        this.imeInfoB231 = 0;
        this.imeInfoB232 = 0;
        this.imeInfoB233 = 0;
        this.imeInfoB234 = 0;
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
    	// Schedules the daily broadcast, then loads the A and B strings. Each falls back to
    	// defaults when it is missing or has the wrong number of entries. Last, a11 is rebuilt
    	// from the installed input methods. A stored entry that does not parse as the expected
    	// number throws NumberFormatException out of the constructor, and getInstance then leaves
    	// instance null.
    	long rightNow = System.currentTimeMillis();
    	// 距下一个 UTC 16:00（北京时间零点）的毫秒数
    	long adjust = 86400000 - (rightNow % 86400000 - 57600000);
    	// Worked example: at 10:00 UTC the time of day is 36,000,000 ms. adjust = 86,400,000 -
    	// (36,000,000 - 57,600,000) = 108,000,000, and the modulo brings it to 21,600,000, six
    	// hours to 16:00. At 20:00 UTC the result is 72,000,000, twenty hours to the next day's
    	// 16:00. Exactly at 16:00 the result is 0, so the first alarm is due at once.
    	adjust %= 86400000;
    	
    	// A last statistics time of 0 means none has been recorded; the first alarm then aims at
    	// the next 16:00 UTC instead.
    	long dt = SettingManager.getInstance(context).getLastStatisticsTime();
    	// 每天触发一次
    	Intent intent = new Intent(context, AutoUpgradeReceiver.class);
    	intent.setAction("sogou.action.statisticsdata.onedayup");
	    // Request code 0 with the same component and action matches the PendingIntent of any
	    // earlier construction. AlarmManager replaces an alarm set with a matching PendingIntent,
	    // so a new instance reschedules the one daily alarm rather than adding a second.
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // With a recorded time, the first alarm falls one day after it; if that moment has already
	    // passed, AlarmManager delivers it straight away. RTC alarms do not wake the device; they
	    // are delivered when it next wakes.
	    if(dt != 0) {
	        alarmManager.setRepeating(AlarmManager.RTC, dt + 86400000, 86400000, sender);
	    } else {
	        alarmManager.setRepeating(AlarmManager.RTC, rightNow + adjust, 86400000, sender);
	    }
	    
        // context and the preferences must be set before loadDefaultSettings runs, since it reads
        // this.context.
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit(); 
        SettingManager.getInstance(context).initSettings(); 
        
        String value = preferences.getString(
                context.getString(R.string.ime_info_A), null);
        
        // Stored values take precedence over current settings. Once an A string exists, only the
        // fields re-read in refreshVolatileValues follow later changes to settings.
        if (value != null) {
            String[] values = value.split(";");
            // split drops trailing empty strings but keeps empty ones in the middle. Any count
            // other than 53, such as a different layout or a string value holding a separator,
            // takes the defaults instead.
            if(values != null && values.length == 53) {
                int i = 0;
                
                // i advances exactly once per entry and must end at 53. Moving a field here
                // without moving it in saveToPreferences shifts every later value.
                platformName = values[i++];
                imeVersion = values[i++];
                osName = values[i++];
                osVersion = values[i++];
                screenResolution = values[i++];
                
                phoneType = values[i++];
                savedImeType = Integer.valueOf(values[i++]);
                themeCount = Integer.valueOf(values[i++]);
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
                imeInfoA28 = Boolean.valueOf(values[i++]);
                imeInfoA29 = Boolean.valueOf(values[i++]);
                imeInfoA30 = Boolean.valueOf(values[i++]);
                imeInfoA31 = Boolean.valueOf(values[i++]);
                imeInfoA32 = Boolean.valueOf(values[i++]);
                imeInfoA33 = Boolean.valueOf(values[i++]);
                lastUpgradeDictTimeText = values[i++];
                lastUpgradeDictTime = values[i++];
                imeInfoA36 = Boolean.valueOf(values[i++]);
                imeInfoA37 = Boolean.valueOf(values[i++]);
                imeInfoA38 = values[i++];
                imeInfoA39 = Boolean.valueOf(values[i++]);
                imeInfoA40 = Boolean.valueOf(values[i++]);
                imeInfoA41 = values[i++];
                imeInfoA42 = Boolean.valueOf(values[i++]);
                imeInfoA43 = String.valueOf(values[i++]);
                imeInfoA44 = Boolean.valueOf(values[i++]);
                usedMemory = Long.valueOf(values[i++]);
                imeInfoA46 = Boolean.valueOf(values[i++]);
                gestureColor = String.valueOf(values[i++]);
                imeInfoA48 = Boolean.valueOf(values[i++]);
                imeInfoA49 = Boolean.valueOf(values[i++]);
                // a50 to a53 are read only from the stored string; loadDefaultSettings leaves them
                // at 0. refreshVolatileValues fills a51 to a53 before any save or upload.
                settingValueL = Integer.valueOf(values[i++]);
                soundValue = Integer.valueOf(values[i++]);
                imeInfoA52 = Integer.valueOf(values[i++]);
                memoryValue = Float.valueOf(values[i++]);
            } else {
                // 装载设备的部分状态
                loadDefaultSettings();
            }
        } else {
            // 装载设备的部分状态
            loadDefaultSettings();
        }
        
        // The B string is loaded independently of A, so one can come from defaults while the other
        // is restored.
        String value2 = preferences.getString(
                context.getString(R.string.ime_info_B), null);
        
        // When the B string is missing or has the wrong count, every counter keeps its field
        // default of 0, and resetTextDefaults fills only the text values.
        if (value2 != null) {
            
            String[] values = value2.split(";");
            
            // 343 entries, b1 to b343, including the 0 written for b58.
            if(values != null && values.length == 343) {
                int i = 0;
                
                // i must advance exactly once per entry, including the skipped b58, so it ends at
                // 343. Reordering here without the same change in saveToPreferences shifts every
                // later counter.
                this.imeInfoB1 = Integer.valueOf(values[i++]);
                this.imeInfoB2 = Integer.valueOf(values[i++]);
                imeInfoB3 = Integer.valueOf(values[i++]);
                imeInfoB4 = Integer.valueOf(values[i++]);
                imeInfoB5 = Integer.valueOf(values[i++]);
                imeInfoB6 = Integer.valueOf(values[i++]);
                imeInfoB7 = Integer.valueOf(values[i++]);
                imeInfoB8 = Integer.valueOf(values[i++]);
                imeInfoB9 = Integer.valueOf(values[i++]);
                imeInfoB10 = Integer.valueOf(values[i++]);
                imeInfoB11 = Integer.valueOf(values[i++]);
                imeInfoB12 = Integer.valueOf(values[i++]);
                imeInfoB13 = Integer.valueOf(values[i++]);
                imeInfoB14 = Integer.valueOf(values[i++]);
                imeInfoB15 = Integer.valueOf(values[i++]);
                imeInfoB16 = Integer.valueOf(values[i++]);
                imeInfoB17 = Integer.valueOf(values[i++]);
                imeInfoB18 = Integer.valueOf(values[i++]);
                imeInfoB19 = Integer.valueOf(values[i++]);
                imeInfoB20 = Integer.valueOf(values[i++]);
                imeInfoB21 = Integer.valueOf(values[i++]);
                imeInfoB22 = Integer.valueOf(values[i++]);
                imeInfoB23 = Integer.valueOf(values[i++]);
                imeInfoB24 = Integer.valueOf(values[i++]);
                imeInfoB25 = Integer.valueOf(values[i++]);
                imeInfoB26 = Integer.valueOf(values[i++]);
                imeInfoB27 = Integer.valueOf(values[i++]);
                imeInfoB28 = Integer.valueOf(values[i++]);
                imeInfoB29 = Integer.valueOf(values[i++]);
                imeInfoB30 = Integer.valueOf(values[i++]);
                imeInfoB31 = Integer.valueOf(values[i++]);
                imeInfoB32 = Integer.valueOf(values[i++]);
                imeInfoB33 = Integer.valueOf(values[i++]);
                imeInfoB34 = Integer.valueOf(values[i++]);
                imeInfoB35 = Integer.valueOf(values[i++]);
                imeInfoB36 = Integer.valueOf(values[i++]);
                imeInfoB37 = Integer.valueOf(values[i++]);
                imeInfoB38 = Integer.valueOf(values[i++]);
                imeInfoB39 = Integer.valueOf(values[i++]);
                imeInfoB40 = Integer.valueOf(values[i++]);
                imeInfoB41 = Integer.valueOf(values[i++]);
                imeInfoB42 = Integer.valueOf(values[i++]);
                imeInfoB43 = Integer.valueOf(values[i++]);
                imeInfoB44 = Integer.valueOf(values[i++]);
                imeInfoB45 = Integer.valueOf(values[i++]);
                imeInfoB46 = Integer.valueOf(values[i++]);
                imeInfoB47 = Integer.valueOf(values[i++]);
                imeInfoB48 = Integer.valueOf(values[i++]);
                imeInfoB49 = Integer.valueOf(values[i++]);
                imeInfoB50 = Integer.valueOf(values[i++]);
                imeInfoB51 = Integer.valueOf(values[i++]);
                imeInfoB52 = Integer.valueOf(values[i++]);
                imeInfoB53 = Integer.valueOf(values[i++]);
                imeInfoB54 = Integer.valueOf(values[i++]);
                imeInfoB55 = Integer.valueOf(values[i++]);
                imeInfoB56 = Integer.valueOf(values[i++]);
                imeInfoB57 = Integer.valueOf(values[i++]);
                // 第 57 项对应 b58，不读取
                i++;
                imeInfoB59 = Integer.valueOf(values[i++]);
                imeInfoB60 = Integer.valueOf(values[i++]);
                imeInfoB61 = Integer.valueOf(values[i++]);
                imeInfoB62 = Integer.valueOf(values[i++]);
                imeInfoB63 = Integer.valueOf(values[i++]);
                imeInfoB64 = Integer.valueOf(values[i++]);
                imeInfoB65 = Integer.valueOf(values[i++]);
                imeInfoB66 = Integer.valueOf(values[i++]);
                imeInfoB67 = Integer.valueOf(values[i++]);
                imeInfoB68 = Integer.valueOf(values[i++]);
                imeInfoB69 = Integer.valueOf(values[i++]);
                imeInfoB70 = Integer.valueOf(values[i++]);
                imeInfoB71 = Integer.valueOf(values[i++]);
                imeInfoB72 = Integer.valueOf(values[i++]);
                imeInfoB73 = Integer.valueOf(values[i++]);
                imeInfoB74 = Integer.valueOf(values[i++]);
                imeInfoB75 = Integer.valueOf(values[i++]);
                imeInfoB76 = Integer.valueOf(values[i++]);
                imeInfoB77 = Integer.valueOf(values[i++]);
                imeInfoB78 = Integer.valueOf(values[i++]);
                imeInfoB79 = Integer.valueOf(values[i++]);
                imeInfoB80 = Integer.valueOf(values[i++]);
                imeInfoB81 = Integer.valueOf(values[i++]);
                imeInfoB82 = Integer.valueOf(values[i++]);
                imeInfoB83 = Integer.valueOf(values[i++]);
                imeInfoB84 = Integer.valueOf(values[i++]);
                imeInfoB85 = Integer.valueOf(values[i++]);
                imeInfoB86 = Integer.valueOf(values[i++]);
                imeInfoB87 = Integer.valueOf(values[i++]);
                imeInfoB88 = Integer.valueOf(values[i++]);
                imeInfoB89 = Integer.valueOf(values[i++]);
                imeInfoB90 = Integer.valueOf(values[i++]);
                imeInfoB91 = Integer.valueOf(values[i++]);
                imeInfoB92 = Integer.valueOf(values[i++]);
                imeInfoB93 = Integer.valueOf(values[i++]);
                imeInfoB94 = Integer.valueOf(values[i++]);
                imeInfoB95 = Integer.valueOf(values[i++]);
                imeInfoB96 = Integer.valueOf(values[i++]);
                imeInfoB97 = Integer.valueOf(values[i++]);
                imeInfoB98 = Integer.valueOf(values[i++]);
                imeInfoB99 = Integer.valueOf(values[i++]);
                imeInfoB100 = Integer.valueOf(values[i++]);
                imeInfoB101 = Integer.valueOf(values[i++]);
                imeInfoB102 = Integer.valueOf(values[i++]);
                imeInfoB103 = Integer.valueOf(values[i++]);
                imeInfoB104 = Integer.valueOf(values[i++]);
                imeInfoB105 = Integer.valueOf(values[i++]);
                imeInfoB106 = Integer.valueOf(values[i++]);
                imeInfoB107 = Integer.valueOf(values[i++]);
                imeInfoB108 = Integer.valueOf(values[i++]);
                imeInfoB109 = Integer.valueOf(values[i++]);
                imeInfoB110 = Integer.valueOf(values[i++]);
                imeInfoB111 = Integer.valueOf(values[i++]);
                imeInfoB112 = Integer.valueOf(values[i++]);
                imeInfoB113 = Integer.valueOf(values[i++]);
                imeInfoB114 = Integer.valueOf(values[i++]);
                imeInfoB115 = Integer.valueOf(values[i++]);
                imeInfoB116 = Integer.valueOf(values[i++]);
                imeInfoB117 = Integer.valueOf(values[i++]);
                imeInfoB118 = Integer.valueOf(values[i++]);
                imeInfoB119 = Integer.valueOf(values[i++]);
                imeInfoB120 = Integer.valueOf(values[i++]);
                imeInfoB121 = Integer.valueOf(values[i++]);
                imeInfoB122 = Integer.valueOf(values[i++]);
                imeInfoB123 = Integer.valueOf(values[i++]);
                imeInfoB124 = Integer.valueOf(values[i++]);
                imeInfoB125 = Integer.valueOf(values[i++]);
                imeInfoB126 = Integer.valueOf(values[i++]);
                imeInfoB127 = Integer.valueOf(values[i++]);
                imeInfoB128 = Integer.valueOf(values[i++]);
                imeInfoB129 = Integer.valueOf(values[i++]);
                imeInfoB130 = Integer.valueOf(values[i++]);
                // The four text values are taken as stored, including the single space they are
                // reset to.
                infoA = values[i++];
                infoB = values[i++];
                infoC = values[i++];
                infoD = values[i++];
                imeInfoB135 = Integer.valueOf(values[i++]);
                imeInfoB136 = Integer.valueOf(values[i++]);
                imeInfoB137 = Integer.valueOf(values[i++]);
                imeInfoB138 = Integer.valueOf(values[i++]);
                imeInfoB139 = Integer.valueOf(values[i++]);
                imeInfoB140 = Integer.valueOf(values[i++]);
                imeInfoB141 = Integer.valueOf(values[i++]);
                imeInfoB142 = Integer.valueOf(values[i++]);
                imeInfoB143 = Integer.valueOf(values[i++]);
                imeInfoB144 = Integer.valueOf(values[i++]);
                imeInfoB145 = Integer.valueOf(values[i++]);
                imeInfoB146 = Integer.valueOf(values[i++]);
                imeInfoB147 = Integer.valueOf(values[i++]);
                imeInfoB148 = Integer.valueOf(values[i++]);
                imeInfoB149 = Integer.valueOf(values[i++]);
                imeInfoB150 = Integer.valueOf(values[i++]);
                imeInfoB151 = Integer.valueOf(values[i++]);
                // b152 to b155 come back as last saved; buildUploadQuery overwrites them before
                // sending.
                imeInfoB152 = Integer.valueOf(values[i++]);
                imeInfoB153 = Integer.valueOf(values[i++]);
                imeInfoB154 = Integer.valueOf(values[i++]);
                imeInfoB155 = Integer.valueOf(values[i++]);
                imeInfoB156 = Integer.valueOf(values[i++]);
                imeInfoB157 = Integer.valueOf(values[i++]);
                imeInfoB158 = Integer.valueOf(values[i++]);
                imeInfoB159 = Integer.valueOf(values[i++]);
                imeInfoB160 = Integer.valueOf(values[i++]);
                imeInfoB161 = Integer.valueOf(values[i++]);
                imeInfoB162 = Integer.valueOf(values[i++]);
                imeInfoB163 = Integer.valueOf(values[i++]);
                imeInfoB164 = Integer.valueOf(values[i++]);
                imeInfoB165 = Integer.valueOf(values[i++]);
                imeInfoB166 = Integer.valueOf(values[i++]);
                imeInfoB167 = Integer.valueOf(values[i++]);
                imeInfoB168 = Integer.valueOf(values[i++]);
                imeInfoB169 = Integer.valueOf(values[i++]);
                imeInfoB170 = Integer.valueOf(values[i++]);
                imeInfoB171 = Integer.valueOf(values[i++]);
                imeInfoB172 = Integer.valueOf(values[i++]);
                imeInfoB173 = Integer.valueOf(values[i++]);
                imeInfoB174 = Integer.valueOf(values[i++]);
                imeInfoB175 = Integer.valueOf(values[i++]);
                imeInfoB176 = Integer.valueOf(values[i++]);
                imeInfoB177 = Integer.valueOf(values[i++]);
                imeInfoB178 = Integer.valueOf(values[i++]);
                imeInfoB179 = Integer.valueOf(values[i++]);
                imeInfoB180 = Integer.valueOf(values[i++]);
                imeInfoB181 = Integer.valueOf(values[i++]);
                imeInfoB182 = Integer.valueOf(values[i++]);
                imeInfoB183 = Integer.valueOf(values[i++]);
                
                imeInfoB184 = Integer.valueOf(values[i++]);
                imeInfoB185 = Integer.valueOf(values[i++]);
                imeInfoB186 = Integer.valueOf(values[i++]);
                imeInfoB187 = Integer.valueOf(values[i++]);
                imeInfoB188 = Integer.valueOf(values[i++]);
                imeInfoB189 = Integer.valueOf(values[i++]);
                imeInfoB190 = Integer.valueOf(values[i++]);
                imeInfoB191 = Integer.valueOf(values[i++]);
                imeInfoB192 = Integer.valueOf(values[i++]);
                imeInfoB193 = Integer.valueOf(values[i++]);
                imeInfoB194 = Integer.valueOf(values[i++]);
                imeInfoB195 = Integer.valueOf(values[i++]);
                imeInfoB196 = Integer.valueOf(values[i++]);
                imeInfoB197 = Integer.valueOf(values[i++]);
                imeInfoB198 = Integer.valueOf(values[i++]);
                imeInfoB199 = Integer.valueOf(values[i++]);
                imeInfoB200 = Integer.valueOf(values[i++]);
                imeInfoB201 = Integer.valueOf(values[i++]);
                imeInfoB202 = Integer.valueOf(values[i++]);

                imeInfoB203 = Integer.valueOf(values[i++]);
                imeInfoB204 = Integer.valueOf(values[i++]);
                imeInfoB205 = Integer.valueOf(values[i++]);
                imeInfoB206 = Integer.valueOf(values[i++]);
                imeInfoB207 = Integer.valueOf(values[i++]);
                imeInfoB208 = Integer.valueOf(values[i++]);
                imeInfoB209 = Integer.valueOf(values[i++]);
                imeInfoB210 = Integer.valueOf(values[i++]);
                imeInfoB211 = Integer.valueOf(values[i++]);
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

                imeInfoB224 = Integer.valueOf(values[i++]);
                imeInfoB225 = Integer.valueOf(values[i++]);
                imeInfoB226 = Integer.valueOf(values[i++]);
                imeInfoB227 = Integer.valueOf(values[i++]);
                imeInfoB228 = Integer.valueOf(values[i++]);
                imeInfoB229 = Integer.valueOf(values[i++]);
                imeInfoB230 = Integer.valueOf(values[i++]);
                imeInfoB231 = Integer.valueOf(values[i++]);
                imeInfoB232 = Integer.valueOf(values[i++]);
                imeInfoB233 = Integer.valueOf(values[i++]);
                imeInfoB234 = Integer.valueOf(values[i++]);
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
                imeInfoB343 = Integer.valueOf(values[i++]);
            } else {
                // 使用默认状态
                resetTextDefaults();
            }
        } else {
            // 使用默认状态
            resetTextDefaults();
        }
        
        // a11 is rebuilt on every construction from the labels of all installed input methods,
        // joined with '|', replacing any restored value. When the service is unavailable, the
        // restored value stays, or null if nothing was restored.
        final InputMethodManager imeManager = (InputMethodManager)
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if(imeManager != null) {
            final List<InputMethodInfo> imeList = imeManager.getInputMethodList();
            final StringBuilder sb = new StringBuilder();
            final PackageManager pm = this.context.getPackageManager();
            
            for(InputMethodInfo info : imeList) {
                sb.append(info.loadLabel(pm)).append('|');
            }
            
            // Removes the '|' after the last label.
            sb.deleteCharAt(sb.length() - 1);
            imeInfoA11 = sb.toString();
        }
    }
    
    /**
     * The next getInstance builds a new object. It reloads both stored strings and schedules the
     * alarm again, so in-memory changes not yet passed to saveToPreferences are dropped.
     */
    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Fills the A fields from current settings when no valid A string exists. a11 is filled
     * afterwards by the constructor, a12 keeps its empty initial value, and a50 to a53 stay at 0.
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
        savedImeType = setMgr.getIntSetting(R.string.pref_saved_ime_type, 2);
        // a8, a9 and a24 are fixed values on this path, not read from settings.
        themeCount = 1;
        autoCorrect = false;
        currentTheme = preference.getString(context.getString(R.string.pref_theme_current_used), "");
        // An empty theme name is replaced with a fixed default name.
        currentTheme = currentTheme.equals("") ? "sogou" : currentTheme;
        cnPrediction = preference.getBoolean(context.getString(R.string.pref_cn_prediction), true);
        spaceCommitAssociation = preference.getBoolean(
                context.getString(R.string.pref_space_commit_association), false);
        // The fuzzy preference is stored as an int; any non-zero value counts as enabled.
        fuzzyEnabled = preference.getInt(context.getString(R.string.pref_fuzzy_status), 0) != 0;
        // The stored value must be an integer string. a16 is true when it parses to 0, and text
        // that does not parse throws NumberFormatException.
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
        // The preview setting is stored as text and parsed as an int, "1" when absent; non-numeric
        // text throws NumberFormatException.
        popupPreviewSet = Integer.parseInt(preference.getString(
                context.getString(R.string.pref_show_popup_preview_set), "1"));
        keyboardHeight = preference.getInt(context.getString(R.string.pref_keyboard_height), 2);
        imeInfoA27 = setMgr.isFeatureEnabled();
        imeInfoA28 = preference.getBoolean(context.getString(R.string.pref_dict_autosync), false);
        imeInfoA29 = preference.getBoolean(context.getString(R.string.pref_auto_upgrade_dict), true);
        // a30 records only whether a build id is stored, not its value.
        imeInfoA30 = preference.getString(context.getString(R.string.pref_build_id), null) != null;
        imeInfoA31 = preference.getBoolean(
                context.getString(R.string.pref_qwerty_autosuggest_en), false);
        imeInfoA32 = preference.getBoolean(
                context.getString(R.string.pref_theme_widget_enable), false);
        imeInfoA33 = preference.getBoolean(
                context.getString(R.string.pref_user_experience_improvement), true);
        // a34 is always empty on this path; only a stored A string gives it text.
        lastUpgradeDictTimeText = "";
        lastUpgradeDictTime = preference.getString(
                context.getString(R.string.pref_last_upgrade_dict_time), "");
        imeInfoA36 = preference.getBoolean(context.getString(R.string.pref_lock_candidatebar_height), false);
        imeInfoA37 = preference.getBoolean(context.getString(R.string.pref_multimedia_input_allow_gprs), false);
        imeInfoA38 = preference.getString(context.getString(R.string.pref_multimedia_auto_download_limit), "500");
        imeInfoA39 = preference.getBoolean(context.getString(R.string.pref_multimedia_input_allow_wifi), true);
        imeInfoA40 = preference.getBoolean(context.getString(R.string.pref_qwerty_autosuggest_py), false);
        
        imeInfoA41 = preference.getString(context.getString(R.string.pref_cloudinput_state_set), "0");
        imeInfoA42 = Environment.deviceMode;
        imeInfoA43 = setMgr.getVersionInfo();
        // Inverted: a44 is true when the alert type preference is false, and false when the
        // preference is missing.
        imeInfoA44 = !preference.getBoolean(context.getString(R.string.pref_multimedia_alert_type), true);
        usedMemory = Environment.usedMemory();
        gestureColor = preference.getString(context.getString(R.string.pref_gesture_color), "0xFF000000");
        imeInfoA48 = preference.getBoolean(context.getString(R.string.pref_double_input), false);
        imeInfoA49 = preference.getBoolean(context.getString(R.string.pref_context_aware_adjust), true);
    }
    
    /**
     * Gives the text values of the B string their blank forms: a single space for infoA to infoD
     * and an empty string for extraInfo. Counters are not touched.
     */
    private void resetTextDefaults() {
        infoA = " ";
        infoB = " ";
        infoC = " ";
        infoD = " ";
        extraInfo = "";
    }
    
    /**
     * Re-reads the settings that buildUploadQuery and saveToPreferences send in their current
     * form, whatever the stored A string holds. These are a16, a38, a41, a43, a45, a47, a48, a49,
     * a51, a52 and a53. Every other a field keeps its loaded value.
     */
    private void refreshVolatileValues() {
        SettingManager setMgr = SettingManager.getInstance(context);
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        
        // Same rule as in loadDefaultSettings: a16 is true when the value parses to 0, and
        // non-numeric text throws NumberFormatException.
        imeInfoA16 = Integer.parseInt(preference.getString(context.getString(R.string.pref_enable_cht), 
                context.getString(R.string.val_chs_input))) == 0;
        imeInfoA38 = preference.getString(context.getString(R.string.pref_multimedia_auto_download_limit), "500");
        imeInfoA41 = preference.getString(context.getString(R.string.pref_cloudinput_state_set), "0");
        imeInfoA43 = setMgr.getVersionInfo();
        usedMemory = Environment.usedMemory();
        gestureColor = preference.getString(context.getString(R.string.pref_gesture_color), "0xFF000000");
        imeInfoA48 = preference.getBoolean(context.getString(R.string.pref_double_input),false);
        imeInfoA49 = preference.getBoolean(context.getString(R.string.pref_context_aware_adjust), true);
        // a51 is 0 when the sound preference is missing.
        soundValue =  preference.getInt(context.getString(R.string.pref_sound_value), 0);
        imeInfoA52 = Integer.valueOf(SettingManager.getInstance(context).getStatisticsValue());
        memoryValue = SettingManager.getInstance(context).getMemoryValue();
    }
}
