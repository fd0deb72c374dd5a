/*
 * Sorts ThemeFileInfo objects by lastModified, newest first.
 */
package unnamed;

import java.util.Comparator;

public final class ThemeFileComparator implements Comparator {

	private ThemeFileComparator() {
	}

	public ThemeFileComparator(byte b) {
		this();
	}
	
	public final int compare(Object objA, Object objB){
		long valueA = ((ThemeFileInfo) objA).lastModified;
		long valueB = ((ThemeFileInfo) objB).lastModified;
		// Compares without subtracting, so long values cannot overflow; 200 against 100 gives -1,
		// so 200 sorts first.
		return valueA == valueB ? 0 : valueA > valueB ? -1 : 1;
	}
}
