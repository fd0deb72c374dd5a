/*
 * Plain holder that pairs one gesture with the name it is stored under.
 */
package unnamed;

import com.sohu.inputmethod.gesture.Gesture;

public final class GestureItem {
    public Gesture gesture;
    public String gestureName;

    GestureItem() {
        super();
    }
}
