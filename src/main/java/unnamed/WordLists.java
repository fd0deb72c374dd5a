/*
 * Keeps lowercase, uppercase and title-case word lists beside a shared pool, and flushToPool hands
 * those three lists back through the pool's recycle.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class WordLists {
    List lowercaseWords;
    ImeConfig stringPool;
    List titleCaseWords;
    List uppercaseWords;
    List words;

    public WordLists(ImeConfig imeConfig) {
        // A null pool is only logged. Construction still finishes, and a later flushToPool call
        // would use the null pool.
        if (imeConfig == null) {
            Log.e("LatinCapitalizer", "Invalid String pool!");
        }
        this.stringPool = imeConfig;
        this.lowercaseWords = new ArrayList();
        this.uppercaseWords = new ArrayList();
        this.titleCaseWords = new ArrayList();
    }

    public final void flushToPool() {
        this.stringPool.recycle(this.lowercaseWords);
        this.stringPool.recycle(this.uppercaseWords);
        this.stringPool.recycle(this.titleCaseWords);
    }
}
