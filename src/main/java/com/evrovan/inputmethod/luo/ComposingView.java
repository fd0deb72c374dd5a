/*
 * Shows an input method's composing text as a strip that can scroll sideways. updateLayout
 * measures the text in two styles split at the cursor position, then sets the view width and a
 * scroll target. onDraw paints both segments and moves the scroll toward that target by
 * scrollSpeed each frame, invalidating until it arrives. updateComposingText sends the same text,
 * with underline, background and foreground spans, to an InputConnection. Touches go first to a
 * gesture detector; a release it does not consume snaps the scroll back into the clamped range.
 * Theme changes arrive as Observer callbacks from a KeyboardManager.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.Observable;
import java.util.Observer;

import unnamed.ComposingGestureListener;
import unnamed.ComposingViewStyle;
import unnamed.TextStyle;

public class ComposingView extends View implements Observer {

    /**
     * One static span is shared by every instance and is set again on composingText at each
     * update.
     */
    private static final UnderlineSpan underlineSpan = new UnderlineSpan();
    /**
     * Static, yet the constructor sets it to 0, so each new view overwrites the value all
     * instances share.
     */
    private static int horizontalPadding = 6;
    /**
     * The constructor replaces this with one sixteenth of Environment.screenWidth, for example
     * 1080 gives 67; snapScroll uses it as the animation speed.
     */
    private static int scrollStep = 20;
    private ComposingInfo composingInfo;
    private SpannableStringBuilder composingText = new SpannableStringBuilder();
    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    /**
     * The scroll x that onDraw moves toward, scrollSpeed pixels per frame.
     */
    private int scrollTarget;
    /**
     * Pixels moved per frame; when it is 0, onDraw adopts the current position as the target so
     * the animation stops.
     */
    private int scrollSpeed = 20;
    private boolean cloudLimited = false;
    /**
     * Width reported by onMeasure: it includes padding, is capped at 298 and is 0 while
     * cloudLimited is set.
     */
    private float composingWidth = 0;
    private float height = 0;
    private boolean lowerCase = false;
    private float composingStartX;
    /**
     * Uncapped width including padding; it bounds the scroll range in clampScrollValue and
     * updateLayout.
     */
    private float totalWidth;
    /**
     * Cursor position; characters before it are drawn with composedStyle and the rest with
     * remainingStyle.
     */
    private int splitIndex;
    private int composingLength;
    private Typeface typeface;
    private int textColor;
    private int textHeight;
    private TextStyle composedStyle;
    private TextStyle remainingStyle;
    private int textSizeOffset;
    private ForegroundColorSpan foregroundSpan;
    private BackgroundColorSpan backgroundSpan;
    private boolean handWriting = false;
    private GestureDetector gestureDetector;
    private unnamed.TextInputCallback composingListener;
    
    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        // Starting paint values come from resources until setTheme replaces them.
        textHeight = res.getDimensionPixelSize(R.dimen.composing_height);
        textColor = res.getColor(R.color.composing_color);
        typeface = Typeface.DEFAULT;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textHeight);
        fontMetrics = paint.getFontMetricsInt();
        horizontalPadding = 0;
        scrollStep = (int) (Environment.screenWidth * 0.0625F);
        gestureDetector = new GestureDetector(new ComposingGestureListener(ComposingView.this));
        setHorizontalFadingEdgeEnabled(false);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        scrollTarget = 0;
        scrollTo(0, getScrollY());
    }

    public void setTheme(ComposingViewStyle composingViewStyle) {
        // A null style returns early and keeps the previous theme.
        if (composingViewStyle == null) {
            return;
        }
        backgroundSpan = new BackgroundColorSpan(composingViewStyle.backgroundColor);
        
        if (composingViewStyle.background != null) {
            setBackgroundDrawable(DarkModeUtils.checkDarkMode(composingViewStyle.background));
        } else {
            setBackgroundColor(DarkModeUtils.getDarkModeColor(Color.WHITE));
        }
        
        remainingStyle = composingViewStyle.textStyle;
        
        this.composedStyle = composingViewStyle.committedTextStyle;
        textSizeOffset = composingViewStyle.baseline;
        if (remainingStyle != null) {
            // The base size includes the baseline offset, for example size 40 and baseline 4 give
            // 44; applyStyle adds the same textSizeOffset for each segment.
            textHeight = remainingStyle.size + composingViewStyle.baseline;
            textColor = remainingStyle.color;
            typeface = remainingStyle.typeface;
        }
        foregroundSpan = new ForegroundColorSpan(composingViewStyle.foregroundColor);
        paint.setTextSize(textHeight);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        Rect padding = composingViewStyle.padding;
        if (padding != null) {
            setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        fontMetrics = paint.getFontMetricsInt();
        // Height is fixed at 64 whatever the style, and both onMeasure and getComposingHeight
        // report it.
        height = 64.0F;
    }
    
    public final void updateComposingText(ComposingInfo composingInfo, InputConnection inputConnection) {
        cloudLimited = false;
        bindComposingInfo(composingInfo);
        StringBuilder sourceString = composingInfo.composing;
        composingText.replace(0, composingText.length(), sourceString);
        SpannableStringBuilder spannableStringBuilder = composingText;
        int index = splitIndex;
        final int length = spannableStringBuilder.length();
        // Spans cover the whole text, but they are set only when the cursor position lies within
        // it.
        if (index <= length) {
            // 289: SPAN_EXCLUSIVE_EXCLUSIVE combined with SPAN_COMPOSING
            spannableStringBuilder.setSpan(underlineSpan, 0, length, 289);
            spannableStringBuilder.setSpan(backgroundSpan, 0, length, 289);
            spannableStringBuilder.setSpan(foregroundSpan, 0, length, 289);
        }
        if (inputConnection != null) {
            // With a newCursorPosition of 1, the editor's cursor sits just after the composing
            // text.
            inputConnection.setComposingText(composingText, 1);
        }
    }
    
    /** The listener a tap inside the text reaches, with the index of the tapped cursor position. */
    public void setComposingListener(unnamed.TextInputCallback listener) {
        composingListener = listener;
    }

    /** A tap at x moves the cursor to the character boundary nearest to it. */
    public final boolean tapAt(float x) {
        if (composingListener == null || composingInfo == null || composingInfo.isEmpty()) {
            return false;
        }
        CharSequence text = composingInfo.composing;
        // Turns the view x into an x within the text by adding the scroll offset and removing both
        // left paddings.
        float left = x + getScrollX() - getPaddingLeft() - horizontalPadding;
        float edge = 0;
        int index = 0;
        for (; index < text.length(); index++) {
            float width = measureSegment(text, index, index + 1, index < splitIndex ? composedStyle : remainingStyle);
            // Stops at the first character whose midpoint lies right of the tap. With widths of 10
            // and left 14: at index 0, 0+5 is not greater than 14; at index 1, 10+5 = 15 > 14, so
            // the result is 1. A tap past the end gives the text length.
            if (edge + width / 2 > left) {
                break;
            }
            edge += width;
        }
        return composingListener.onComposingUpdate(index, text);
    }

    public void setIsHandWriting(boolean handWriting) {
        this.handWriting = handWriting;
    }

    public final void updateLayout(ComposingInfo composingInfo) {
        // Both flags compare the new info with the previous bind, so they must be computed before
        // bindComposingInfo overwrites splitIndex and composingLength. isAtHead is true when the
        // cursor moved; isAtEnd is true when the length changed.
        boolean isAtHead = splitIndex != composingInfo.cursorPosition ? true : false;
        boolean isAtEnd = composingLength != composingInfo.composing.length() ? true : false;
        bindComposingInfo(composingInfo);
        if (!composingInfo.isEmpty()) {
            composingWidth = 0f;
            if (this.composingInfo != null) {
                CharSequence charSequence = lowerCase 
                        ? composingInfo.composing.toString().toLowerCase()
                        : composingInfo.composing;
                String sequence = charSequence.toString();
                
                if (!sequence.equals("")) {
                    float beforeWidth = 0;
                    if (splitIndex > 0) {
                        beforeWidth = measureSegment(charSequence, 0, splitIndex, composedStyle);
                        getPaddingTop();
                        getPaddingBottom();
                    }
                    float afterWidth = measureSegment(charSequence, splitIndex, charSequence.length(), remainingStyle);
                    getPaddingTop();
                    getPaddingBottom();
                    composingStartX = beforeWidth;
                    composingWidth = beforeWidth + afterWidth;
                }
            }
            if (composingWidth != 0f) {
                // Adds the view paddings plus horizontalPadding for both sides.
                composingWidth += (float) (getPaddingLeft() + getPaddingRight() + (horizontalPadding << 1));
                totalWidth = composingWidth;
                if (totalWidth > 298f) {
                    composingWidth = 298f;
                }
            }
            if (cloudLimited) {
                composingWidth = 0f;
            }
            requestLayout();
            int roundedWidth = (int) composingWidth;
            int startOffset;
            // If the cursor moved, or the length stayed the same, the scroll centres on the
            // cursor's x; if only the length changed, it shows the tail. Example: totalWidth 500,
            // width 298, composingStartX 400 gives 400-149 = 251, then 251+298 > 500 clamps it to
            // 202.
            if (isAtHead || !isAtEnd) {
                startOffset = (int) (composingStartX - roundedWidth / 2);
            } else {
                startOffset = (int) (totalWidth - roundedWidth);
            }
            int composingWidensInt = (int) composingWidth;
            if (startOffset < 0) {
                startOffset = 0;
            }
            if (composingWidensInt + startOffset > totalWidth) {
                startOffset = (int) (totalWidth - composingWidensInt);
            }
            scrollTarget = startOffset;
            scrollTo(startOffset, getScrollY());
            // Even with text present, the strip stays hidden while handwriting is on.
            setVisibility(handWriting ? View.INVISIBLE : View.VISIBLE);
            invalidate();
            return;
        }
        // With empty text, the view hides and the scroll resets to the start.
        setVisibility(View.INVISIBLE);
        scrollTarget = 0;
        scrollTo(0, getScrollY());
    }

    public final void updateLayoutWithCase(ComposingInfo composingInfo, boolean z) {
        cloudLimited = false;
        lowerCase = z;
        updateLayout(composingInfo);
    }

    public void setCloudLimited(boolean cloudLimited) {
        this.cloudLimited = cloudLimited;
    }

    private void bindComposingInfo(ComposingInfo composingInfo) {
        this.composingInfo = composingInfo;
        splitIndex = composingInfo.cursorPosition;
        composingLength = composingInfo.composing.length();
    }

    @Override
    protected void onMeasure(int n, int n2) {
        // Rounds the width to the nearest pixel and does not consult the measure specs.
        setMeasuredDimension((int)(composingWidth + 0.5f), (int)height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float f = 0.0f;
        if (composingInfo != null) {
            float f2 = getPaddingLeft() + horizontalPadding;
            float f3 = (float)getPaddingTop();
            // The baseline is the top padding plus the font ascent (fontMetrics.top is negative)
            // minus 3 pixels, using the metrics from the last applyStyle.
            f = (float)(-fontMetrics.top) + f3 - 3.0f;
            if (cloudLimited) {
                // While cloudLimited is set, the text shifts left by totalWidth, which matches the
                // negative range in clampScrollValue.
                f2 -= totalWidth > 0.0f ? totalWidth : 0.0f;
            }
            CharSequence charSequence = lowerCase ? composingInfo.composing.toString().toLowerCase() : composingInfo.composing;
            if (splitIndex > 0) {
                this.drawSegment(canvas, charSequence, 0, splitIndex, f2, f, this.composedStyle);
                // The paint still holds composedStyle from the drawSegment call above, so this
                // advance matches the drawn width.
                f2 += this.paint.measureText(charSequence, 0, splitIndex);
            }
            this.drawSegment(canvas, charSequence, splitIndex, charSequence.length(), f2, f, this.remainingStyle);
        }
        // Each frame moves scrollSpeed toward the target and lands on it exactly when it would
        // overshoot. Example: scroll 0, target 50, speed 20 gives 20, 40, then 50. invalidate
        // queues the next frame.
        if (this.scrollTarget != this.getScrollX()) {
            int n = this.getScrollX();
            if (this.scrollTarget > n) {
                n += this.scrollSpeed;
                if (n >= this.scrollTarget) {
                    n = this.scrollTarget;
                    this.scrollTo(n, this.getScrollY());
                    this.requestLayout();
                } else {
                    this.scrollTo(n, this.getScrollY());
                }
            } else {
                n -= this.scrollSpeed;
                if (n <= this.scrollTarget) {
                    n = this.scrollTarget;
                    this.scrollTo(n, this.getScrollY());
                    this.requestLayout();
                } else {
                    this.scrollTo(n, this.getScrollY());
                }
            }
            if (this.scrollSpeed == 0) {
                this.scrollTarget = n;
            }
            this.invalidate();
        }
    }

    private void applyStyle(TextStyle textStyle) {
        if (textStyle == null) {
            return;
        }
        // Clearing the flags drops any earlier flags; anti-aliasing is then turned on again. A
        // null style leaves the paint as the previous segment set it.
        paint.setFlags(0);
        paint.setAntiAlias(true);
        paint.setTextSize(textStyle.size + this.textSizeOffset);
        paint.setColor(DarkModeUtils.getDarkModeColor(textStyle.color));
        paint.setTypeface(textStyle.typeface);
        fontMetrics = paint.getFontMetricsInt();
    }

    private void drawSegment(Canvas canvas, CharSequence charSequence, int n, int n2, float f, float f2, TextStyle textStyle) {
        applyStyle(textStyle);
        canvas.drawText(charSequence, n, n2, f, f2, paint);
    }

    private float measureSegment(CharSequence charSequence, int n, int n2, TextStyle textStyle) {
        // The OR is negative exactly when one term is: a negative start or end, end before start,
        // or end past the length. Such ranges measure as 0 and do not throw.
        if ((n | n2 | n2 - n | charSequence.length() - n2) < 0) {
            return 0.0f;
        }
        applyStyle(textStyle);
        return paint.measureText(charSequence, n, n2);
    }

    private int clampScrollValue(int n) {
        // When cloudLimited, the scroll is kept within [-totalWidth, 0]; otherwise within [0,
        // totalWidth - composingWidth]. With totalWidth 500 and width 298, 250 becomes 202.
        if (cloudLimited) {
            if (n > 0) n = 0;
            if (-n > totalWidth) {
                n = (int) (0.0f - totalWidth);
            }
        } else {
            int n2 = (int)composingWidth;
            if (n < 0) n = 0;
            if (n + n2 > totalWidth) {
                n = (int) (totalWidth - n2);
            }
        }
        return n;
    }

    private void snapScroll() {
        int n = getScrollX();
        int n2 = clampScrollValue(n);
        if (n2 != n) {
            getScrollY();
            // Does not jump: it sets a target and speed so that onDraw animates back into range.
            scrollSpeed = scrollStep;
            scrollTarget = n2;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The gesture detector gets the event first; if it consumes it, no scroll handling
        // follows.
        if (this.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        int n = motionEvent.getAction();
        motionEvent.getX();
        motionEvent.getY();
        switch (n) {
            case MotionEvent.ACTION_DOWN: {
                n = this.getScrollX();
                // On a press, any running scroll animation freezes where it is.
                if (this.scrollTarget == n) break;
                this.scrollTarget = n;
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.snapScroll();
            }
        }
        // Always returns true, so the view receives the rest of each gesture.
        return true;
    }
    
    @Override
    public void update(Observable observable, Object object) {
        // Only KeyboardManager notifications are handled; the result of getCandidateGrid is used
        // as the new style.
        if (observable instanceof KeyboardManager) {
            KeyboardManager keyboardManager = (KeyboardManager) observable;
            setTheme(keyboardManager.getCandidateGrid());
        }
    }

    public final boolean isCloudLimited() {
        return cloudLimited;
    }

    public final int getComposingHeight() {
        return (int) height;
    }
    
    /**
     * These static accessors expose private scroll and width state to code that holds a view
     * reference.
     */
    public static boolean isCloudLimitedFor(ComposingView v) {
        return v.cloudLimited;
    }
    
    public static float getTotalWidth(ComposingView v) {
        return v.totalWidth;
    }
    
    public static int clampScrollOffset(ComposingView v, int offset) {
        return v.clampScrollValue(offset);
    }
    
    /**
     * Returns the value it stored, so it can be used inline.
     */
    public static int setScrollTarget(ComposingView v, int value) {
        v.scrollTarget = value;
        return value;
    }
    
    public static void snapScroll2(ComposingView v) {
        v.snapScroll();
    }
    
    public static int getScrollSpeed(ComposingView v) {
        return v.scrollSpeed;
    }
    
    public static int setScrollSpeed(ComposingView v, int value) {
        v.scrollSpeed = value;
        return value;
    }
    
    public static float getComposingWidth(ComposingView v) {
        return v.composingWidth;
    }
    
    public static int zero() {
        return 0;
    }
}
