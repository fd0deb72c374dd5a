/*
 * Joins the Wi-Fi network described by a scanned WifiParsedResult. connect maps the encryption
 * string to a network type, checks the SSID, opens the system Wi-Fi settings screen and builds an
 * open, WPA or WEP WifiConfiguration from buildConfiguration. It then hands that configuration to
 * addAndEnableNetwork, which replaces any saved network with the same SSID. lastNetworkId
 * remembers what this instance last added, so a later showErrorAndFail can remove it.
 */
package com.sohu.inputmethod.dimensionalbarcode.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Toast;

import com.google.zxing.client.result.WifiParsedResult;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;

import java.util.List;
import java.util.regex.Pattern;

import unnamed.WifiNetworkInfo;

public final class WifiConnectUtil {
    private static final Pattern HEX64_PATTERN = Pattern.compile("[0-9A-Fa-f]{64}");
    /**
     * -1 means nothing from this instance is pending removal; set by addAndEnableNetwork and reset
     * after removal or a failed enable.
     */
    private int lastNetworkId = -1;
    private ResultActivity activity;
    private WifiParsedResult wifiInfo;
    private WifiManager wifiManager;

    static {
        int[] buttons = {R.string.button_add_to_editbox, R.string.button_wifi};
    }

    public WifiConnectUtil(ResultActivity activity, WifiParsedResult wifiinfo) {
        this.wifiInfo = wifiinfo;
        this.activity = activity;
    }

    public final void connect() {
        // Fetched first because showErrorAndFail, reached from the checks below, uses wifiManager.
        wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiInfo.getSsid();
        WifiConnectUtil$NetworkType networkType;
        String password = wifiInfo.getPassword();
        String type = wifiInfo.getNetworkEncryption();
        // Exact, case-sensitive match on "WPA", "WEP" or "nopass"; anything else shows the type
        // error and stops before Wi-Fi is switched on.
        if (type.equals("WPA")) {
            networkType = WifiConnectUtil$NetworkType.NETWORK_WPA;
        } else if (type.equals("WEP")) {
            networkType = WifiConnectUtil$NetworkType.NETWORK_WEP;
        } else if (type.equals("nopass")) {
            networkType = WifiConnectUtil$NetworkType.NETWORK_NOPASS;
        } else {
            showErrorAndFail(R.string.wifi_type_incorrect);
            return;
        }
        wifiManager.setWifiEnabled(true);
        if (password == null) {
            password = "";
        }
        WifiNetworkInfo wifi = new WifiNetworkInfo(ssid, password, networkType);
        if (wifi.ssid == null || wifi.ssid.length() == 0) {
            showErrorAndFail(R.string.wifi_ssid_missing);
            return;
        }
        if (wifi.networkType == WifiConnectUtil$NetworkType.NETWORK_INVALID) {
            showErrorAndFail(R.string.wifi_type_incorrect);
            return;
        }
        // An empty password sends even a WPA or WEP network down this open path; bit 0 of
        // allowedKeyManagement is KeyMgmt.NONE, so the network is saved with no key.
        if (wifi.password == null || wifi.password.length() == 0 || wifi.networkType == null
                || wifi.networkType == WifiConnectUtil$NetworkType.NETWORK_NOPASS) {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            WifiConfiguration networkConfig = buildConfiguration(wifi);
            networkConfig.wepKeys[0] = "";
            networkConfig.allowedKeyManagement.set(0);
            networkConfig.wepTxKeyIndex = 0;
            addAndEnableNetwork(networkConfig);
        } else {
            if (wifi.networkType == WifiConnectUtil$NetworkType.NETWORK_WPA) {
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                WifiConfiguration networkConfig = buildConfiguration(wifi);
                String pass = wifi.password;
                // A 64-digit hex string is used as the raw pre-shared key; anything else is a
                // passphrase in quotes, e.g. secret1 becomes "secret1".
                if (HEX64_PATTERN.matcher(pass).matches()) {
                    networkConfig.preSharedKey = pass;
                } else {
                    networkConfig.preSharedKey = NetworkUtil.convertToQuotedString(pass);
                }
                // By WifiConfiguration's bit indexes: auth OPEN, protocols WPA and RSN, key
                // management WPA_PSK, group ciphers TKIP and CCMP.
                networkConfig.allowedAuthAlgorithms.set(0);
                networkConfig.allowedProtocols.set(0);
                networkConfig.allowedKeyManagement.set(1);
                networkConfig.allowedGroupCiphers.set(2);
                networkConfig.allowedGroupCiphers.set(3);
                networkConfig.allowedProtocols.set(1);
                addAndEnableNetwork(networkConfig);
                return;
            }

            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            WifiConfiguration networkConfig = buildConfiguration(wifi);
            String pass = wifi.password;
            // Hex keys of 10, 26 or 58 digits are stored raw; other keys are quoted as ASCII.
            if (NetworkUtil.isHexWepKey(pass)) {
                networkConfig.wepKeys[0] = pass;
            } else {
                networkConfig.wepKeys[0] = NetworkUtil.convertToQuotedString(pass);
            }
            // Shared-key auth, group ciphers WEP40, WEP104, TKIP and CCMP, no key management,
            // transmitting with key slot 0.
            networkConfig.allowedAuthAlgorithms.set(1);
            networkConfig.allowedGroupCiphers.set(3);
            networkConfig.allowedGroupCiphers.set(2);
            networkConfig.allowedGroupCiphers.set(0);
            networkConfig.allowedGroupCiphers.set(1);
            networkConfig.allowedKeyManagement.set(0);

            networkConfig.wepTxKeyIndex = 0;
            addAndEnableNetwork(networkConfig);
        }
    }

