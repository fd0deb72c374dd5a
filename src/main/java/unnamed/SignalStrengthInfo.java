/*
 * A plain holder for CDMA, EVDO and GSM signal readings, which CellInfo copies into JSON under the
 * same names.
 */
package unnamed;

public final class SignalStrengthInfo {

	public SignalStrengthInfo() {
	}

	public int cdmaDbm;
	public int evdoDbm;
	public int cdmaEcio;
	public int evdoEcio;
	public int evdoSnr;
	
	public int gsmSignalStrength;
	public int gsmBitErrorRate;
}
