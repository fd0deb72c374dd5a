/*
 * Holds collection limits, which default to 100 records and 3,600,000 ms, which is one hour.
 */
package unnamed;

public final class CollecterConfig {

	public CollecterConfig() {
		super();
		this.maxRecords = Integer.valueOf(100);
		this.maxAgeMillis = 3600000L;
	}

	public Integer maxRecords;
	public long maxAgeMillis;
}
