/*
 * Holds one neighbor cell's readings for CellInfo's key list and JSON.
 */
package unnamed;

public final class NeighboringCell {

	public NeighboringCell() {
		super();
	}

	public final String toKey()
	{
		        // A null lac is appended as the text "null", giving for example "10_null".
		        String a[] = {(new StringBuilder()).append(cid).append("_").append(lac).toString()};
		        return a[0];
	}

	public long gainTime;
	public Object networkType;
	public int cid;
	public int rssi;
	public Object lac;
	public String type;

}
