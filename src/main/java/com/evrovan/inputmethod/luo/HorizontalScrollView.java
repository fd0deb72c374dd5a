/*
 * Horizontally scrolls one candidate view child and decides from touch input whether a gesture
 * commits a tap, steps a page or flings. onInterceptTouchEvent watches a press, arms a delayed
 * long-press task and starts a drag once horizontal travel passes the touch slop held in
 * maxScrollX. onTouchEvent then scrolls the content. On release it commits the candidate under the
 * finger, springs back, steps the candidate view when horizontal scrolling is off, or starts a
 * scroller animation sized from the release velocity. onMeasure sizes the child to the padded area
 * and reports that size to the candidate view, and dispatchDraw tells it which region is visible.
 * Scroller, scrollState, touch positions and the velocity tracker come from the superclass.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.util.ScrollViewUtil;

import unnamed.FlingTracker;
import unnamed.HorizontalScrollTask;

public class HorizontalScrollView extends ScrollViewUtil {

    /**
     * Null until loadCandidateView or setCandidateView runs. While it is null, measuring, drawing
     * and intercepting fall back to the superclass, and onTouchEvent consumes events without
     * acting.
     */
    private HorizontalCandidateView candidateView = null;

    /**
     * Padded content width from the last onMeasure; it caps a single fling at one view width.
     */
    private int contentWidth;

    public static HorizontalCandidateView candidateOf(HorizontalScrollView view) {
        return view.candidateView;
    }

    public static boolean isTouchActive(HorizontalScrollView view) {
        // allowLongPress is set on a press seen by onInterceptTouchEvent and cleared by
        // onTouchEvent on release or cancel.
        return view.allowLongPress;
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onScrollEnd serves as the initializer here, and each call replaces the scroller and
        // resets the thresholds.
        onScrollEnd();
        // The long-press task is created here and posted from onInterceptTouchEvent on each press.
        longPressRunnable = new HorizontalScrollTask(this);
    }

	@Override
	protected float getLeftFadingEdgeStrength() {
        // The left edge fades only once content is scrolled away from the start, while the right
        // edge always fades fully.
        return getScrollX() > 0 ? 0.8f : 0.0f;
	}
	@Override
	protected float getRightFadingEdgeStrength() {
		return 1.0f;
	}
	
    @Override
    public final void onScrollEnd() {
    	// A fresh Scroller discards any animation still in progress.
    	scroller = new Scroller(getContext());
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // maxScrollX holds the touch slop a move must exceed to start a drag; maxScrollY holds the
        // maximum fling velocity passed to computeVelocity; minScrollY holds the long-press delay
        // in milliseconds given to postDelayed.
        maxScrollX = configuration.getScaledTouchSlop();
        maxScrollY = configuration.getScaledMaximumFlingVelocity();
        minScrollY = 1200;
        // Starts with horizontal scrolling off, the mode in which a release steps the candidate
        // view rather than flinging.
        setCanScrollhorizontal(false);
    }

    public final void loadCandidateView() {
        // Must run before measuring, drawing or touch handling do anything beyond the superclass
        // behavior.
        candidateView = (HorizontalCandidateView)findViewById(R.id.candidate_view);
    }

    public final HorizontalCandidateView getCandidateView() {
        return candidateView;
    }

    public void setCandidateView(HorizontalCandidateView candidateView) {
        this.candidateView = candidateView;
    }
    
    public void setTheme(Drawable drawable, int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom) {

        final boolean singleRowMode = candidateView == null ? false
                : candidateView.isSingleRowMode();
        if (singleRowMode) {
            // In single-row mode the drag threshold becomes 35 scaled by Environment.density, for
            // example 70 pixels at density 2, replacing the touch slop.
            maxScrollX = (int) (35.0F * Environment.density);
        }

        // The drawable is kept in backgroundDrawable rather than set as the view background, and
        // dispatchDraw hands the scroll offset to drawBackground when painting.
        setBackgroundDrawable(null);
        backgroundDrawable = drawable;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void setCanScrollhorizontal(boolean canScrollHorizontal) {
        setHorizontalScrollBarEnabled(false);
        this.canScrollHorizontal = canScrollHorizontal;
        // The guard is needed because onScrollEnd calls this from the constructor, before any
        // candidate view is set.
        if(candidateView!=null)
        candidateView.setCanScrollhorizontal(canScrollHorizontal);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (getChildCount() <= 0 || candidateView == null) {
            super.dispatchDraw(canvas);
            return;
        }

        final boolean singleRowMode = candidateView.isSingleRowMode();
        // A single row with no candidates draws nothing at all, not even the background.
        if (singleRowMode && !candidateView.hasCandidates()) {
            return;
        }

        final int tranX = getScrollX();
        final int tranY = getScrollY();

        // Get the bounds for the rendering
        final int boundsLeft = getScrollX();
        final int boundsTop = getScrollY();
        // These bounds are the visible region in content coordinates. For example, scrollX 100,
        // width 480 and padding 10 on each side give left 100 and right 560.
        final int boundsRight = getScrollX() + getRight() - getLeft()
                - getPaddingLeft() - getPaddingRight();
        final int boundsBottom = getScrollY() + getBottom() - getTop()
                - getPaddingBottom() - getPaddingTop();

        // The background drawable is not clipped
        drawBackground(canvas, tranX, tranY);

        canvas.save();

        // Draw down the scrollable view
        canvas.clipRect(getScrollX() + getPaddingLeft(), getScrollY()
                + getPaddingTop(),
                getScrollX() + getRight() - getLeft() - getPaddingRight(),
                getScrollY() + getBottom() - getTop() - getPaddingBottom());
        candidateView.setScrollDrawRect(boundsLeft, boundsTop, boundsRight,
                boundsBottom);

        drawChild(canvas, getChildAt(0), getDrawingTime());
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (getChildCount() <= 0 || candidateView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Compute the specification of the whole scrollable view
        final int contentWidthSpecSize = MeasureSpec
                .getSize(widthMeasureSpec);
        final int contentHeightSpecMode = MeasureSpec
                .getMode(heightMeasureSpec);
        int contentHeightSpecSize = MeasureSpec
                .getSize(heightMeasureSpec);

        // If stated, set the height specification of the whole scrollable view
        if (viewHeight > 0) {
            contentHeightSpecSize = viewHeight;
        }

        // Compute the specification of the real content
        int contentWidthSize = contentWidthSpecSize - getPaddingLeft()
                - getPaddingRight();
        int contentHeightSize = contentHeightSpecSize - getPaddingTop()
                - getPaddingBottom();

        // Measure the content
        int contentChildHeight = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int heightSpecSize = contentHeightSize;
            // The child is measured to exactly the padded area; a 480 wide spec with padding 10
            // and 10 gives a 460 wide child.
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    heightSpecSize, MeasureSpec.EXACTLY);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    contentWidthSize, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
            contentChildHeight = child.getMeasuredHeight();
        }

        int contentHeightSizeToSet = contentHeightSpecSize;
        // If the height is wrapped to the child, set the whole scrollable
        // view to the height of the child
        if (wrapWithChild
                && contentHeightSpecMode == MeasureSpec.AT_MOST) {
            contentHeightSizeToSet = contentChildHeight;
        }

        // The candidate view learns the padded size it is laid out in.
        candidateView.setScrollViewWidth(contentWidthSize);
        candidateView.setScrollViewHeight(contentHeightSize);

        // Set the whole scrollable view to the computed size
        setMeasuredDimension(contentWidthSpecSize,
                contentHeightSizeToSet);

        contentWidth = contentWidthSize;

        // In scroll mode 1, over-scrolling follows whether there is a scroll range
        if (overScrollMode == 1) {
            // In mode 1, over-scrolling is allowed only when there is a range to scroll; other
            // modes keep overScrollEnabled as it was.
            overScrollEnabled = getHorizontalScrollRange() > 0;
        }
    }

    // scrollState: 0 is idle, 1 is dragging
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Without a child or a candidate view, events are consumed and ignored.
        if (getChildCount() <= 0 || candidateView == null) {
            return true;
        }

        addMovement(ev);

        final int action = ev.getAction();
        final float eventX = ev.getX();
        final float eventY = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any running fling and resets the drag origin, the fraction carry
                // and the accumulated travel in flingStartX.
                abortScroll();

                downX = eventX;
                lastTouchX = eventX;
                lastTouchY = eventY;
                scrollOffsetX = 0;
                flingStartX = 0;

                break;

            case MotionEvent.ACTION_MOVE:
                // Moves scroll nothing when horizontal scrolling is off, outside a drag, or while
                // the candidate view has a page load pending.
                if (!canScrollHorizontal) {
                    break;
                }
                if (scrollState != 1) {
                    // Nothing to do
                    break;
                }

                if (candidateView.pendingPageLoad) {
                    break;
                }

                // The first move of a drag only marks the candidate view as scrolled and asks it
                // for more candidates, requesting a layout when loadMoreCandidates returns false;
                // scrolling starts on later moves.
                if (!candidateView.hasScrolled()) {
                    if (candidateView.isSingleRowMode()) {
                        // Single-row scroll attempts are counted in the statistics data.
                        ++UpgradeDictionary$StatisticsData.
                                getInstance(getContext()).singleRowScrollCount;
                    }
                    // Scroll attempt for candidate view
                    candidateView.setHasScrolled(true);
                    if (!candidateView.loadMoreCandidates()) {
                        candidateView.requestLayout();
                    }
                } else if (canScrollHorizontal && isContentScrollable()) {
                    // scrollOffsetX carries the fraction lost by the int cast. For example, downX
                    // 100 and eventX 97.4 give dX 2.6, a scroll of 2 and a carry of 0.6, so a next
                    // move to 95.0 computes 97.4 + 0.6 - 95.0 = 3.0.
                    float dX = downX + scrollOffsetX - eventX;
                    // ACTION_MOVE event may happen too frequently
                    if (Math.abs(dX) >= 1.0f) {
                        flingStartX += Math.abs(dX);
                        scrollBy((int) dX, 0);
                        downX = eventX;
                        scrollOffsetX = dX - (int) dX;
                        candidateView.dismissPreview();
                        candidateView.activateSelection();
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without committing, stepping or springing back.
                scrollState = 0;
                resetVelocityTracker();
                allowLongPress = false;
                break;

            case MotionEvent.ACTION_UP:
                if (scrollState == 1) {
                    // With horizontal scrolling off, a release steps one page when travel exceeds
                    // 25 pixels and speed exceeds flingDuration; a negative velocity steps forward
                    // and a positive one backward.
                    if (!canScrollHorizontal) {
                        final FlingTracker velocityTracker = this.velocityTracker;
                        velocityTracker.computeVelocity(maxScrollY);
                        final int initX = (int) velocityTracker.velocityX;
                        final int upX = (int) (eventX - lastTouchX);
                        final int minV = flingDuration;
                        
                        flingStartX += Math.abs(upX);
                        if ((flingStartX > 25.0f && Math.abs(initX) > minV)
                                && (initX != 0) && candidateView != null) {
                            if (initX < 0) {
                                candidateView.stepForward();
                            } else {
                                candidateView.stepBackward();
                            }
                        }
                    } else {
                        // At scroll position 0 a release commits the candidate under the finger
                        // and leaves the switch early, skipping the shared cleanup at the end of
                        // this case.
                        if (getScrollX() == 0) {
                            resetVelocityTracker();
                            candidateView.commitCandidate((int) eventX,
                                    (int) eventY);
                            scrollState = 0;
                            allowLongPress = false;
                            break;
                        }

                        if (!isContentScrollable()) {
                            resetVelocityTracker();
                            candidateView.dismissPreview();
                            scrollState = 0;
                            allowLongPress = false;
                            break;
                        }

                        // An over-scrolled view springs back instead of flinging.
                        if (isOverScrolled()) {
                            springBack();
                        } else {
                            final FlingTracker velocityTracker = this.velocityTracker;
                            velocityTracker.computeVelocity(maxScrollY);
                            int initX = (int) velocityTracker.velocityX;
                            final int upX = (int) (eventX - lastTouchX);
                            final int minV = flingDuration;
                            // Adds the movement not yet applied by scrollBy to the travel total.
                            flingStartX += Math.abs(downX + scrollOffsetX
                                    - eventX);

                            // A fling needs more than 25 pixels of travel, a speed above
                            // flingDuration, and a last movement in the same direction as the
                            // velocity.
                            if ((flingStartX > 25.0f && Math.abs(initX) > minV)
                                    && (Math.signum(upX) == Math
                                            .signum(initX))) {
                                abortScroll();
                                if (!candidateView.pendingPageLoad
                                        && isContentScrollable()) {

                                    final int minVX = 250;
                                    final int maxVX = 2500;

                                    int absVs = Math.abs(initX);

                                    // The velocity is clamped to 250..2500 with its sign kept, so
                                    // -3000 becomes -2500 and 100 becomes 250.
                                    if (absVs > maxVX) {
                                        // The max limit
                                        absVs = maxVX;
                                        initX = initX >= 0 ? maxVX : -maxVX;
                                    } else if (absVs < minVX) {
                                        absVs = minVX;
                                        initX = initX >= 0 ? minVX : -minVX;
                                    }

                                    int absUpX = Math.abs(upX);
                                    
                                    
                                    final float flingT = 0.14f;
                                    // Distance grows with the last movement and with speed scaled
                                    // by the share of view width that movement covered, then is
                                    // multiplied by 0.14. For example, upX 120, velocity -1500 and
                                    // width 480 give (120 + 1500 * 0.25) * 0.14 = 69.3.
                                    float dx = absUpX
                                            + absVs
                                            * (Math
                                                    .min(
                                                            1f,
                                                            absUpX
                                                                    * 1f
                                                                    / getMeasuredWidth()));
                                    dx *= flingT;
                                    
                                   
                                    // Limit the rolling to one screen
                                    if (dx > contentWidth) {
                                        dx = contentWidth;
                                    }

                                    final int currentScrollX = getScrollX();
                                    // A positive velocity scrolls back toward the start, so the
                                    // distance is capped at the current scroll; otherwise
                                    // getRemainingScrollDistance replaces it when isBeyondLimit
                                    // reports it too far.
                                    if (initX > 0) {
                                        if (dx > currentScrollX) {
                                            dx = currentScrollX;
                                        }
                                    } else {
                                        if (isBeyondLimit(dx)) {
                                            dx = getRemainingScrollDistance();
                                        }
                                    }

                                    // Do not fling if the distance is too small
                                    if (dx <= 30.0f) {
                                        abortScroll();
                                    } else {
                                        dx = Math.abs(dx);
                                        // Duration is distance over speed in milliseconds,
                                        // rounded, times 5 and capped at 2500; for 69.3 at 1500
                                        // that is round(46.2) * 5 = 230. A zero result falls back
                                        // to the distance in pixels used as milliseconds.
                                        final float tmp = Math.abs(dx / absVs);
                                        float fduration = Math.round(tmp * 1000f);
                                        int duration = (int) fduration * 5;
                                        if (duration != 0) {
                                            // Limit the time of this fling
                                            if (duration > 2500) {
                                                duration = 2500;
                                            }
                                        } else {
                                            duration = (int) Math.abs(dx);
                                        }
                                        // The delta is negated for a positive velocity so the
                                        // content moves toward the start.
                                        dx = initX > 0 ? -dx : dx;
                                        
                                        scroller.startScroll(
                                                currentScrollX,
                                                0, (int)dx, 0,
                                                duration);
                                        invalidate();
                                    }
                                }
                            }
                        }
                    }
                } else if (isOverScrolled()) {
                    // A release outside a drag still springs back an over-scrolled view.
                    springBack();
                }
                resetVelocityTracker();

                // Hide previews and selection highlights
                candidateView.dismissPreview();

                // The state becomes IDLE
                scrollState = 0;
                allowLongPress = false;

                break;
        }
        return true;
    }

    @Override
    public void scrollTo(int scrollX, int scrollY) {
        if (getChildCount() <= 0) {
            return;
        }
        // Without over-scrolling, the target goes through clamp against the padded view size and
        // the child size, and a scroll to the current position is skipped.
        if (!overScrollEnabled) {
            View child = getChildAt(0);
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            int right = child.getWidth();
            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            int bottom = child.getHeight();
            scrollX = clamp(scrollX, width, right);
            scrollY = clamp(scrollY, height, bottom);
            if (scrollX != getScrollX() || scrollY != getScrollY()) {
                super.scrollTo(scrollX, scrollY);
            }
            return;
        }
        super.scrollTo(scrollX, scrollY);
    }

    /**
     * Get touch events, and judge if it is a horizontal scrolling.
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0 || candidateView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getAction();
        // During a drag, moves are intercepted at once without being added to the tracker here;
        // onTouchEvent adds them instead.
        if (action == MotionEvent.ACTION_MOVE && scrollState != 0) {
            // Already dragging, keep intercepting
            return true;
        }

        addMovement(ev);

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastTouchX = x;
                lastTouchY = y;
                scrollOffsetX = 0.f;
                flingStartX = 0;

                allowLongPress = true;
                // The long-press task fires after minScrollY, 1200 milliseconds, unless
                // stopLongPressCheck cancels it on drag or release.
                postDelayed(longPressRunnable, minScrollY);
                /*
                 * A running scroll animation that is still far from its final
                 * X position turns into dragging; otherwise it is stopped.
                 */

                if (canScrollHorizontal) {
                    // Far means at least maxScrollX pixels from the final X, so a press during a
                    // fling starts a drag at once, while a press near its end stops it.
                    boolean inScrollAnimation = scroller.isFinished()
                            || Math.abs(scroller.getFinalX()
                                    - scroller.getCurrX()) < maxScrollX ? false
                            : true;
                    if (!inScrollAnimation) {
                        scrollState = 0;
                        scroller.abortAnimation();
                    } else {
                        scrollState = 1;
                    }

                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A drag starts once horizontal travel from the press exceeds maxScrollX; vertical
                // movement is not considered.
                final int dX = (int) Math.abs(x - downX);
                // Check the distance, which one is greater
                final boolean canDo = dX > maxScrollX;
                if (canDo) {
                    // Scroll with its own state as NOT idle
                    scrollState = 1;
                    downX = x;
                    flingStartX += Math.abs(downX - x);

                    scrollOffsetX = 0;
                    // Starting a drag cancels the long press and removes the candidate highlight.
                    stopLongPressCheck();
                    candidateView.clearHighlight();

                    // Only multi-row drags are counted here, and only when the running input
                    // method instance has statistics enabled.
                    if (!candidateView.isSingleRowMode() && SogouIME.instance != null
                            && SogouIME.instance.statisticsEnabled) {
                        ++UpgradeDictionary$StatisticsData.
                                getInstance(getContext()).multiRowDragCount;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrollState = 0;
                stopLongPressCheck();
                resetVelocityTracker();
                break;
        }
        // Intercept only while dragging
        return (scrollState != 0);
    }
    
    public final void scrollByAmount(float amount) {
        // Non-positive amounts and content that cannot scroll are ignored.
        if (amount <= 0)
            return;

        if (!isContentScrollable())
            return;

        // The amount is used as an absolute scroll position, limited by getRemainingScrollDistance
        // when isBeyondLimit reports it too far, then truncated to int.
        if (isBeyondLimit(amount))
            amount = getRemainingScrollDistance();
        int currX = (int) amount;
        scrollTo(currX, 0);
    }
}
