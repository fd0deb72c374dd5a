/*
 * Reads the last known fix from the GPS provider and converts it to a LocationInfo stamped with
 * the current wall-clock time. The constructor looks up the LocationManager once. If that lookup
 * fails, the field stays null and every getLastLocation call returns null.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class GpsLocationReader {

	public GpsLocationReader(Context context) {
		super();
		try {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			return;
		} catch (Exception exception) {
			return;
		}
	}

	public final LocationInfo getLastLocation() {
		try {
			Location location = null;
			try {
				// Returns null when the lookup throws, for example without location permission.
				location = locationManager.getLastKnownLocation(PROVIDER_NAME);
			} catch (Exception exception1) {
				return null;
			}
			if (location != null) {
				// fixTime keeps the fix's own time and timestamp records when it was read, so
				// their difference is the fix's age.
				long l = System.currentTimeMillis();
				return new LocationInfo(location.getLongitude(),
						location.getLatitude(), location.getAltitude(),
						location.getAccuracy(), location.getTime(),
						location.getSpeed(), location.getBearing(), l);
			} else {
				return null;
			}
		} catch (Exception exception) {
			return null;
		}
	}

	private static String PROVIDER_NAME = LocationManager.GPS_PROVIDER;
	private LocationManager locationManager;
}
