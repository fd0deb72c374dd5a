package unnamed;

import com.sohu.inputmethod.platform.PlatformScrollView;

public final class PlatformScrollToTopRunnable
implements Runnable
{

    public PlatformScrollToTopRunnable(PlatformScrollView platformScrollView)
    {
        scrollView = platformScrollView;
    }

    /**
     * When posted, scrolls the view back to its top-left corner.
     */
    public final void run()
    {
        scrollView.scrollTo(0, 0);
    }

    private PlatformScrollView scrollView;
}
