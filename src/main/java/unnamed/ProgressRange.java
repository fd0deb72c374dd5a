/*
 * The downloaded and total amounts that getGroupView passes to computePercent.
 */
package unnamed;

public final class ProgressRange {
	public int downloaded;
	public int total;
}
