/*
 * Touch listener that watches for ACTION_UP (1) or ACTION_CANCEL (3). On either it reports a fling
 * (2) and then idle (0) to the wrapped scroll listener, and it returns false so the view still
 * handles the touch itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public final class ScrollTouchListener implements View.OnTouchListener {
    private AbsListView.OnScrollListener scrollListener;

    public ScrollTouchListener(AbsListView.OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == 1 || action == 3) {
            // Reporting a fling first sets the scrolling flag in a listener such as
            // ListScrollListener, so the idle call that follows posts its delayed message.
            this.scrollListener.onScrollStateChanged((AbsListView) view, 2);
            this.scrollListener.onScrollStateChanged((AbsListView) view, 0);
        }
        return false;
    }
}
