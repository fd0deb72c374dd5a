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
     * When run, puts the group on its keyboard screen.
     */
    public final void run()
    {
        SlidingViewGroup.applyKeyboardOffset(group);
    }

    private SlidingViewGroup group;
}
