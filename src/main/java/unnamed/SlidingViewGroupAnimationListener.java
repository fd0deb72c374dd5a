/*
 * When the group's slide animation ends, it clears the animating flag. It then finds and caches
 * the scroll view if none is stored yet and clears that view's bitmap cache. If the offset equals
 * the screen width, it posts message 2 to the group's handler after 200 ms; start and repeat
 * events are ignored.
 */
package unnamed;

import android.view.animation.Animation;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformScrollView;
import com.sohu.inputmethod.platform.SlidingViewGroup;

public final class SlidingViewGroupAnimationListener
implements android.view.animation.Animation.AnimationListener
{
    public SlidingViewGroupAnimationListener(SlidingViewGroup slidingViewGroup)
    {
        group = slidingViewGroup;
    }

    public final void onAnimationEnd(Animation animation)
    {
        SlidingViewGroup.clearAnimating(group);
        if(SlidingViewGroup.getScrollView(group) == null) {
             SlidingViewGroup.setScrollView(group, (PlatformScrollView)group.findViewById(R.id.platform_scroll_view));
        }
        if(SlidingViewGroup.getScrollView(group) != null) {
            SlidingViewGroup.getScrollView(group).clearBitmapCache();
        }
        // In SlidingViewGroupHandler, message 2 runs checkSlidingAvailable; it is sent only when
        // the offset lands exactly on the screen width and a handler exists.
        if(SlidingViewGroup.getOffset(group) == SlidingViewGroup.getScreenWidth(group) && group.handler != null) {
            group.handler.sendEmptyMessageDelayed(2, 200L);
        }
    }

    public final void onAnimationRepeat(Animation animation) {}

    public final void onAnimationStart(Animation animation) {}

    private SlidingViewGroup group;
}
