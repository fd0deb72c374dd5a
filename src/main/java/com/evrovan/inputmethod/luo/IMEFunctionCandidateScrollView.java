/*
 * Scrolls a single function-candidate child horizontally on top of the ScrollViewUtil base,
 * handling measurement, clipped drawing, dragging and flings. A touch first reaches
 * onInterceptTouchEvent, which sets scrollState to 1 once a drag passes the touch slop.
 * onTouchEvent then scrolls by the finger delta on each move and starts a Scroller animation on
 * release. On the first measure with scrollable content the strip jumps to its end, and a delayed
 * handler message is posted; scrollToStart can animate back only while initialScrollActive is set.
 * The two static flags that track this are shared by every instance, and a touch or
 * cancelInitialScroll clears them. Until a candidate view is set, measure, draw and intercept use
 * the base class, and onTouchEvent only consumes events.
 */
package com.evrovan.inputmethod.luo;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.util.ScrollViewUtil;

import unnamed.FlingTracker;
import unnamed.ScrollMessageHandler;

public class IMEFunctionCandidateScrollView extends ScrollViewUtil {
    private int contentWidth;
    private int minimumFlingVelocity;
    private IMEFunctionCandidateView candidateView = null;
    private Handler scrollHandler;
    /**
     * Set until the first qualifying measure jumps to the end, or until a touch or
     * cancelInitialScroll clears it; being static, it fires once per process rather than once per
     * view.
     */
    private static boolean initialScrollPending = true;
    /**
     * True from the jump to the end until the scroll position returns to 0 (see onScrollChanged)
     * or a touch cancels it; scrollToStart and resetScroll check it.
     */
    private static boolean initialScrollActive = false;

    /**
     * Message code posted to scrollHandler once the strip has jumped to its end.
     */
    private static final int INITIAL_SCROLL_START = 1;
    /**
     * Used as the post delay in milliseconds for INITIAL_SCROLL_START, not as an animation length.
     */
    private static final int INITIAL_SCROLL_DURATION = 1000;

    /**
     * Scale factor that turns drag distance plus weighted velocity into a fling distance in
     * pixels.
     */
    private static final float FLING_DURATION = 0.14f;
    /**
     * Smallest accumulated finger movement, in pixels, that triggers a scrollBy while dragging.
     */
    private static final float DRAG_TO_SCROLL_THRESHOLD = 1.0f;

