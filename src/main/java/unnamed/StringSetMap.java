/*
 * Multi-value string map: each key owns a HashSet, so a repeated value under one key is stored
 * once.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 数据结构
 * 键值可以包含相同值的map
 * 通常用于记录相同键值下的不同词汇
 */
public final class StringSetMap implements Serializable {
    /**
     * Maps each key to its set of values; HashMap and HashSet are both serializable.
     */
    private HashMap sets = new HashMap();


    public StringSetMap() {
    }
    /**
     * 清空数据
     */
    public final void clear() {
        sets.clear();
    }

    /**
     * 添加数据，同键值可以包含多个
     */
    public final void addEntry(String key, String value) {
        // The first value for a key creates its set, and later values join that set.
        if (sets.containsKey(key)) {
            Set set = (Set)sets.get(key);
            set.add(value);
        } else {
            Set set = new HashSet();
            set.add(value);
            sets.put(key, set);
        }
    }

    public final boolean hasKey(String key) {
        return sets.containsKey(key);
    }

    /**
     * Returns null for an unknown key; the iterator walks the live set in HashSet order, which is
     * unspecified.
     */
    public final Iterator iteratorFor(String key) {
        if (sets.containsKey(key))
            return ((Set)sets.get(key)).iterator();
        return null;
    }

}
