package unnamed;

import android.view.GestureDetector;

import com.sohu.inputmethod.ui.KeyboardView;

/**
 * Gesture listener of KeyboardView's detector. The view handles swipes, repeats and long presses
 * itself, so every gesture is left unconsumed.
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    private final KeyboardView view;

    public GestureHandler(KeyboardView view) {
        this.view = view;
    }
}
