/*
 * Seeds defaults for the multimedia transfer preferences, loads the preference screen, shows or
 * hides the GPRS settings entry according to the stored GPRS flag, and attaches click listeners to
 * three checkboxes. The intent extras received at creation are kept and, when the activity stops,
 * forwarded either to TransferService or, by broadcast, to MultiMediaTransferReceiver, after which
 * the activity finishes. The choice between them depends on SettingManager values, the active
 * network type and the part size. The static helpers let other classes reach the private
 * checkboxes and the visibility refresh.
 */
package com.sohu.inputmethod.multimedia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.sms.SogouMessageItem;

import java.util.ArrayList;

import unnamed.MmsSendThread;
import unnamed.MultimediaSecondarySwitchListener;
import unnamed.MultimediaSwitchClickListener;
import unnamed.MultimediaToggleListener;

/**
 * 多媒体传送设置页
 * 提供提醒方式、仅在WIFI下传送的选项，以及GPRS相关设置
 */
public class MultimediaSettingActivity extends PreferenceActivity {

    private CheckBoxPreference wifiCheckBox;
    private CheckBoxPreference gprsCheckBox;
    private Preference gprsSettingPreference;
    private PreferenceScreen preferenceScreen;
    private CheckBoxPreference alertTypeCheckBox;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Bundle extras;

    /**
     * These static accessors take the activity as an argument so code outside the class can read
     * its private checkbox fields.
     */
    public static CheckBoxPreference getAlertTypeCheckBox(MultimediaSettingActivity self) {
        return self.alertTypeCheckBox;
    }

    public static CheckBoxPreference getGprsCheckBox(MultimediaSettingActivity self) {
        return self.gprsCheckBox;
    }

    public static CheckBoxPreference getWifiCheckBox(MultimediaSettingActivity self) {
        return self.wifiCheckBox;
    }

    /**
     * Re-runs the visibility check so the GPRS settings entry matches the GPRS flag currently
     * stored in the preferences.
     */
    public static void refreshGprsSetting(MultimediaSettingActivity self) {
        self.updateGprsSettingVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onStop, where the whole bundle is copied into the outgoing service or broadcast
        // intent.
        extras = getIntent().getExtras();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        // Each default is written only when its key is absent, so existing user choices survive.
        // All writes are committed once, before the screen is inflated, so preferences bound to
        // these keys start from the seeded values.
        String alertTypeKey = getString(R.string.pref_multimedia_alert_type);
        if (!prefs.contains(alertTypeKey)) {
            editor.putBoolean(alertTypeKey, true);
        }
        String wifiPrefKey = getString(R.string.pref_multimedia_input_allow_wifi);
        if (!prefs.contains(wifiPrefKey)) {
            editor.putBoolean(wifiPrefKey, true);
        }
        String gprsPrefKey = getString(R.string.pref_multimedia_input_allow_gprs);
        if (!prefs.contains(gprsPrefKey)) {
            editor.putBoolean(gprsPrefKey, false);
        }
        String downloadLimitPrefKey = getString(R.string.pref_multimedia_auto_download_limit);
        if (!prefs.contains(downloadLimitPrefKey)) {
            editor.putString(downloadLimitPrefKey, "500");
        }
        editor.commit();
        addPreferencesFromResource(R.layout.multimedia_setting);

        // The screen and the GPRS settings entry must be captured before the visibility update.
        // Once that entry is removed, findPreference no longer finds it, and the held reference is
        // what gets added back later.
        preferenceScreen = getPreferenceScreen();
        gprsSettingPreference = findPreference(getString(R.string.pref_multimedia_input_setting_gprs));
        updateGprsSettingVisibility();
        gprsCheckBox = (CheckBoxPreference) findPreference(getResources().getString(R.string.pref_multimedia_input_allow_gprs));
        gprsCheckBox.setOnPreferenceClickListener(new MultimediaSwitchClickListener(this));
        alertTypeCheckBox = (CheckBoxPreference) findPreference(getResources().getString(R.string.pref_multimedia_alert_type));
        alertTypeCheckBox.setOnPreferenceClickListener(new MultimediaSecondarySwitchListener(this));
        wifiCheckBox = (CheckBoxPreference) findPreference(getResources().getString(R.string.pref_multimedia_input_allow_wifi));
        wifiCheckBox.setOnPreferenceClickListener(new MultimediaToggleListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Toast.makeText(getApplicationContext(), R.string.multimedia_setting_auto_save, Toast.LENGTH_SHORT).show();
        boolean wifiSetting = SettingManager.getInstance(this).isWifiAutoTransferAllowed();
        boolean gprsSetting = SettingManager.getInstance(this).isGprsAutoTransferAllowed();
        long limitSetting = SettingManager.getInstance(this).getGprsTransferLimit();
        // When the size key is missing, the size defaults to 0, which passes any positive limit in
        // the mobile check below.
        long fileSize = extras.getLong("MMS_PART_SIZE", 0);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // 满足自动传送条件时直接在后台发送，否则交给接收器处理
        if (null != networkInfo && networkInfo.getState() != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED) && !SettingManager.getInstance(this).shouldAlertBeforeTransfer()) {
            // On Wi-Fi, only the Wi-Fi flag matters; the size limit is not consulted.
            if (wifiSetting && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                sendMmsInBackground();
                finish();
                return;
            }
            // A negative limit disables the size check; otherwise the size must be strictly below
            // the limit. For example, with a limit of 500, a size of 499 is sent here, while a
            // size of 500 falls through to the broadcast.
            if (gprsSetting && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && (limitSetting < 0 || fileSize < limitSetting)) {
                sendMmsInBackground();
                finish();
                return;
            }
        }
        // Reached when there is no connected network, when the alert setting is on, or when
        // neither network rule matched. The explicit component targets the receiver directly.
        Intent intent = new Intent(this, MultiMediaTransferReceiver.class);
        intent.setAction("com.sohu.inputmethod.sms.new");
        intent.putExtras(extras);
        sendBroadcast(intent);
        finish();
    }

    private void sendMmsInBackground() {
        // TransferService queues the send, with all the original extras.
        Intent intent = new Intent(getApplicationContext(), TransferService.class);
        intent.putExtras(extras);
        // Set after putExtras, so this value replaces any "action" entry carried in the original
        // extras.
        intent.putExtra("action", "com.sohu.inputmethod.multimedia.transferservice.add");
        startService(intent);
    }

    private void updateGprsSettingVisibility() {
        // The findPreference null checks keep the entry from being added twice or removed when
        // absent. A missing GPRS flag reads as false and hides the entry.
        if (prefs.getBoolean(getString(R.string.pref_multimedia_input_allow_gprs), false) && (findPreference(getString(R.string.pref_multimedia_input_setting_gprs)) == null)) {
            preferenceScreen.addPreference(gprsSettingPreference);
        } else if (!prefs.getBoolean(getString(R.string.pref_multimedia_input_allow_gprs), false) && findPreference(getString(R.string.pref_multimedia_input_setting_gprs)) != null) {
            preferenceScreen.removePreference(gprsSettingPreference);
        }
    }
}
