/*
 * Provides a FrameLayout base that scrolls its first child along one axis, with the horizontal
 * setting checked before the vertical one in every range and bound calculation. Scroll animations
 * run through the shared Scroller: springBack starts one and invalidates, and computeScroll then
 * applies each step with scrollTo and requests another frame until the Scroller finishes. Touch
 * samples reach a FlingTracker through addMovement, and setOverScrollMode sets the
 * overScrollEnabled flag that isOverScrolled checks.
 */
package com.sohu.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.sohu.inputmethod.ui.DarkModeUtils;

import unnamed.DrawableStates;
import unnamed.FlingTracker;

public class ScrollViewUtil extends FrameLayout {

	protected boolean canScrollHorizontal;

	protected boolean canScrollVertical;

	protected FlingTracker velocityTracker = null;

	protected int flingDuration = 600;

	protected int maxScrollX;

	protected int maxScrollY;

	protected boolean allowLongPress = false;

	protected boolean overScrollEnabled;

	protected float scrollOffsetX;

	protected float flingStartX;

	protected float lastTouchX;

	protected float downX;

	public int scrollState = 0;

	protected int minScrollY;

	protected float scrollOffsetY;

	protected float flingStartY;

	protected float lastTouchY;

	protected float downY;

	protected Scroller scroller;

	protected boolean wrapWithChild = false;

	protected Runnable longPressRunnable;

	protected int viewHeight = -1;

	protected int overScrollMode = View.OVER_SCROLL_NEVER;

	protected Drawable backgroundDrawable = null;

	public ScrollViewUtil(Context context, AttributeSet att) {
		super(context, att);
	}

	/**
	 * The first child is placed at the top-left padding corner with its measured size; other
	 * children are not laid out here, and a GONE child is left where it is.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() <= 0) {
			super.onLayout(changed, l, t, r, b);
		} else {
			View child = getChildAt(0);
			if (child.getVisibility() != GONE) {
				int width = getPaddingLeft();
				int height = getPaddingTop();
				child.layout(width, height,
						(child.getMeasuredWidth() + width),
						(child.getMeasuredHeight() + height));
			}
		}
	}

	/**
	 * Does nothing once the Scroller has finished, so the redraw chain stops by itself.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * The horizontal scroll bar is turned off whatever the flag is.
	 */
	protected void setCanScrollhorizontal(boolean canScroll) {
		this.setHorizontalScrollBarEnabled(false);
		this.canScrollHorizontal = canScroll;
	}

	protected void setCanScrollVertical(boolean canScroll) {
		this.canScrollVertical = canScroll;
		this.setVerticalScrollBarEnabled(canScroll);
		this.setScrollbarFadingEnabled(canScroll);
	}

	/**
	 * Only one axis is tested: when horizontal scrolling is on, the vertical sizes are ignored.
	 */
	protected final boolean isContentScrollable() {
		boolean scrollable = false;
		View child = this.getChildAt(0);
		if (child != null) {
			if (this.canScrollHorizontal) {
				int childWidth = child.getMeasuredWidth();
				if (this.getMeasuredWidth() < childWidth + this.getPaddingLeft()
						+ this.getPaddingRight()) {
					scrollable = true;
				}
			} else if (this.canScrollVertical) {
				int childHeight = child.getMeasuredHeight();
				if (this.getMeasuredHeight() < childHeight + this.getPaddingTop()
						+ this.getPaddingBottom()) {
					scrollable = true;
				}
			}
		}
		return scrollable;
	}

	/**
	 * Horizontal subtracts only the right padding, vertical both; e.g. child height 1000, view
	 * height 400, padding 10 and 10, scrollY 300 gives 1000 - 380 - 300 = 320, never below 0.
	 */
	protected float getRemainingScrollDistance() {
		float remainDistance = 0;
		if (getChildCount() > 0) {
			View childView = getChildAt(0);
			if (canScrollHorizontal) {
				remainDistance = Math.max(0, childView.getMeasuredWidth()
						- (getMeasuredWidth() - getPaddingRight())
						- getScrollX());
			} else if (canScrollVertical) {
				remainDistance = Math
						.max(0,
								childView.getMeasuredHeight()
										- (getMeasuredHeight()
												- getPaddingBottom() - getPaddingTop())
										- getScrollY());
			}
		}
		return remainDistance;
	}

	protected final boolean isBeyondLimit(float delta) {
		return delta > getRemainingScrollDistance();
	}

	/**
	 * In vertical mode a child shorter than the view gives a negative maxLimit, and the extra
	 * delta > 0 test keeps scrollY 0 from counting as over-scrolled.
	 */
	protected boolean isOverScrolled() {
		boolean result = false;
		if (overScrollEnabled && (getChildCount() > 0)) {
			View childView = getChildAt(0);
			if (canScrollHorizontal) {
				int maxLimit = childView.getMeasuredWidth()
						- (getMeasuredWidth() - getPaddingRight() - getPaddingLeft());
				int delta = getScrollX();
				result = ((delta < 0) || (delta > maxLimit));
			} else if (canScrollVertical) {
				int maxLimit = childView.getMeasuredHeight()
						- (getMeasuredHeight() - getPaddingBottom() - getPaddingTop());
				int delta = getScrollY();
				boolean limitResult = (delta < 0)
						|| ((delta > maxLimit) && (delta > 0));
				result = limitResult;
			}
		}
		return result;
	}

