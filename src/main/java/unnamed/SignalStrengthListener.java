/*
 * Passes each signal-strength update from the telephony service to the owning CellCollecter
 * through its static setSignalStrength; nothing is processed here.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.evrovan.map.android.collecter.locationsource.CellCollecter;

public final class SignalStrengthListener extends PhoneStateListener {

	public SignalStrengthListener(CellCollecter collecter) {

		super();
		collector = collecter;
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalstrength) {
		CellCollecter.setSignalStrength(collector, signalstrength);
	}

	private CellCollecter collector;
}
