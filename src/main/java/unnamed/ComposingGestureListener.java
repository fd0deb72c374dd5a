/*
 * Turns gestures on a composing view into scrolling: flings set a scroll target and speed, drags
 * scroll directly, and taps go to the view's tapAt.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrovan.inputmethod.luo.ComposingView;

public final class ComposingGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private ComposingView composingView;

    public ComposingGestureListener(ComposingView composingView)
    {
	this.composingView = composingView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
	// The target depends on the cloud-limited state and the fling direction. In that state,
	// positive velocityX aims at minus the total width and other velocities at 0. Otherwise
	// positive aims at 0 and the rest at total width minus composing width.
	if (ComposingView.isCloudLimitedFor(composingView))
	{
	    if (velocityX > 0.0F)
	    {
		ComposingView.zero();
		ComposingView.setScrollTarget(composingView, (int) (0.0F - ComposingView.getTotalWidth(composingView)));
		// Speed is one hundredth of the fling velocity, cut to int and never negative. For
		// example, 2500 px/s gives 25 and -1800 gives 18.
		ComposingView.setScrollSpeed(composingView, (int) (velocityX * 0.01F));
	    } else
	    {
		ComposingView.setScrollTarget(composingView, 0);
		ComposingView.setScrollSpeed(composingView, (int) (-velocityX * 0.01F));
	    }
	} else if (velocityX > 0.0F)
	{
	    ComposingView.setScrollTarget(composingView, 0);
	    ComposingView.setScrollSpeed(composingView, (int) (velocityX * 0.01F));
	} else
	{
	    ComposingView.setScrollTarget(composingView, (int) ComposingView.getTotalWidth(composingView) - (int) ComposingView.getComposingWidth(composingView));
	    ComposingView.setScrollSpeed(composingView, (int) (-velocityX * 0.01F));
	}
	int scroll = composingView.getScrollX();
	// Keeps animating only with a nonzero speed and a scroll already inside the clamped range. A
	// slow fling, e.g. 80 px/s giving speed 0, or an out-of-range scroll snaps instead.
	if (ComposingView.getScrollSpeed(composingView) != 0 && scroll == ComposingView.clampScrollOffset(composingView, scroll))
	{
	    composingView.invalidate();
	} else
	{
	    ComposingView.snapScroll2(composingView);
	}
	return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
	return composingView.tapAt(e.getX());
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
	composingView.getWidth();
	// distanceX is added straight to the current scroll without clamping, and the target is set to
	// the same value.
	int scroll = composingView.getScrollX() + (int) distanceX;
	ComposingView.setScrollTarget(composingView, scroll);
	composingView.scrollTo(scroll, composingView.getScrollY());
	composingView.invalidate();
	return true;
    }
}
