/*
 * Pairs a cell reading with a location fix; both stay null until a caller assigns them.
 */
package unnamed;

public final class CellSnapshot {

	public CellSnapshot() {
		super();
		cellInfo = null;
		location = null;
	}

	public CellInfo cellInfo;
	public LocationInfo location;
}
