package unnamed;

import com.sohu.inputmethod.dimensionalbarcode.wifi.WifiConnectUtil$NetworkType;

/**
 * The network a Wi-Fi code names, as WifiConnectUtil connects to it.
 */
public final class WifiNetworkInfo {
	public final String ssid;
	public final String password;
	public final WifiConnectUtil$NetworkType networkType;

	public WifiNetworkInfo(String ssid, String password, WifiConnectUtil$NetworkType networkType) {
		this.ssid = ssid;
		this.password = password;
		this.networkType = networkType;
	}
}
