/*
 * Applies one scroll step to a sliding group on its UI thread: schedule posts this runnable to the
 * group, and run moves the offset by the scroll delta read at run time, not at schedule time.
 */
package unnamed;

import com.sohu.inputmethod.platform.SlidingViewGroup;

public final class SlidingViewGroupUpdater
implements Runnable
{

    public SlidingViewGroupUpdater(SlidingViewGroup slidingViewGroup)
    {
        group = slidingViewGroup;
    }

    public final void schedule()
    {
        group.post(this);
    }

    public final void run()
    {
        int delta = SlidingViewGroup.getScrollDelta(group);
        SlidingViewGroup.moveOffsetBy(group, delta);
    }

    private SlidingViewGroup group;
}
