/*
 * Encryption kinds that WifiConnectUtil maps from a scanned Wi-Fi code's type string.
 */
package com.sohu.inputmethod.dimensionalbarcode.wifi;

public enum WifiConnectUtil$NetworkType {
    NETWORK_WEP,
    NETWORK_WPA,
    NETWORK_NOPASS,
    NETWORK_INVALID
}
