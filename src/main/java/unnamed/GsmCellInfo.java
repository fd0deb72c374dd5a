/*
 * Holds a GSM serving cell; toKey joins cid and lac, so cid 4 and lac 7 give "4_7".
 */
package unnamed;

public final class GsmCellInfo {

	public int cid;
	public int lac;
	public long gainTime;
	public String type;

	public final String toKey() {
		return (new StringBuffer()).append(cid).append("_" + lac).toString();
	}
}
