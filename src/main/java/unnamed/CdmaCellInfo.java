/*
 * Holds a CDMA serving cell's ids and position, plus a key built from three of the ids.
 */
package unnamed;


public final class CdmaCellInfo {

	public CdmaCellInfo() {
		super();
	}


	public int baseStationId;
	public int baseStationLatitude;
	public int baseStationLongitude;
	public long gainTime;
	public int networkId;
	public String type;
	public int systemId;

	/**
	 * Joins network, system and base station ids with underscores; networkId 1, systemId 2 and
	 * baseStationId 3 give "1_2_3".
	 */
	public final String toKey() {
		return (new StringBuffer()).append(networkId).append("_" + systemId)
				.append("_" + baseStationId).toString();
	}
}
