package com.evrovan.map.android.collecter.locationsource;

/**
 * 回调接口，外部必须实现
 */
public interface WIFIReceiver$WifiListener {
  // wifi 打开、关闭、开启、正在关闭
  public abstract void onWifiStateChanged();
  // 扫描完毕
  public abstract void onScanResults();
}
