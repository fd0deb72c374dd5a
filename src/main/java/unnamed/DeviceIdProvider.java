/*
 * Returns the telephony device ID when it matches one of the accepted formats, otherwise a random
 * 15-digit string.
 */
package unnamed;

import android.telephony.TelephonyManager;

import com.evrovan.speech.settings.INetworkType;

import java.util.Random;
import java.util.regex.Pattern;

public final class DeviceIdProvider implements INetworkType {

	TelephonyManager telephonyManager; 

	public DeviceIdProvider(TelephonyManager telephonyManager) {
		this.telephonyManager = telephonyManager;
	}

	/**
	 * Accepted forms are 15 digits, one letter A–F followed by 13 hex characters, 8 hex
	 * characters, or 11 digits, with letters in either case; null or anything else falls through
	 * to the random branch.
	 */
	public final String getDeviceId() {
		String strDeviceId = this.telephonyManager.getDeviceId();
		boolean validDeviceId = false;
		if (strDeviceId != null) {
			validDeviceId = Pattern.compile("\\d{15}").matcher(strDeviceId).matches();
			if (!validDeviceId) {
				validDeviceId = Pattern.compile("[A-F][0-9A-F]{13}",Pattern.CASE_INSENSITIVE).matcher(strDeviceId).matches();
				if (!validDeviceId) {
					validDeviceId = Pattern.compile("([0-9A-F]{8})|\\d{11}",Pattern.CASE_INSENSITIVE).matcher(strDeviceId).matches();
				}
			}
		}
		if (!validDeviceId) {
			// The fallback is generated afresh on every call and not stored, so callers that need
			// a stable ID must keep the first result.
			Random rndGenerator = new Random(System.nanoTime());
			StringBuffer sBuffer = new StringBuffer();
			for (int i = 0; i < 15; i++) {
				sBuffer.append(String.valueOf(Math.abs(rndGenerator.nextInt()) % 10));
			}
			strDeviceId = sBuffer.toString();
		}
		return strDeviceId;
	}
}
