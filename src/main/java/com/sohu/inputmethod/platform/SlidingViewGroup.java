/*
 * Hosts two pages, the keyboard (screen 1, the default) and a platform page (screen 0), and moves
 * between them by changing one pixel offset rather than scrolling. Offset 0 shows the keyboard and
 * offset screenWidth shows the platform, and onLayout places the children around that offset. The
 * offset changes through edge drags in the touch handlers, a runnable started by snapToScreen,
 * instant jumps in setCurrentScreen, and view animations in animateToScreen. onLayout reports
 * settling at either edge back to the input method.
 */
package com.sohu.inputmethod.platform;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;

import unnamed.SlidingViewGroupAnimationListener;
import unnamed.SlidingViewGroupHandler;
import unnamed.SlidingViewGroupRunnable;
import unnamed.SlidingViewGroupUpdater;

/**
 * 可左右滑动切换平台页与键盘页的视图组
 * 
 */
public class SlidingViewGroup extends ViewGroup {

	private Context context;
	private int edgeSlopDp = 10; // 按下事件的边缘范围，单位dp
	private float edgeScale = 1.5f; // 边缘范围放大倍数
	/**
	 * Computed in the constructor from edgeSlopDp and density, and never left below touchSlop.
	 */
	private int edgeThreshold; // 边缘像素个数阀值
	private int touchSlop; // 防抖像素

	private float downX; // 手指按下时的横坐标
	private float downY; // 手指按下时的纵坐标
	private float lastX; // 上次的最后一个横坐标
	private Scroller scroller; // 辅助工具类，主要负责计算拖动或者滚动的时候屏幕的偏移量

	private boolean longPressPending; // 检测对边缘的长按
	private boolean intercepted; // 用于事件拦截
	private VelocityTracker velocityTracker; // 用来计算手指移动的速度

	private int defaultScreen = 1; // 默认页
	private int currentScreen; // 当前页
	/**
	 * Screen indices run from 0 to getChildCount() - 2. targetScreen is -1 when no page change is
	 * pending, and computeScroll commits a pending one into currentScreen.
	 */
	private int targetScreen = -1; // 目的页

	/**
	 * Set by snapToScreen to +snapDistance when heading for screen 1 and -snapDistance for screen
	 * 0. moveOffsetBy subtracts its argument from offset, so a positive value moves toward the
	 * keyboard.
	 */
	private int scrollDelta; // 翻页时每次需要滚动的像素
	private SlidingViewGroupUpdater scrollRunnable; // 翻页匀速移动控制

	private View keyboardView = null; // 键盘基座
	private float density; // 屏幕密度
	private int screenWidth; // 屏幕宽度
	/**
	 * Ranges from 0 to screenWidth: 0 is the keyboard, screenWidth is the platform, and anything
	 * between is a drag or glide in progress.
	 */
	private int offset; // 平台模版的x偏移量

	/**
	 * screenWidth / 20, for example 54 px on a screen 1080 px wide.
	 */
	private int snapDistance; // 捕捉距离
	/**
	 * In pixels per second, because onTouchEvent computes velocity in units of 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 1000; // 捕捉速度

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * SCROLLING only while an edge drag, or a scroller still running at touch down, owns the
	 * gesture.
	 */
	private int touchState = TOUCH_STATE_REST;

	private static final int MESSAGE_SLIDING_PHONE_MODE = 1;
	private static final int MESSAGE_REFRESH_SLIDING_AVAILABLE = 2;
	/**
	 * 正在滑动
	 */
	private boolean sliding = false;
	/**
	 * 正在动画
	 */
	private boolean animating = false;

	/**
	 * Nulled by release(); each use of it in this class checks for null first.
	 */
	public Handler handler = new SlidingViewGroupHandler(this);

	private LinearLayout greyBar = null;
	private int greyBarWidth;
	private Animation greyBarAnimation;

	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private Animation.AnimationListener animationListener = new SlidingViewGroupAnimationListener(this);

	private PlatformScrollView scrollView = null;

	// 供辅助类访问内部状态
	public static int getScrollDelta(SlidingViewGroup group) {
		return group.scrollDelta;
	}

	public static PlatformScrollView getScrollView(SlidingViewGroup group) {
		return group.scrollView;
	}

	public static PlatformScrollView setScrollView(SlidingViewGroup group, PlatformScrollView scrollView) {
		group.scrollView = scrollView;
		return scrollView;
	}

	public static void applyKeyboardOffset(SlidingViewGroup group) {
		// Any nonzero mode means offset 0, the keyboard page.
		group.setOffset(1);
	}

