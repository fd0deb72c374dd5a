package unnamed;

/**
 * One scanned access point; CollectedWifiInfo writes these fields under the same names.
 */
public final class WifiScanResult {

	public WifiScanResult() {
		super();
	}

	public String ssid;
	public String bssid;
	public String capabilities;
	public int level;
	public int frequency;
	public String type;
	public long gainTime;

}