    public IMEFunctionCandidateScrollView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        scrollHandler = new ScrollMessageHandler(this);
        // onScrollEnd does the setup here: it builds the Scroller, reads touch and fling limits
        // and turns horizontal scrolling off.
        onScrollEnd();
    }

    @Override
    public final void onScrollEnd() {
        scroller = new Scroller(getContext());

        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());

        // maxScrollX holds the scaled touch slop; both touch handlers use it as the distance a
        // finger must move before a drag starts.
        maxScrollX = configuration.getScaledTouchSlop();
        // maxScrollY holds the scaled maximum fling velocity and is passed to computeVelocity as
        // the upper bound.
        maxScrollY = configuration.getScaledMaximumFlingVelocity();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // Horizontal scrolling stays off until a caller enables it; at construction candidateView
        // is still null, so nothing is forwarded to it.
        setCanScrollhorizontal(false);
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // The left edge fades only once content has scrolled away from the start.
        return getScrollX() == 0 ? 0.0f : 1.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // The right edge fade depends only on the candidate view's isSelectedLast, not on the
        // scroll position.
        return candidateView.isSelectedLast() ? 0.0f : 1.0f;
    }

    public final void findCandidateView() {
        candidateView = (IMEFunctionCandidateView)this.findViewById(R.id.ime_function_candidate_view);
    }

    public void setTheme(int paramLeft, int paramTop, int paramRight, int paramBottom) {
        setBackgroundDrawable(null);
        // Clears the base class's own backgroundDrawable field as well, so drawBackground has
        // nothing left to paint.
        backgroundDrawable = null;
        setPadding(paramLeft, paramTop, paramRight, paramBottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (getChildCount() <= 0 || (candidateView == null)) {
            super.dispatchDraw(canvas);
            return;
        }

        // left/top/right/bottom describe the visible content area in scrolled coordinates, e.g.
        // scrollX 120, width 400 and 10 px padding each side give left 120 and right 500.
        final int left = getScrollX();
        final int top = getScrollY();
        final int right = getScrollX() + getRight() - getLeft() - getPaddingLeft() - getPaddingRight();
        final int bottom = getScrollY() + getBottom() - getTop() - getPaddingBottom() - getPaddingTop();

        drawBackground(canvas, left, top);

        canvas.save();
        // Clips to the padded viewport so the scrolled child never draws into the padding.
        canvas.clipRect(getScrollX() + getPaddingLeft(), getScrollY()
                + getPaddingTop(), getScrollX() + getRight() - getLeft()
                - getPaddingRight(), getScrollY() + getBottom() - getTop()
                - getPaddingBottom());
        // The candidate view receives the visible rectangle before it is drawn in the same pass.
        candidateView.setScrollDrawRect(left, top, right, bottom);

        drawChild(canvas, getChildAt(0), getDrawingTime());

        canvas.restore();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        if (getChildCount() <= 0 || (candidateView == null)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A positive viewHeight from the base class overrides whatever height the parent offered.
        if (viewHeight > 0) {
            heightSize = viewHeight;
        }

        final int size = widthSize - getPaddingLeft() - getPaddingRight();
        final int maxHeight = heightSize - getPaddingTop() - getPaddingBottom();

        int childViewHeight = 0;
        if (getChildCount() > 0) {

            final View child = getChildAt(0);
            // The child is measured exactly to the padded content box on both axes.
            final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            final int childWidthMeaureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

            child.measure(childWidthMeaureSpec, childHeightMeasureSpec);
            childViewHeight = child.getMeasuredHeight();
        }

        // With wrapWithChild set and an AT_MOST spec, the view shrinks to the child's measured
        // height.
        if (wrapWithChild && heightSpecMode == MeasureSpec.AT_MOST) {
            heightSize = childViewHeight;
        }

        setMeasuredDimension(widthSize, heightSize);

        // contentWidth is the padded width and later caps the fling distance in onTouchEvent.
        contentWidth = size;

        if (overScrollMode == 1) {
            final int childWidth = getHorizontalScrollRange();
            // Overscroll is enabled whenever there is any horizontal range, so scrollTo passes
            // positions through unclamped.
            overScrollEnabled = (childWidth > 0);
            // On first layout, show the end of the strip, then scroll back after a delay
            if (childWidth > 0 && initialScrollPending && getWidth() > 0 && isContentScrollable()) {
                // Target is the child's width minus the visible width less right padding, i.e. the
                // last page of the strip.
                scrollTo(candidateView.getMeasuredWidth() - (getMeasuredWidth() - getPaddingRight()), 0);
                initialScrollPending = false;
                initialScrollActive = true;
                scrollHandler.removeMessages(INITIAL_SCROLL_START);
                scrollHandler.sendEmptyMessageDelayed(INITIAL_SCROLL_START, INITIAL_SCROLL_DURATION);
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {

        if (getChildCount() <= 0 || (candidateView == null)) {
            return true;
        }

        addMovement(motionEvent);

        final int action = motionEvent.getAction();
        final float touchX = motionEvent.getX();
        final float touchY = motionEvent.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // A new touch stops any running scroll animation.
                abortScroll();

                // Touching the strip ends the initial show-the-end sequence so the pending message
                // cannot scroll it back.
                if (initialScrollPending || initialScrollActive) {
                    scrollHandler.removeMessages(INITIAL_SCROLL_START);
                    initialScrollPending = false;
                    initialScrollActive = false;
                }

                downX = touchX;
                lastTouchX = touchX;
                lastTouchY = touchY;

                // scrollOffsetX carries the sub-pixel remainder between moves; flingStartX
                // accumulates total drag distance for the fling test.
                scrollOffsetX = 0.0f;
                flingStartX = 0.0f;
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (scrollState == 1) {
                    if (canScrollHorizontal) {

                        // These early returns reset state but skip candidateView.resetIndices at
                        // the end of this case.
                        if (getScrollX() == 0) {
                            resetVelocityTracker();
                            scrollState = 0;
                            return true;
                        }

                        if (!isContentScrollable()) {
                            resetVelocityTracker();
                            scrollState = 0;
                            return true;
                        }

                        // isOverScrolled and springBack come from the base class; when
                        // overscrolled, the position springs back instead of flinging.
                        if (isOverScrolled()) {
                            springBack();
                        }
                        else {

                            final FlingTracker flingTracker = this.velocityTracker;
                            flingTracker.computeVelocity(maxScrollY);
                            int velocityX = (int)flingTracker.velocityX;
                            final int deltaX = (int)(touchX - lastTouchX);
                            final int minVelocity = this.minimumFlingVelocity;
                            final float deltaScrollX = flingStartX;

                            // flingStartX must exceed MIN_FLING_COUNT (25 px of total drag) and
                            // the velocity must exceed the system minimum before a fling starts.
                            flingStartX = deltaScrollX + Math.abs(downX + scrollOffsetX - touchX);

                            if (flingStartX > MIN_FLING_COUNT && Math.abs(velocityX) > minVelocity) {

                                abortScroll();
                                if (isContentScrollable()) {

                                    int absVelocity = Math.abs(velocityX);
                                    // Velocity magnitude is clamped to 250..2500 while keeping its
                                    // sign, e.g. -4000 becomes -2500 and 180 becomes 250.
                                    if (absVelocity > MAX_SCROLL_FLING_VELOCITY) {
                                        velocityX = (velocityX >= 0) ? 2500 : -2500;
                                        absVelocity = 2500;
                                    }
                                    else if (absVelocity < MIN_SCROLL_FLING_VELOCITY) {
                                        velocityX = (velocityX >= 0) ? 250 : -250;
                                        absVelocity = 250;
                                    }

                                    // Fling distance grows with the drag distance and the clamped velocity
                                    final int absDeltaX = Math.abs(deltaX);
                                    // Example: last delta 100 px, width 400, velocity 2000 gives
                                    // (100 + 0.25 * 2000) * 0.14 = 84 px; a 40 px delta at 1000
                                    // gives 19.6 px.
                                    float flingScrollX = (absDeltaX
                                            + Math.min(1.0f, Math.abs(absDeltaX) * 1.0f / getMeasuredWidth()) * absVelocity)
                                            * FLING_DURATION;

                                    if (flingScrollX > contentWidth) {
                                        flingScrollX = contentWidth;
                                    }

                                    final int scrollX = getScrollX();
                                    // Leftward flings (non-positive velocity) are cut to the
                                    // remaining distance to the end; rightward ones cannot pass 0,
                                    // since the cap is the current scrollX.
                                    if (velocityX <= 0) {
                                        if (isBeyondLimit(flingScrollX)) {
                                            flingScrollX = getRemainingScrollDistance();
                                        }
                                    }
                                    else if (flingScrollX > scrollX) {
                                        flingScrollX = scrollX;
                                    }

                                    // Flings of 30 px or less are dropped; the 19.6 px case above
                                    // stops here.
                                    if (flingScrollX <= FLING_DISTANCE_MINIMUM) {
                                        abortScroll();
                                    }
                                    else {

                                        final float absFlingX = Math.abs(flingScrollX);
                                        // For 84 px at 2000 px/s this gives round(42) * 5 = 210
                                        // ms; a zero result falls back to the pixel count, and
                                        // results above 2500 are capped.
                                        int duration = Math.round(Math.abs(absFlingX / absVelocity) * 1000.0f) * 5;

                                        if (duration == 0) {
                                            duration = (int)Math.abs(absFlingX);
                                        }
                                        else if (duration > FLING_SCROLL_DURATION) {
                                            duration = FLING_SCROLL_DURATION;
                                        }

                                        // Positive velocity means the finger moved right, so
                                        // content scrolls back toward the start (negative dx).
                                        final float finalX = (velocityX > 0) ? -absFlingX : absFlingX;
                                        scroller.startScroll(scrollX, 0, (int)finalX, 0, duration);
                                        invalidate();
                                    }
                                }
                            }
                        }
                    }
                }
                else if (isOverScrolled()) {
                    springBack();
                }

                resetVelocityTracker();
                // Candidate selection indices are cleared after every release that reaches this
                // point, whether or not a drag happened.
                candidateView.resetIndices();
                scrollState = 0;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (canScrollHorizontal) {
                    if (scrollState == 1) {
                        if (canScrollHorizontal && isContentScrollable()) {

                            // Example: downX 100, carry 0, touch 97.6 gives deltaX 2.4, scrollBy
                            // 2, carry 0.4; a next touch at 96 gives exactly 2.0.
                            final float deltaX = downX + scrollOffsetX - touchX;
                            if (Math.abs(deltaX) >= DRAG_TO_SCROLL_THRESHOLD) {

                                flingStartX += Math.abs(deltaX);
                                scrollBy((int)deltaX, 0);
                                downX = touchX;
                                scrollOffsetX = deltaX - (int)deltaX;

                                candidateView.resetIndices();
                            }
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                scrollState = 0;
                resetVelocityTracker();
            }
            break;
            default:
                break;
        }

        return true;
    }

    public final void scrollToStart() {

        // Runs only while the initial sequence is active and the content can scroll; it animates
        // from the current offset back to 0.
        abortScroll();
        if (isContentScrollable() && initialScrollActive) {

            final int scrollX = getScrollX();
            if (scrollX > 0) {

                final int deltaX = - scrollX;
                final int duration = SCROLL_DURATION_THRESHOLD;
                scroller.startScroll(scrollX, 0, deltaX, 0, duration);
                invalidate();
            }
        }
    }

    public final void resetScroll() {
        // While the initial sequence is active the position is left alone, so the end-of-strip
        // display is not undone.
        if (!initialScrollActive) {
            abortScroll();
            if (getScrollX() != 0) {
                scrollTo(0, 0);
            }
        }
    }

    public final void cancelInitialScroll() {
        if (initialScrollPending || initialScrollActive) {

            abortScroll();
            // The jump back to 0 is immediate, not animated, and both static flags are cleared so
            // the delayed message has no effect.
            scrollTo(0, 0);

            scrollHandler.removeMessages(INITIAL_SCROLL_START);
            initialScrollPending = false;
            initialScrollActive = false;
        }
    }

    /**
     * The footer button of the function strip: scrolls to the end of the strip, or back to its
     * start when it is already scrolled.
     */
    public final void togglePanel() {
        if (getScrollX() > 0) {
            abortScroll();
            // Returning to the start is an immediate jump, while the other branch animates.
            scrollTo(0, 0);
        } else {
            scrollToEnd();
        }
    }

    @Override
    protected void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        // Reaching the start by any means ends the initial sequence.
        if (initialScrollActive && scrollX <= 0) {
            initialScrollActive = false;
        }
    }

    public final void scrollToEnd() {

        abortScroll();
        if (isContentScrollable()) {
            final int scrollX = getScrollX();
            // deltaX is the distance left to the end; if 0 or negative, the strip is already
            // there.
            final float deltaX = candidateView.getMeasuredWidth() - (getWidth() - getPaddingRight()) - scrollX;
            if (deltaX <= 0.0f) {
                return;
            }

            // Example: 600 px left gives round(600 / 1500 * 1000) * 3 = 1200 ms, capped at 2500
            // ms.
            int duration = Math.round(Math.abs(deltaX / SCROLL_MIN_VELOCITY) * 1000.0f) * FLING_SCROLL_DURATION_MIN;
            if (duration == 0) {
                duration = (int)Math.abs(deltaX);
            }
            else if (duration > SCROLL_DURATION_THRESHOLD) {
                duration = SCROLL_DURATION_THRESHOLD;
            }
            scroller.startScroll(scrollX, 0, (int)deltaX, 0, duration);
            invalidate();
        }
    }

    @Override
    public void scrollTo(int scrollX, int scrollY) {

        if (getChildCount() > 0) {

            // When overscroll is enabled the position is passed through unclamped; otherwise it is
            // clamped against the viewport size and child size, and unchanged positions are
            // skipped.
            if (overScrollEnabled) {
                super.scrollTo(scrollX, scrollY);
                return;
            }

            final View view = getChildAt(0);
            scrollX = clamp(scrollX, getWidth() - getPaddingRight() - getPaddingLeft(), view.getWidth());
            scrollY = clamp(scrollY, getHeight() - getPaddingBottom() - getPaddingTop(), view.getHeight());

            if (scrollX != getScrollX() || scrollY != getScrollY()) {
                super.scrollTo(scrollX, scrollY);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {

        if (getChildCount() <= 0 || (candidateView == null)) {
            return super.onInterceptTouchEvent(motionEvent);
        }

        // Without scrollable content, touches always go to the child.
        if (!isContentScrollable()) {
            return false;
        }

        final int action = motionEvent.getAction();
        // Once dragging, further moves are claimed at once without recording velocity here;
        // onTouchEvent records them.
        if (action == MotionEvent.ACTION_MOVE && scrollState != 0) {
            return true;
        }

        addMovement(motionEvent);

        final float touchX = motionEvent.getX();
        final float touchY = motionEvent.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = touchX;
                lastTouchX = touchX;
                lastTouchY = touchY;

                scrollOffsetX = 0.0f;
                flingStartX = 0.0f;

                if (canScrollHorizontal) {
                    // Keep dragging only if a running scroll is still far from its end
                    final int scrollDelta = Math.abs(scroller.getFinalX() - scroller.getCurrX());
                    // A touch landing on a scroll that is still running more than the touch slop
                    // from its end is caught and treated as a drag; otherwise the animation stops.
                    if (scroller.isFinished() || scrollDelta < maxScrollX) {
                        scrollState = 0;
                        scroller.abortAnimation();
                    }
                    else {
                        scrollState = 1;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                scrollState = 0;
                resetVelocityTracker();
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                final int deltaX = (int)Math.abs(touchX - downX);
                // Crossing the touch slop starts a drag: the scroll counter in the statistics
                // object is incremented, the IME instance (when present) is told and its sliding
                // panel dismissed, and the child's selector is cleared.
                if (deltaX > maxScrollX) {
                    scrollState = 1;
                    downX = touchX;
                    flingStartX = flingStartX + Math.abs(downX - touchX);
                    scrollOffsetX = 0.0f;

                    ++UpgradeDictionary$StatisticsData.getInstance(getContext()).functionCandidateScrollCount;
                    if (SogouIME.instance != null) {
                        SogouIME.instance.onCandidateScrollStarted();
                        SogouIME.instance.dismissSlidingPanel();
                    }

                    candidateView.clearSelector();
                }
            }
            break;
            default:
                break;
        }

        // The gesture is intercepted only while scrollState marks a drag.
        return scrollState != 0;
    }

    public final IMEFunctionCandidateView getCandidateView() {
        return candidateView;
    }

    public void setCandidateView(final IMEFunctionCandidateView candidateView) {
        this.candidateView = candidateView;
    }

    @Override
    public void setCanScrollhorizontal(final boolean canScrollHorizontal) {
        // The horizontal scrollbar is always disabled; the flag is also passed to the candidate
        // view when one is set.
        setHorizontalScrollBarEnabled(false);
        this.canScrollHorizontal = canScrollHorizontal;
        if (candidateView != null) {
            candidateView.setCanScrollhorizontal(canScrollHorizontal);
        }
    }

    /**
     * Minimum total drag distance, in pixels, before a release can fling.
     */
    private static final int MIN_FLING_COUNT = 25;
    private static final int FLING_SCROLL_DURATION = 2500;
    /**
     * Multiplier applied to the rounded millisecond time in scrollToEnd.
     */
    private static final int FLING_SCROLL_DURATION_MIN = 3;
    private static final int SCROLL_DURATION_THRESHOLD = 2500;
    /**
     * Nominal speed in px/s used to time the animation in scrollToEnd.
     */
    private static final int SCROLL_MIN_VELOCITY = 1500;
    private static final int MAX_SCROLL_FLING_VELOCITY = 2500;
    private static final int MIN_SCROLL_FLING_VELOCITY = 250;
    /**
     * Fling distances at or below this many pixels are not animated.
     */
    private static final float FLING_DISTANCE_MINIMUM = 30.0f;
}
