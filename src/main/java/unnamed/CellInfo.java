/*
 * Describes the phone's serving cell, either CDMA or GSM, together with operator codes, signal
 * readings and neighbor cells, and renders it two ways. toJson uses the CDMA builder when cdmaCell
 * is set and the GSM builder otherwise. Each builder nests the serving cell, the object from
 * buildSignalJson and the array from buildNeighborsJson under a single "cell" key. toCellString
 * makes a compact ';'-joined list from the toKey methods of the cell classes. The fields are
 * public and must be filled in before either output method is called.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public final class CellInfo {

	/**
	 * Gives one object per neighbor; a null or empty list gives an empty array.
	 */
	private JSONArray buildNeighborsJson() {
		JSONArray localJSONArray = new JSONArray();
		try {
			if (this.neighboringCells != null) {
				Iterator localIterator = this.neighboringCells.iterator();
				while (true) {
					if (!localIterator.hasNext())
						break;
					NeighboringCell localNeighboringCell = (NeighboringCell) localIterator
							.next();
					JSONObject localJSONObject = new JSONObject();
					localJSONObject.put("network_type",
							localNeighboringCell.networkType);
					localJSONObject.put("cid", localNeighboringCell.cid);
					localJSONObject.put("lac", localNeighboringCell.lac);
					localJSONObject.put("rssi", localNeighboringCell.rssi);
					localJSONObject.put("gainTime",
							localNeighboringCell.gainTime);
					localJSONObject.put("type", localNeighboringCell.type);
					localJSONArray.put(localJSONObject);
				}
			}
		} catch (JSONException localJSONException2) {
		}
		return localJSONArray;
	}

	/**
	 * Copies the seven signal readings under their field names; an unset signalStrength gives an
	 * empty object.
	 */
	private JSONObject buildSignalJson() {
		JSONObject localJSONObject = new JSONObject();
		try {
			if (this.signalStrength != null) {
				localJSONObject.put("cdmaDbm", this.signalStrength.cdmaDbm);
				localJSONObject.put("cdmaEcio", this.signalStrength.cdmaEcio);
				localJSONObject.put("evdoDbm", this.signalStrength.evdoDbm);
				localJSONObject.put("evdoEcio", this.signalStrength.evdoEcio);
				localJSONObject.put("evdoSnr", this.signalStrength.evdoSnr);
				localJSONObject.put("gsmBitErrorRate",
						this.signalStrength.gsmBitErrorRate);
				localJSONObject.put("gsmSignalStrength",
						this.signalStrength.gsmSignalStrength);
			}
		} catch (JSONException localJSONException) {
		}
		return localJSONObject;
	}

	/**
	 * Output shape: {"cell": {mcc, mnc, cdmaCell: {...}, signalStrength: {...}, neighboringCells:
	 * [...]}}. Any exception in the first try stops filling the cell object, and that includes one
	 * from a null cdmaCell. Whatever was put before that point is still wrapped under "cell".
	 */
	private JSONObject buildCdmaJson() {
		JSONObject localObject = new JSONObject();
		JSONObject localCell = new JSONObject();
		JSONObject localCdma = new JSONObject();
		buildSignalJson();
		try {
			{
				localCell.put("mcc", this.mcc);
				localCell.put("mnc", this.mnc);
				{
					localCdma.put("networkId", this.cdmaCell.networkId);
					localCdma.put("systemId", this.cdmaCell.systemId);
					localCdma.put("baseStationId", this.cdmaCell.baseStationId);
					localCdma.put("baseStationLongitude",
							this.cdmaCell.baseStationLongitude);
					localCdma.put("baseStationLatitude",
							this.cdmaCell.baseStationLatitude);
					localCdma.put("gainTime", this.cdmaCell.gainTime);
					localCdma.put("type", this.cdmaCell.type);
				}
				JSONObject localSignal = buildSignalJson();
				localCell.put("cdmaCell", localCdma);
				{
					localCell.put("signalStrength", localSignal);
				}
				{
					localCell.put("neighboringCells", buildNeighborsJson());
				}
			}
		} catch (Exception localException) {
		}
		// This has its own try so the cell object is attached even when building it stopped part
		// way.
		try {
			localObject.put("cell", localCell);
		} catch (JSONException localJSONException) {
		}
		return localObject;
	}

	/**
	 * Same layout as the CDMA builder, but the serving cell goes under "gsm" with cid, lac,
	 * gainTime and type. toJson calls this only when gsmCell is set, and only JSONException is
	 * caught here.
	 */
	private JSONObject buildGsmJson() {
		JSONObject localObject = new JSONObject();
		JSONObject localCell = new JSONObject();
		JSONObject localGsmCell = new JSONObject();
		JSONObject localSignal = buildSignalJson();
		try {
			localGsmCell.put("cid", this.gsmCell.cid);
			localGsmCell.put("lac", this.gsmCell.lac);
			localGsmCell.put("gainTime", this.gsmCell.gainTime);
			localGsmCell.put("type", this.gsmCell.type);
			localCell.put("mcc", this.mcc);
			localCell.put("mnc", this.mnc);
			localCell.put("gsm", localGsmCell);
			localCell.put("signalStrength", localSignal);
			localCell.put("neighboringCells", buildNeighborsJson());
		} catch (JSONException localJSONException1) {
		}
		try {
			localObject.put("cell", localCell);
		} catch (JSONException localJSONException2) {
		}
		return localObject;
	}

	/** Serving cell key followed by the neighbor keys, joined by ';'. */
	public final String toCellString() {
		Iterator localIterator;
		String result = null;
		String cellKey = null;
		// Neighbor keys are joined first; neighbors with cid 10, lac 20 and cid 11, lac 21 give
		// "10_20;11_21".
		if (this.neighboringCells != null) {
			localIterator = this.neighboringCells.iterator();
			while (true) {
				if (localIterator.hasNext()) {
					NeighboringCell neighborCell = (NeighboringCell) localIterator
							.next();
					if (cellKey == null)
						cellKey = neighborCell.toKey();
					else
						cellKey = (cellKey + ";" + neighborCell.toKey());
					continue;
				}
				break;
			}
		}
		// The serving cell key goes in front, so CDMA key 1_2_3 with those neighbors yields
		// "1_2_3;10_20;11_21". CDMA wins when both cells are set. With no serving cell the result
		// is null, even when there are neighbors.
		if (cdmaCell != null) {
			if (cellKey != null)
				result = this.cdmaCell.toKey() + ";" + cellKey;
			else
				result = this.cdmaCell.toKey();
		} else if (gsmCell != null)
			if (cellKey != null) {
				result = this.gsmCell.toKey() + ";" + cellKey;
			} else {
				result = this.gsmCell.toKey();
			}
		return result;
	}

	/**
	 * Returns an empty object when neither serving cell is set.
	 */
	public final JSONObject toJson() {
		JSONObject localJSONObject = new JSONObject();
		if (cdmaCell != null) {
			localJSONObject = buildCdmaJson();
		} else if (gsmCell != null) {
			localJSONObject = buildGsmJson();
		}
		return localJSONObject;
	}

	public String mnc;
	public String mcc;
	public SignalStrengthInfo signalStrength;
	public List neighboringCells;
	public CdmaCellInfo cdmaCell;
	public GsmCellInfo gsmCell;
}
