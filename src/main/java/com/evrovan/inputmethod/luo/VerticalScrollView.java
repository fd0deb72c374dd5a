/*
 * Hosts a VerticalCandidateView child in a vertically scrolling container: it sizes the child to
 * the padded viewport, clips and draws it at the scroll offset, and paints a fading scroll thumb
 * on top. Touches go first through onInterceptTouchEvent, which starts a drag once the finger
 * passes the touch slop, then through onTouchEvent. That handler scrolls by finger delta, and on
 * release springs back, runs a clamped fling, dismisses on a fast rightward swipe, or pages the
 * candidate view when vertical scrolling is off. Every animated scroll starts the Scroller in
 * animateScrollTo and schedules the ScrollFadeRunner, so the thumb shows and then fades. Without a
 * bound candidate view and a child, drawing, measuring and interception fall back to the base
 * class and onTouchEvent just consumes events.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.util.ScrollViewUtil;

import unnamed.DrawableStates;
import unnamed.FlingTracker;
import unnamed.ScrollFadeRunner;
import unnamed.ScrollThumb;
import unnamed.ScrollToTopRunnable;

public class VerticalScrollView extends ScrollViewUtil {
    /**
     * Created once by setScrollbarFadingEnabled, which the constructor reaches through
     * setCanScrollVertical(false), and set to null by recycle. animateScrollTo and the move branch
     * of onTouchEvent use it without a null check, so it must exist whenever they run.
     */
    private ScrollFadeRunner fader;
    /**
     * Scaled minimum fling velocity from ViewConfiguration; a release counts as a fling only when
     * the vertical velocity exceeds it.
     */
    private int minFlingVelocity;

    /**
     * Padded content height from the last onMeasure. It caps the fling distance and is the base
     * distance of one page in pageScroll.
     */
    private int viewportHeight;

    /**
     * 300 dp in pixels, for example 600 at density 2; the horizontal velocity that
     * shouldDismissOnSwipe requires.
     */
    private int swipeThreshold;

    private VerticalCandidateView candidateView;

    /**
     * 1 draws the thumb at the left padding edge; any other value draws it at the right edge.
     */
    private int scrollbarPosition;

    /**
     * When true, shouldDismissOnSwipe always returns false; setScrollLocked stores the inverse of
     * its argument here.
     */
    private boolean swipeDismissDisabled;

    public static VerticalCandidateView candidateOf(VerticalScrollView paramVerticalScrollView)
    {
        return paramVerticalScrollView.candidateView;
    }

    public static ScrollFadeRunner getFader(VerticalScrollView verticalScrollView) {
        return verticalScrollView.fader;
    }

    /**
     * allowLongPress is set true on each down in onInterceptTouchEvent and cleared in onTouchEvent
     * on up or cancel.
     */
    public static boolean isPressPending(VerticalScrollView paramVerticalScrollView)
    {
        return paramVerticalScrollView.allowLongPress;
    }

    public VerticalScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        // candidateView is still null when onScrollEnd calls setCanScrollVertical, so nothing is
        // forwarded to a child yet.
        this.candidateView = null;
        this.scrollbarPosition = 0;
        this.swipeDismissDisabled = false;
        // Used here as the initializer: it builds the Scroller, reads touch slop and fling limits,
        // and creates the fader.
        onScrollEnd();

        // Posted on each down with a delay of minScrollY, the long-press timeout; it is cancelled
        // when a drag starts or the gesture ends.
        this.longPressRunnable = new ScrollToTopRunnable(this);
    }

    @Override
    public final void onScrollEnd() {
        this.scroller = new Scroller(getContext());
        ViewConfiguration localViewConfiguration = ViewConfiguration.get(getContext());
        // maxScrollX holds the touch slop. It is both the drag-start distance and the threshold
        // below which a running scroll animation is stopped on touch.
        this.maxScrollX = localViewConfiguration.getScaledTouchSlop();
        setFocusable(true);
        setDescendantFocusability(262144);
        setWillNotDraw(false);
        // maxScrollY holds the maximum fling velocity and is the cap passed to computeVelocity on
        // release.
        this.maxScrollY = localViewConfiguration.getScaledMaximumFlingVelocity();
        this.minFlingVelocity = localViewConfiguration.getScaledMinimumFlingVelocity();
        this.minScrollY = ViewConfiguration.getLongPressTimeout();
        // Vertical scrolling starts off. This also calls setScrollbarFadingEnabled(false), which
        // creates the fader in state 1.
        setCanScrollVertical(false);
        float f = getResources().getDisplayMetrics().density;
        this.swipeThreshold = ((int)(300.0F * f));
    }

    public final void bindCandidateView(int paramInt) {
        // findViewById searches this view and its descendants; a null result leaves most methods
        // on their fallback paths.
        this.candidateView = ((VerticalCandidateView)findViewById(paramInt));
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0F;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.0F;
    }

    public final void recycle() {
        // Clearing the thumb drawable's callback stops it from holding a reference back to this
        // view. After this, animateScrollTo and dragging need a new fader.
        Environment.unbindDrawablesAndRecyle(this);
        setBackGroudDrawable(null);
        if (this.fader != null) {
            this.fader.fadeHelper.setCallback(null);
            this.fader.fadeHelper = null;
            this.fader = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas paramCanvas) {
        // Background, clipping, the visible-rect hand-off and the thumb apply only once a
        // candidate view is bound.
        if ((getChildCount() <= 0) || (this.candidateView == null)) {
            super.dispatchDraw(paramCanvas);
            return;
        }

        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // viewRight and viewBottom are the far edges of the padded viewport in scrolled
        // coordinates. Example: a 200x300 view with padding 10 on every side and scrollY 50 gives
        // viewRight 180 and viewBottom 330, so the clip is (10, 60, 190, 340).
        int viewRight = getScrollX() + getRight() - getLeft() - getPaddingLeft() - getPaddingRight();
        int viewBottom = getScrollY() + getBottom() - getTop() - getPaddingBottom() - getPaddingTop();
        int clipLeft = getPaddingLeft() + scrollX;
        int clipTop = getPaddingTop() + scrollY;
        int clipRight = getPaddingLeft() + viewRight;
        int clipBottom = getPaddingTop() + viewBottom;

        drawBackground(paramCanvas, scrollX, scrollY);
        paramCanvas.save();
        paramCanvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        // Tells the candidate view which part of its content is visible, before it is drawn.
        this.candidateView.setScrollDrawRect(scrollX, scrollY, viewRight, viewBottom);
        View child = getChildAt(0);
        long drawingTime = getDrawingTime();
        drawChild(paramCanvas, child, drawingTime);
        paramCanvas.restore();
        ScrollFadeRunner scrollFader = this.fader;
        if (scrollFader == null) {
            return;
        }
        // fadeState 0 means hidden, so nothing more is drawn. 2 means fading, with alpha taken
        // from the interpolator. Any other value draws the thumb fully opaque once, without
        // scheduling another frame.
        int mState = scrollFader.fadeState;
        if (mState == 0) {
            return;
        }
        boolean keepAnimating = true;
        if (mState == 2) {
            if (scrollFader.alphas == null)
                scrollFader.alphas = new float[1];
            float[] values = scrollFader.alphas;
            // timeToValues writes the value for the current time. FREEZE_END means the fade is
            // past its last keyframe, so the state drops to 0 and the next frame skips the thumb.
            Interpolator.Result result = scrollFader.interpolator.timeToValues(values);
            if (result == Interpolator.Result.FREEZE_END)
                scrollFader.fadeState = 0;
            else
                scrollFader.fadeHelper.setAlpha(Math.round(values[0]));
        } else {
            scrollFader.fadeHelper.setAlpha(255);
            keepAnimating = false;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Only the bottom padding is removed here because the thumb's top edge adds paddingTop
        // itself.
        int height = getHeight() - getPaddingBottom();
        ScrollThumb scrollThumb = scrollFader.fadeHelper;
        scrollX = getScrollX();
        scrollY = getScrollY();
        int thumbWidth = scrollThumb.getThickness();
        // Falls back to scrollBarSize when the thumb drawable reports no thickness.
        if (thumbWidth <= 0)
            thumbWidth = scrollFader.scrollBarSize;

        int contentHeight;
        if (this.candidateView != null)
            contentHeight = this.candidateView.getContentHeight();
        else
            contentHeight = getHeight();
        // Passes total content height, current offset and padded visible height, which the thumb
        // uses for its length and position.
        scrollThumb.setScrollRange(contentHeight,
                getScrollY(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        int leftPadding;
        switch (this.scrollbarPosition) {
            case 1:
                leftPadding = getPaddingLeft() + scrollX;
                break;
            default:
                // Right alignment. Example: padding 10, scrollX 0, width 180 and thumb 6 give left
                // 184 and right 190.
                leftPadding = getPaddingLeft() + scrollX + width - thumbWidth;
                break;
        }

        int paddingTop = getPaddingTop() + scrollY;
        int right1 = leftPadding + thumbWidth;
        int bottom = height + scrollY;
        scrollThumb.setBounds(leftPadding, paddingTop, right1, bottom);
        scrollThumb.draw(paramCanvas);
        // Only during a fade: this redraws the thumb strip each frame until the interpolator
        // reaches its end.
        if (keepAnimating)
            invalidate(leftPadding, paddingTop, right1, bottom);
    }


    public void setDrawFadingEnable(boolean enable) {

    }

    public void setTheme(Drawable drawable, Drawable thumbDrawable, int left, int top, int right, int bottom) {
        // Clears the old background before the new drawable is assigned. The drawable's state is
        // set to empty and then pressed, and the getCurrent results are not used.
        setBackGroudDrawable(null);
        if (drawable != null) {
            this.backgroundDrawable = drawable;
            drawable.setState(DrawableStates.stateEmpty);
            drawable.getCurrent();
            drawable.setState(DrawableStates.statePressed);
            drawable.getCurrent();
            float density = getContext().getResources().getDisplayMetrics().density;
        }
        // Has effect only if the fader and its thumb already exist. The thumb is created lazily by
        // showFader or hideFader.
        setScrollBarThumbDrawable(thumbDrawable);
        // New padding changes the viewport, so the next measure recomputes viewportHeight.
        setPadding(left, top, right, bottom);
        return;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if((getChildCount() <= 0) || (this.candidateView == null))
        {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            return;
        }

        boolean bNeed = false;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A positive viewHeight overrides the height from the spec.
        if (this.viewHeight > 0)
            heightSize = this.viewHeight;
        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int contentHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int childHeight;
        if (getChildCount() > 0)
        {
            View childView = getChildAt(0);
            // The child gets an exact spec equal to the padded area. The scrollable extent comes
            // from candidateView.getContentHeight, not from this measurement. Example: height 400
            // with padding 10/10 gives contentHeight 380.
            childView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            childHeight = childView.getMeasuredHeight();
        }
        else
        {
            childHeight = 0;
        }
        int measuredHeight = heightSize;
        // With wrapWithChild and an AT_MOST spec, the view takes the child's measured height
        // instead of the offered size.
        if ((this.wrapWithChild) && (heightMode == MeasureSpec.AT_MOST))
            measuredHeight = childHeight;
        this.candidateView.setScrollViewWidth(contentWidth);
        this.candidateView.setScrollViewHeight(contentHeight);
        setMeasuredDimension(widthSize, measuredHeight);
        this.viewportHeight = contentHeight;
        // getVerticalScrollRange reads getHeight, which still holds the size from the previous
        // layout, not the one just set.
        if (this.overScrollMode == 1) {
            if (getVerticalScrollRange() > 0)
                bNeed = true;
            this.overScrollEnabled = bNeed;
        }
    }

    /**
     * Mode 1 enables overscroll only when content is taller than the padded viewport, mode 0
     * always enables it, and any other mode leaves it off.
     */
    public final void updateScrollable() {
        this.overScrollEnabled = false;
        boolean bNeed = false;
        if (this.overScrollMode == 1) {
            bNeed = true;
            if (getVerticalScrollRange() <= 0)
                bNeed = false;
            this.overScrollEnabled = bNeed;
            return;
        }
        if (this.overScrollMode == 0) {
            this.overScrollEnabled = true;
            return;
        }
    }

    @Override
    public final int getVerticalScrollRange() {
        int i = 0;
        if (this.candidateView != null) {
            int j = this.candidateView.getContentHeight();
            int k = getHeight();
            int l = getPaddingBottom();
            int m = getPaddingTop();
            // Content height minus padded viewport height, floored at 0. Example: content 1000,
            // height 400, padding 10/10 gives 620.
            i = Math.max(0, j - (k - l - m));
        }
        return i;
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // Used as the fling duration when the computed value exceeds 2500 ms.
        int duration = 2500;
        if ((getChildCount() <= 0) || (this.candidateView == null))
            return true;
        addMovement(paramMotionEvent);
        int i = paramMotionEvent.getAction();
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();
        // Actions follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel.
        switch (i) {
            default:
                break;
            case 0:
                // Stops any running fling so the finger catches the content where it is, then
                // resets the drag accumulators.
                stopScrollAnimation();
                this.lastTouchX = f1;
                this.downY = f2;
                this.lastTouchY = f2;
                this.scrollOffsetY = 0.0F;
                this.flingStartY = 0.0F;
                break;
            case 2:
                // A move scrolls only after onInterceptTouchEvent has set scrollState to 1, with
                // vertical scrolling on and no candidate layout pending.
                if ((!this.canScrollVertical) || (this.scrollState != 1) || (this.candidateView.layoutPending)) {
                    break;
                } else {
                    // The first move of a drag marks the candidate view as scrolled and requests
                    // layout, consuming the event; scrolling starts on later moves.
                    if (!this.candidateView.isHasScrolled()) {
                        this.candidateView.setHasScrolled(true);
                        if (this.candidateView.layoutPending)
                            break;
                        this.candidateView.requestLayout();
                        return true;
                    }

                    if (isContentScrollable()) {
                        // f1 becomes the scroll delta: the last y plus the carried fraction, minus
                        // the current y. Example: downY 200, carry 0.4 and y 190 give 10.4, so it
                        // scrolls by 10 and carries 0.4.
                        f1 = this.downY + this.scrollOffsetY - f2;
                        // Without overscroll, upward scrolling stops at offset 0 and downward
                        // scrolling stops at the remaining distance.
                        if (!this.overScrollEnabled) {
                            int j = getScrollY();
                            if (f1 < 0.0F) {
                                if (j + f1 < 0.0F)
                                    f1 = -j;
                            } else if (isBeyondLimit(f1)) {
                                f1 = getRemainingScrollDistance();
                            }
                        }
                        // downY is not updated on an ignored sub-pixel move, so small moves add up
                        // until one reaches a pixel.
                        if (Math.abs(f1) < 1.0F)
                            break;
                        // flingStartY totals the distance dragged, which release compares with 25
                        // px.
                        this.flingStartY += Math.abs(f1);
                        scrollBy(0, (int) f1);
                        // Shows the thumb opaque while dragging and cancels any pending fade.
                        if (!(this.fader.fadeState == 1)) {
                            this.fader.cancelFade();
                            this.fader.fadeState = 1;
                        }
                        this.downY = f2;
                        this.scrollOffsetY = (f1 - (int) f1);
                        this.candidateView.refreshSelection();
                        this.candidateView.dismissPreview();
                        break;
                    }
                }
                break;
            case 1:
                if (this.scrollState == 1) {
                    if (this.canScrollVertical) {
                        if (this.candidateView != null) {
                            this.candidateView.dismissPreview();
                            this.candidateView.setFocusState();
                        }
                        // Nothing to scroll: clean up and let the thumb fade. The break skips the
                        // shared cleanup below, which these lines repeat.
                        if (!isContentScrollable()) {
                            resetVelocityTracker();
                            this.candidateView.refreshSelection();
                            this.scrollState = 0;
                            this.allowLongPress = false;
                            hideFader();
                            break;
                        }
                        // Counts expanded flings in a statistics singleton, split by whether the
                        // candidate view is in its default layout.
                        if ((this.candidateView.candidateId == 2)) {
                            if (!this.candidateView.isDefaultLayout()) {
                                UpgradeDictionary$StatisticsData.getInstance(getContext()).expandedFlingAlternateCount++;
                            } else {
                                UpgradeDictionary$StatisticsData.getInstance(getContext()).expandedFlingDefaultCount++;
                            }
                        }
                        if (isOverScrolled()) {
                            springBack();
                        } else {
                            FlingTracker tracker = this.velocityTracker;
                            tracker.computeVelocity(this.maxScrollY);
                            float velocityX = tracker.velocityX;
                            float velocityY = tracker.velocityY;
                            // f1 still holds this event's x here, so deltaX and deltaY are the
                            // total movement since the down.
                            float deltaX = (int) (f1 - this.lastTouchX);
                            float deltaY = (int) (f2 - this.lastTouchY);
                            if (shouldDismissOnSwipe(deltaX, deltaY, velocityX)) {
                                resetVelocityTracker();
                                this.candidateView.refreshSelection();
                                this.scrollState = 0;
                                this.allowLongPress = false;
                                break;
                            }
                            int minVelocity = this.minFlingVelocity;
                            // Adds the final segment not yet scrolled to the dragged total.
                            this.flingStartY = Math.abs(this.downY + this.scrollOffsetY - f2) + this.flingStartY;
                            if ((this.flingStartY > 25.0F) && (Math.abs(velocityY) > minVelocity)) {
                                int distance = (int) deltaY;
                                int velocity = (int) velocityY;
                                stopScrollAnimation();
                                if (!this.candidateView.layoutPending && isContentScrollable()) {
                                    int speed = Math.abs(velocity);
                                    // Keeps the sign and clamps the speed to 250–2500 px/s.
                                    if (speed > 2500) {
                                        velocity = velocity >= 0 ? 2500 : -2500;
                                        speed = 2500;
                                    } else if (speed < 250) {
                                        velocity = velocity >= 0 ? 250 : -250;
                                        speed = 250;
                                    }
                                    int absDistance = Math.abs(distance);
                                    // Example: distance 100, measured height 400 and speed 1000
                                    // give (100 + 0.25 × 1000) × 0.14 = 49 px.
                                    float scrollDelta = (absDistance
                                            + Math.min(1.0F, Math.abs(absDistance) * 1.0F / getMeasuredHeight()) * speed)
                                            * 0.14F;
                                    if (scrollDelta > this.viewportHeight)
                                        scrollDelta = this.viewportHeight;
                                    int scrollY = getScrollY();
                                    // Negative velocity means the finger moved up, so content
                                    // scrolls down, limited by the remaining distance. Positive
                                    // velocity is limited by the current offset to the top.
                                    if (velocity <= 0) {
                                        if (isBeyondLimit(scrollDelta))
                                            scrollDelta = getRemainingScrollDistance();
                                    } else if (scrollDelta > scrollY) {
                                        scrollDelta = scrollY;
                                    }
                                    // Flings of 30 px or less are dropped and the thumb just
                                    // fades.
                                    if (scrollDelta <= 30.0F) {
                                        hideFader();
                                    } else {
                                        float absDelta = Math.abs(scrollDelta);
                                        // Example: 49 px at speed 1000 gives round(49) × 5 = 245
                                        // ms. A zero result uses the distance as milliseconds, and
                                        // anything over 2500 keeps the 2500 default.
                                        int computed = Math.round(Math.abs(absDelta / speed) * 1000.0F) * 5;
                                        if (computed == 0) {
                                            duration = (int) Math.abs(absDelta);
                                        } else if (computed <= 2500) {
                                            duration = computed;
                                        }
                                        animateScrollTo(scrollY, (int) (velocity > 0 ? -absDelta : absDelta), duration);
                                        invalidate();
                                    }
                                } else {
                                    hideFader();
                                }
                            } else {
                                hideFader();
                            }
                        }
                    } else {
                        // Paging mode: a fast vertical flick of more than 25 px moves the
                        // candidate view a page. Upward (negative) velocity goes to the next page,
                        // downward to the previous.
                        FlingTracker tracker = this.velocityTracker;
                        tracker.computeVelocity(this.maxScrollY);
                        int velocityY = (int) tracker.velocityY;
                        int deltaY = (int) (f2 - this.lastTouchY);
                        int minVelocity = this.minFlingVelocity;
                        this.flingStartY = Math.abs(deltaY);
                        if ((this.flingStartY > 25.0F) && (Math.abs(velocityY) > minVelocity)
                                && (velocityY != 0) && (this.candidateView != null)) {
                            if (velocityY < 0) {
                                this.candidateView.scrollNext(false, false);
                            } else {
                                this.candidateView.scrollPrevious(false, false);
                            }
                        }
                    }
                } else if (isOverScrolled()) {
                    springBack();
                }
                // Shared cleanup for every up: drop velocity samples, refresh selection and end
                // the drag.
                resetVelocityTracker();
                this.candidateView.refreshSelection();
                this.scrollState = 0;
                this.allowLongPress = false;
                break;
            case 3:
                // Cancel never flings; it only pulls an overscrolled view back into range.
                this.scrollState = 0;
                if (isOverScrolled()) {
                    springBack();
                }
                this.allowLongPress = false;
                this.candidateView.refreshSelection();
                resetVelocityTracker();
                break;
        }
        return true;
    }

    private boolean shouldDismissOnSwipe(float paramFloat1, float paramFloat2, float paramFloat3) {
        // Arguments are deltaX, deltaY and velocityX. Only rightward motion with rightward
        // velocity on candidateId 2 qualifies.
        if ((!(this.candidateView.candidateId == 2)) || (this.swipeDismissDisabled) || (paramFloat1 < 0.0F) || (paramFloat3 < 0.0F))
            return false;
        Resources localResources = getResources();
        DisplayMetrics localDisplayMetrics = localResources.getDisplayMetrics();
        int i = localDisplayMetrics.widthPixels;
        float f = i / 3.0F;
        // Requires velocityX above swipeThreshold, |deltaY|/|deltaX| below 0.25, and deltaX over a
        // third of the screen width. Example: width 1080 needs deltaX > 360. A deltaX of 0 gives
        // an infinite or NaN ratio, so the check fails.
        if ((!(paramFloat3 > this.swipeThreshold)) || (!(Math.abs(paramFloat2) / Math.abs(paramFloat1) < 0.25F)) || (!(paramFloat1 > f)))
            return false;
        SogouIME.instance.onSwipeFling();
        hideFader();
        return true;
    }

    public final void setScrollLocked(boolean locked) {
        // true allows swipe dismissal and false blocks it.
        this.swipeDismissDisabled = (!locked);
    }

    @Override
    public final boolean isOverScrolled() {
        boolean bInValid = false;
        if ((this.overScrollEnabled) && (this.candidateView != null)) {
            int i = this.candidateView.getContentHeight();
            // The limit here subtracts only the bottom padding from the measured height.
            int j = getMeasuredHeight() - getPaddingBottom();
            int k = getScrollY();
            if ((k < 0) || (k > i - j))
                bInValid = true;
        }
        return bInValid;
    }

    private void animateScrollTo(int paramInt1, int paramInt2, int paramInt3) {
        // The thumb stays visible for the animation's duration plus fadeDelay, then fades.
        this.scroller.startScroll(0, paramInt1, 0, paramInt2, paramInt3);
        showFader(this.fader.fadeDelay + paramInt3);
    }

    @Override
    public final void springBack() {
        abortScroll();
        int i = getScrollY();
        int j = 0;
        // Above the top, scrolls back by the overshoot. Example: scrollY -40 gives dy 40. Past the
        // end, with content 1000 and viewport 380, scrollY 700 gives dy -80. In range, dy stays 0.
        if (i < 0) {
            j = -i;
        } else {
            int k = this.candidateView.getContentHeight();
            int l = getHeight();
            int m = getPaddingBottom();
            int n = getPaddingTop();
            k = k - (l - m - n);
            if (i > k)
                j = k - i;
        }
        animateScrollTo(i, j, 400);
    }

    @Override
    public void scrollTo(int scrollX, int scrollY) {
        if ((this.candidateView != null) && (getChildCount() > 0)) {
            // With overscroll enabled, coordinates pass through unclamped. Otherwise they are
            // clamped to the content size, and an unchanged position returns early.
            if (!this.overScrollEnabled) {
                int i = getWidth() - getPaddingRight() - getPaddingLeft();
                scrollX = clamp(scrollX, i, this.candidateView.getWidth());
                i = getHeight() - getPaddingBottom() - getPaddingTop();
                scrollY = clamp(scrollY, i, this.candidateView.getContentHeight());
                if ((scrollX == getScrollX()) && (scrollY == getScrollY()))
                    return;
            }
            super.scrollTo(scrollX,scrollY);
        }
    }

    @Override
    public int getOverScrollMode() {
        return this.overScrollMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if ((getChildCount() <= 0) || (this.candidateView == null))
            return super.onInterceptTouchEvent(paramMotionEvent);
        int i = paramMotionEvent.getAction();
        // Once a drag is in progress, moves go straight to onTouchEvent without being added here,
        // so each sample is tracked once.
        if ((i == 2) && (this.scrollState != 0))
            return true;

        addMovement(paramMotionEvent);
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();

        switch (i) {
            case 0:
                this.lastTouchX = f1;
                this.downY = f2;
                this.lastTouchY = f2;
                this.scrollOffsetY = 0.0F;
                this.flingStartY = 0.0F;
                // A long-press check is scheduled on every down.
                this.allowLongPress = true;
                postDelayed(this.longPressRunnable, this.minScrollY);
                if (this.canScrollVertical) {
                    // A fling still more than touch slop from its end is caught as a drag
                    // (scrollState 1), so this event is intercepted; otherwise the animation is
                    // stopped.
                    int j = Math.abs(this.scroller.getFinalY() - this.scroller.getCurrY());
                    boolean bAbort = this.scroller.isFinished();
                    if ((bAbort) || (j < this.maxScrollX)) {
                        this.scrollState = 0;
                        this.scroller.abortAnimation();
                    } else
                        this.scrollState = 1;
                }
                break;
            case 2:
                int k = (int) Math.abs(f2 - this.downY);
                // A drag starts when the finger moves vertically beyond touch slop from the down.
                // Resetting downY starts the scroll from this point without a jump, and the
                // child's press is cleared.
                if (k > this.maxScrollX) {
                    this.scrollState = 1;
                    this.downY = f2;
                    this.flingStartY = (this.flingStartY + Math.abs(this.downY - f2));
                    this.scrollOffsetY = 0.0F;
                    this.candidateView.clearPress();
                    stopLongPressCheck();
                }
                break;
            case 1:
            case 3:
                this.velocityTracker.computeVelocity(this.maxScrollY);
                float velocityX = this.velocityTracker.velocityX;
                float velocityY = this.velocityTracker.velocityY;
                int deltaX = (int)(f1 - this.lastTouchX);
                int deltaY = (int)(f2 - this.lastTouchY);
                // Up or cancel without a drag can still trigger the swipe dismissal; the return
                // value is not used.
                shouldDismissOnSwipe(deltaX,deltaY,velocityX);
                this.scrollState = 0;
                stopLongPressCheck();
                resetVelocityTracker();
                break;
            default:
                break;
        }

        // Intercepts only while a drag is in progress, taking the rest of the gesture from the
        // child.
        return this.scrollState != 0;
    }

    public final VerticalCandidateView getCandidateView() {
        return this.candidateView;
    }

    public void setCandidateView(VerticalCandidateView paramVerticalCandidateView) {
        this.candidateView = paramVerticalCandidateView;
    }

    @Override
    public void setCanScrollVertical(boolean canScroll) {
        this.canScrollVertical = canScroll;
        setVerticalScrollBarEnabled(canScroll);
        // Fading on makes the thumb hidden until shown; fading off makes it drawn opaque at all
        // times.
        setScrollbarFadingEnabled(canScroll);
        if (this.candidateView != null)
            this.candidateView.setCanScrollVertical(canScroll);
    }

    public final void stopScrollAnimation() {
        if (!this.scroller.isFinished()) {
            // Marks the arrow state for a forced update before the animation is cut short. This
            // needs candidateView whenever a scroll is running.
            this.candidateView.setForceUpdateArrowStatus(true);
            this.scroller.abortAnimation();
        }
    }

    public final boolean pageUp() {
        boolean i = false;
        if (this.candidateView != null) {
            if (this.canScrollVertical) {
                this.candidateView.refreshSelection();
                // With scrolling on, pages by animation; otherwise the candidate view changes page
                // itself.
                i = pageScroll(33);
            } else {
                i = this.candidateView.scrollPrevious(false, false);
            }
        }
        return i;
    }

    public final boolean pageDown() {
        boolean i = false;
        if (this.candidateView != null) {
            if (this.canScrollVertical) {
                this.candidateView.refreshSelection();
                i = pageScroll(130);
            } else {
                i = this.candidateView.scrollNext(false, false);
            }
        }
        return i;
    }

    // paramInt is View.FOCUS_DOWN (130) or View.FOCUS_UP (33)
    private boolean pageScroll(int paramInt) {
        // Ignored while an animation runs or the candidate layout is pending; it returns false
        // then.
        if (scroller.isFinished() && !candidateView.layoutPending) {
            if (!isContentScrollable()) {
                return false;
            } else {
                // One page is the viewport height minus any overflow offset the candidate view
                // reports for that direction.
                float f1 = viewportHeight;
                int i = getScrollY();
                if (paramInt == 130) {
                    float offset = candidateView.getOverflowOffset(true);
                    if (offset > 0f) {
                        f1 -= offset;
                    }
                    // If a full page would pass the end and another page exists, scrolls only to
                    // the end and updates the arrows.
                    if ((f1 >= getRemainingScrollDistance()) && (candidateView.hasNextPage())) {
                        f1 = getRemainingScrollDistance();
                        candidateView.notifyArrowUpdate(true, false);
                    }
                } else {
                    float offset = candidateView.getOverflowOffset(false);
                    if (offset > 0f) {
                        f1 -= offset;
                    }
                    if (f1 >= i) {
                        candidateView.notifyArrowUpdate(false, true);
                        f1 = i;
                    }
                }
                float f4 = Math.abs(f1);
                // Duration is 2 × round(1000 × d / 1500). Example: 380 px gives 2 × 253 = 506 ms.
                // A zero result uses d as milliseconds; the cap is 2500.
                int j = 2 * Math.round(1000f * Math.abs(f4 / 1500f));
                if (j == 0) {
                    j = (int) Math.abs(f4);
                } else if (j > 2500) {
                    j = 2500;
                }
                if (paramInt == 130) {
                    f1 = f4;
                } else {
                    f1 = -f4;
                }
                animateScrollTo(i, (int) f1, j);
                invalidate();
                return true;
            }
        }
        return false;
    }

    public final void flashScrollbars() {
        if ((this.candidateView != null) && (this.canScrollVertical) && (this.candidateView.canScrollVertical()) && (this.fader != null)) {
            // Keeps the thumb visible for four times the normal fade delay.
            showFader(this.fader.fadeDelay << 2);
        }
    }

    @Override
    public final float getRemainingScrollDistance() {
        int i = 0;
        if (this.candidateView != null) {
            int j = this.candidateView.getContentHeight();
            int k = getHeight();
            int l = getPaddingBottom();
            int m = getPaddingTop();
            // Scroll range minus the current offset, floored at 0. Example: range 620 at scrollY
            // 500 leaves 120.
            i = Math.max(0, j - (k - l - m) - getScrollY());
        }

        return i;
    }

    @Override
    public void setVerticalScrollbarPosition(int paramInt) {
        if (this.scrollbarPosition != paramInt) {
            // Stored only; dispatchDraw reads it on the next draw.
            this.scrollbarPosition = paramInt;
        }
    }

    @Override
    public int getVerticalScrollbarPosition() {
        return this.scrollbarPosition;
    }

    private boolean showFader(int startAfter) {
        boolean bShow = false;
        ScrollFadeRunner scrollFadeRunner = this.fader;
        // Does nothing unless scrollbar fading is enabled, so with fading off the thumb stays in
        // its constant state.
        if ((scrollFadeRunner != null) && (scrollFadeRunner.fading)) {
            if (scrollFadeRunner.fadeHelper == null)
                scrollFadeRunner.fadeHelper = new ScrollThumb();

            if (isVerticalScrollBarEnabled()) {
                invalidate();

                if (scrollFadeRunner.fadeState == 0) {
                    // From hidden, the thumb stays at least 750 ms before the fade is scheduled.
                    startAfter = Math.max(750, startAfter);
                }

                long j = AnimationUtils.currentAnimationTimeMillis();
                scrollFadeRunner.fadeStartTime = (j + startAfter);
                scrollFadeRunner.fadeState = 1;
                // State 1 draws the thumb opaque until the scheduled fade starts.
                this.fader.scheduleFade(startAfter);

                bShow = true;
            }

        }

        return bShow;
    }

    private boolean hideFader() {
        boolean bHide = false;
        ScrollFadeRunner scrollFadeRunner = this.fader;
        if ((scrollFadeRunner != null) && (scrollFadeRunner.fading)) {
            // Only a visible thumb is scheduled to fade, after fadeDelay; it is not hidden at
            // once.
            if (scrollFadeRunner.fadeState != 0) {
                if (scrollFadeRunner.fadeHelper == null)
                    scrollFadeRunner.fadeHelper = new ScrollThumb();

                if (isVerticalScrollBarEnabled()) {
                    invalidate();

                    int i = scrollFadeRunner.fadeState;
                    if (i != 0) {
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        scrollFadeRunner.fadeStartTime = (now + scrollFadeRunner.fadeDelay);
                        scrollFadeRunner.fadeState = 1;
                        this.fader.scheduleFade(scrollFadeRunner.fadeDelay);
                        bHide = true;
                        return bHide;
                    }

                }

            }

        }

        return bHide;

    }

    @Override
    public void setScrollbarFadingEnabled(boolean fadeScrollbars) {
        if (fader == null)
            fader = new ScrollFadeRunner(this,ViewConfiguration.get(getContext()),this);

        ScrollFadeRunner scrollFadeRunner = this.fader;
        scrollFadeRunner.fading = fadeScrollbars;

        // Enabling fading starts hidden (state 0); disabling forces state 1, which dispatchDraw
        // paints opaque.
        if (fadeScrollbars)
            scrollFadeRunner.fadeState = 0;
        else
            scrollFadeRunner.fadeState = 1;

    }

    public void setScrollBarThumbDrawable(Drawable drawable) {
        if ((drawable != null) && (this.fader != null) && (this.fader.fadeHelper != null)){
            // The drawable passes through DarkModeUtils.checkDarkMode before it is applied.
            this.fader.fadeHelper.setThumbDrawable(DarkModeUtils.checkDarkMode(drawable));
        }
    }
}
