/*
 * Pairs a keyboard with a hint text; instances come only through the byte constructor.
 */
package unnamed;

import com.sohu.inputmethod.ui.Keyboard;

public final class KeyboardHint {

    public Keyboard keyboard;
    public CharSequence hint;

    private KeyboardHint() {
    }

    // Lets other classes create instances.
    public KeyboardHint(byte marker) {
        this();
    }
}
