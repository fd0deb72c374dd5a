package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of StringBuilders for candidate words: the engine fills builders obtained here, and the
 * candidate lists hand them back when entries are dropped. Entries that are not StringBuilders
 * (the shared empty string, the null end marker) are removed but not pooled.
 */
public final class ImeConfig {
    private static final int MAX_POOLED = 256;
    private final ArrayList<StringBuilder> free = new ArrayList<StringBuilder>();

    /**
     * An empty builder, reused when one is free.
     */
    public final synchronized StringBuilder obtainBuilder() {
        int size = free.size();
        if (size == 0) {
            return new StringBuilder();
        }
        StringBuilder builder = free.remove(size - 1);
        builder.setLength(0);
        return builder;
    }

    public final StringBuilder obtain() {
        return obtainBuilder();
    }

    /**
     * Empties the list, keeping its builders for reuse.
     */
    public final void recycle(List list) {
        recycleRange(list, 0, list.size());
    }

    /**
     * Removes the entries from index start up to (not including) end, keeping their builders.
     */
    public final synchronized void recycleRange(List list, int start, int end) {
        if (end > list.size()) {
            end = list.size();
        }
        for (int i = end - 1; i >= start; i--) {
            Object item = list.remove(i);
            if (item instanceof StringBuilder && free.size() < MAX_POOLED) {
                free.add((StringBuilder) item);
            }
        }
    }
}
