/*
 * When run, resets the scroll view's candidate only if a touch is still active and the candidate
 * is non-null; otherwise it does nothing.
 */
package unnamed;

import com.evrovan.inputmethod.luo.HorizontalScrollView;

public final class HorizontalScrollTask implements Runnable {
    private HorizontalScrollView view;

    public HorizontalScrollTask(HorizontalScrollView horizontalScrollView) {
        this.view = horizontalScrollView;
    }

    @Override
    public final void run() {
        if (HorizontalScrollView.isTouchActive(this.view) && HorizontalScrollView.candidateOf(this.view) != null) {
            HorizontalScrollView.candidateOf(this.view).onReset();
        }
    }
}