	public static void moveOffsetBy(SlidingViewGroup group, int delta) {
		group.scrollOffsetBy(delta);
	}

	/**
	 * Always returns false after clearing the flag that animateToScreen sets.
	 */
	public static boolean clearAnimating(SlidingViewGroup group) {
		group.animating = false;
		return false;
	}

	public static int getOffset(SlidingViewGroup group) {
		return group.offset;
	}

	public static int getScreenWidth(SlidingViewGroup group) {
		return group.screenWidth;
	}

	public static void checkSlidingAvailable() {
		SogouIME.getSlipingViewGroupAvailable();
	}

	public SlidingViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		scroller = new Scroller(getContext());
		currentScreen = defaultScreen;
		density = this.context.getResources().getDisplayMetrics().density;
		if (Environment.deviceMode) {
			// The compound assignment truncates back to int: 10 × 1.5 gives 15 dp.
			edgeSlopDp *= edgeScale;
		}
		// At density 2 this is 20 px, or 30 px in device mode; a value below touchSlop is raised
		// to it next.
		edgeThreshold = (int) (edgeSlopDp * density);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		if (this.edgeThreshold < touchSlop) {
			this.edgeThreshold = touchSlop;
		}

		// Starting at offset 0 matches currentScreen = defaultScreen, the keyboard page.
		offset = 0;
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		snapDistance = screenWidth / 20; // 每帧滚动屏宽的1/20
		greyBarWidth = (int) (20.0f * density); // 20dp wide

