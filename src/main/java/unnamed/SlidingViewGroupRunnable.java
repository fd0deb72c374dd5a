package unnamed;

import com.sohu.inputmethod.platform.SlidingViewGroup;

public final class SlidingViewGroupRunnable
implements Runnable
{

    public SlidingViewGroupRunnable(SlidingViewGroup slidingViewGroup)
    {
        group = slidingViewGroup;
    }

    /**
     * When run, switches the group to its platform screen.
     */
    public final void run()
    {
        SlidingViewGroup.showPlatformScreen(group);
    }

    private SlidingViewGroup group;
}
