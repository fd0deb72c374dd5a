/*
 * Draws a keyboard's keys into off-screen PageSlider bitmaps and turns touches into key events for
 * a KeyboardView$OnKeyboardActionListener. setKeyboard loads a layout, copies its keys into mKeys
 * and derives the proximity thresholds. drawKeyboardBuffer repaints every key inside mDirtyRect,
 * selectAndInvalidate repaints a single key and can reuse cached key pixels, and onDraw copies the
 * current bitmap or an animation frame to the screen. onTouchEvent folds multi-pointer input into
 * one DOWN/MOVE/UP stream for handleTouch, which tracks the key under the finger, multi-tap
 * cycles, swipe directions and dwell times, and sends text or codes through dispatchKey or the
 * listener. Preview popups are filled and placed over the touched key by showPreviewFor.
 */
package com.sohu.inputmethod.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.TouchPointTransfer;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.engine.KeyCode;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import unnamed.PageSlider;
import unnamed.LabelConfig;
import unnamed.KeyState;
import unnamed.TextShadowStyle;
import unnamed.TextStyle;
import unnamed.KeyboardHandler;
import unnamed.GestureHandler;
import unnamed.SlideAnimationListener;
import unnamed.PreviewCache;
import unnamed.FlingTracker;
import unnamed.CandidatePreviewPopup;
import unnamed.IntRange;

/**
 * mCurrentKeyIndex, mPendingKeyIndex and mPressedKey together describe the key under the finger
 * and the key that UP will send; indexes refer to the current mKeys snapshot and are range-checked
 * before use in most paths.
 */
public abstract class KeyboardView extends View {
    /**
     * Single-entry code list passed with code -5 when a repeated multi-tap removes the previous
     * character before the next one is sent.
     */
    private static final int[] KEY_CODES_DELETE = {-5};

    /**
     * Capacity of the nearby-code list: mNearbyKeyDistances and the array dispatchKeyInternal
     * passes to getNearestKey both have this many slots, so codes beyond twelve are dropped.
     */
    private static int mMaxNearbyKeys = 12;

    /**
     * When set, every onDraw asks the IME to schedule a delayed update; nothing in this class
     * assigns it.
     */
    public static boolean sRefreshRequested = false;
    public static int sLastKeyIndex = 0;
    /**
     * Set on DOWN when a key with code 50–57 or 97–122 is pressed under a pinyin input type; UP
     * then commits mPressedKey through the pinyin path instead of dispatching it again.
     */
    public static boolean sPinyinInput = false;
    /**
     * Cleared on those same DOWN events; this class never sets it to true.
     */
    public static boolean sComposing = false;
    public static int sSwipeThreshold = 8;

    private Context mContext;
    /**
     * Set once a horizontal swipe in touch mode 2 has sent cursor step codes, so the UP that ends
     * the gesture sends no key.
     */
    private boolean mHandledSwipe = false;

    private Keyboard mKeyboard = null;
    /**
     * When true, setKeyboard hands the layout to TouchPointTransfer and pinyin presses on codes
     * 97–122 send a converted point instead of 0,0.
     */
    private boolean mTouchPointEnabled = false;

    /**
     * Screen x and y reused by showPreviewFor for the popup's top-left corner.
     */
    private int[] mPopupPosition = new int[2];
    /**
     * Last group value applied by updateModifiers; -1 makes the first call apply, and
     * updateEnterKey compares against it without changing it.
     */
    private int mCurrentMode = -1;
    /**
     * mPreviewEnabled gates showPreview, while mShowPreviewOnTouch makes DOWN preview any key with
     * hasPopup instead of only Latin keys on a QWERTY layout.
     */
    private boolean mPreviewEnabled = true;
    private boolean mShowPreviewOnTouch = false;
    private boolean mIsQwerty = true;
    /**
     * Turns on swipe-direction tracking for moves in touch mode 2.
     */
    private boolean mDianhuaEnabled = true;
    /**
     * Index into mKeys of the key under the finger, or -1; in touch mode 1 it follows the finger
     * from key to key.
     */
    private int mCurrentKeyIndex = -1;
    /**
     * Set when an auto-repeat key was already sent on DOWN; while it is not -1 the UP handler
     * skips its normal dispatch, and every UP sets it back to -1.
     */
    private int mPendingKeyIndex = -1;
    /**
     * Direction picked during a move in touch mode 2: 0 up, 1 left, 2 down, 3 right, or -1 for
     * none; it indexes the key's prevKeys.
     */
    private int mSwipeIndex;
    /**
     * Marks that a synthetic event has already been forwarded to the base View for the current
     * multi-touch move.
     */
    private boolean mSwipeStarted;
    /**
     * Direction already acted on, so the pressed key and preview change only when the direction
     * changes.
     */
    private int mLastSwipeIndex;
    /**
     * Position in the current key's altTextColors cycle; -1 marks the first tap of a new cycle,
     * which dispatchKeyInternal turns into 0 without sending a delete.
     */
    private int mMultiTapIndex;
    /**
     * Index of the last dispatched key; together with mLastKeyTime it defines the 700 ms multi-tap
     * window, and resetSwipeState sets both to -1.
     */
    private int mLastKeyIndex;
    /**
     * Set by any event reporting more than one pointer; while set, moves are checked against
     * mProximityDistanceSq and may be forwarded to the base View.
     */
    private boolean mMultiTouch;
    /**
     * Set by handleLongPress; makes UP send mPressedKey, which it replaced with the linked key,
     * instead of dispatching the key under the finger.
     */
    private boolean mLongPressHandled;
    /**
     * mDownX is the reference x for horizontal cursor swipes and moves to the finger after every
     * step; mDownY is also reused as the fallback y for UP.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Last position seen; handleTouch stores key-space values here while the multi-touch branch of
     * onTouchEvent stores raw ones.
     */
    private int mPrevX;
    private int mPrevY;
    /**
     * Key that UP will send; it can be a swipe-direction key from prevKeys or a linked key from a
     * long press rather than mKeys[mCurrentKeyIndex].
     */
    private KeyState mPressedKey;
    private long mLastKeyTime;
    private long mDownTime;

    /**
     * True while the pressed key is sticky with more than one altTextColors entry; it blocks
     * updateModifiers and updateEnterKey and changes what dispatch and preview show.
     */
    private boolean mInMultiTap;
    /**
     * Fallback x for UP when the finger spent longer on an earlier key than on the key it lifts
     * from.
     */
    private int mDownKeyX;
    /**
     * Raw coordinates of the last single-pointer event or of the synthetic second-pointer DOWN;
     * used to release the first pointer when another one arrives.
     */
    private float mLastDownX;
    private float mLastDownY;
    /**
     * Holds the inverse of the value last passed to setInputEnabled.
     */
    private boolean mInputDisabled;
    /**
     * Index of the key the finger left, recorded so UP can compare its dwell time with the current
     * key's.
     */
    private int mLongPressKeyIndex;
    /**
     * Time spent on the current key; mLongPressElapsed is the time spent on the key recorded in
     * mLongPressKeyIndex.
     */
    private long mAccumulatedTime;
    private long mLongPressElapsed;
    /**
     * Set to the DOWN time; dwell times are computed as differences from it.
     */
    private long mLastEventTime;
    private float mDensity;
    /**
     * Vertical correction from the keyboard, added to every touch y before key lookup.
     */
    private int mTopOffset;
    /**
     * PageSlider holding the bitmaps the keys are drawn into, the index of the current one, and
     * the slide animations.
     */
    private PageSlider mBitmapCache;
    /**
     * Second argument of the last handleTouch call: true for events routed or synthesized by the
     * multi-pointer logic of onTouchEvent.
     */
    private boolean mFromTouch;
    /**
     * 300 density units in pixels, set in the constructor and read only through the static
     * accessor.
     */
    private int mPopupDistance;

    private KeyboardView$OnKeyboardActionListener mActionListener;
    /**
     * Single key waiting to be redrawn; drawKeyboardBuffer limits drawing to it when the clip fits
     * its bounds, and both draw paths clear it.
     */
    private KeyState mInvalidatedKey;
    /**
     * Key index from the latest DOWN, used when a second pointer arrives to check for codes -25
     * and -23.
     */
    private int mPressedKeyIndex = -1;

    /**
     * Key image from the keyboard, drawn for keys without their own stateBackground; its padding
     * fills mKeyPadding.
     */
    private Drawable mDefaultKeyBackground;
    private Paint mKeyPaint;
    private CandidatePreviewPopup mPreviewPopup;
    /**
     * Array snapshot of the keyboard's key list, rebuilt whenever a key is re-added, so stored
     * indexes always refer to the latest snapshot.
     */
    private KeyState[] mKeys;

    /**
     * Scratch rectangle that receives the canvas clip bounds in drawKeyboardBuffer.
     */
    private final Rect mTempBounds = new Rect(0, 0, 0, 0);
    private Rect mKeyPadding;
    /**
     * Reflected MotionEvent accessors for per-pointer coordinates; they stay null when lookup
     * fails, and the helpers then fall back to the primary pointer.
     */
    private Method mGetXMethod;
    private Method mGetYMethod;
    private int[] mLocationInWindow = new int[2];
    /**
     * Squared distance below which a nearby key still counts for proximity correction, derived in
     * setKeyboard from the average key size.
     */
    private int mProximityThreshold;
    /**
     * Used to flip touch y, height minus y, before TouchPointTransfer converts a point.
     */
    private int mKeyboardHeight;
    /**
     * Its timestamps[0] is reset to 0 on every DOWN.
     */
    private FlingTracker mTouchState = new FlingTracker();
    private Method mGetPointerCountMethod;
    /**
     * Pointer count of the previous event; a change selects the synthetic DOWN/UP handling in
     * onTouchEvent.
     */
    private int mPreviousPointerCount = 1;
    /**
     * True after a second pointer has taken over; later single-pointer events are swallowed until
     * an UP clears it.
     */
    private boolean mMultiTouchActive = false;
    /**
     * Pointer index currently driving handleTouch, or -1.
     */
    private int mActivePointerId = -1;
    /**
     * Squared move distance, (keyboard width / 7)², beyond which a multi-touch move forwards one
     * synthetic event to the base View; Integer.MAX_VALUE until a keyboard is set.
     */
    private int mProximityDistanceSq = Integer.MAX_VALUE;
    private boolean mProximityCorrection;
    /**
     * Distances kept in step with the codes getNearestKey writes, in ascending order; unused slots
     * hold Integer.MAX_VALUE.
     */
    private int[] mNearbyKeyDistances = new int[KeyboardView.mMaxNearbyKeys];

    /**
     * Reused buffer holding the single multi-tap character shown in the preview.
     */
    private StringBuilder mPreviewText = new StringBuilder(1);

    /**
     * Union of areas waiting for a repaint; buffer drawing is clipped to it and it is emptied
     * after each repaint.
     */
    private Rect mDirtyRect = new Rect();
    /**
     * Canvas pointed at the current PageSlider bitmap for off-screen drawing; release sets it to
     * null, after which no key drawing happens.
     */
    private Canvas mBufferCanvas = new Canvas();
    /**
     * True while a keyboard-switch slide runs, making onDraw draw animation frames;
     * clearPreviewFlag resets it.
     */
    private boolean mAnimating = false;
    /**
     * Canvas and paint used to render a key's labels into a theme bitmap for the preview popup.
     */
    private Canvas mPreviewCanvas = new Canvas();
    private Paint mTextPaint = new TextPaint(5);
    private boolean mHasDrawn = false;
    /**
     * Forces the full repaint path on the next draw; set by size changes, invalidateAllKeys and
     * resetState.
     */
    private boolean mNeedsRedraw;
    private PreviewCache mPreviewCache = null;
    /**
     * Set true on DOWN and false at the start of every other touch event; while true,
     * selectAndInvalidate saves a key's pixels before repainting it, and a later repaint of the
     * same key with the flag off pastes them back.
     */
    private boolean mPreviewCacheEnabled = false;

    /**
     * Ensures the engine receives the -5 input only once per horizontal cursor swipe.
     */
    private boolean mDeleteSent = false;
    /**
     * Receives messages 3 and 4; message 3 is posted 400 ms after an auto-repeat key goes down,
     * and UP, cancel and swipes remove both.
     */
    private Handler mHandler = new KeyboardHandler(this);
    /**
     * Slide animation to run at the next keyboard change; 0 means none, and it goes back to 0 once
     * the animation starts.
     */
    private int mAnimationType;
    private GestureDetector mGestureDetector;
    private Animation.AnimationListener mAnimationListener = new SlideAnimationListener(this);

    /**
     * Static accessors below expose private state to code outside this class; each reads or writes
     * one field of the given view.
     */
    public static int getPendingKeyIndex(KeyboardView keyboardView) {
        return keyboardView.mPendingKeyIndex;
    }

    /**
     * Returns the stored value so the call can be used inside an expression.
     */
    public static int setPendingKeyIndex(KeyboardView keyboardView, int i) {
        keyboardView.mPendingKeyIndex = i;
        return i;
    }

    public static long getLastKeyTime(KeyboardView keyboardView) {
        return keyboardView.mLastKeyTime;
    }

