/*
 * Routes Wi-Fi callbacks into collection: both a finished scan and a Wi-Fi state change pass the
 * held tool to the static CollecterTool.collectIfDue, so either event can start a collection.
 */
package unnamed;

import com.evrovan.map.android.collecter.locationsource.CollecterTool;
import com.evrovan.map.android.collecter.locationsource.WIFIReceiver$WifiListener;

public final class WifiTriggerListener implements WIFIReceiver$WifiListener {

	public WifiTriggerListener(CollecterTool tool) {
		super();
		this.tool = tool;
	}

	@Override
	public final void onScanResults() {
		CollecterTool.collectIfDue(tool);
	}

	@Override
	public final void onWifiStateChanged() {
		CollecterTool.collectIfDue(tool);
	}

	private CollecterTool tool;
}
