package unnamed;

import com.sohu.inputmethod.gesture.Gesture;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A gesture store that keeps itself in some storage: save writes the store, load reads it back.
 */
public abstract class GestureLibrary extends GestureStore {

    public abstract boolean save();

    public abstract boolean load();

    /**
     * Returns every stored gesture under all names.
     */
    public final ArrayList<Gesture> getGestures() {
        final ArrayList<Gesture> all = new ArrayList<Gesture>();
        final Iterator<String> names = getNames().iterator();
        while (names.hasNext()) {
            all.addAll(getGestures(names.next()));
        }
        return all;
    }
}