    public static PageSlider getBitmapCache(KeyboardView keyboardView) {
        return keyboardView.mBitmapCache;
    }

    public static FlingTracker getTouchState(KeyboardView keyboardView) {
        return keyboardView.mTouchState;
    }

    public static KeyboardView$OnKeyboardActionListener getActionListener(KeyboardView keyboardView) {
        return keyboardView.mActionListener;
    }

    /**
     * Only releases the current pressed key and redraws it; nothing is dispatched.
     */
    public static void triggerRepeat(KeyboardView keyboardView) {
        keyboardView.releaseCurrentKey();
    }

    /**
     * Forwards to dispatchKey, so the listener gets fromTouch false.
     */
    public static void dispatchKeyPress(KeyboardView keyboardView, int i, int i2, int i3, long j) {
        keyboardView.dispatchKey(i, i2, i3, j);
    }

    /**
     * Checks that mPendingKeyIndex is in range and uses that key's x,y for the nearby-code lookup,
     * but dispatches mCurrentKeyIndex with fromTouch true and the last key time; returns false
     * without dispatching when no pending key is set.
     */
    public static boolean dispatchCurrentKey(KeyboardView keyboardView) {
        if (keyboardView.mPendingKeyIndex < 0 || keyboardView.mPendingKeyIndex >= keyboardView.mKeys.length) return false;
        KeyState keyState = keyboardView.mKeys[keyboardView.mPendingKeyIndex];
        keyboardView.dispatchKeyInternal(keyboardView.mCurrentKeyIndex, (int) keyState.x, (int) keyState.y, keyboardView.mLastKeyTime, true);
        return true;
    }

    public static KeyState[] getKeys(KeyboardView keyboardView) {
        return keyboardView.mKeys;
    }

    public static int getCurrentKeyIndex(KeyboardView keyboardView) {
        return keyboardView.mCurrentKeyIndex;
    }

    public static int setAnimationType(KeyboardView keyboardView, int i) {
        keyboardView.mAnimationType = i;
        return i;
    }

    /**
     * Switches the press to the current key's linkedKey: the long press is marked handled so UP
     * sends mPressedKey, the preview shows the linked key when it has popup text, an icon or a
     * background, and the listener gets onCancel. Returns false on every path; with a key but no
     * linkedKey only the handled flag changes.
     */
    public static boolean handleLongPress(KeyboardView keyboardView) {
        if (keyboardView.mCurrentKeyIndex < 0 || keyboardView.mCurrentKeyIndex >= keyboardView.mKeys.length) return false;
        keyboardView.mLongPressHandled = true;
        KeyState keyState = keyboardView.mKeys[keyboardView.mCurrentKeyIndex];
        if (keyState.linkedKey == null) return false;
        keyboardView.mPressedKey = keyState.linkedKey;
        if (keyState.linkedKey.popupText != null || keyState.linkedKey.icon != null || keyState.linkedKey.background != null) {
            keyboardView.showPreviewFor(keyboardView.mCurrentKeyIndex, keyState.linkedKey);
        }
        KeyboardView$OnKeyboardActionListener listener = keyboardView.mActionListener;
        keyState.linkedKey.getTextColor();
        listener.onCancel();
        return false;
    }

    public static int getPopupDistance(KeyboardView keyboardView) {
        return keyboardView.mPopupDistance;
    }

    /**
     * Returns the fromTouch flag of the most recent handleTouch call.
     */
    public static boolean isLatchedTouch(KeyboardView keyboardView) {
        return keyboardView.mFromTouch;
    }

    /**
     * Returns mInputDisabled, the inverse of the value last given to setInputEnabled.
     */
    public static boolean isInputEnabled(KeyboardView keyboardView) {
        return keyboardView.mInputDisabled;
    }

    /**
     * Ends animation mode so onDraw goes back to copying the current bitmap; returns false.
     */
    public static boolean clearPreviewFlag(KeyboardView keyboardView) {
        keyboardView.mAnimating = false;
        return false;
    }

    public static boolean handleBack() {
        return false;
    }

