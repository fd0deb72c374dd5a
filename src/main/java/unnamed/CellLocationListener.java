/*
 * Reacts to serving-cell changes from the telephony service. It fills a fresh CellInfo through the
 * owning CellCollecter, then notifies the collecter's cell listener if one is registered.
 */
package unnamed;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import com.evrovan.map.android.collecter.locationsource.CellCollecter;

public final class CellLocationListener extends PhoneStateListener {

	public CellLocationListener(CellCollecter collecter) {
		super();
		collector = collecter;
	}

	@Override
	public final void onCellLocationChanged(CellLocation paramCellLocation) {
		// A null location is dropped, and no listener is notified.
		if (paramCellLocation == null)
			return;
		CellInfo cellInfo = new CellInfo();
		cellInfo = collector
				.fillCellInfo(cellInfo, paramCellLocation);
		if (CellCollecter.getCellListener(collector) != null) {
			try {
				cellInfo.toJson().toString();
			} catch (Exception exception) {
			}
			CellCollecter.getCellListener(collector).onCellChanged();
		}
	}

	private CellCollecter collector;
}
