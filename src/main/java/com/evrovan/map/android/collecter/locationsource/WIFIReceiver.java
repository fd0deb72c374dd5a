/*
 * Forwards two Wi-Fi broadcasts, state changed and scan results available, to a listener set
 * through setWifiListener, and drops them while no listener is set. The static gainWifi reads the
 * current connection details and the latest scan list from WifiManager and copies them into a
 * CollectedWifiInfo, stamping every record with the same time and the "wifi" source tag. It gives
 * an empty CollectedWifiInfo when the service cannot be obtained and null when reading fails
 * partway.
 */
package com.evrovan.map.android.collecter.locationsource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectedWifiInfo;
import unnamed.WifiScanResult;

/**
 * WIFI广播消息监听器
 */
public class WIFIReceiver extends BroadcastReceiver {

   /**
    * Source tag written into the type field of the connection record and of each scan record.
    */
   private static String sourceName = "wifi";

  private WIFIReceiver$WifiListener wifiListener = null;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Actions other than these two are ignored.
    if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
      if (wifiListener != null)
        wifiListener.onWifiStateChanged();
    } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
      if (wifiListener != null)
        wifiListener.onScanResults();
    }
  }

  /**
   * 获取当前连接的wifi和周边wifi信息
   * @param context 上下文包信息
   * @return WifiInfo对象
   */
  public static CollectedWifiInfo gainWifi(Context context) {
    CollectedWifiInfo wifiInfo = null;
    try {
      // Created before the service lookup, so a missing WifiManager returns this object with every
      // field unset instead of null.
      wifiInfo = new CollectedWifiInfo();
      // Shared timestamp, so the connection record and all scan records carry the same gainTime.
      long gainTime = System.currentTimeMillis();
      WifiManager wifiManager = null;
      try {
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
      } catch (Exception ex) {
      }
      if (wifiManager != null) {
        android.net.wifi.WifiInfo tempInfo = wifiManager.getConnectionInfo();
        wifiInfo.bssid = tempInfo.getMacAddress();
        wifiInfo.ssid = tempInfo.getSSID();
        wifiInfo.ipAddress = tempInfo.getIpAddress();
        wifiInfo.linkSpeed = tempInfo.getLinkSpeed();
        wifiInfo.networkId = tempInfo.getNetworkId();
        wifiInfo.rssi = tempInfo.getRssi();
        wifiInfo.gainTime = gainTime;
        wifiInfo.type = sourceName;
        List<WifiScanResult> scanResults = new ArrayList<WifiScanResult>();
        List<ScanResult> tempResults = wifiManager.getScanResults();
        for (ScanResult tempResult : tempResults) {
          WifiScanResult scanResult = new WifiScanResult();
          scanResult.bssid = tempResult.BSSID;
          scanResult.ssid = tempResult.SSID;
          scanResult.frequency = tempResult.frequency;
          scanResult.level = tempResult.level;
          scanResult.capabilities = tempResult.capabilities;
          scanResult.gainTime = gainTime;
          scanResult.type = sourceName;
          scanResults.add(scanResult);
        }
        // Assigned only after every scan result is copied, so readers never see a half-built list.
        wifiInfo.scanResults = scanResults;
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure throws away the partly filled object, so callers get null rather than
      // incomplete data.
      wifiInfo = null;
    }
    return wifiInfo;
  }

  /**
   * Replaces any earlier listener; passing null stops forwarding.
   */
  public final void setWifiListener(WIFIReceiver$WifiListener wifiListener) {
    this.wifiListener = wifiListener;
  }

}
