package unnamed;

import java.util.Comparator;

/**
 * Orders entries by gestureName. Both arguments must be GestureEntry instances with non-null
 * names.
 */
public final class ItemNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj1) {
        GestureEntry gestureentry = (GestureEntry)obj;
        GestureEntry gestureentry1 = (GestureEntry)obj1;
        return gestureentry.gestureName.compareTo(gestureentry1.gestureName);
    }
}
