/*
 * Deferred task that resets the scroll view's candidate, but only while the view still reports a
 * pending press and a candidate exists.
 */
package unnamed;

import com.evrovan.inputmethod.luo.VerticalScrollView;

public final class ScrollToTopRunnable implements Runnable {
    private VerticalScrollView view;

    public ScrollToTopRunnable(VerticalScrollView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (VerticalScrollView.isPressPending(view)
                && VerticalScrollView.candidateOf(view) != null) {
            VerticalScrollView.candidateOf(view).onReset();
        }
    }
}