		postDelayed(new SlidingViewGroupRunnable(this), 50l);
	}

	public final boolean isOnDefaultScreen() {
		// Refreshes currentScreen from the offset first, so an offset already at an edge counts
		// even if no pending target was committed.
		updateScreenState();
		return currentScreen == defaultScreen;
	}

	public final boolean isStableOffset() {
		// True when the platform side or a middle position is shown and no animation or drag is
		// running.
		return offset != 0 && !animating && !sliding;
	}

	public final boolean isBusy() {
		return animating || sliding;
	}

	public void setCurrentScreen(int whichScreen) {
		// Jumps without animation: a running scroller is stopped, the index is clamped to
		// 0..childCount-2, and the offset snaps to that edge. targetScreen stays set until
		// computeScroll commits it.
		if (!scroller.isFinished())
			scroller.abortAnimation();
		targetScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 2));
		setOffset(targetScreen);
	}

	private void returnToDefaultScreen() {
		updateScreenState();
		if (currentScreen != defaultScreen) {
			setCurrentScreen(defaultScreen);
		}
	}

	public final void scrollToPlatform(boolean quickMode) {
		updateScreenState();
		if (currentScreen != 0) {
			// quickMode skips the slide: it moves the platform's scroll view back to (0,0) if it
			// has scrolled, then jumps.
			if (!quickMode) {
				animateToScreen(0);
			} else {
				if (scrollView == null) {
					scrollView = (PlatformScrollView) findViewById(R.id.platform_scroll_view);
				}
				if (scrollView != null && scrollView.isScrolled()) {
					scrollView.scrollTo(0, 0);
				}
				setCurrentScreen(0);
			}
		}
	}

	public final void resetScrollView() {
		if (scrollView == null) {
			scrollView = (PlatformScrollView) findViewById(R.id.platform_scroll_view);
		}
		if (scrollView != null) {
			scrollView.scrollPlatform(true);
		}
		returnToDefaultScreen();
	}

	public final void release() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		slideInAnimation = null;
		slideOutAnimation = null;
		animationListener = null;
		scrollRunnable = null;
		setBackgroundDrawable(null);
	}

	/**
	 * Called whenever the offset leaves 0, so the platform page is reset before it comes into
	 * view.
	 */
	private void prepareScrollView() {
		if (scrollView == null) {
			scrollView = (PlatformScrollView) findViewById(R.id.platform_scroll_view);
		}
		if (scrollView != null) {
			scrollView.isPlatformScrollable();
			scrollView.scrollPlatform(false);
			scrollView.invalidate();
		}
	}

	public final void dismissPlatform() {
		// 平台逻辑
		if (scrollView == null) {
			scrollView = (PlatformScrollView) findViewById(R.id.platform_scroll_view);
		}
		if (scrollView != null) {
			scrollView.scrollPlatform(false);
		}
		animateToScreen(defaultScreen);
	}

	public final boolean tryReturnToKeyboard(boolean animation) {
		// Returns true when the platform was showing. If the scroll view's scrollPlatform(false)
		// returns true, the group does not change page in this call.
		final boolean onDefaultScreen = isOnDefaultScreen();

		if (!onDefaultScreen) {
			// 平台逻辑
			if (scrollView == null) {
				scrollView = (PlatformScrollView) findViewById(R.id.platform_scroll_view);
			}
			boolean scroll = scrollView != null ? scrollView.scrollPlatform(false) : false;
			if (!scroll) {
				if (animation) {
					animateToScreen(defaultScreen);
				} else {
					returnToDefaultScreen();
				}
			}
		}
		return !onDefaultScreen;
	}

	private void setOffset(int mode) {
		// Only the zero test on mode matters: 0 maps to screenWidth (platform) and any other value
		// to 0 (keyboard). Clearing the keyboard's animation stops an interrupted slide from
		// playing over the jump.
		int offset = 0;
		if (mode != 0) {
			offset = 0;
		} else {
			offset = screenWidth;
		}
		if (this.offset == 0 && offset != 0) {
			prepareScrollView();
		}
		if (this.offset != offset) {
			this.offset = offset;
			if (keyboardView == null) {
				keyboardView = findViewById(R.id.keyboard_scorll_view);
			}
			if (keyboardView != null) {
				keyboardView.setAnimation(null);
			}
			requestLayout();
		}
	}

	private void scrollOffsetBy(int delta) {
		// The offset moves by the negative of delta and is clamped: offset 500 with delta -30
		// becomes 530, and any result past screenWidth stops at screenWidth.
		int offset = this.offset - delta;
		if (offset < 0) {
			offset = 0;
		} else if (offset > screenWidth) {
			offset = screenWidth;
		}
		if (this.offset == 0 && offset != 0) {
			prepareScrollView();
		}
		if (this.offset != offset) {
			this.offset = offset;
			requestLayout();
		}
	}

	@Override
	public void computeScroll() {
		// The scroller is never started in this class, only aborted, so this normally goes
		// straight to the commit branch. A pending target becomes currentScreen, clamped, and the
		// child drawing caches turned on for the move are turned off.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
		} else if (targetScreen != -1) {
			currentScreen = Math.max(0, Math.min(targetScreen, getChildCount() - 2));
			targetScreen = -1;
			disableDrawingCache();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final int scrollX = getScrollX();
		super.dispatchDraw(canvas);
		canvas.translate(scrollX, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View keyboard = findViewById(R.id.keyboard_scorll_view);
		// Only the keyboard sees the parent's own height spec; the others get its result as an
		// exact height.
		keyboard.measure(widthMeasureSpec, heightMeasureSpec);
		// The page, the bar and the group take the keyboard's height (none while it is hidden).
		int height = keyboard.getVisibility() == View.GONE ? 0 : keyboard.getMeasuredHeight();
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		findViewById(R.id.platform_scroll_view).measure(widthMeasureSpec, heightMeasureSpec);
		// The grey bar's width is fixed at greyBarWidth, 40 px at density 2.
		findViewById(R.id.slip_grey_bar_down).measure(MeasureSpec.makeMeasureSpec(greyBarWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), height);

	}

	private static boolean refreshSlidingAvailable() {
		return SogouIME.getSlipingViewGroupAvailable();
	}

	public final void showGreyBar() {
		if (greyBar == null) {
			greyBar = (LinearLayout) findViewById(R.id.slip_grey_bar_down);
		}
		// The bar is shown only at rest, so a drag in progress keeps the bar's current state.
		if (greyBar != null && touchState == TOUCH_STATE_REST) {
			if (greyBar != null) {
				greyBarAnimation = AnimationUtils.loadAnimation(context, R.anim.platform_gray_bar_out);
				greyBar.setAnimation(greyBarAnimation);
				greyBar.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void hideGreyBar() {
		if (greyBar == null) {
			greyBar = (LinearLayout) findViewById(R.id.slip_grey_bar_down);
		}
		if (greyBar != null && touchState == TOUCH_STATE_REST) {
			// A pending MESSAGE_SLIDING_PHONE_MODE is removed whenever the bar is hidden at rest.
			if (handler != null && handler.hasMessages(MESSAGE_SLIDING_PHONE_MODE)) {
				handler.removeMessages(MESSAGE_SLIDING_PHONE_MODE);
			}
			if (greyBar != null) {
				greyBar.setAnimation(null);
				greyBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateScreenState() {
		// Only the two edge offsets change currentScreen; a mid-drag offset keeps the previous
		// value.
		if (offset == 0) {
			currentScreen = 1;
		} else if (offset == screenWidth) {
			currentScreen = 0;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Child 0 sits at the left from x 0, child 1 ends at offset, and child 2 starts at offset.
		// Raising offset from 0 to screenWidth therefore pulls child 1 into view and pushes child
		// 2 right by one screen. Children past index 2 get no layout.
		final int childCount = getChildCount();
		int childLeft = 0;
		int originalChildLeft = 0;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE && i == 0) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			} else if (child.getVisibility() != View.GONE && i == 1) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(offset - childWidth, 0, offset, child.getMeasuredHeight());
			} else if (child.getVisibility() != View.GONE && i == 2) {
				final int childWidth = child.getMeasuredWidth();
				// Child 2's left from before this pass shows whether the offset moved; it stays 0
				// if child 2 is gone.
				originalChildLeft = child.getLeft();
				child.layout(offset, 0, offset + childWidth, child.getMeasuredHeight());
				// When child 2 rests between the two edges, the snap runnable is posted again if
				// one exists.
				if (offset != 0 && offset != childWidth && touchState == TOUCH_STATE_REST && scrollRunnable != null) {
					post(scrollRunnable);
				}
			}
		}
		// Compares child 2's old left with the new offset, so each check below acts once per
		// change. At rest, a middle position marks sliding, while reaching either edge clears it
		// and refreshes the input method's function candidates.
		if (touchState == TOUCH_STATE_REST) {
			if (originalChildLeft != offset) {
				if (offset != 0 && offset != screenWidth) {
					sliding = true;
				} else {
					if (SogouIME.instance != null) {
						SogouIME.instance.refreshFunctionCandidates2();
						if (isOnDefaultScreen()) {
							// Back on the keyboard: the handwriting window takes the keyboard's size again.
							SogouIME.updateHandwritingWindow(SogouIME.instance);
						}
					}
					sliding = false;
				}
				// Leaving the platform edge hides the grey bar.
				if (originalChildLeft == screenWidth && offset != screenWidth) {
					hideGreyBar();
				}
			}
		}
		// Arriving at the platform edge posts a sliding-availability refresh after 200 ms, except
		// during an animation.
		if (originalChildLeft != screenWidth && offset == screenWidth) {
			if (!animating && handler != null) {
				handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_SLIDING_AVAILABLE, 200);
			}
		}
		// Arriving at the keyboard edge without an animation clears the platform's bitmap cache.
		if (originalChildLeft != 0 && offset == 0 && !animating) {
			if (scrollView == null) {
				scrollView = (PlatformScrollView) findViewById(R.id.platform_scroll_view);
			}
			if (scrollView != null) {
				scrollView.clearBitmapCache();
			}
		}
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Left and right focus moves that find no view flip pages, staying within 0..childCount-2.
		if (direction == View.FOCUS_LEFT) {
			if (currentScreen > 0) {
				snapToScreen(currentScreen - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (currentScreen < getChildCount() - 2) {
				snapToScreen(currentScreen + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		// Once a drag owns the gesture, moves go straight to onTouchEvent without repeating the
		// checks below.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			updateScreenState();

			downX = x;
			downY = y;
			longPressPending = true;
			// A scroller still running makes the new touch a scroll at once.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - downX);
			final int yDiff = (int) Math.abs(y - downY);
			final boolean xMoved = xDiff > touchSlop;
			final boolean yMoved = yDiff > touchSlop;
			if (xMoved || yMoved) {
				// A horizontal move counts as an edge drag only when it started within
				// edgeThreshold + 1 px of the edge facing the other page. With edgeThreshold 20 on
				// a 1080-px screen, that means downX < 21 on the keyboard or downX > 1059 on the
				// platform. Other horizontal moves set intercepted, which makes onTouchEvent
				// consume the gesture without moving pages until up or cancel.
				if (xMoved) {
					// 边缘识别
					if ((currentScreen == 1 && downX < edgeThreshold + 1) || currentScreen == 0 && downX > screenWidth - edgeThreshold - 1) {
						// a drag from the edge moves the pages from here on
						if (refreshSlidingAvailable()) {
							// The drag starts only if the input method reports that sliding is
							// available. lastX is reset so the first delta is measured from here.
							SogouIME.instance.preparePlatformPage();
							touchState = TOUCH_STATE_SCROLLING;
							lastX = x;
						}
					} else {
						intercepted = true;
					}
				}
				// Cancel any pending longpress
				if (longPressPending) {
					longPressPending = false;
					// Cancels the long press on the child whose index equals currentScreen.
					getChildAt(currentScreen).cancelLongPress();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			disableDrawingCache();
			touchState = TOUCH_STATE_REST;
			longPressPending = false;
			intercepted = false;
			refreshSlidingAvailable();
			break;
		}
		// Intercepts while dragging, and also while resting in a middle position, so children get
		// no touches then.
		return touchState != TOUCH_STATE_REST || sliding;
	}

	private void enableDrawingCache() {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).setDrawingCacheEnabled(true);
		}
	}

	private void disableDrawingCache() {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).setDrawingCacheEnabled(false);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();

		// A non-edge horizontal move seen in onInterceptTouchEvent makes this view swallow the
		// gesture without tracking it.
		if (intercepted) {
			return true;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_STATE_SCROLLING) {
				// Example: lastX 100 and x 130 give deltaX -30, which scrollOffsetBy turns into
				// offset +30, toward the platform.
				final int deltaX = (int) (lastX - x);
				lastX = x;

				if (deltaX != 0) {
					scrollOffsetBy(deltaX);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();

				// A fling faster than 1000 px/s decides the page by direction: rightward to screen
				// 0 and leftward to screen 1. Slower releases pick the nearer edge.
				if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 2) {
					snapToScreen(currentScreen + 1);
				} else {
					// Rounds to the nearer page: with screenWidth 1080, offset 700 gives (380 +
					// 540) / 1080 = 0, the platform, and offset 400 gives (680 + 540) / 1080 = 1,
					// the keyboard.
					snapToScreen((screenWidth - offset + screenWidth / 2) / screenWidth);
				}

				// The tracker is recycled only after a drag is released; other gestures keep it
				// for reuse.
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}

			touchState = TOUCH_STATE_REST;
			refreshSlidingAvailable();
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			refreshSlidingAvailable();
			break;
		}

		return true;
	}

	private void snapToScreen(int whichScreen) {

		// Child drawing caches stay on until computeScroll commits the target or a touch ends in
		// onInterceptTouchEvent.
		enableDrawingCache();

		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 2));
		final boolean changingScreens = whichScreen != currentScreen;

		targetScreen = whichScreen;

		final View focusedChild = getFocusedChild();
		// A focused child loses focus only when it is the current page and the page is changing.
		if (focusedChild != null && changingScreens && focusedChild == getChildAt(currentScreen)) {
			focusedChild.clearFocus();
		}

		final int deltaX = targetScreen == 1 ? -offset : (screenWidth - offset);
		// The step sign is +snapDistance toward the keyboard, since moveOffsetBy subtracts it from
		// offset, and -snapDistance toward the platform.
		scrollDelta = targetScreen == 1 ? snapDistance : -snapDistance;

		if (scrollRunnable == null) {
			scrollRunnable = new SlidingViewGroupUpdater(this);
		}
		// The updater is created once and reused by later snaps.
		scrollRunnable.schedule();
	}

	private void animateToScreen(int whichScreen) {

		// Unlike snapToScreen, this sets offset straight to its final edge and lets a view
		// animation on the keyboard show the motion. animating stays true until clearAnimating
		// resets it.
		enableDrawingCache();

		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 2));
		final boolean changingScreens = whichScreen != currentScreen;

		targetScreen = whichScreen;

		final View focusedChild = getFocusedChild();
		if (focusedChild != null && changingScreens && focusedChild == getChildAt(currentScreen)) {
			focusedChild.clearFocus();
		}
		// Any target other than screen 1 means the platform edge, screenWidth.
		this.offset = targetScreen != 1 ? screenWidth : 0;

		// Checked after the write, so the scroll view is prepared even when offset was already
		// screenWidth.
		if (this.offset == screenWidth) {
			prepareScrollView();
		}
		animating = true;
		if (targetScreen == 1) {
			slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.platform_push_right_in);
			slideInAnimation.setAnimationListener(animationListener);
			if (keyboardView == null) {
				keyboardView = findViewById(R.id.keyboard_scorll_view);
			}
			if (keyboardView != null) {
				keyboardView.setAnimation(slideInAnimation);
			}
		} else {
			slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.platform_push_right_out);
			slideOutAnimation.setAnimationListener(animationListener);
			if (keyboardView == null) {
				keyboardView = findViewById(R.id.keyboard_scorll_view);
			}
			if (keyboardView != null) {
				keyboardView.setAnimation(slideOutAnimation);
			}
		}
		// The layout pass places children at the new offset; onLayout skips the delayed refresh
		// and the cache clear while animating is true.
		requestLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final int cCount = getChildCount();
		// Every child becomes focusable and clickable, so touches on empty parts of a page are
		// taken by that page.
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			childView.setFocusable(true);
			childView.setClickable(true);
		}
	}
}
