package unnamed;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CollectedWifiInfo {

	public CollectedWifiInfo() {
		super();
	}

	/**
	 * scanResults must not be null. An entry that fails to serialize is skipped and the rest are
	 * still added.
	 */
	private JSONArray buildScanResultsJson() {
		JSONArray localJSONArray = new JSONArray();
		Iterator localIterator = this.scanResults.iterator();
		while (localIterator.hasNext()) {
			WifiScanResult localWifiScanResult = (WifiScanResult) localIterator
					.next();
			JSONObject localJSONObject = new JSONObject();
			try {
				localJSONObject.put("ssid", localWifiScanResult.ssid);
				localJSONObject.put("bssid", localWifiScanResult.bssid);
				localJSONObject.put("capabilities",
						localWifiScanResult.capabilities);
				localJSONObject.put("level", localWifiScanResult.level);
				localJSONObject
						.put("frequency", localWifiScanResult.frequency);
				localJSONObject.put("gainTime", localWifiScanResult.gainTime);
				localJSONObject.put("type", localWifiScanResult.type);
				localJSONArray.put(localJSONObject);
			} catch (JSONException localJSONException) {
			}
		}
		return localJSONArray;
	}

	/**
	 * The connected bssid comes first, then each scanned bssid after a ';'. "a" with scans "b" and
	 * "c" gives "a;b;c". A null bssid shows up as "null", and an empty scan list returns bssid
	 * alone.
	 */
	public final String toBssidString() {
		String a1 = this.bssid;
		
		for(Iterator localIterator=this.scanResults.iterator();localIterator.hasNext();){
			a1 += ';'+((WifiScanResult)localIterator.next()).bssid;
		}
		return a1;
	}

	/**
	 * Shape: {"wifi":{"scanResult":[...],"linkkWifi":{...}}}. Readers of this JSON see the key
	 * spelled linkkWifi. A JSON failure prints the trace and returns what was built.
	 */
	public final JSONObject toJson() {
		JSONObject localJSONObject = new JSONObject();
		JSONObject localWifi = new JSONObject();
		JSONObject localWifiInfo = new JSONObject();
		try {
			localWifiInfo.put("ip_address", this.ipAddress);
			localWifiInfo.put("network_id", this.networkId);
			localWifiInfo.put("link_speed", this.linkSpeed);
			localWifiInfo.put("ssid", this.ssid);
			localWifiInfo.put("rssi", this.rssi);
			localWifiInfo.put("bssid", this.bssid);
			localWifiInfo.put("gainTime", this.gainTime);
			localWifiInfo.put("type", this.type);
			localWifi.put("scanResult", buildScanResultsJson());
			localWifi.put("linkkWifi", localWifiInfo);
			localJSONObject.put("wifi", localWifi);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localJSONObject;
	}

	public String bssid;
	public String ssid;
	public int ipAddress;
	public int linkSpeed;
	public int networkId;
	public long gainTime;
	public String type;
	public List scanResults;
	public int rssi;
	
}
