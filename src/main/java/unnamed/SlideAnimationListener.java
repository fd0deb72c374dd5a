package unnamed;

import android.view.animation.Animation;

import com.sohu.inputmethod.ui.KeyboardView;

/**
 * Ends KeyboardView's keyboard-switch slide: once the incoming page has arrived the view draws
 * its buffer again instead of animation frames.
 */
public final class SlideAnimationListener implements Animation.AnimationListener {
    private final KeyboardView view;

    public SlideAnimationListener(KeyboardView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        KeyboardView.clearPreviewFlag(view);
        view.invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
