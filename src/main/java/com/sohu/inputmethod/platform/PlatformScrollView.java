/*
 * Hosts a single child platform view and scrolls it vertically inside a SlidingViewGroup parent,
 * which it casts and queries while measuring and drawing. onInterceptTouchEvent claims a gesture
 * by setting scrollState to 1 once a vertical drag passes the touch slop. onTouchEvent then
 * scrolls by finger offsets and, on release, springs back, starts a clamped fling through the
 * Scroller, or fades the scrollbar. Drawing is done by hand: background, clipped child, top and
 * bottom shadows, and a scrollbar thumb whose alpha comes from the shared ScrollBarFadeRunnable.
 * While the parent is busy sliding, one frame is rendered into a cached bitmap and reused.
 * bindViews or setPlatformView must supply the child first; until then most overrides defer to the
 * superclass or do nothing.
 */
package com.sohu.inputmethod.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.util.ScrollViewUtil;

import unnamed.DrawableStates;
import unnamed.ScrollBarFadeRunnable;
import unnamed.ScrollThumb;
import unnamed.PlatformScrollToTopRunnable;

public class PlatformScrollView extends ScrollViewUtil {
    /**
     * Shadows painted by drawFadingEdges: the up shadow when the content is scrolled past the top,
     * the down shadow when more content remains below.
     */
    private Drawable shadowUp;
    private Drawable shadowDown;
    /**
     * Inner height from the last full measure pass (view height minus vertical padding); a fling
     * never travels farther than this.
     */
    private int scrollRange;
    /**
     * Set in setTheme to 8 density-independent pixels, for example 24 px at density 3.
     */
    private int shadowHeight;
    private PlatformView platformView = null;
    private int scrollbarPosition = SCROLLBAR_POSITION_DEFAULT;
    /**
     * Snapshot of a whole frame, drawn while the parent is busy and not in a stable offset;
     * isBitmapCached says it is current and need not be redrawn.
     */
    private Bitmap cacheBitmap = null;
    private boolean isBitmapCached = false;
    private boolean drawFadingEnabled = false;
    /**
     * Shared scrollbar fade state. drawScrollbar reads fadeState: 0 draws no thumb, 2 fades it
     * with interpolated alpha, and any other value draws it fully opaque.
     */
    private ScrollBarFadeRunnable scrollbarController;
    /**
     * Size from the last full measure pass, so a repeat pass with the same size can skip
     * remeasuring the child while the parent is not sliding.
     */
    private int lastWidth;
    private int lastHeight;

    /**
     * Gives outside code the private fade controller; returns null once recycle has run.
     */
    public static ScrollBarFadeRunnable getScrollbarController(
            PlatformScrollView platformScrollView) {
        return platformScrollView.scrollbarController;
    }

