package unnamed;

import java.util.Comparator;

/**
 * Orders entries by gestureName. Both arguments must be GestureItem instances with non-null
 * names.
 */
public final class ItemNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj1) {
        GestureItem gestureentry = (GestureItem)obj;
        GestureItem gestureentry1 = (GestureItem)obj1;
        return gestureentry.gestureName.compareTo(gestureentry1.gestureName);
    }
}
