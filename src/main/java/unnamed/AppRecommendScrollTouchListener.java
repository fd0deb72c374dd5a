package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Turns the end of a touch into scroll-state callbacks, so the listener sees a scroll finish when
 * the finger lifts.
 */
final class AppRecommendScrollTouchListener implements View.OnTouchListener
{
    /**
     * The working scroll listener.
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Construct a scroll touch listener.
     *
     * @param scrollListener The injected scroll listener.
     */
    public AppRecommendScrollTouchListener(AbsListView.OnScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // On touch up or cancel, report a fling followed by idle to the scroll listener.
        int action = event.getAction();
        boolean isUp = (action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL);
        if (isUp)
        {
            // FLING is reported before IDLE, so the listener always ends in the idle state, even
            // when no real fling happened.
            this.scrollListener.onScrollStateChanged((AbsListView)view,
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            this.scrollListener.onScrollStateChanged((AbsListView)view,
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }

}