    /**
     * Toasts the message, drops the current connection and removes the network this instance last
     * added, if any; callers ignore the -1 result.
     */
    private int showErrorAndFail(int resourceId) {
        Context context = activity.getApplicationContext();
        Toast.makeText(context, resourceId, Toast.LENGTH_SHORT).show();
        wifiManager.disconnect();
        if (lastNetworkId >= 0) {
            wifiManager.removeNetwork(lastNetworkId);
            lastNetworkId = -1;
        }
        return -1;
    }

    /**
     * Saved networks are matched by the quoted SSID from buildConfiguration; only the first match
     * is removed, and that removal is saved before the new config is added.
     */
    private int addAndEnableNetwork(WifiConfiguration networkConfiguration) {
        String SSID = networkConfiguration.SSID;
        WifiConfiguration oldNetworkConfig = null;
        List<WifiConfiguration> networkList = wifiManager.getConfiguredNetworks();
        if (networkList != null) {
            for (WifiConfiguration listConfig : networkList) {
                if (listConfig.SSID.equals(SSID)) {
                    oldNetworkConfig = listConfig;
                    break;
                }
            }
        }

        wifiManager.disconnect();
        if (oldNetworkConfig != null) {
            wifiManager.removeNetwork(oldNetworkConfig.networkId);
            wifiManager.saveConfiguration();
        }

        int networkId = wifiManager.addNetwork(networkConfiguration);
        // Recorded even when negative, so a failed add leaves nothing for showErrorAndFail to
        // remove.
        lastNetworkId = networkId;
        if (networkId < 0) return -1;
        // Passing false leaves other saved networks enabled, and reassociate then asks for a new
        // connection; connect ignores the returned id.
        if (!wifiManager.enableNetwork(networkId, false)) {
            lastNetworkId = -1;
            return -1;
        }
        wifiManager.reassociate();
        return networkId;
    }

    private static WifiConfiguration buildConfiguration(WifiNetworkInfo wifiParsedResult) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = NetworkUtil.convertToQuotedString(wifiParsedResult.ssid);
        // Marked hidden so the SSID is probed for directly; the quoted form, e.g. MyNet as
        // "MyNet", is what addAndEnableNetwork compares against saved networks.
        config.hiddenSSID = true;
        return config;
    }
}
