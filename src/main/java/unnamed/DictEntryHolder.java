/*
 * Holder for a count and a label; the byte constructor argument is ignored.
 */
package unnamed;

public final class DictEntryHolder {
	public int count;
	public String label;

	private DictEntryHolder() {
	}

	public DictEntryHolder(byte ignored) {
		this();
	}
}