	/**
	 * Bounds match the view size shifted by left and top; the field is replaced with whatever
	 * checkDarkMode returns, so later draws reuse that drawable.
	 */
	protected final void drawBackground(Canvas canvas, int left, int top) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setState(DrawableStates.stateEnabled);
			backgroundDrawable.setBounds(left, top, this.getWidth()
					+ left, this.getHeight() + top);
			backgroundDrawable = DarkModeUtils.checkDarkMode(backgroundDrawable);
			backgroundDrawable.draw(canvas);
		}
	}

	public void onScrollEnd() {

	}

	/**
	 * IF_CONTENT_SCROLLS enables over-scroll only if the vertical range is positive, evaluated
	 * once from the measured sizes at the time of the call.
	 */
	public void setOverScrollMode(int mode) {
		if ((mode != View.OVER_SCROLL_ALWAYS)
				&& (mode != View.OVER_SCROLL_NEVER)) {
			if (mode != View.OVER_SCROLL_IF_CONTENT_SCROLLS)
				throw new IllegalArgumentException(
						"Invalid overscroll mode " + mode);
		}
		this.overScrollMode = mode;
		int scrollRange = getVerticalScrollRange();
		boolean enable = (mode == View.OVER_SCROLL_ALWAYS)
				|| ((mode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) && (scrollRange > 0));
		this.overScrollEnabled = enable;
	}

	/**
	 * Child height minus the padded inner height, floored at 0; e.g. a 900 child in a 500 view
	 * with 20 padding in total gives 420.
	 */
	public int getVerticalScrollRange() {
		int result = 0;
		if (getChildCount() > 0) {
			int child = getChildAt(0).getMeasuredHeight();
			int parent = getMeasuredHeight() - getPaddingBottom()
					- getPaddingTop();
			result = Math.max(0, child - parent);
		}
		return result;
	}

	public final int getHorizontalScrollRange() {
		int result = 0;
		if (getChildCount() > 0) {
			int child = getChildAt(0).getMeasuredWidth();
			int parent = getMeasuredWidth() - getPaddingLeft()
					- getPaddingRight();
			result = Math.max(0, child - parent);
		}
		return result;
	}

	/**
	 * The pending runnable is removed only while allowLongPress is set, and clearing the flag
	 * makes a second call do nothing.
	 */
	public final void stopLongPressCheck() {
		if (allowLongPress) {
			allowLongPress = false;
			removeCallbacks(longPressRunnable);
		}
	}

	public void setAllowLongPress(boolean allow) {
		allowLongPress = allow;
	}

	/**
	 * Batched historical samples go in before the current point so the tracker receives points in
	 * time order.
	 */
	public final void addMovement(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = new FlingTracker(10, 100);

		FlingTracker tracker = velocityTracker;
		long timeStamp = event.getEventTime();
		int historySize = event.getHistorySize();
		for (int i = 0; i < historySize; i++) {
			tracker.addPoint(event.getHistoricalX(i),
					event.getHistoricalY(i),
					event.getHistoricalEventTime(i));
		}
		tracker.addPoint(event.getX(), event.getY(), timeStamp);
	}

	/**
	 * Zeroes the first timestamp before dropping the reference, so the next addMovement builds a
	 * new tracker.
	 */
	public final void resetVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.timestamps[0] = 0;
			velocityTracker = null;
		}
	}

	public final boolean isScrollFinished() {
		return scroller.isFinished();
	}

	public final void abortScroll() {
		if (!isScrollFinished())
			scroller.abortAnimation();
	}

	/**
	 * Any running animation is cut first, then a 400 ms scroll moves the offset back inside [0,
	 * max]; e.g. scrollY -50 gives dy 50, and scrollY 700 with max 600 gives dy -100.
	 */
	protected void springBack() {
		abortScroll();
		if (canScrollHorizontal) {
			int left = getScrollX();
			int dx = 0;

			if (left < 0) {
				dx = -left;
			} else if (getChildCount() > 0) {
				int rightDistance = (getChildAt(0).getMeasuredWidth() - (getWidth() - getPaddingRight()));
				if (left > rightDistance)
					dx = rightDistance - left;
			}

			scroller.startScroll(left, 0, dx, 0, 400);
		} else if (canScrollVertical) {
			int top = getScrollY();
			int dy = 0;
			if (top < 0) {
				dy = -top;
			} else if (getChildCount() != 0) {
				int maxh = (getChildAt(0).getMeasuredHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
				if (top > maxh) {
					dy = maxh - top;
				}
			}
			scroller.startScroll(0, top, 0, dy, 400);
		}
		invalidate();
	}

	public void setViewHeight(int height) {
		viewHeight = height;
	}

	public void setBackGroudDrawable(Drawable drawable) {
		if (drawable != null) {
			backgroundDrawable = drawable;
			backgroundDrawable.setState(DrawableStates.stateEnabled);
		}
	}

	public void setWrapWithChild(boolean wrap) {
		wrapWithChild = wrap;
	}

	/**
	 * Returns 0 when the content fits or value is negative, else caps value so the view stays
	 * inside the content: viewSize 300, contentSize 1000, value 800 gives 700.
	 */
	public static int clamp(int value, int viewSize, int contentSize) {
		int result = 0;
		if (viewSize < contentSize && value >= 0) {
			result = viewSize + value <= contentSize ? value
					: contentSize - viewSize;
		}
		return result;
	}

}