    /**
     * Initialisation runs first through onScrollEnd. PlatformScrollToTopRunnable is then posted on
     * this view's handler to run after a 50 ms delay.
     */
    public PlatformScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onScrollEnd(); // 初始化操作
        postDelayed(new PlatformScrollToTopRunnable(this), 50L);
    }

    /**
     * 开放的初始化接口
     */
    @Override
    public final void onScrollEnd() {
        // Called from the constructor. maxScrollX takes the touch slop, which is used as the drag
        // threshold. maxScrollY takes the maximum fling velocity, which is passed to
        // computeVelocity. setCanScrollVertical(false) must run before setTheme, because it
        // creates the fade controller that setScrollBarThumbDrawable requires.
        scroller = new Scroller(getContext());
        maxScrollX = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Clears the skip-draw flag, so the framework runs this view's own draw pass.
        setWillNotDraw(false);
        maxScrollY = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        setCanScrollVertical(false);
        setTheme();
    }

    public final void bindViews() {
        // The child can only be found once it has been inflated; until then platformView stays
        // null.
        this.platformView = (PlatformView) findViewById(R.id.platform_view);
    }

    /**
     * Gates the top and bottom shadows in drawFadingEdges.
     */
    public void setDrawFadingEnable(boolean enable) {
        drawFadingEnabled = enable;
    }

    /**
     * Both strengths are zero, so the framework draws no fading edges; the hand-drawn shadows take
     * their place.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0F;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.0F;
    }

    /**
     * 设置主题
     */
    public void setTheme() {
        // The platform background is held in backgroundDrawable, after null is passed to
        // setBackGroudDrawable, and drawBackground2 paints it at the current scroll offset.
        setBackGroudDrawable(null);
        backgroundDrawable = getContext().getResources().getDrawable(R.drawable.bg_platform);
        shadowDown = getContext().getResources().getDrawable(R.drawable.platform_shadow_down);
        shadowUp = getContext().getResources().getDrawable(R.drawable.platform_shadow_up);
        shadowHeight = (int) (8F * getContext().getResources().getDisplayMetrics().density);
        String s = "mShadowHeight===" + shadowHeight;// 阴影效果
        // Ignored unless the fade controller and its thumb already exist.
        setScrollBarThumbDrawable(
                getContext().getResources().getDrawable(R.drawable.scroll_bar_platform));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Custom measuring only applies once a child and the platform view are present.
        if (getChildCount() > 0 && platformView != null) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Fast path: while the parent is neither stable nor busy and the size matches the last
            // full pass, measuring is left to the superclass.
            if (!isSlidingInParent() && lastHeight == heightSize && lastWidth == widthSize) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // A positive viewHeight replaces the height given by the measure spec.
                if (viewHeight > 0) {
                    heightSize = viewHeight;
                }
                int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
                int childHeightSize = heightSize - getPaddingTop() - getPaddingBottom();
                int childHeight = 0;
                if (getChildCount() > 0) {
                    View child = getChildAt(0);
                    // The child gets the inner box exactly. For example, width 1080 with 20 px
                    // padding on each side gives a child width of 1040.
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
                    childHeight = child.getMeasuredHeight();
                }
                // When wrapping is enabled under an AT_MOST spec, this view takes the child's
                // measured height.
                if (wrapWithChild && heightMode == MeasureSpec.AT_MOST) {
                    heightSize = childHeight;
                }
                lastHeight = heightSize;
                lastWidth = widthSize;
                setMeasuredDimension(widthSize, heightSize);
                scrollRange = childHeightSize;
                // In the content-scrolls mode, overscroll is allowed only when there is something
                // to scroll.
                if (overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS) {
                    overScrollEnabled = getVerticalScrollRange() > 0;
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Every event is reported as consumed. The handling below runs only once a child and the
     * platform view exist.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (getChildCount() > 0 && platformView != null) {
            int fingerNum = 1;
            addMovement(motionEvent);
            int action = motionEvent.getAction();
            // fingerNum - fingerNum is always 0, so only the first pointer's coordinates are read.
            float x = motionEvent.getX(fingerNum - fingerNum);
            float y = motionEvent.getY(fingerNum - fingerNum);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch aborts any fling still running and resets the per-gesture
                    // tracking.
                    stopScroll(); // 停止滑动
                    this.lastTouchX = x;
                    downY = y;
                    lastTouchY = y;
                    scrollOffsetY = 0.0F;
                    flingStartY = 0.0F;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Scrolls only while vertical scrolling is enabled, the intercept has claimed
                    // the drag (scrollState 1), and the content is scrollable.
                    if (canScrollVertical && scrollState == 1 && isContentScrollable()) {
                        // A positive offset means the finger moved up, so the content scrolls
                        // down. scrollOffsetY carries the fraction lost to the int cast. For
                        // example, downY 500, carry 0.4 and y 480 give 20.4: scrollBy gets 20 and
                        // the carry stays 0.4.
                        float offsetY = (downY + scrollOffsetY) - y;
                        // Without overscroll, a forward move is cut to the remaining distance and
                        // a backward move stops at the top. For example, scrollY 10 and offset -25
                        // become -10.
                        if (!overScrollEnabled) {
                            int scrollY = getScrollY();
                            if (offsetY >= 0.0F) {
                                if (isBeyondLimit(offsetY)) {
                                    offsetY = getRemainingScrollDistance();
                                }
                            } else if ((float) scrollY + offsetY < 0.0F) {
                                offsetY = -scrollY;
                            }
                        }
                        // Sub-pixel moves are ignored. flingStartY adds up the distance travelled,
                        // which ACTION_UP compares with 25 px.
                        if (Math.abs(offsetY) >= 1.0F) {
                            flingStartY += Math.abs(offsetY);
                            scrollBy(0, (int) offsetY);
                            // The first real scroll shows the thumb fully, cancels any pending
                            // fade and tells the parent to hide its grey bar; later moves skip
                            // this.
                            if (scrollbarController.fadeState != 1) {
                                scrollbarController.cancelFade();
                                scrollbarController.fadeState = 1;
                                ((SlidingViewGroup) getParent()).hideGreyBar();
                            }
                            // Resetting downY makes the next offset measure only the new movement.
                            downY = y;
                            scrollOffsetY = offsetY - (int) offsetY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (scrollState == 1) {
                        if (canScrollVertical) {
                            // Releasing at the top does no fling or spring back.
                            if (getScrollY() == 0) {
                                resetVelocityTracker();
                                scrollState = 0;
                                break;
                            }
                            if (!isContentScrollable()) {
                                resetVelocityTracker();
                                scrollState = 0;
                                startScrollbarFade();
                                break;
                            }
                            // An overscrolled release animates back within the limits; otherwise
                            // the fling is evaluated.
                            if (isOverScrolled()) {
                                springBack();
                            } else {
                                velocityTracker.computeVelocity(maxScrollY);
                                int inititalVelocity = (int) velocityTracker.velocityY;
                                int offsetY = (int) (y - lastTouchY);
                                int flingThreshold = flingDuration;
                                flingStartY = flingStartY + Math.abs((downY + scrollOffsetY) - y);
                                // A fling needs more than 25 px of travel and a speed above
                                // flingDuration, which acts here as the minimum velocity.
                                if (flingStartY > 25F && Math.abs(inititalVelocity) > flingThreshold) {
                                    stopScroll();
                                    if (!isContentScrollable()) {
                                        startScrollbarFade();
                                    } else {
                                        // Speed is clamped to 250..2500 with its sign kept. For
                                        // example, -3100 becomes -2500 and 180 becomes 250.
                                        int v = Math.abs(inititalVelocity);
                                        if (v > 2500) {
                                            inititalVelocity = inititalVelocity >= 0 ? 2500 : -2500;
                                            v = 2500;
                                        } else if (v < 250) {
                                            inititalVelocity = inititalVelocity >= 0 ? 250 : -250;
                                            v = 250;
                                        }
                                        // The duration variable first holds the finger's travel
                                        // since ACTION_DOWN, because lastTouchY is set only on
                                        // down.
                                        int duration = Math.abs(offsetY);
                                        // distance = 0.14 × (travel + min(1, travel / height) ×
                                        // speed). For example, travel 300, height 600 and speed
                                        // 2000 give 0.14 × (300 + 0.5 × 2000) = 182.
                                        float distance = 0.2F * 0.7F * (duration + Math.min(1.0F,
                                                1.0F * Math.abs(duration) / getMeasuredHeight())
                                                * v);
                                        if (distance > (float) scrollRange) {
                                            distance = scrollRange;
                                        }
                                        int scrollY = getScrollY();
                                        // Negative velocity (finger moving up) scrolls forward,
                                        // capped by the remaining distance; positive velocity is
                                        // capped by scrollY, so the fling stops at the top.
                                        if (inititalVelocity <= 0) {
                                            if (isBeyondLimit(distance)) {
                                                distance = getRemainingScrollDistance();
                                            }
                                        } else if (distance > (float) scrollY) {
                                            distance = scrollY;
                                        }
                                        // 设置滑动距离
                                        if (distance <= 30F) {
                                            // Flings of 30 px or less are not animated; the
                                            // scrollbar only starts to fade.
                                            startScrollbarFade();
                                        } else {
                                            // Positive velocity gives a negative dy, scrolling
                                            // back toward the top.
                                            float offset = inititalVelocity > 0 ? -distance
                                                    : distance;
                                            float dist = Math.abs(offset);
                                            // Duration in ms is 5 × round(1000 × distance /
                                            // speed). For example, 182 px at 2000 gives 5 × 91 =
                                            // 455. Zero falls back to the distance in pixels, and
                                            // anything above 2500 is capped at 2500.
                                            duration = 5 * Math.round(
                                                    1000F * Math.abs(dist / Math.abs(v)));
                                            // 重新设置滚动时间
                                            if (duration == 0) {
                                                duration = (int) Math.abs(dist);
                                            } else if (duration > 2500) {
                                                duration = 2500;
                                            }
                                            startScrollAnimation(scrollY, (int) offset, duration);
                                            invalidate();
                                        }
                                    }
                                } else {
                                    // Gestures too short or too slow for a fling only fade the
                                    // scrollbar.
                                    startScrollbarFade();
                                }
                            }
                        }
                    } else if (isOverScrolled()) {
                        // When no drag was claimed, an overscrolled position still springs back on
                        // release.
                        springBack();
                    }
                    // This cleanup runs for every ACTION_UP that does not break out early above.
                    resetVelocityTracker();
                    scrollState = 0;
                    allowLongPress = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture never flings; it only restores an overscrolled position.
                    scrollState = 0;
                    if (isOverScrolled()) {
                        springBack();
                    }
                    allowLongPress = false;
                    resetVelocityTracker();
                    break;
            }
        }
        return true;
    }

    @Override
    public final boolean isOverScrolled() {
        boolean result = false;
        if (overScrollEnabled && platformView != null) {
            // The limit is the child height minus the inner height. For example, a child of 1500
            // with an inner height of 600 gives 900, so scrollY 950 or -5 counts as overscrolled.
            // Without overscroll this is always false.
            int overLength = platformView.getMeasuredHeight() - (getHeight() - getPaddingBottom()
                    - getPaddingTop());
            int scrollY = getScrollY();
            if (scrollY < 0 || scrollY > overLength && scrollY > 0) {
                result = true;// 达到滚动极限
            }
        }
        return result;
    }

    public final boolean isScrolled() {
        return platformView != null && getScrollY() != 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Four cases. With no child, the superclass draws. When the parent is neither stable nor
        // busy, nothing is drawn. When it is busy but not stable and not overscrolled, the cached
        // bitmap is used. Otherwise the frame is drawn directly.
        if (getChildCount() > 0 && platformView != null) {
            if (((SlidingViewGroup) getParent()).isStableOffset()
                    || ((SlidingViewGroup) getParent()).isBusy()) {
                if (!((SlidingViewGroup) getParent()).isStableOffset() && !isOverScrolled()) {
                    if (((SlidingViewGroup) getParent()).isBusy()) {
                        int scrollX = getScrollX();
                        int scrollY = getScrollY();
                        // The bitmap is sized width + scrollX by height + scrollY, so content
                        // drawn at scroll-offset coordinates fits inside it. It is rendered once
                        // and reused until isBitmapCached is cleared.
                        if (!isBitmapCached) {
                            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                                cacheBitmap.recycle();
                            }
                            cacheBitmap = Bitmap.createBitmap(getWidth() + scrollX,
                                    scrollY + getHeight(), Bitmap.Config.ARGB_8888);
                            Bitmap bitmap = cacheBitmap;
                            if (bitmap != null) {
                                Canvas cacheCanvas = new Canvas();
                                cacheCanvas.setBitmap(bitmap);
                                // Clears the fresh bitmap to transparent before the frame is
                                // painted into it.
                                cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                // 开始原步骤，只是多了一个cacheCanvas参数
                                int x = getScrollX();
                                int y = getScrollY();
                                // Inner edges at the scroll offset. For example, scrollY 200,
                                // height 600 and 10 px top and bottom padding give bottom 780,
                                // clipped from 210 to 790 (580 px, the inner height).
                                int right = ((getScrollX() + getRight()) - getLeft()
                                        - getPaddingLeft()) - getPaddingRight();
                                int bottom = ((getScrollY() + getBottom()) - getTop()
                                        - getPaddingBottom()) - getPaddingTop();
                                int left1 = x + getPaddingLeft();
                                int top = y + getPaddingTop();
                                int right1 = right + getPaddingLeft();
                                int bottom2 = bottom + getPaddingTop();
                                drawBackground2(cacheCanvas, x, y);
                                cacheCanvas.save();
                                cacheCanvas.clipRect(left1, top, right1, bottom2);
                                // The visible rect is handed to the child before drawChild runs
                                // for this frame.
                                platformView.setScrollDrawRect(x, y, right, bottom);
                                drawChild(cacheCanvas, getChildAt(0), getDrawingTime());
                                drawFadingEdges(cacheCanvas, left1, top, right1, bottom2);
                                cacheCanvas.restore();
                                drawScrollbar(cacheCanvas);// 滚动条
                            }
                        }
                        isBitmapCached = true;
                        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                            canvas.drawBitmap(cacheBitmap, 0, 0, null);
                        }
                    }
                } else {
                    // 开始原步骤
                    int x = getScrollX();
                    int y = getScrollY();
                    int right = ((getScrollX() + getRight()) - getLeft() - getPaddingLeft())
                            - getPaddingRight();
                    int bottom = ((getScrollY() + getBottom()) - getTop() - getPaddingBottom())
                            - getPaddingTop();
                    int left1 = x + getPaddingLeft();
                    int top = y + getPaddingTop();
                    int right1 = right + getPaddingLeft();
                    int bottom1 = bottom + getPaddingTop();
                    drawBackground2(canvas, x, y);
                    canvas.save();
                    canvas.clipRect(left1, top, right1, bottom1);
                    platformView.setScrollDrawRect(x, y, right, bottom);
                    drawChild(canvas, getChildAt(0), getDrawingTime());
                    drawFadingEdges(canvas, left1, top, right1, bottom1);
                    // 原步骤结束
                    canvas.restore();
                    drawScrollbar(canvas);
                    // A direct draw drops the snapshot, so the next busy frame renders a fresh
                    // one.
                    isBitmapCached = false;
                    if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                        cacheBitmap.recycle();
                    }
                    cacheBitmap = null;
                }
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Makes the next frame drawn while the parent is busy render afresh instead of reusing the
     * snapshot.
     */
    public final void clearBitmapCache() {
        isBitmapCached = false;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        cacheBitmap = null;
    }

    /**
     * Bounds move with the scroll offset, so the background covers the visible area while the
     * content scrolls. Bitmap backgrounds are tiled and dithered. The dark-mode result is stored
     * back for later draws.
     */
    private void drawBackground2(Canvas canvas, int scrollX, int scrollY) {
        if (backgroundDrawable != null) {
            if (backgroundDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) backgroundDrawable).setTileModeXY(Shader.TileMode.REPEAT,
                        Shader.TileMode.REPEAT);
                backgroundDrawable.setDither(true);
            }
            backgroundDrawable.setState(DrawableStates.stateEnabled);
            backgroundDrawable.setBounds(scrollX, scrollY, getWidth() + scrollX,
                    getHeight() + scrollY);
            backgroundDrawable = DarkModeUtils.checkDarkMode(backgroundDrawable);
            backgroundDrawable.draw(canvas);
        }
    }

    /**
     * Shadow heights come from each drawable's intrinsic height, not from shadowHeight.
     */
    private void drawFadingEdges(Canvas canvas, int left, int top, int right, int bottom) {
        // 上下阴影效果
        if (drawFadingEnabled && shadowUp != null && shadowDown != null) {
            if (getScrollY() > 0) {
                shadowUp.setBounds(left, top, right, top + shadowUp.getIntrinsicHeight());
                shadowUp = DarkModeUtils.checkDarkMode(shadowUp);
                shadowUp.draw(canvas);
            }
            if (getRemainingScrollDistance() > 0) {
                shadowDown.setBounds(left, bottom - shadowDown.getIntrinsicHeight(), right, bottom);
                shadowDown = DarkModeUtils.checkDarkMode(shadowDown);
                shadowDown.draw(canvas);
            }
        }
    }

    public final boolean isSlidingInParent() {
        // Requires a SlidingViewGroup parent; any other parent makes the cast throw
        // ClassCastException.
        return ((SlidingViewGroup) getParent()).isStableOffset()
                || ((SlidingViewGroup) getParent()).isBusy();
    }

    /**
     * ACTION_MOVE events (action 2) are skipped once a drag is claimed, and the method then
     * returns true, so the rest of the gesture stays with onTouchEvent.
     */
    @Override // 入口
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (getChildCount() > 0 && platformView != null) {
            int action = motionEvent.getAction();
            if (action != 2 || scrollState == 0) {
                addMovement(motionEvent);
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // A vertical move beyond the touch slop claims the gesture and stops the
                        // long-press check.
                        if ((int) Math.abs(y - downY) > maxScrollX) {
                            scrollState = 1;
                            downY = y;
                            flingStartY += Math.abs(downY - y);
                            scrollOffsetY = 0.0F;
                            stopLongPressCheck();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = x;
                        downY = y;
                        lastTouchY = y;
                        scrollOffsetY = 0.0F;
                        flingStartY = 0.0F;
                        allowLongPress = true;
                        if (!canScrollVertical) {
                            break;
                        }
                        // A touch during a fling that is still at least a slop from its end claims
                        // the gesture at once. Otherwise the animation is aborted. For example,
                        // final 900, current 880 and slop 24 give 20, which aborts.
                        int abs = Math.abs(scroller.getFinalY() - scroller.getCurrY());
                        if (scroller.isFinished() || abs < maxScrollX) {
                            scrollState = 0;
                            scroller.abortAnimation();
                            break;
                        }
                        scrollState = 1;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        velocityTracker.computeVelocity(maxScrollY);
                        float vY = velocityTracker.velocityY;
                        float vX = velocityTracker.velocityX;
                        float lX = lastTouchX;
                        float lY = lastTouchY;
                        // Up or cancel releases any claim and clears the tracker, so the next
                        // gesture starts fresh.
                        scrollState = 0;
                        stopLongPressCheck();
                        resetVelocityTracker();
                        break;
                }
                // True only while a drag is claimed, which is when child views stop getting the
                // events.
                return scrollState != 0;
            }
        } else {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return true;
    }

    @Override
    public final void springBack() {
        // Animates over 400 ms to the nearest limit. Above the top, dy is -scrollY. Past the end,
        // dy is the limit minus scrollY: for example, a limit of 900 and scrollY 960 give -60.
        // Inside the range, dy stays 0.
        abortScroll();
        int scrollY = getScrollY();
        int dy = 0;
        if (scrollY < 0) {
            dy = -scrollY;
        } else {
            int height = platformView.getMeasuredHeight() - (getHeight() - getPaddingBottom()
                    - getPaddingTop());
            if (scrollY > height && scrollY > 0) {
                dy = height - scrollY;
            }
        }
        startScrollAnimation(scrollY, dy, 400);
    }

    /**
     * Starts the scroller and keeps the thumb visible until the animation ends plus the default
     * delay. If the thumb was in state 0, the delay is at least 750 ms.
     */
    private void startScrollAnimation(int startY, int dy, int duration) {
        scroller.startScroll(0, startY, 0, dy, duration);
        int delay = duration + scrollbarController.scrollDefaultDelay;
        if (scrollbarController != null && scrollbarController.barVisible) {
            if (scrollbarController.scrollEdgeEffect == null) {
                scrollbarController.scrollEdgeEffect = new ScrollThumb();
            }
            if (isVerticalScrollBarEnabled()) {
                invalidate();
                if (scrollbarController.fadeState == 0) {
                    delay = Math.max(750, delay);
                }
                // fadeStartTime is set before startFade, at the same delay that is passed to it.
                scrollbarController.fadeStartTime = AnimationUtils
                        .currentAnimationTimeMillis() + delay;
                scrollbarController.fadeState = 1;
                scrollbarController.startFade(delay);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (platformView != null && getChildCount() > 0) {
            if (!overScrollEnabled) {
                x = clamp(x, getWidth() - getPaddingRight() - getPaddingLeft(),
                        platformView.getWidth());
                y = clamp(y, getHeight() - getPaddingBottom() - getPaddingTop(),
                        platformView.getHeight());
                if (x == getScrollX() && y == getScrollY()) {
                    return;
                }
            }
            super.scrollTo(x, y);
        }
    }

    @Override
    public int getOverScrollMode() {
        return overScrollMode;
    }

    /**
     * Alternative to bindViews for supplying the child directly.
     */
    public void setPlatformView(PlatformView platformView) {
        this.platformView = platformView;
    }

    @Override
    public void setCanScrollVertical(boolean scrollVertical) {
        canScrollVertical = scrollVertical;
        setVerticalScrollBarEnabled(scrollVertical);
        setScrollbarFadingEnabled(scrollVertical);
        if (platformView != null) {
            platformView.setCanScrollVertical(scrollVertical);
        }
    }

    /**
     * Both delegates require a bound platform view, or they throw NullPointerException.
     */
    public final boolean scrollPlatform(boolean flag) {
        return platformView.exitEditMode(flag);
    }

    public final boolean isPlatformScrollable() {
        return platformView.verifyInstalledItems();
    }

    /**
     * Stops a running fling where it is, without moving to its end.
     */
    private void stopScroll() {//停止滑动
        if (!scroller.isFinished()) { // 如果正在滑动
            scroller.abortAnimation(); // 强制中断滑动动画
        }
    }

    @Override
    public void setVerticalScrollbarPosition(int position) {
        if (scrollbarPosition != position) {
            scrollbarPosition = position;
        }
    }

    @Override
    public int getVerticalScrollbarPosition() {
        return scrollbarPosition;
    }

    /**
     * Acts only when the bar is enabled and its fade state is not 0. The fade is scheduled after
     * the controller's default delay, and the method returns true when one was scheduled.
     */
    private boolean startScrollbarFade() {
        boolean flag = false;
        if (scrollbarController != null && scrollbarController.barVisible
                && scrollbarController.fadeState != 0) {
            if (scrollbarController.scrollEdgeEffect == null) {
                scrollbarController.scrollEdgeEffect = new ScrollThumb();
            }
            if (isVerticalScrollBarEnabled()) {
                invalidate();
                if (scrollbarController.fadeState != 0) {
                    scrollbarController.fadeStartTime = AnimationUtils
                            .currentAnimationTimeMillis() + scrollbarController.scrollDefaultDelay;
                    scrollbarController.fadeState = 1;
                    scrollbarController.startFade(scrollbarController.scrollDefaultDelay);
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    public void setScrollbarFadingEnabled(boolean shown) {
        if (scrollbarController == null) {
            scrollbarController = new ScrollBarFadeRunnable(this,
                    ViewConfiguration.get(getContext()), this);
        }
        scrollbarController.barVisible = shown;
        if (shown) {
            scrollbarController.fadeState = 0;
        } else {
            scrollbarController.fadeState = 1;
        }
    }

    /**
     * In state 2, alpha follows the interpolator until FREEZE_END sets the state to 0. Any other
     * non-zero state draws the thumb opaque and stops invalidating.
     */
    private void drawScrollbar(Canvas canvas) {
        boolean postInvalidate = true;
        if (scrollbarController != null && scrollbarController.fadeState != 0) {
            if (scrollbarController.fadeState == 2) {
                if (scrollbarController.scrollBarAlphas == null) {
                    scrollbarController.scrollBarAlphas = new float[1];
                }
                float[] mAlphas = scrollbarController.scrollBarAlphas;
                if (scrollbarController.interpolator.timeToValues(mAlphas)
                        == Interpolator.Result.FREEZE_END) {
                    scrollbarController.fadeState = 0;
                } else {
                    scrollbarController.scrollEdgeEffect.setAlpha(Math.round(mAlphas[0]));
                }
            } else {
                postInvalidate = false;
                scrollbarController.scrollEdgeEffect.setAlpha(255);
            }
            int right = getWidth() - getPaddingLeft() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            ScrollThumb scrollThumb = scrollbarController.scrollEdgeEffect;
            int x = getScrollX();
            int y = getScrollY();
            int thickness = scrollThumb.getThickness();
            if (thickness <= 0) {
                // A thumb with no thickness of its own uses the controller's scrollBarSize.
                thickness = scrollbarController.scrollBarSize;
            }
            // The thumb scale uses the child's measured height as the range, scrollY as the offset
            // and the inner height as the visible extent.
            int range = platformView != null ? platformView.getMeasuredHeight() : getHeight();
            scrollThumb.setScrollRange(range, getScrollY(),
                    getHeight() - getPaddingTop() - getPaddingBottom());
            int left;
            switch (scrollbarPosition) {
                case SCROLLBAR_POSITION_LEFT:
                    left = x + getPaddingLeft();
                    break;
                default:
                    // By default the thumb sits against the right edge. For example, width 1080,
                    // no padding and thickness 12 give left 1068.
                    left = x + getPaddingLeft() + right - thickness;
                    break;
            }
            int top = y + getPaddingTop();
            int right_1 = left + thickness;
            int bottom_1 = y + bottom;
            scrollThumb.setBounds(left, top, right_1, bottom_1);
            scrollThumb.draw(canvas);
            // Redraws only the thumb rect, so the fade keeps stepping frame by frame.
            if (postInvalidate) {
                invalidate(left, top, right_1, bottom_1);
            }
        }
    }

    public void setScrollBarThumbDrawable(Drawable d) {
        // The drawable is replaced by its dark-mode variant and applied only when the controller
        // and its thumb exist.
        if (d != null && scrollbarController != null && scrollbarController.scrollEdgeEffect != null) {
            d = DarkModeUtils.checkDarkMode(d);
            scrollbarController.scrollEdgeEffect.setThumbDrawable(d);
        }
    }

    public final void recycle() {
        // Releases drawables and the snapshot bitmap. Afterwards getScrollbarController returns
        // null, and both shadows are gone until setTheme runs again.
        Environment.unbindDrawablesAndRecyle(this);
        setBackGroudDrawable(null);
        if (scrollbarController != null) {
            scrollbarController.scrollEdgeEffect.setCallback(null);
            scrollbarController.scrollEdgeEffect = null;
            scrollbarController = null;
        }
        shadowUp = null;
        shadowDown = null;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        cacheBitmap = null;
    }
}
