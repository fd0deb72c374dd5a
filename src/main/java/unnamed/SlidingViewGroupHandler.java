/*
 * Handles two message codes for a sliding group on the handler's thread: 1 shows the grey bar, and
 * 2 runs the availability check that SlidingViewGroupAnimationListener posts 200 ms after a slide
 * ends at the screen width.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.sohu.inputmethod.platform.SlidingViewGroup;

public final class SlidingViewGroupHandler extends Handler
{

    public SlidingViewGroupHandler(SlidingViewGroup slidingViewGroup)
    {
        group = slidingViewGroup;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1: 
            group.showGreyBar();
            break;
        case 2:
            SlidingViewGroup.checkSlidingAvailable();
            break;
        }
    }

    private SlidingViewGroup group;
}
