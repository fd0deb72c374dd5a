/*
 * Holds one cached row for CollectDao, which writes signalLevel to the level column and level to
 * the size column.
 */
package unnamed;

public final class CacheRecord {
	public String id;
	public String type;
	public String data;
	public long time;
	public int signalLevel;
	/**
	 * The constructor does not set this, so it stays 0.0 unless a caller assigns it.
	 */
	public float level;
	public CacheRecord(String id2, String type2, String data2, long time2,
			int signallevel) {
		this.id = id2;
		this.type = type2;
		this.data = data2;
		this.time = time2;
		this.signalLevel = signallevel;
	}

}
