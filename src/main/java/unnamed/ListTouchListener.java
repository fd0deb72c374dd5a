/*
 * Turns the end of a touch, a finger lift or a cancelled gesture, into a fling-then-idle pair of
 * scroll state changes sent to the given scroll listener. The touch itself is not consumed, so the
 * list still scrolls and clicks as usual.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public final class ListTouchListener implements View.OnTouchListener
{   
    private AbsListView.OnScrollListener scrollListener = null;  
    
    public ListTouchListener(AbsListView.OnScrollListener list)
    {
        super();
        scrollListener = list;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        boolean mIsFling = false;
        switch(event.getAction())
        {		
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsFling = true;
                break;        
        }
        if(mIsFling)
        {
            // The cast assumes this listener is set on an AbsListView; the fling report comes
            // before idle, so the listener always ends in the idle state.
            scrollListener.onScrollStateChanged((AbsListView)view, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            scrollListener.onScrollStateChanged((AbsListView)view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