    /**
     * Sets up paints, the preview popup, the bitmap cache and the preview cache, then looks up
     * multi-touch accessors by reflection; no keyboard is set yet, so onMeasure reports padding
     * only until setKeyboard runs.
     */
    public KeyboardView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
        this.mPreviewPopup = new CandidatePreviewPopup(context, this, Integer.MIN_VALUE);
        this.mKeyPaint = new Paint();
        this.mKeyPaint.setAntiAlias(true);
        this.mKeyPaint.setTextAlign(Paint.Align.CENTER);
        this.mKeyPadding = new Rect(0, 0, 0, 0);
        this.mDensity = getResources().getDisplayMetrics().density;
        // 300 density units in pixels; at density 2.0 this gives 600 px.
        this.mPopupDistance = (int) (300.0f * this.mDensity);
        // Starts with no multi-tap history: last key -1 and last time -1.
        resetSwipeState();
        this.mGestureDetector = new GestureDetector(getContext(), new GestureHandler(this));
        this.mGestureDetector.setIsLongpressEnabled(false);
        this.mBitmapCache = new PageSlider(context);
        this.mAnimationType = 0;
        // The field initializer has already set the cache to null, so construction creates a fresh
        // PreviewCache and initialises it.
        if (this.mPreviewCache != null) {
            this.mPreviewCache.release();
        } else {
            this.mPreviewCache = new PreviewCache();
        }
        this.mPreviewCache.init();
        // Multi-touch accessors are looked up by reflection; when missing, single-pointer values are used
        try {
            this.mGetPointerCountMethod = MotionEvent.class.getMethod("getPointerCount", new Class[0]);
            this.mGetXMethod = MotionEvent.class.getMethod("getX", new Class[]{Integer.TYPE});
            this.mGetYMethod = MotionEvent.class.getMethod("getY", new Class[]{Integer.TYPE});
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e2) {
        }
    }

    /**
     * Drops the cached key images so they are re-captured on later presses.
     */
    public final void clearPreviewCache() {
        if (this.mPreviewCache != null) {
            this.mPreviewCache.clear();
        }
    }

    /**
     * Stores an animation type in the same field as setPlatformAnimation; it is used at the next
     * keyboard change.
     */
    public void setSwipeGravity(int i) {
        this.mAnimationType = i;
    }

    public KeyboardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final boolean hasDrawn() {
        return this.mHasDrawn;
    }

    /**
     * Acts only when the current index is in range and that key is pressed, then redraws it
     * through selectKey; with no key down nothing happens.
     */
    private void releaseCurrentKey() {
        if (this.mCurrentKeyIndex >= 0 && this.mCurrentKeyIndex < this.mKeys.length && this.mKeys[this.mCurrentKeyIndex].pressed) {
            this.mKeys[this.mCurrentKeyIndex].release(true);
            selectKey(this.mCurrentKeyIndex);
        }
    }

    public final void setInputEnabled(boolean z) {
        this.mInputDisabled = !z;
    }

    public void setOnKeyboardActionListener(KeyboardView$OnKeyboardActionListener keyboardViewOnKeyboardActionListener) {
        this.mActionListener = keyboardViewOnKeyboardActionListener;
    }

    /**
     * Installs a new layout or refreshes the current one. A different non-null keyboard cancels
     * the touch, reads geometry, rebuilds mKeys, optionally prepares and runs a slide animation,
     * recomputes both proximity thresholds and calls onUpdate. The same keyboard or null only
     * reapplies multi-state value i and schedules a full redraw. z is applied in every case.
     */
    public void setKeyboard(Keyboard keyboard, int i, boolean z) {
        this.mTouchPointEnabled = z;
        if (this.mTouchPointEnabled) {
            // The layout is handed over before the change check, so it also happens for a null or
            // unchanged keyboard.
            TouchPointTransfer.getInstance().updateLayout(keyboard);
        }
        if (keyboard != null && keyboard != this.mKeyboard) {
            // Releases any pressed key and hides the preview before key indexes change.
            cancelTouch();
            this.mKeyboard = keyboard;
            keyboard.getShadowRadius();
            keyboard.getShadowColor();
            this.mTopOffset = keyboard.getVerticalCorrection();
            keyboard.getPressedAlpha();
            this.mKeyboardHeight = keyboard.getKeyboardHeight();
            applyKeyboardBackground();
            this.mDefaultKeyBackground = this.mKeyboard.getKeyImage();
            if (this.mDefaultKeyBackground != null) {
                // The key image padding is later used to centre icons and labels inside each key.
                this.mDefaultKeyBackground.getPadding(this.mKeyPadding);
            }
            // One seventh of the keyboard width, squared; a 700 px keyboard gives 100, so the
            // threshold is 10000.
            this.mProximityDistanceSq = keyboard.getKeyboardWidth() / 7;
            this.mProximityDistanceSq *= this.mProximityDistanceSq;
            List keys = this.mKeyboard.getKeys();
            // Index positions in this array are what every stored key index refers to.
            this.mKeys = (KeyState[]) keys.toArray(new KeyState[keys.size()]);
            requestLayout();
            // With an animation requested, both PageSlider bitmaps are created or recreated at the
            // view's current size so old and new keyboards can be drawn for the slide; a zero or
            // negative size leaves them null.
            this.mBitmapCache.clearAnimations();
            if (this.mAnimationType != 0) {
                this.mAnimating = true;
                PageSlider pageSlider = this.mBitmapCache;
                int width = getWidth();
                int height = getHeight();
                if (pageSlider.bitmaps[0] == null || pageSlider.bitmaps[0].isRecycled()) {
                    if (width <= 0 || height <= 0) {
                        pageSlider.bitmaps[0] = null;
                    } else {
                        pageSlider.bitmaps[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                } else if (width != pageSlider.width || height != pageSlider.height) {
                    pageSlider.bitmaps[0].recycle();
                    if (width <= 0 || height <= 0) {
                        pageSlider.bitmaps[0] = null;
                    } else {
                        pageSlider.bitmaps[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                }
                if (pageSlider.bitmaps[1] == null || pageSlider.bitmaps[1].isRecycled()) {
                    if (width <= 0 || height <= 0) {
                        pageSlider.bitmaps[1] = null;
                    } else {
                        pageSlider.bitmaps[1] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                } else if (width != pageSlider.width || height != pageSlider.height) {
                    pageSlider.bitmaps[1].recycle();
                    if (width <= 0 || height <= 0) {
                        pageSlider.bitmaps[1] = null;
                    } else {
                        pageSlider.bitmaps[1] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                }
                // Records the size so the next change can tell whether the bitmaps must be
                // recreated.
                pageSlider.width = width;
                pageSlider.height = height;
                // Draws the new layout into the next bitmap before the slide starts.
                drawKeyboardBuffer(false);
                this.mBitmapCache.selectAnimation(this.mAnimationType, this.mAnimationListener);
                this.mBitmapCache.startAnimations();
                // Consumed here, so the next keyboard change runs no animation unless a new type
                // is set.
                this.mAnimationType = 0;
            }
            updateMultiTap(i);
            invalidateAllKeys();
            // keyboard is non-null on this path, so only a null mKeys can skip the threshold
            // update.
            if (!(keyboard == null || this.mKeys == null)) {
                int length = this.mKeys.length;
                int i2 = 0;
                for (KeyState keyState : this.mKeys) {
                    // Each key adds its marginX plus its shorter side.
                    i2 += keyState.marginX + Math.min(keyState.width, keyState.height);
                }
                if (i2 >= 0 && length != 0) {
                    // The threshold is 1.4 times the average of those sums, squared: keys
                    // averaging 50 give 70 and a threshold of 4900. An empty key list leaves the
                    // previous threshold in place.
                    this.mProximityThreshold = (int) (i2 * 1.4f / length);
                    this.mProximityThreshold *= this.mProximityThreshold;
                }
            }
            // onUpdate fires only when the keyboard really changed.
            if (this.mActionListener != null) {
                this.mActionListener.onUpdate();
            }
        } else {
            updateMultiTap(i);
            invalidateAllKeys();
        }
    }

    public void setPlatformAnimation(int i) {
        this.mAnimationType = i;
    }

    /**
     * Sets the view background to the keyboard's background image, tiled per axis as the settings
     * say; dithering is on only when at least one axis repeats. Drawables that are not
     * BitmapDrawable are set without any change.
     */
    public final void applyKeyboardBackground() {
        if (this.mKeyboard != null) {
            Drawable backgroundImage = this.mKeyboard.getBackgroundImage();
            boolean z = false;
            if (backgroundImage != null && backgroundImage instanceof BitmapDrawable) {
                if (SettingManager.getInstance(this.mContext).isBackgroundRepeatX()) {
                    z = true;
                    ((BitmapDrawable) backgroundImage).setTileModeX(Shader.TileMode.REPEAT);
                } else {
                    ((BitmapDrawable) backgroundImage).setTileModeX(null);
                }
                if (SettingManager.getInstance(this.mContext).isBackgroundRepeatY()) {
                    z = true;
                    ((BitmapDrawable) backgroundImage).setTileModeY(Shader.TileMode.REPEAT);
                } else {
                    ((BitmapDrawable) backgroundImage).setTileModeY(null);
                }
                if (z) {
                    backgroundImage.setDither(true);
                } else {
                    backgroundImage.setDither(false);
                }
            }
            setBackgroundDrawable(DarkModeUtils.checkDarkMode(backgroundImage));
        }
    }

    public final Keyboard getKeyboard() {
        return this.mKeyboard;
    }

    public final boolean isInMultiTap() {
        return this.mInMultiTap;
    }

    /**
     * Redraws only when the keyboard reports a change; without a keyboard it returns false.
     */
    public final boolean setShiftLocked(boolean z) {
        if (this.mKeyboard == null || !this.mKeyboard.setShiftLockedQuiet(z)) {
            return false;
        }
        invalidateAllKeys();
        return true;
    }

    /**
     * Same pattern as setShiftLocked, using setShiftOn.
     */
    public final boolean setShifted(boolean z) {
        if (this.mKeyboard == null || !this.mKeyboard.setShiftOn(z)) {
            return false;
        }
        invalidateAllKeys();
        return true;
    }

    public final boolean isShifted() {
        if (this.mKeyboard != null) {
            return this.mKeyboard.isShiftOn();
        }
        return false;
    }

    public void setPreviewEnabled(boolean z, boolean z2) {
        this.mPreviewEnabled = z;
        this.mShowPreviewOnTouch = z2;
    }

    public void setDianhuaEnabled(boolean z) {
        this.mDianhuaEnabled = z;
    }

    public void setIsQwerty(boolean z) {
        this.mIsQwerty = z;
    }

    public void setVerticalCorrection(int i) {
    }

    public void setFontScale(float f) {
    }

    public void setMultiTapEnabled(boolean z) {
        if (this.mKeyboard != null) {
            this.mKeyboard.setHighlighted(z);
        }
    }

    public void setPopupParent(View view) {
    }

    /**
     * The offsets are ignored; the preview is only dismissed at once.
     */
    public void setPopupOffset(int i, int i2) {
        this.mPreviewPopup.dismissAfter(0L);
    }

    public void setProximityCorrectionEnabled(boolean z) {
        this.mProximityCorrection = z;
    }

    /**
     * Uppercases short texts in two steps: first when shift is on and a text of at most 4 chars
     * starts lowercase, then again for pinyin or Latin input types when the text still starts
     * lowercase. Texts over 4 chars and null pass through unchanged; "ab" under pinyin gives "AB",
     * "hello" stays as is. Needs a keyboard and the IME instance.
     */
    private CharSequence toDisplayCase(CharSequence charSequence) {
        CharSequence upperCase = (!this.mKeyboard.isShiftKeyOn() || charSequence == null || charSequence.length() > 4 || !Character.isLowerCase(charSequence.charAt(0))) ? charSequence : charSequence.toString().toUpperCase();
        if (upperCase == null || upperCase.length() > 4) {
            return upperCase;
        }
        int inputType = SogouIME.instance.getInputType();
        if ((IMEInterface.isPinyinIME(inputType) || IMEInterface.isLatinIME(inputType)) && Character.isLowerCase(upperCase.charAt(0))) {
            return upperCase.toString().toUpperCase();
        }
        return upperCase;
    }

    /**
     * Without a keyboard only the padding is measured.
     */
    @Override
    public void onMeasure(int i, int i2) {
        if (this.mKeyboard == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
            return;
        }
        int keyboardWidth = this.mKeyboard.getKeyboardWidth() + getPaddingLeft() + getPaddingRight();
        // Width is the keyboard width plus padding unless the parent offers less than that plus 10
        // px, when the offered size is used: keyboard 720, no padding, offered 725 gives 725 (725
        // < 730); offered 800 gives 720. Height is always keyboard height plus vertical padding.
        setMeasuredDimension(MeasureSpec.getSize(i) < keyboardWidth + 10 ? MeasureSpec.getSize(i) : keyboardWidth, this.mKeyboard.getKeyboardHeight() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Any size change drops the cached bitmaps and forces a full repaint, since the buffers
        // are sized to the view.
        if (!(i3 == i && i4 == i2) && this.mBitmapCache != null) {
            this.mBitmapCache.releaseBitmaps();
            this.mNeedsRedraw = true;
        }
    }

    /**
     * Draws one label with its style: pressed keys use strokeColor and no shadow, other keys use
     * color plus the shadow style, and disabled keys are drawn at alpha 64. Shadow, bold and
     * typeface are reset at the end because the paint is shared with other keys.
     */
    private final void drawLabelText(KeyState keyState, String str, TextStyle textStyle, TextShadowStyle textShadowStyle, float f, float f2, Paint paint, Canvas canvas) {
        paint.setFakeBoldText(textStyle.bold);
        if (keyState.pressed) {
            paint.setColor(DarkModeUtils.getDarkModeColor(textStyle.strokeColor));
        } else {
            paint.setColor(DarkModeUtils.getDarkModeColor(textStyle.color));
            paint.setShadowLayer(textShadowStyle.radius, textShadowStyle.shadowX, textShadowStyle.shadowY, DarkModeUtils.getDarkModeColor(textShadowStyle.color));
        }
        if (keyState.disabled) {
            paint.setAlpha(64);
        }
        if (this.mKeyboard != null) {
            // The keyboard's layout term is added to the style size.
            paint.setTextSize(textStyle.size + this.mKeyboard.getLayoutC());
        } else {
            paint.setTextSize((float) textStyle.size);
        }
        if (Environment.modelSupported) {
            paint.setTypeface(textStyle.typeface);
        }
        paint.setTextAlign(textStyle.align);
        // The baseline sits half of (size − descent) below f2, taken from the starting size before
        // any shrinking: size 40 and descent 10 give f2 + 15.
        float descent = f2 + (paint.getTextSize() - paint.descent()) / 2.0f;
        // Shrink the text until it fits within 80% of the key width
        int i = 1;
        // Each step sets the size to textStyle.size − i without the layout term, continuing while
        // the width is at least 0.8 × key width; a 100 px key allows under 80 px.
        while (paint.measureText(str) >= keyState.width * 0.8d) {
            paint.setTextSize((float) (textStyle.size - i));
            i++;
        }
        canvas.drawText(str, f, descent, paint);
        paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        paint.setFakeBoldText(false);
        paint.setTypeface(null);
    }

    /**
     * Centres a label box of labelConfig.width × height inside an i × i2 area, then draws the main
     * label from popupText and the minor label from label at their offsets. Orientation 0 uses the
     * configured x positions and lifts the minor label by layout scale A × box height; other
     * orientations shift x by scale B or C × box width.
     */
    private void drawKeyLabels(KeyState keyState, LabelConfig labelConfig, Paint paint, Canvas canvas, int i, int i2, Rect rect) {
        // Centring offset using left − right padding: a 100 px key, padding left 4 and right 6,
        // box 80 gives (4 − 6 + 100 − 80) / 2 = 9.
        int i6 = (rect.left - rect.right + i - labelConfig.width) / 2;
        int i7 = (rect.top - rect.bottom + i2 - labelConfig.height) / 2;
        canvas.translate((float) i6, (float) i7);
        int i3;
        if (labelConfig.labelOrientation == 0) {
            i3 = 1;
        } else {
            i3 = 0;
        }
        if (keyState.popupText != null && labelConfig.labelVisible) {
            String charSequence;
            // User symbol keys keep their case; other popup texts go through toDisplayCase.
            if (Keyboard.isUserSymbolKey(keyState)) {
                charSequence = keyState.popupText.toString();
            } else {
                charSequence = toDisplayCase(keyState.popupText).toString();
            }
            if (this.mKeyboard != null) {
                drawLabelText(keyState, charSequence, labelConfig.labelStyle, labelConfig.labelShadowStyle,
                        i3 != 0 ? (float) labelConfig.labelX : labelConfig.labelX + Math.round(this.mKeyboard.getLayoutScaleB() * labelConfig.width),
                        labelConfig.labelY, paint, canvas);
            } else {
                drawLabelText(keyState, charSequence, labelConfig.labelStyle, labelConfig.labelShadowStyle, labelConfig.labelX, labelConfig.labelY, paint, canvas);
            }
        }
        if (keyState.label != null && labelConfig.minorVisible) {
            if (this.mKeyboard != null) {
                drawLabelText(keyState, keyState.label.toString(), labelConfig.minorStyle, labelConfig.minorShadowStyle,
                        i3 != 0 ? (float) labelConfig.minorX : labelConfig.minorX + Math.round(this.mKeyboard.getLayoutScaleC() * labelConfig.width),
                        i3 != 0 ? (float) (labelConfig.minorY - Math.round(this.mKeyboard.getLayoutScaleA() * labelConfig.height)) : labelConfig.minorY,
                        paint, canvas);
            } else {
                drawLabelText(keyState, keyState.label.toString(), labelConfig.minorStyle, labelConfig.minorShadowStyle, labelConfig.minorX, labelConfig.minorY, paint, canvas);
            }
        }
        // Undoes the centring translation so the caller's canvas origin is unchanged.
        canvas.translate((float) (-i6), (float) (-i7));
    }

    /**
     * In animation mode draws PageSlider frames and keeps invalidating while drawFrame returns
     * true; otherwise copies the current bitmap at 0,0, repainting the buffer first when flagged.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (sRefreshRequested) {
            SogouIME.instance.scheduleDelayedUpdate();
        }
        if (this.mAnimating) {
            // Without a cache nothing is drawn and mHasDrawn is left unset.
            if (this.mBitmapCache == null) return;
            if (this.mNeedsRedraw) {
                // Passes true to nextBitmap during animation, false in the static branch below.
                drawKeyboardBuffer(true);
            }
            if (this.mBitmapCache.drawFrame(canvas)) {
                invalidate();
            }
        } else {
            if (this.mNeedsRedraw) {
                drawKeyboardBuffer(false);
            }
            PageSlider pageSlider = this.mBitmapCache;
            Bitmap bitmap = pageSlider.bitmaps[pageSlider.index];
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
            }
        }
        this.mHasDrawn = true;
    }

    /**
     * Repaints every key in the dirty area into the next PageSlider bitmap. When no bitmap is
     * available the current one is resized to the view and the whole keyboard is marked dirty,
     * since its content is gone. When the clip lies within mInvalidatedKey's bounds (±1 px), only
     * that key is painted. With a keyboard present, the dirty state is reset afterwards and the
     * IME is told the keyboard was drawn.
     */
    private void drawKeyboardBuffer(boolean z) {
        Bitmap bitmap = null;
        if (this.mBitmapCache != null) {
            bitmap = this.mBitmapCache.nextBitmap(z);
        } else {
            // A missing cache is recreated; this call then has no bitmap, so the resize branch
            // runs.
            this.mBitmapCache = new PageSlider(getContext());
        }
        if (bitmap == null) {
            this.mBitmapCache.resizeCurrent(getWidth(), getHeight());
            bitmap = this.mBitmapCache.nextBitmap(false);
            invalidateAllKeys();
        }
        if (!(bitmap == null || this.mBufferCanvas == null)) {
            Canvas canvas = this.mBufferCanvas;
            canvas.setBitmap(bitmap);
            // REPLACE makes the clip exactly the dirty area, whatever earlier clip the reused
            // canvas carried.
            canvas.clipRect(this.mDirtyRect, Region.Op.REPLACE);
            // Clears the clipped area to transparent so keys are drawn over an empty background.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (this.mKeyboard != null) {
                Paint paint = this.mKeyPaint;
                Rect rect = this.mTempBounds;
                Rect rect2 = this.mKeyPadding;
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                KeyState[] keyStateArr = this.mKeys;
                KeyState keyState = this.mInvalidatedKey;
                paint.setAlpha(255);
                // Only the invalidated key is redrawn when the clip lies within its bounds
                boolean z2 = keyState != null && canvas.getClipBounds(rect)
                        && keyState.x + paddingLeft - 1.0f <= rect.left
                        && keyState.y + paddingTop - 1.0f <= rect.top
                        && keyState.x + keyState.width + paddingLeft + 1.0f >= rect.right
                        && keyState.y + keyState.height + paddingTop + 1.0f >= rect.bottom;
                // Each key is drawn in its own coordinates after translating to its position plus
                // padding, and the translation is undone at the end.
                for (KeyState keyState2 : keyStateArr) {
                    if (!z2 || keyState == keyState2) {
                        canvas.translate(keyState2.x + paddingLeft, keyState2.y + paddingTop);
                        // Suggestion backgrounds apply only to Latin-code keys that carry both
                        // alternative backgrounds, while the keyboard's enabled flag is off. With
                        // isChangeUnsuggested on, keys at level NONE get unsuggestedBackground;
                        // with it off, keys above NONE get one of suggestedDrawables.
                        if (!this.mKeyboard.enabled && keyState2.unsuggestedBackground != null && keyState2.suggestedDrawables != null
                                && KeyCode.isLatinCode(keyState2.textColor)
                                && (this.mKeyboard.isChangeUnsuggested() && keyState2.suggestLevel == KeyPool$SuggestLevel.NONE
                                || !this.mKeyboard.isChangeUnsuggested() && keyState2.suggestLevel != KeyPool$SuggestLevel.NONE)) {
                            Drawable drawable;
                            if (this.mKeyboard.isChangeUnsuggested()) {
                                drawable = keyState2.unsuggestedBackground;
                            } else {
                                try {
                                    // The level name ends with its 1-based index into the suggested drawables
                                    int level = Integer.parseInt(keyState2.suggestLevel.name().substring(keyState2.suggestLevel.name().length() - 1));
                                    drawable = keyState2.suggestedDrawables[level - 1];
                                } catch (Exception e) {
                                    // A level name without a trailing digit, or a digit outside
                                    // the array, falls back to the key's normal background.
                                    if (keyState2.stateBackground != null) {
                                        drawable = keyState2.stateBackground;
                                    } else {
                                        drawable = this.mDefaultKeyBackground;
                                    }
                                    drawable.setState(keyState2.getCurrentDrawableState());
                                }
                            }
                            if (drawable != null) {
                                drawable.setState(keyState2.getCurrentDrawableState());
                                drawable.setBounds(0, 0, keyState2.width, keyState2.height);
                                DarkModeUtils.checkDarkMode(drawable).draw(canvas);
                            }
                        } else {
                            // Normal background: the key's own state drawable, or the shared key
                            // image.
                            Drawable drawable = keyState2.stateBackground != null ? keyState2.stateBackground : this.mDefaultKeyBackground;
                            if (drawable != null) {
                                drawable.setState(keyState2.getCurrentDrawableState());
                                drawable.setBounds(0, 0, keyState2.width, keyState2.height);
                                DarkModeUtils.checkDarkMode(drawable).draw(canvas);
                            }
                        }
                        Drawable background = keyState2.getBackground();
                        // A key with a background drawable and no popup text shows that image
                        // centred; otherwise a key with popupText gets its labels. The image is
                        // drawn only when it is a BitmapDrawable whose bitmap is not recycled.
                        if (background != null && !keyState2.hasPopupText()) {
                            int intrinsicWidth = background.getIntrinsicWidth();
                            int intrinsicHeight = background.getIntrinsicHeight();
                            // Centres inside the padded key: width 100, padding left 4 and right
                            // 6, image 40 gives (100 + 4 − 6 − 40) / 2 = 29.
                            int i = (keyState2.width + rect2.left - rect2.right - intrinsicWidth) / 2;
                            int i2 = (keyState2.height + rect2.top - rect2.bottom - intrinsicHeight) / 2;
                            canvas.translate((float) i, (float) i2);
                            background.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                            Drawable checkDarkMode = DarkModeUtils.checkDarkMode(background);
                            if (checkDarkMode instanceof BitmapDrawable && !((BitmapDrawable) checkDarkMode).getBitmap().isRecycled()) {
                                checkDarkMode.draw(canvas);
                            }
                            canvas.translate((float) (-i), (float) (-i2));
                        } else if (keyState2.popupText != null) {
                            drawKeyLabels(keyState2, keyState2.fgStyle, paint, canvas, keyState2.width, keyState2.height, rect2);
                        }
                        canvas.translate(-keyState2.x - paddingLeft, -keyState2.y - paddingTop);
                    }
                }
                // Resetting here makes the next call start with an empty dirty area and no
                // single-key target.
                this.mInvalidatedKey = null;
                this.mNeedsRedraw = false;
                this.mDirtyRect.setEmpty();
                if (SogouIME.instance != null) {
                    SogouIME.instance.clearKeyboardDrawn();
                }
            }
        }
    }

    /**
     * Finds the key for a point among the keyboard's neighbour keys at that spot. A key containing
     * the point is returned at once, leaving allKeys as filled so far. Otherwise, with proximity
     * correction on, the closest key under mProximityThreshold is returned, or -1. When allKeys is
     * given, each near key's altTextColors codes are inserted into it in distance order, capped at
     * its length and mMaxNearbyKeys.
     */
    private int getNearestKey(int x, int y, int[] allKeys) {
        KeyState[] keyStateArr = this.mKeys;
        this.mKeyboard.isShiftOn();
        int closestKey = -1;
        // Starting just above the threshold means only keys under it can be chosen.
        int closestDistance = this.mProximityThreshold + 1;
        // Reset each call because the distance list is shared state.
        Arrays.fill(this.mNearbyKeyDistances, Integer.MAX_VALUE);
        int[] neighborKeys = this.mKeyboard.getNeighborKeys(x, y);
        int length = neighborKeys.length;
        for (int i = 0; i < length; i++) {
            int keyIndex = neighborKeys[i];
            KeyState keyState = keyStateArr[keyIndex];
            int distance;
            if (keyState.containsPoint((float) x, (float) y)) {
                return keyIndex;
            }
            if (this.mProximityCorrection && (distance = keyState.squaredDistance(x, y)) < this.mProximityThreshold) {
                int codeCount;
                if (keyState.altTextColors != null) {
                    codeCount = keyState.altTextColors.length;
                } else {
                    codeCount = 0;
                }
                if (distance < closestDistance) {
                    closestKey = keyIndex;
                    closestDistance = distance;
                }
                if (allKeys != null) {
                    // Insert this key's codes, keeping the list sorted by distance
                    for (int j = 0; j < this.mNearbyKeyDistances.length; j++) {
                        // Insertion by distance: with distances [4, MAX, …] and a key at distance
                        // 2 with two codes, j is 0, the entries shift two slots right, and slots
                        // 0–1 take the new codes with distance 2.
                        if (this.mNearbyKeyDistances[j] > distance) {
                            if (j + codeCount < this.mNearbyKeyDistances.length) {
                                System.arraycopy(this.mNearbyKeyDistances, j, this.mNearbyKeyDistances, j + codeCount, this.mNearbyKeyDistances.length - j - codeCount);
                            }
                            if (j + codeCount < allKeys.length) {
                                System.arraycopy(allKeys, j, allKeys, j + codeCount, allKeys.length - j - codeCount);
                            }
                            // Codes that would fall past the end of either array are dropped.
                            for (int k = 0; k < codeCount && j + k < allKeys.length && j + k < this.mNearbyKeyDistances.length; k++) {
                                allKeys[j + k] = keyState.altTextColors[k];
                                this.mNearbyKeyDistances[j + k] = distance;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return closestKey;
    }

    private void dispatchKey(int index, int x, int y, long when) {
        dispatchKeyInternal(index, x, y, when, false);
    }

    /**
     * Sends the key at index to the listener: keys with text go to onText, keys with secondaryText
     * go to onTextCommit when the IME allows committing the key (counted either way), and other
     * keys go to onKey with their code and nearby codes. Index -1 or past the array is ignored;
     * otherwise index and time are recorded for the multi-tap window.
     */
    private void dispatchKeyInternal(int index, int x, int y, long when, boolean fromTouch) {
        if (index != -1 && index < this.mKeys.length) {
            KeyState keyState = this.mKeys[index];
            if (keyState.text != null) {
                this.mActionListener.onText(keyState.text);
                this.mActionListener.onRelease();
            } else if (keyState.secondaryText != null) {
                UpgradeDictionary$StatisticsData.getInstance(getContext()).wordCommitCount++;
                if (SogouIME.instance.canCommitKey(keyState)) {
                    this.mActionListener.onTextCommit(keyState.secondaryText);
                    this.mActionListener.onRelease();
                }
            } else {
                int textColor = keyState.getTextColor();
                // Fresh list of nearby codes with unused slots at -1.
                int[] iArr = new int[mMaxNearbyKeys];
                Arrays.fill(iArr, -1);
                getNearestKey(x, y, iArr);
                if (this.mInMultiTap) {
                    // A repeated multi-tap first sends a delete for the previous character
                    if (this.mMultiTapIndex != -1) {
                        this.mActionListener.onKey(-5, KEY_CODES_DELETE, false, 0, 0);
                    } else {
                        this.mMultiTapIndex = 0;
                    }
                    // An out-of-range cycle index restarts the cycle at 0.
                    if (this.mMultiTapIndex < 0 || this.mMultiTapIndex >= keyState.altTextColors.length) {
                        this.mMultiTapIndex = 0;
                    }
                    textColor = keyState.altTextColors[this.mMultiTapIndex];
                }
                // Counts presses on suggested keys while the keyboard's enabled flag is off.
                if (!this.mKeyboard.enabled && this.mKeys[index].suggestLevel != KeyPool$SuggestLevel.NONE) {
                    UpgradeDictionary$StatisticsData.getInstance(getContext()).suggestionCount++;
                }
                // x and y are not forwarded; onKey always receives 0,0 here.
                this.mActionListener.onKey(textColor, iArr, fromTouch, 0, 0);
                this.mActionListener.onRelease();
            }
            this.mLastKeyIndex = index;
            this.mLastKeyTime = when;
        }
    }

    /**
     * Sends the key's raw textColor code with the given point and no nearby codes, then onRelease;
     * a null key is ignored.
     */
    private void dispatchAlternateKey(KeyState keyState, int x, int y) {
        if (keyState != null) {
            int textColor = keyState.textColor;
            this.mActionListener.onKey(textColor, null, false, x, y);
            this.mActionListener.onRelease();
        }
    }

    private void dismissPreviewDelayed(int i) {
        // -1 hides at once; a key index uses that key's delayBeforeHide.
        int i2 = i == -1 ? 0 : this.mKeys[i].popupBgStyle.delayBeforeHide;
        this.mPreviewPopup.dismissAfter((long) i2);
    }

    private void showPreview(int i) {
        if (this.mPreviewEnabled) {
            showPreviewFor(i, this.mKeys[i]);
        }
    }

    /**
     * Fills and places the preview. Style and position come from mKeys[i], while content comes
     * from key, which may be a linked or swipe-direction key. Content is the key's icon, else a
     * theme bitmap with its labels drawn when it has no secondaryText and its popup style asks for
     * one, else text (the multi-tap character, secondaryText or popupText) through toDisplayCase,
     * else its background drawable. Multi-tap always takes the text path.
     */
    private void showPreviewFor(int i, KeyState keyState) {
        Drawable drawable = null;
        this.mPreviewPopup.cancelScheduled();
        KeyState keyState2 = this.mKeys[i];
        this.mPreviewPopup.applyStyle(keyState2.popupBgStyle);
        if (!this.mInMultiTap) {
            Drawable icon = keyState.getIcon();
            if (icon != null) {
                drawable = icon;
            } else if (keyState.secondaryText == null) {
                LabelConfig labelConfig = keyState.popupFgStyle;
                if (labelConfig != null && labelConfig.width > 0 && labelConfig.height > 0 && labelConfig.minorVisible) {
                    BitmapDrawable bitmapDrawable = ThemeUtils.getBitmapDrawableBySize(labelConfig.sectionName, labelConfig.width, labelConfig.height);
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null) {
                            // The theme bitmap is reused, so it is erased before new labels are
                            // drawn into it.
                            bitmap.eraseColor(0);
                            this.mPreviewCanvas.setBitmap(bitmap);
                            this.mTextPaint.setTextSkewX(0.0f);
                            drawKeyLabels(keyState, labelConfig, this.mTextPaint, this.mPreviewCanvas, bitmap.getWidth(), bitmap.getHeight(), ThemeUtils.emptyRect);
                        }
                    }
                    drawable = bitmapDrawable;
                }
            }
        }
        if (drawable != null) {
            this.mPreviewPopup.setIconDrawable(drawable);
        } else {
            // Falls back to the base key's text style when the shown key has none.
            if (keyState.popupFgStyle.labelStyle != null) {
                this.mPreviewPopup.applyTextStyle(keyState.popupFgStyle.labelStyle);
                this.mPreviewPopup.applyShadow(keyState.popupFgStyle.labelShadowStyle);
            } else {
                this.mPreviewPopup.applyTextStyle(keyState2.popupFgStyle.labelStyle);
                this.mPreviewPopup.applyShadow(keyState2.popupFgStyle.labelShadowStyle);
            }
            CharSequence charSequence;
            if (this.mInMultiTap) {
                this.mPreviewText.setLength(0);
                // Multi-tap shows one character, the current cycle code cast to char; an
                // out-of-range index shows the first code.
                this.mPreviewText.append((char) keyState.altTextColors[this.mMultiTapIndex >= 0 && this.mMultiTapIndex < keyState.altTextColors.length ? this.mMultiTapIndex : 0]);
                charSequence = this.mPreviewText;
            } else {
                charSequence = keyState.secondaryText == null ? keyState.popupText : keyState.secondaryText;
            }
            CharSequence displayText = toDisplayCase(charSequence);
            if (displayText != null) {
                this.mPreviewPopup.setText(displayText.toString().trim());
            } else {
                Drawable background = keyState.getBackground();
                if (background != null) {
                    this.mPreviewPopup.setIconDrawable(background);
                }
            }
        }
        // The measure mode is swapped only for measuring and restored right after.
        int i2 = keyState2.popupFgStyle.mode == 0 ? Integer.MIN_VALUE : 0;
        int previousMode = this.mPreviewPopup.swapMeasureMode(i2);
        this.mPreviewPopup.measureContent(keyState2.width, keyState2.height);
        this.mPreviewPopup.swapMeasureMode(previousMode);
        getLocationOnScreen(this.mLocationInWindow);
        // Centres the popup horizontally on the key: view at screen x 0, key x 100 and width 60,
        // popup width 80 give 0 + 100 − (80 − 60) / 2 = 90.
        this.mPopupPosition[0] = (int) (this.mLocationInWindow[0] + keyState2.x - (this.mPreviewPopup.getWidth() - keyState2.width) / 2);
        // Bottom edge sits at the key's top, moved by the style offset, a layout term and a fixed
        // 38 px.
        this.mPopupPosition[1] = (int) (this.mLocationInWindow[1] + keyState2.y - this.mPreviewPopup.getHeight() + keyState2.popupBgStyle.offset + this.mKeyboard.getLayoutB()) + 38;
        // When the popup needs resizing while previewing its own key, it is scheduled to hide
        // after the key's delay.
        if (this.mPreviewPopup.needsResize() && keyState == keyState2) {
            this.mPreviewPopup.dismissAfter((long) keyState2.popupBgStyle.delayBeforeHide);
        }
        // A hidden popup appears after delayBeforeShow; a visible one is moved and resized in
        // place.
        if (!this.mPreviewPopup.isShowing()) {
            this.mPreviewPopup.showAt(keyState2.popupBgStyle.delayBeforeShow, this.mPopupPosition);
        } else {
            this.mPreviewPopup.updatePosition(this.mPopupPosition, this.mPreviewPopup.getWidth(), this.mPreviewPopup.getHeight());
        }
    }

    /**
     * Marks the whole view dirty and flags a full repaint for the next onDraw.
     */
    public final void invalidateAllKeys() {
        this.mDirtyRect.union(0, 0, getWidth(), getHeight());
        this.mNeedsRedraw = true;
        invalidate();
    }

    /**
     * Ignores -1, out-of-range indexes and a null mKeys, so callers can pass a lookup result
     * unchecked.
     */
    private void selectKey(int i) {
        if (this.mKeys != null && i >= 0 && i < this.mKeys.length) {
            selectAndInvalidate(this.mKeys[i]);
        }
    }

    /**
     * Repaints one key into the next bitmap and invalidates only its area. A pending full repaint,
     * or a dirty area covering the whole view, runs drawKeyboardBuffer instead. Otherwise the key
     * is drawn alone with a pixel cache: with mPreviewCacheEnabled set, the key's existing pixels
     * are saved first and some keys can be pasted from stored images; a later repaint of the same
     * key with the flag off restores the saved pixels.
     */
    public final void selectAndInvalidate(KeyState keyState) {
        if (keyState != null) {
            // The key becomes the single target, which drawKeyboardBuffer also honours.
            this.mInvalidatedKey = keyState;
            this.mDirtyRect.union((int) (keyState.x + getPaddingLeft()), (int) (keyState.y + getPaddingTop()),
                    (int) (keyState.x + keyState.width + getPaddingLeft()), (int) (keyState.y + keyState.height + getPaddingTop()));
            drawKey:
            {
                // The union above includes this key, so the area spans the view only when it was
                // already large, as after invalidateAllKeys.
                if (this.mNeedsRedraw || (this.mDirtyRect.width() == getWidth() && this.mDirtyRect.height() == getHeight())) {
                    drawKeyboardBuffer(false);
                } else {
                    Bitmap nextBitmap = null;
                    if (this.mBitmapCache != null) {
                        nextBitmap = this.mBitmapCache.nextBitmap(false);
                    } else {
                        this.mBitmapCache = new PageSlider(getContext());
                    }
                    // With no bitmap the current one is resized and everything is marked dirty.
                    if (nextBitmap == null) {
                        this.mBitmapCache.resizeCurrent(getWidth(), getHeight());
                        nextBitmap = this.mBitmapCache.nextBitmap(false);
                        invalidateAllKeys();
                    }
                    if (nextBitmap != null && this.mBufferCanvas != null) {
                        Canvas canvas = this.mBufferCanvas;
                        canvas.setBitmap(nextBitmap);
                        // Drawing is clipped to the dirty area, normally just this key.
                        canvas.clipRect(this.mDirtyRect, Region.Op.REPLACE);
                        if (this.mKeyboard != null) {
                            Paint paint = this.mKeyPaint;
                            Rect rect = this.mKeyPadding;
                            int paddingLeft = getPaddingLeft();
                            int paddingTop = getPaddingTop();
                            KeyState keyState2 = this.mInvalidatedKey;
                            if (keyState2 != null) {
                                int width2;
                                // Clamps the drawn size to the bitmap: a key at x 680 with width
                                // 60 on a 720 px canvas is drawn 40 px wide.
                                if ((int) (keyState2.x + paddingLeft) + keyState2.width > canvas.getWidth()) {
                                    width2 = canvas.getWidth() - (int) (keyState2.x + paddingLeft);
                                } else {
                                    width2 = keyState2.width;
                                }
                                int height2;
                                if ((int) (keyState2.y + paddingTop) + keyState2.height > canvas.getHeight()) {
                                    height2 = canvas.getHeight() - (int) (keyState2.y + paddingTop);
                                } else {
                                    height2 = keyState2.height;
                                }
                                paint.setAlpha(255);
                                // Keys with code 10 or -23 are never cached.
                                if (this.mPreviewCacheEnabled && keyState2.textColor != 10 && keyState2.textColor != -23) {
                                    // Keep the unpressed key image so the release can restore it without a redraw
                                    this.mPreviewCache.cachedKey = keyState2;
                                    // rect2 is the key's area on the keyboard bitmap, rect3 the
                                    // same size at the cache origin.
                                    Rect rect2 = new Rect((int) (keyState2.x + paddingLeft), (int) (keyState2.y + paddingTop),
                                            (int) (keyState2.x + paddingLeft + width2), (int) (keyState2.y + paddingTop + height2));
                                    Rect rect3 = new Rect(0, 0, width2, height2);
                                    // The cache bitmap only grows: it starts at the first key's
                                    // size and is replaced at the larger width and larger height
                                    // when a bigger key arrives, so 60×50 then 120×40 gives
                                    // 120×50.
                                    if (this.mPreviewCache.previewBitmap == null) {
                                        this.mPreviewCache.previewBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
                                        this.mPreviewCache.bitmapWidth = width2;
                                        this.mPreviewCache.bitmapHeight = height2;
                                        this.mPreviewCache.previewCanvas.setBitmap(this.mPreviewCache.previewBitmap);
                                    } else if (width2 > this.mPreviewCache.bitmapWidth || height2 > this.mPreviewCache.bitmapHeight) {
                                        if (this.mPreviewCache.previewBitmap != null && !this.mPreviewCache.previewBitmap.isRecycled()) {
                                            this.mPreviewCache.previewBitmap.recycle();
                                            this.mPreviewCache.previewBitmap = null;
                                        }
                                        int newWidth = width2 > this.mPreviewCache.bitmapWidth ? width2 : this.mPreviewCache.bitmapWidth;
                                        int newHeight = height2 > this.mPreviewCache.bitmapHeight ? height2 : this.mPreviewCache.bitmapHeight;
                                        this.mPreviewCache.previewBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                                        this.mPreviewCache.bitmapWidth = newWidth;
                                        this.mPreviewCache.bitmapHeight = newHeight;
                                        this.mPreviewCache.previewCanvas.setBitmap(this.mPreviewCache.previewBitmap);
                                    }
                                    // Only the top-left width2 × height2 part is cleared and
                                    // filled; the restore below reads the same part.
                                    this.mPreviewCache.previewCanvas.clipRect(rect3, Region.Op.REPLACE);
                                    this.mPreviewCache.previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    // Saves the key's current pixels from the keyboard bitmap
                                    // before the key is repainted.
                                    this.mPreviewCache.previewCanvas.drawBitmap(nextBitmap, rect2, rect3, paint);
                                    this.mPreviewCache.cacheValid = true;
                                    // Stored images are reused only when their size equals the
                                    // clamped key size; a match pastes the image, empties the
                                    // dirty state and skips drawing. Code 32 on phone layouts uses
                                    // the per-code map, code 32 elsewhere uses spaceBitmap, and
                                    // codes 50–57 use the map on pinyin phone layouts; handwriting
                                    // input types skip code 32.
                                    if (keyState2.textColor == 32 && IMEInterface.isPhoneKeyboard(SogouIME.instance.getKeyboardType()) && !IMEInterface.isHandwritingIME(SogouIME.instance.getInputType())) {
                                        Bitmap cached = (Bitmap) this.mPreviewCache.keyBitmaps.get(keyState2.textColor);
                                        if (cached != null && cached.getWidth() == width2 && cached.getHeight() == height2) {
                                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                            canvas.drawBitmap(cached, rect3, rect2, paint);
                                            this.mDirtyRect.setEmpty();
                                            this.mInvalidatedKey = null;
                                            // Leaves the labelled block and goes straight to the
                                            // area invalidate.
                                            break drawKey;
                                        }
                                    } else if (keyState2.textColor == 32 && !IMEInterface.isHandwritingIME(SogouIME.instance.getInputType())) {
                                        Bitmap spaceBitmap = this.mPreviewCache.spaceBitmap;
                                        if (spaceBitmap != null && spaceBitmap.getWidth() == width2 && spaceBitmap.getHeight() == height2) {
                                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                            canvas.drawBitmap(spaceBitmap, rect3, rect2, paint);
                                            this.mDirtyRect.setEmpty();
                                            this.mInvalidatedKey = null;
                                            break drawKey;
                                        }
                                    } else if (IMEInterface.isPhoneKeyboard(SogouIME.instance.getKeyboardType()) && IMEInterface.isPinyinIME(SogouIME.instance.getInputType())) {
                                        Integer code = keyState2.textColor;
                                        if (code != null && code.intValue() >= 50 && code.intValue() <= 57) {
                                            Bitmap cached = (Bitmap) this.mPreviewCache.keyBitmaps.get(code);
                                            if (cached != null && cached.getWidth() == width2 && cached.getHeight() == height2) {
                                                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                                canvas.drawBitmap(cached, rect3, rect2, paint);
                                                this.mDirtyRect.setEmpty();
                                                this.mInvalidatedKey = null;
                                                break drawKey;
                                            }
                                        }
                                    }
                                }
                                // Restore path: a repaint with the flag off for the same cached
                                // key pastes the saved pixels back once, then marks the cache
                                // invalid.
                                if (!this.mPreviewCacheEnabled && this.mPreviewCache.cacheValid && keyState2.textColor != 10 && keyState2.textColor != -23 && keyState2 == this.mPreviewCache.cachedKey) {
                                    Rect rect4 = new Rect((int) (keyState2.x + paddingLeft), (int) (keyState2.y + paddingTop),
                                            (int) (width2 + (keyState2.x + paddingLeft)), (int) (keyState2.y + height2 + paddingTop));
                                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    canvas.drawBitmap(this.mPreviewCache.previewBitmap, new Rect(0, 0, rect4.width(), rect4.height()), rect4, paint);
                                    this.mPreviewCache.cacheValid = false;
                                    this.mPreviewCache.cachedKey = null;
                                    this.mDirtyRect.setEmpty();
                                    this.mInvalidatedKey = null;
                                } else {
                                    // Regular single-key drawing: same background and label logic
                                    // as drawKeyboardBuffer, sized to the clamped width2 ×
                                    // height2.
                                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    canvas.translate(keyState2.x + paddingLeft, keyState2.y + paddingTop);
                                    if (!this.mKeyboard.enabled && keyState2.unsuggestedBackground != null && keyState2.suggestedDrawables != null
                                            && KeyCode.isLatinCode(keyState2.textColor)
                                            && (this.mKeyboard.isChangeUnsuggested() && keyState2.suggestLevel == KeyPool$SuggestLevel.NONE
                                            || !this.mKeyboard.isChangeUnsuggested() && keyState2.suggestLevel != KeyPool$SuggestLevel.NONE)) {
                                        Drawable drawable;
                                        if (this.mKeyboard.isChangeUnsuggested()) {
                                            drawable = keyState2.unsuggestedBackground;
                                        } else {
                                            try {
                                                // The trailing digit of the level name picks
                                                // suggestedDrawables[digit − 1]; a name ending in 2
                                                // picks index 1.
                                                int level = Integer.parseInt(keyState2.suggestLevel.name().substring(keyState2.suggestLevel.name().length() - 1));
                                                drawable = keyState2.suggestedDrawables[level - 1];
                                            } catch (Exception e) {
                                                if (keyState2.stateBackground != null) {
                                                    drawable = keyState2.stateBackground;
                                                } else {
                                                    drawable = this.mDefaultKeyBackground;
                                                }
                                                drawable.setState(keyState2.getCurrentDrawableState());
                                            }
                                        }
                                        if (drawable != null) {
                                            drawable.setState(keyState2.getCurrentDrawableState());
                                            drawable.setBounds(0, 0, width2, height2);
                                            DarkModeUtils.checkDarkMode(drawable).draw(canvas);
                                        }
                                    } else {
                                        Drawable drawable = keyState2.stateBackground != null ? keyState2.stateBackground : this.mDefaultKeyBackground;
                                        if (drawable != null) {
                                            drawable.setState(keyState2.getCurrentDrawableState());
                                            drawable.setBounds(0, 0, width2, height2);
                                            DarkModeUtils.checkDarkMode(drawable).draw(canvas);
                                        }
                                    }
                                    Drawable background = keyState2.getBackground();
                                    if (background != null && !keyState2.hasPopupText()) {
                                        int intrinsicWidth = background.getIntrinsicWidth();
                                        int intrinsicHeight = background.getIntrinsicHeight();
                                        // Centres the image inside the padded, clamped key area.
                                        int offsetX = (rect.left + width2 - rect.right - intrinsicWidth) / 2;
                                        int offsetY = (rect.top + height2 - rect.bottom - intrinsicHeight) / 2;
                                        canvas.translate((float) offsetX, (float) offsetY);
                                        background.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                                        Drawable checkDarkMode = DarkModeUtils.checkDarkMode(background);
                                        if (checkDarkMode instanceof BitmapDrawable && !((BitmapDrawable) checkDarkMode).getBitmap().isRecycled()) {
                                            checkDarkMode.draw(canvas);
                                        }
                                        canvas.translate((float) (-offsetX), (float) (-offsetY));
                                    } else if (keyState2.popupText != null) {
                                        drawKeyLabels(keyState2, keyState2.fgStyle, paint, canvas, width2, height2, rect);
                                    }
                                    canvas.translate(-keyState2.x - paddingLeft, -keyState2.y - paddingTop);
                                    // Dirty state is cleared after drawing so the next repaint
                                    // starts empty.
                                    this.mInvalidatedKey = null;
                                    this.mDirtyRect.setEmpty();
                                    // After drawing with the flag on, the first rendering of the
                                    // selected keys is stored for reuse, cut from the keyboard
                                    // bitmap at the key's area, under the same code and input-type
                                    // rules as the lookup above; an existing entry is never
                                    // replaced.
                                    if (this.mPreviewCacheEnabled && keyState2.textColor != 10) {
                                        if (keyState2.textColor == 32 && IMEInterface.isPhoneKeyboard(SogouIME.instance.getKeyboardType()) && !IMEInterface.isHandwritingIME(SogouIME.instance.getInputType())) {
                                            if ((Bitmap) this.mPreviewCache.keyBitmaps.get(keyState2.textColor) == null) {
                                                Bitmap keyBitmap = Bitmap.createBitmap(nextBitmap, (int) (keyState2.x + paddingLeft), (int) (keyState2.y + paddingTop), width2, height2);
                                                this.mPreviewCache.keyBitmaps.put(keyState2.textColor, keyBitmap);
                                            }
                                        } else if (keyState2.textColor == 32 && !IMEInterface.isHandwritingIME(SogouIME.instance.getInputType())) {
                                            if (this.mPreviewCache.spaceBitmap == null) {
                                                this.mPreviewCache.spaceBitmap = Bitmap.createBitmap(nextBitmap, (int) (keyState2.x + paddingLeft), (int) (keyState2.y + paddingTop), width2, height2);
                                            }
                                        } else if (IMEInterface.isPhoneKeyboard(SogouIME.instance.getKeyboardType()) && IMEInterface.isPinyinIME(SogouIME.instance.getInputType())) {
                                            Integer code = keyState2.textColor;
                                            if (code != null && code.intValue() >= 50 && code.intValue() <= 57 && (Bitmap) this.mPreviewCache.keyBitmaps.get(code) == null) {
                                                Bitmap keyBitmap = Bitmap.createBitmap(nextBitmap, (int) (keyState2.x + paddingLeft), (int) (keyState2.y + paddingTop), width2, height2);
                                                this.mPreviewCache.keyBitmaps.put(code, keyBitmap);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only the key's area is invalidated, even when the full repaint path ran.
            invalidate((int) (keyState.x + getPaddingLeft()), (int) (keyState.y + getPaddingTop()),
                    (int) (keyState.x + keyState.width + getPaddingLeft()), (int) (keyState.y + keyState.height + getPaddingTop()));
        }
    }

    /**
     * Applies group i to every key in default state, skipping the enter key when z is true. A key
     * whose code changes is re-added to the keyboard, mKeys is rebuilt from the list, and the key
     * is redrawn unless its new code is -29 or 49. Nothing happens during multi-tap, without keys,
     * or when i equals the group already applied.
     */
    private void updateModifiers(boolean z, int i) {
        if (!this.mInMultiTap && this.mKeys != null && i != this.mCurrentMode) {
            this.mCurrentMode = i;
            // The loop keeps walking the array it started with even though mKeys is replaced
            // inside it.
            for (KeyState keyState : this.mKeys) {
                if (keyState != null && keyState.isDefaultState() && (!z || !isEnterKey(keyState))) {
                    int textColor = keyState.getTextColor();
                    keyState.setGroup(i);
                    if (textColor != keyState.getTextColor()) {
                        this.mKeyboard.addKey(keyState);
                        List keys = this.mKeyboard.getKeys();
                        this.mKeys = (KeyState[]) keys.toArray(new KeyState[keys.size()]);
                        if (keyState.textColor != -29 && keyState.textColor != 49) {
                            selectAndInvalidate(keyState);
                        }
                    }
                }
            }
        }
    }

    /**
     * A key counts here when it is in default state, in its default group, and its first
     * pressedKeys entry has code 10.
     */
    private static boolean isEnterKey(KeyState keyState) {
        return keyState.isDefaultState() && keyState.isGroupDefault() && keyState.pressedKeys != null && keyState.pressedKeys[0] != null && keyState.pressedKeys[0].textColor == 10;
    }

    /**
     * Applies group i and label text to the enter key, outside multi-tap only. It runs when i
     * differs from mCurrentMode, or when at least one of the new text and the current popupText is
     * non-null and they are not an equal pair on a latched key. With the same group and both "Go"
     * on a latched key, nothing happens.
     */
    public final void updateEnterKey(int i, CharSequence charSequence) {
        KeyState enterKey = this.mKeyboard.getEnterKey();
        if (!this.mInMultiTap && this.mKeys != null && enterKey != null && (i != this.mCurrentMode
                || (charSequence != null || enterKey.popupText != null)
                && (charSequence == null || enterKey.popupText == null || !charSequence.equals(enterKey.popupText) || !enterKey.latched))) {
            // For a default-state enter key, each matching key gets the group; a code change
            // re-adds it, rebuilds mKeys and sets the text only when non-null, while an unchanged
            // code always sets the text, even null, and redraws the enter key.
            if (enterKey != null && enterKey.isDefaultState()) {
                for (KeyState keyState : this.mKeys) {
                    if (isEnterKey(keyState)) {
                        int textColor = keyState.getTextColor();
                        keyState.setGroup(i);
                        if (textColor != keyState.getTextColor()) {
                            this.mKeyboard.addKey(keyState);
                            List keys = this.mKeyboard.getKeys();
                            this.mKeys = (KeyState[]) keys.toArray(new KeyState[keys.size()]);
                            if (charSequence != null) {
                                this.mKeyboard.setEnterKeyText(0, charSequence);
                            }
                            selectAndInvalidate(keyState);
                        } else {
                            this.mKeyboard.setEnterKeyText(0, charSequence);
                            selectAndInvalidate(enterKey);
                        }
                    }
                }
            } else if (enterKey != null) {
                // A non-default enter key only gets its text replaced.
                this.mKeyboard.setEnterKeyText(0, charSequence);
                selectAndInvalidate(enterKey);
            }
        }
    }

    /**
     * z2 requests a full repaint in addition to the per-key redraws.
     */
    public final void setKeyMode(boolean z, int i, boolean z2) {
        updateModifiers(z, i);
        if (z2) {
            invalidateAllKeys();
        }
    }

    /**
     * Sets state i on every multi-state key; with no keys yet nothing changes.
     */
    private void updateMultiTap(int i) {
        if (this.mKeys == null) {
            String message = "mInmultitap=" + this.mInMultiTap;
        } else {
            for (KeyState keyState : this.mKeys) {
                if (keyState != null && keyState.isMultiState()) {
                    keyState.setMultiState(i);
                }
            }
        }
    }

    /**
     * Restores group 0 and multi-state 0; outside multi-tap the group only changes when 0 differs
     * from the group already applied.
     */
    public final void resetKeyStates() {
        updateModifiers(false, 0);
        updateMultiTap(0);
    }

    /**
     * Reads pointer i's x through the reflected getX(int); a missing method or any listed failure
     * returns the primary pointer's x.
     */
    private float getPointerX(MotionEvent motionEvent, int i) {
        try {
            if (this.mGetXMethod != null) {
                return ((Float) this.mGetXMethod.invoke(motionEvent, new Object[]{Integer.valueOf(i)})).floatValue();
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e2) {
        } catch (InvocationTargetException e3) {
        } catch (SecurityException e4) {
        }
        return motionEvent.getX();
    }

    /**
     * Same fallback as getPointerX, for y.
     */
    private float getPointerY(MotionEvent motionEvent, int i) {
        try {
            if (this.mGetYMethod != null) {
                return ((Float) this.mGetYMethod.invoke(motionEvent, new Object[]{Integer.valueOf(i)})).floatValue();
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e2) {
        } catch (InvocationTargetException e3) {
        } catch (SecurityException e4) {
        }
        return motionEvent.getY();
    }

    /**
     * Falls back to one pointer when reflection is unavailable, which keeps onTouchEvent on its
     * single-pointer path.
     */
    private int getPointerCount(MotionEvent motionEvent) {
        try {
            if (this.mGetPointerCountMethod != null) {
                return ((Integer) this.mGetPointerCountMethod.invoke(motionEvent, new Object[0])).intValue();
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e2) {
        } catch (InvocationTargetException e3) {
        } catch (SecurityException e4) {
        }
        return 1;
    }

    /**
     * Turns possibly multi-pointer input into one stream for handleTouch. When a pointer goes down
     * while others are held, the first pointer is released with a synthetic UP at its last
     * position and the new pointer gets a synthetic DOWN, unless it stays on the same key during a
     * takeover, or either key has code -25 or -23, in which case the event is dropped. Plain
     * single-pointer events go straight through unless a takeover is active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int pointerCount = getPointerCount(motionEvent);
        int action = motionEvent.getAction();
        boolean z = false;
        long eventTime = motionEvent.getEventTime();
        if (pointerCount > 1) {
            // Stays set until an ACTION_UP, so later single-pointer moves are still checked below.
            this.mMultiTouch = true;
        }
        if (this.mMultiTouch) {
            if (action != 1) {
                int action2 = motionEvent.getAction();
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                MotionEvent obtain;
                switch (action2) {
                    case 0:
                        // A fresh DOWN ends the multi-touch tracking.
                        this.mSwipeStarted = false;
                        this.mMultiTouch = false;
                        break;
                    case 1:
                        if (this.mSwipeStarted) {
                            obtain = MotionEvent.obtain(motionEvent.getEventTime(), motionEvent.getEventTime(), 0, (float) x, (float) y, motionEvent.getMetaState());
                            super.onTouchEvent(obtain);
                            obtain.recycle();
                            this.mSwipeStarted = false;
                        }
                        break;
                    case 2:
                        // Moves beyond the distance threshold forward one synthetic ACTION_UP at
                        // the previous point to the base View per move sequence; at width 700 the
                        // squared threshold is 10000, so moves over 100 px count.
                        if ((this.mPrevX - x) * (this.mPrevX - x) + (this.mPrevY - y) * (this.mPrevY - y) > this.mProximityDistanceSq) {
                            if (!this.mSwipeStarted) {
                                this.mSwipeStarted = true;
                                obtain = MotionEvent.obtain(motionEvent.getEventTime(), motionEvent.getEventTime(), 1, (float) this.mPrevX, (float) this.mPrevY, motionEvent.getMetaState());
                                super.onTouchEvent(obtain);
                                obtain.recycle();
                            }
                        }
                        break;
                    default:
                        break;
                }
                this.mPrevX = x;
                this.mPrevY = y;
            } else {
                // An ACTION_UP ends multi-touch tracking without forwarding anything.
                this.mMultiTouch = false;
            }
        }
        // Standard MotionEvent packing: pointer index in bits 8–15, action in the low byte.
        int pointerIndex = (action >> 8) & 255;
        int maskedAction = action & 255;
        MotionEvent obtain2;
        if (pointerCount != this.mPreviousPointerCount) {
            if (pointerCount != 1) {
                // Masked action 5 is ACTION_POINTER_DOWN; other count changes with several
                // pointers are ignored here.
                if (maskedAction == 5) {
                    // Both lookups use key coordinates, padding removed and vertical correction
                    // added, as in handleTouch.
                    int nearestKey = getNearestKey((int) this.mLastDownX - getPaddingLeft(), (int) this.mLastDownY + this.mTopOffset - getPaddingTop(), null);
                    int nearestKey2 = getNearestKey((int) getPointerX(motionEvent, pointerIndex) - getPaddingLeft(), (int) getPointerY(motionEvent, pointerIndex) + this.mTopOffset - getPaddingTop(), null);
                    // During a takeover, a new pointer on the same key only gets its synthetic
                    // DOWN without releasing first.
                    if (!this.mMultiTouchActive || nearestKey != nearestKey2) {
                        if (nearestKey != -1 && nearestKey >= 0 && nearestKey < this.mKeys.length
                                && this.mPressedKeyIndex != -1 && this.mPressedKeyIndex >= 0 && this.mPressedKeyIndex < this.mKeys.length
                                && (this.mKeys[nearestKey].getTextColor() == -25 || this.mKeys[nearestKey].getTextColor() == -23
                                || this.mKeys[this.mPressedKeyIndex].getTextColor() == -25 || this.mKeys[this.mPressedKeyIndex].getTextColor() == -23)) {
                            // The new pointer is dropped entirely when either key has one of these
                            // codes.
                            return true;
                        }
                        // Release the first pointer before the second one goes down
                        obtain2 = MotionEvent.obtain(eventTime, eventTime, 1, this.mLastDownX, this.mLastDownY, motionEvent.getMetaState());
                        handleTouch(obtain2, true);
                        obtain2.recycle();
                        this.mMultiTouchActive = true;
                    }
                    // The new pointer is handled as a fresh DOWN, which resets handleTouch's
                    // per-gesture state.
                    obtain2 = MotionEvent.obtain(eventTime, eventTime, 0, getPointerX(motionEvent, pointerIndex), getPointerY(motionEvent, pointerIndex), motionEvent.getMetaState());
                    z = handleTouch(obtain2, true);
                    obtain2.recycle();
                    // The new pointer becomes the tracked one, so a further pointer releases this
                    // position.
                    this.mLastDownX = getPointerX(motionEvent, pointerIndex);
                    this.mLastDownY = getPointerY(motionEvent, pointerIndex);
                    this.mActivePointerId = pointerIndex;
                }
            } else if (action == 1) {
                // Back to one pointer on an ACTION_UP: the gesture finishes normally and the
                // takeover ends.
                z = handleTouch(motionEvent, true);
                this.mMultiTouchActive = false;
                this.mActivePointerId = -1;
            }
        } else if (pointerCount == 1) {
            // During a takeover the remaining single pointer is ignored; its ACTION_UP ends the
            // takeover.
            if (this.mMultiTouchActive) {
                if (maskedAction == 1) {
                    this.mMultiTouchActive = false;
                }
                this.mActivePointerId = -1;
                return true;
            }
            // Normal path: the event goes through with fromTouch false and its position is
            // remembered for a later second pointer.
            z = handleTouch(motionEvent, false);
            this.mLastDownX = motionEvent.getX();
            this.mLastDownY = motionEvent.getY();
            this.mActivePointerId = pointerIndex;
        } else if (maskedAction == 6) {
            // Masked action 6 is ACTION_POINTER_UP; only lifting the active pointer produces a
            // synthetic UP.
            if (this.mActivePointerId == pointerIndex) {
                obtain2 = MotionEvent.obtain(eventTime, eventTime, 1, getPointerX(motionEvent, pointerIndex), getPointerY(motionEvent, pointerIndex), motionEvent.getMetaState());
                z = handleTouch(obtain2, true);
                obtain2.recycle();
                // Counting the lifted pointer out makes the next one-pointer event look unchanged,
                // so it lands in the single-pointer path, where the takeover flag swallows it.
                pointerCount--;
            } else {
                // Lifting another pointer ends the takeover without any key event.
                z = false;
                this.mMultiTouchActive = false;
                this.mActivePointerId = -1;
            }
        }
        this.mPreviousPointerCount = pointerCount;
        return z;
    }

    /**
     * State machine for one pointer, in key coordinates. DOWN records the key and timings and
     * handles multi-tap, immediate pinyin sending, previews and auto-repeat. MOVE follows the
     * finger in touch mode 1 or tracks swipes in touch mode 2. UP dispatches or commits and clears
     * the pending key. Any event over a disabled key cancels instead, without updating
     * mPrevX/mPrevY. Always returns true.
     */
    private boolean handleTouch(MotionEvent motionEvent, boolean z) {
        int x = (int) motionEvent.getX() - getPaddingLeft();
        // Touch y 100, correction −8 and no padding give key-space y 92.
        int y = (int) motionEvent.getY() + this.mTopOffset - getPaddingTop();
        int action = motionEvent.getAction();
        long eventTime = motionEvent.getEventTime();
        int nearestKey = getNearestKey(x, y, null);
        this.mFromTouch = z;
        if (action == 0) {
            this.mTouchState.timestamps[0] = 0L;
        }
        if (nearestKey != -1 && this.mKeys[nearestKey].disabled) {
            cancelTouch();
        } else {
            this.mPreviewCacheEnabled = false;
            switch (action) {
                case 0: {
                    // Only DOWN leaves the cache flag on, so the key's pixels are saved before it
                    // is drawn pressed.
                    this.mPreviewCacheEnabled = true;
                    sPinyinInput = false;
                    this.mLongPressHandled = false;
                    this.mDownX = x;
                    this.mDownKeyX = x;
                    this.mDownY = y;
                    this.mLongPressElapsed = 0L;
                    this.mAccumulatedTime = 0L;
                    this.mLongPressKeyIndex = -1;
                    this.mCurrentKeyIndex = nearestKey;
                    this.mPressedKeyIndex = nearestKey;
                    this.mDownTime = motionEvent.getEventTime();
                    this.mLastEventTime = this.mDownTime;
                    this.mDeleteSent = false;
                    this.mHandledSwipe = false;
                    if (nearestKey != -1) {
                        KeyState keyState2 = this.mKeys[nearestKey];
                        int length = keyState2.altTextColors != null ? keyState2.altTextColors.length : 0;
                        // A sticky key with at least two codes enters multi-tap; within the window
                        // the index advances and wraps (three codes: 0, 1, 2, 0), otherwise -1
                        // starts a new cycle without a delete.
                        if (keyState2.sticky && length > 1) {
                            this.mInMultiTap = true;
                            // Taps on the same key within 700 ms cycle through its characters
                            if (eventTime < this.mLastKeyTime + 700L && nearestKey == this.mLastKeyIndex) {
                                this.mMultiTapIndex = (this.mMultiTapIndex + 1) % keyState2.altTextColors.length;
                            } else {
                                this.mMultiTapIndex = -1;
                            }
                        } else if (eventTime > this.mLastKeyTime + 700L || nearestKey != this.mLastKeyIndex) {
                            // A different key or a tap after 700 ms clears the multi-tap history;
                            // a repeat within the window keeps it.
                            resetSwipeState();
                        }
                    }
                    if (this.mActionListener.hasCandidates()) {
                        this.mActionListener.onRepeat(x, y);
                    }
                    if (nearestKey >= 0 && nearestKey < this.mKeys.length) {
                        this.mActionListener.onKeyTypeChange(nearestKey != -1 ? this.mKeys[nearestKey].getTextColor() : 0);
                        KeyState keyState = this.mKeys[nearestKey];
                        SogouIME.instance.onKeyRepeatCount(keyState.textColor);
                        this.mPressedKey = keyState;
                        // Marking the key pressed before selectKey makes it draw in its pressed
                        // state.
                        keyState.togglePressed();
                        selectKey(nearestKey);
                        // Under pinyin input, codes 50–57 and 97–122 are sent as soon as the
                        // finger goes down; sPinyinInput then makes UP commit instead of
                        // dispatching again.
                        if (IMEInterface.isPinyinIME(SogouIME.instance.getInputType())
                                && (keyState.textColor >= 50 && keyState.textColor <= 57 || keyState.textColor >= 97 && keyState.textColor <= 122)) {
                            sComposing = false;
                            sPinyinInput = true;
                            // Counts presses on suggested keys while the keyboard's enabled flag
                            // is off.
                            if (!this.mKeyboard.enabled && keyState.suggestLevel != KeyPool$SuggestLevel.NONE) {
                                UpgradeDictionary$StatisticsData.getInstance(getContext()).suggestionCount++;
                            }
                            if (this.mTouchPointEnabled && keyState.textColor >= 97 && keyState.textColor <= 122) {
                                // y is flipped to count up from the keyboard's bottom: height 300
                                // and y 250 give 50.
                                IntRange intRange = TouchPointTransfer.getInstance().toRelativePoint(keyState.textColor, x, this.mKeyboardHeight - y);
                                dispatchAlternateKey(this.mPressedKey, intRange.min, intRange.max);
                            } else {
                                dispatchAlternateKey(this.mPressedKey, 0, 0);
                            }
                        }
                        // With preview-on-touch every key with hasPopup is previewed; otherwise
                        // only Latin-code keys with hasPopup on a QWERTY layout.
                        if (this.mShowPreviewOnTouch) {
                            if (keyState.hasPopup) {
                                showPreview(nearestKey);
                            }
                        } else if (this.mIsQwerty && KeyCode.isLatinCode(keyState.textColor) && keyState.hasPopup) {
                            showPreview(nearestKey);
                        }
                        // Auto-repeat only for keys that are their own linkedKey.
                        if (keyState == keyState.linkedKey && this.mKeys[nearestKey].autoRepeat) {
                            Message obtainMessage;
                            // Code -5 is not sent now; message 3 carries its index after 400 ms.
                            if (this.mKeys[nearestKey].getTextColor() == -5) {
                                obtainMessage = this.mHandler.obtainMessage(3);
                                obtainMessage.arg1 = nearestKey;
                                this.mHandler.sendMessageDelayed(obtainMessage, 400L);
                            } else {
                                // Other repeat keys are sent at once and marked pending so UP
                                // skips them; message 3 follows with -1.
                                this.mPendingKeyIndex = nearestKey;
                                dispatchKey(nearestKey, (int) keyState.x, (int) keyState.y, this.mLastKeyTime);
                                obtainMessage = this.mHandler.obtainMessage(3);
                                obtainMessage.arg1 = -1;
                                this.mHandler.sendMessageDelayed(obtainMessage, 400L);
                            }
                        }
                    }
                    this.mLastSwipeIndex = -1;
                    this.mSwipeIndex = -1;
                    break;
                }
                case 1: {
                    // Drops pending messages 3 and 4 so nothing fires after the finger lifts.
                    this.mHandler.removeMessages(3);
                    this.mHandler.removeMessages(4);
                    // Lifting on the current key adds to its dwell; lifting elsewhere keeps the
                    // left key's index and dwell for the comparison below.
                    if (nearestKey == this.mCurrentKeyIndex) {
                        this.mAccumulatedTime += eventTime - this.mLastEventTime;
                    } else {
                        resetSwipeState();
                        this.mLongPressKeyIndex = this.mCurrentKeyIndex;
                        this.mLongPressElapsed = this.mAccumulatedTime + eventTime - this.mLastEventTime;
                        this.mAccumulatedTime = 0L;
                    }
                    // If the finger spent longer on the previous key, use the position recorded for it
                    if (this.mAccumulatedTime < this.mLongPressElapsed && this.mLongPressKeyIndex != -1 && !this.mLongPressHandled) {
                        x = this.mDownKeyX;
                        y = this.mDownY;
                    }
                    // The preview lingers for the key's delayBeforeHide when lifted on the same
                    // key, otherwise it closes at once.
                    if (this.mCurrentKeyIndex == nearestKey) {
                        dismissPreviewDelayed(nearestKey);
                    } else {
                        dismissPreviewDelayed(-1);
                    }
                    int released = 0;
                    // Records whether the current key was released and redrawn here, to avoid a
                    // second redraw below.
                    if (this.mCurrentKeyIndex >= 0 && this.mCurrentKeyIndex < this.mKeys.length && this.mKeys[this.mCurrentKeyIndex].pressed) {
                        this.mKeys[this.mCurrentKeyIndex].releaseSimple();
                        selectKey(this.mCurrentKeyIndex);
                        released = 1;
                    }
                    // Pinyin keys were already sent on DOWN; here mPressedKey's text or
                    // secondaryText (uppercased under shift) is committed, or the IME commits the
                    // key state itself.
                    if (sPinyinInput) {
                        KeyState pressedKey = this.mPressedKey;
                        if (pressedKey != null) {
                            if (pressedKey.text != null) {
                                this.mActionListener.onText(pressedKey.text);
                                this.mActionListener.onRelease();
                            } else if (pressedKey.secondaryText != null) {
                                UpgradeDictionary$StatisticsData.getInstance(getContext()).wordCommitCount++;
                                if (isShifted()) {
                                    this.mActionListener.onTextCommit(pressedKey.secondaryText.toString().toUpperCase());
                                } else {
                                    this.mActionListener.onTextCommit(pressedKey.secondaryText);
                                }
                                this.mActionListener.onRelease();
                            } else {
                                SogouIME.instance.commitKeyState(this.mPressedKey);
                            }
                            resetSwipeState();
                            this.mLongPressHandled = false;
                        }
                        this.mPressedKey = null;
                    } else if (this.mPendingKeyIndex == -1 && this.mPressedKey != null) {
                        // Normal path, only when no auto-repeat key was sent on DOWN: lifting on
                        // the pressed key without a long press dispatches it with the possibly
                        // replaced coordinates, unless a cursor swipe already handled the gesture.
                        if (this.mCurrentKeyIndex == nearestKey && !this.mLongPressHandled) {
                            if (!this.mHandledSwipe) {
                                dispatchKey(this.mCurrentKeyIndex, x, y, eventTime);
                            }
                            this.mPressedKey = null;
                        } else {
                            // Otherwise mPressedKey, a direction key or linked key, is sent as
                            // text, secondaryText (uppercased under shift) or its raw code.
                            if (!this.mHandledSwipe) {
                                KeyState pressedKey = this.mPressedKey;
                                if (pressedKey != null) {
                                    if (pressedKey.text != null) {
                                        this.mActionListener.onText(pressedKey.text);
                                        this.mActionListener.onRelease();
                                    } else if (pressedKey.secondaryText != null) {
                                        UpgradeDictionary$StatisticsData.getInstance(getContext()).wordCommitCount++;
                                        if (isShifted()) {
                                            this.mActionListener.onTextCommit(pressedKey.secondaryText.toString().toUpperCase());
                                        } else {
                                            this.mActionListener.onTextCommit(pressedKey.secondaryText);
                                        }
                                        this.mActionListener.onRelease();
                                    } else {
                                        int textColor = pressedKey.textColor;
                                        this.mActionListener.onKey(textColor, null, false, 0, 0);
                                        this.mActionListener.onRelease();
                                    }
                                    resetSwipeState();
                                    this.mLongPressHandled = false;
                                }
                            }
                            this.mPressedKey = null;
                        }
                    }
                    // Redraws the key under the finger unless it was the one just released and
                    // redrawn.
                    if (nearestKey != this.mCurrentKeyIndex || released == 0) {
                        selectKey(nearestKey);
                    }
                    this.mPendingKeyIndex = -1;
                    break;
                }
                case 2: {
                    int sameKey = 0;
                    // A gesture that began outside every key adopts the first key reached and
                    // times its dwell from DOWN.
                    if (this.mCurrentKeyIndex == -1) {
                        this.mCurrentKeyIndex = nearestKey;
                        this.mAccumulatedTime = eventTime - this.mDownTime;
                        this.mLastSwipeIndex = -1;
                        this.mSwipeIndex = -1;
                    } else if (nearestKey == this.mCurrentKeyIndex) {
                        // Staying on the same key clears any swipe direction.
                        this.mAccumulatedTime += eventTime - this.mLastEventTime;
                        sameKey = 1;
                        this.mSwipeIndex = -1;
                    } else if (this.mCurrentKeyIndex >= 0 && this.mCurrentKeyIndex < this.mKeys.length) {
                        // Touch mode 1 slides the press: the old key is released and redrawn, the
                        // new one pressed and drawn, and the old key's index, dwell and last
                        // position are saved for UP; no key is sent. Skipped while an auto-repeat
                        // key is pending.
                        if (this.mKeyboard.getTouchMode() == 1 && nearestKey != -1) {
                            if (this.mPendingKeyIndex == -1) {
                                resetSwipeState();
                                this.mLongPressKeyIndex = this.mCurrentKeyIndex;
                                this.mDownKeyX = this.mPrevX;
                                this.mDownY = this.mPrevY;
                                this.mLongPressElapsed = this.mAccumulatedTime + eventTime - this.mLastEventTime;
                                this.mKeys[this.mCurrentKeyIndex].release(true);
                                selectKey(this.mCurrentKeyIndex);
                                this.mKeys[nearestKey].togglePressed();
                                selectKey(nearestKey);
                                this.mCurrentKeyIndex = nearestKey;
                                this.mAccumulatedTime = 0L;
                            }
                            // Moving to another key hides any visible preview at once.
                            if (this.mPreviewPopup.isShowing()) {
                                this.mPreviewPopup.cancelScheduled();
                                this.mPreviewPopup.dismiss();
                            }
                        } else if (this.mKeyboard.getTouchMode() == 2) {
                            // In touch mode 2 with the move-cursor option on, a horizontal move of more
                            // than 16 density units from mDownX counts as a swipe. The engine
                            // receives the delete code only once per gesture. mDownX then moves to
                            // the finger, so every further 16 units sends another step code.
                            if (SogouIME.instance.isVoiceInputEnabled()) {
                                // With a base density factor of 2.0 the step threshold is 32 px;
                                // the same key is released and pending messages are dropped before
                                // each step.
                                if (motionEvent.getX() - this.mDownX > 16.0f * Environment.getFractionBaseDensity(this.mContext)) {
                                    dismissPreviewDelayed(-1);
                                    this.mHandler.removeMessages(3);
                                    this.mHandler.removeMessages(4);
                                    releaseCurrentKey();
                                    if (!this.mDeleteSent) {
                                        IMEInterface.getInstance(this.mContext).handleInput(-5, 0);
                                        this.mDeleteSent = true;
                                    }
                                    if (SogouIME.instance != null) {
                                        this.mDownX = (int) motionEvent.getX();
                                        // Code 61809 is sent for rightward steps and 61808 for
                                        // leftward ones.
                                        SogouIME.instance.onKey(61809, null, false, 0, 0);
                                    }
                                    this.mHandledSwipe = true;
                                } else if (this.mDownX - motionEvent.getX() > 16.0f * Environment.getFractionBaseDensity(this.mContext)) {
                                    dismissPreviewDelayed(-1);
                                    this.mHandler.removeMessages(3);
                                    this.mHandler.removeMessages(4);
                                    releaseCurrentKey();
                                    if (!this.mDeleteSent) {
                                        IMEInterface.getInstance(this.mContext).handleInput(-5, 0);
                                        this.mDeleteSent = true;
                                    }
                                    if (SogouIME.instance != null) {
                                        this.mDownX = (int) motionEvent.getX();
                                        SogouIME.instance.onKey(61808, null, false, 0, 0);
                                    }
                                    this.mHandledSwipe = true;
                                }
                            }
                            if (this.mDianhuaEnabled) {
                                // Key centre in key coordinates, compared with the finger's x,y.
                                int i3 = (int) (this.mKeys[this.mCurrentKeyIndex].x + this.mKeys[this.mCurrentKeyIndex].width / 2);
                                int i4 = (int) (this.mKeys[this.mCurrentKeyIndex].y + this.mKeys[this.mCurrentKeyIndex].height / 2);
                                int previousSwipeIndex = this.mSwipeIndex;
                                if (this.mKeys[this.mCurrentKeyIndex].flags == 1) {
                                    // Pick the swipe direction from the key centre: 0 up, 1 left, 2 down, 3 right
                                    KeyState[] directionKeys = this.mKeys[this.mCurrentKeyIndex].prevKeys;
                                    int direction;
                                    if (directionKeys != null) {
                                        if (i3 != x) {
                                            // A slope under 0.5 counts as horizontal: finger left
                                            // of centre gives 1, right gives 3. Otherwise up needs
                                            // the finger over 50 density units above the centre,
                                            // else down. Centre (100,100) and finger (40,80):
                                            // 20/60 ≈ 0.33, so 1; finger (100,20) with factor 1:
                                            // 80 > 50, so 0.
                                            if ((float) Math.abs(y - i4) / Math.abs(x - i3) < 0.5f) {
                                                if (i3 > x) {
                                                    direction = 1;
                                                } else {
                                                    direction = 3;
                                                }
                                            } else if (i4 - y > 50.0f * Environment.getFractionBaseDensity(this.mContext)) {
                                                direction = 0;
                                            } else {
                                                direction = 2;
                                            }
                                        } else if (i4 - y > 50.0f * Environment.getFractionBaseDensity(this.mContext)) {
                                            direction = 0;
                                        } else {
                                            direction = 2;
                                        }
                                        // A direction without an entry in prevKeys counts as none.
                                        if (direction >= directionKeys.length) {
                                            direction = -1;
                                        }
                                    } else {
                                        direction = -1;
                                    }
                                    this.mSwipeIndex = direction;
                                }
                                // While a direction is active and the preview is visible, it
                                // follows the finger: centred on x and its height plus 40 density
                                // units above y, with both snapped to whole density units.
                                if (this.mSwipeIndex != -1) {
                                    int currentKeyIndex = this.mCurrentKeyIndex;
                                    if (this.mPreviewPopup != null && this.mPreviewPopup.isShowing()) {
                                        KeyState keyState3 = this.mKeys[currentKeyIndex];
                                        int step = (int) (1.0f * this.mDensity);
                                        if (step <= 0) {
                                            step = 1;
                                        }
                                        getLocationOnScreen(this.mLocationInWindow);
                                        int left = (int) (this.mLocationInWindow[0] + keyState3.x - (this.mPreviewPopup.getWidth() - keyState3.width) / 2);
                                        this.mLocationInWindow[0] = left + (x - this.mPreviewPopup.getWidth() / 2 - left) / step * step;
                                        int top = this.mLocationInWindow[1];
                                        this.mLocationInWindow[1] = step * (y / step) + top - this.mPreviewPopup.getHeight() - (int) (40.0f * this.mDensity);
                                        this.mPreviewPopup.updatePosition(this.mLocationInWindow, this.mPreviewPopup.getWidth(), this.mPreviewPopup.getHeight());
                                    }
                                } else if (previousSwipeIndex == 0) {
                                    // Returning from the up direction to none hides the preview.
                                    dismissPreviewDelayed(-1);
                                }
                            }
                        }
                        sameKey = 0;
                    }
                    if (sameKey == 0) {
                        // Any move off the current key drops pending message 4.
                        this.mHandler.removeMessages(4);
                        this.mKeyboard.getTouchMode();
                    }
                    // On a direction change, pending repeats stop and mPressedKey becomes the
                    // direction key, or the base key for none, which UP then sends; the up
                    // direction also previews it unless the base key has code -5.
                    if (this.mKeyboard.getTouchMode() == 2 && this.mLastSwipeIndex != this.mSwipeIndex && this.mDianhuaEnabled) {
                        this.mHandler.removeMessages(3);
                        this.mPendingKeyIndex = -1;
                        this.mPressedKey = this.mSwipeIndex == -1 ? this.mKeys[this.mCurrentKeyIndex] : this.mKeys[this.mCurrentKeyIndex].prevKeys[this.mSwipeIndex];
                        if (this.mSwipeIndex == 0 && this.mKeys[this.mCurrentKeyIndex].getTextColor() != -5) {
                            showPreviewFor(this.mCurrentKeyIndex, this.mPressedKey);
                        }
                        this.mLastSwipeIndex = this.mSwipeIndex;
                        UpgradeDictionary$StatisticsData.getInstance(getContext()).switchCount++;
                    }
                    break;
                }
                case 3:
                    // A cancel releases the key and hides the preview without sending anything.
                    cancelTouch();
                    break;
                default:
                    break;
            }
            // Kept for touch mode 1, which saves them as the fallback position when the finger
            // moves to another key.
            this.mPrevX = x;
            this.mPrevY = y;
        }
        return true;
    }

    /**
     * Releases the pressed key, hides the preview at once and drops messages 3 and 4; mPressedKey
     * and multi-tap state are left as they are.
     */
    public final void cancelTouch() {
        releaseCurrentKey();
        dismissPreviewDelayed(-1);
        this.mHandler.removeMessages(4);
        this.mHandler.removeMessages(3);
    }

    /**
     * Same as cancelTouch, but the key is released only when bool is true.
     */
    public final void dismissTouch(Boolean bool) {
        if (bool.booleanValue()) {
            releaseCurrentKey();
        }
        dismissPreviewDelayed(-1);
        this.mHandler.removeMessages(4);
        this.mHandler.removeMessages(3);
    }

    public final void clearPendingKey() {
        this.mPendingKeyIndex = -1;
    }

    /**
     * These three delegate to the listener, which must be set before they are called.
     */
    public final boolean isComposing() {
        return this.mActionListener.isComposing();
    }

    public final boolean isPreviewing() {
        return this.mActionListener.isPreviewing();
    }

    public final boolean canUndoInput() {
        return this.mActionListener.canUndoInput();
    }

    /**
     * Frees drawing resources. Afterwards the buffer canvas is null, so no key drawing happens,
     * and the preview popup loses its background.
     */
    public final void release() {
        if (this.mPreviewCache != null) {
            this.mPreviewCache.release();
            this.mPreviewCache = null;
        }
        this.mDefaultKeyBackground = null;
        setBackgroundDrawable(null);
        this.mBufferCanvas = null;
        if (this.mBitmapCache != null) {
            this.mBitmapCache.releaseBitmaps();
        }
        this.mBitmapCache = null;
        this.mPreviewPopup.clearBackground();
    }

    /**
     * Cancels the touch, restores group 0 and multi-state 0 on keys, and flags a full repaint
     * without invalidating the view.
     */
    public final void resetState() {
        cancelTouch();
        resetKeyStates();
        this.mDirtyRect.union(0, 0, getWidth(), getHeight());
        this.mNeedsRedraw = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching resets touch and key state so a later attach starts unpressed.
        resetState();
    }

    /**
     * Clears multi-tap history: with last key and time at -1 the next tap cannot continue a cycle.
     */
    public final void resetSwipeState() {
        this.mLastKeyIndex = -1;
        this.mMultiTapIndex = 0;
        this.mLastKeyTime = -1L;
        this.mInMultiTap = false;
    }

    /**
     * Animations exist only while the bitmap cache does; after release both getters return null.
     */
    public final Animation getInAnimation() {
        return this.mBitmapCache != null ? this.mBitmapCache.currentIn : null;
    }

    public final Animation getOutAnimation() {
        return this.mBitmapCache != null ? this.mBitmapCache.currentOut : null;
    }
}
