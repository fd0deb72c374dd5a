package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.ui.ButtonImage;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import unnamed.CandidatePreviewPopup;
import unnamed.CloudFadeAnimator;
import unnamed.CloudRefreshHandler;
import unnamed.DrawableStates;
import unnamed.IndexConstants;
import unnamed.KeyStyle;
import unnamed.TextInputCallback;
import unnamed.TextStyle;

public class CandidateCloudView extends View implements Observer {
    /**
     * Shared by every instance, so setCloudState on any view changes what all views draw, how they
     * take touches and how fitsContent measures. 0 draws the head image, 1 the animated tail, 2
     * and 3 the text bubble, 4 the single image and 5 the dimmed tail. -1 draws nothing.
     */
    private static int state = -1;
    
    private CharSequence text;
    private float textSize;
    private float minTextSize;
    private int textColor;
    private Paint footnotePaint;
    private float footnoteOffset;
    private boolean footnoteShown;
    private int focusedTextColor;
    private Paint.FontMetricsInt textMetrics;
    private Paint.FontMetricsInt footnoteMetrics;
    private float ellipsisWidth;
    private boolean previewEnabled = true;
    private Drawable arrowDrawable = null;
    private float arrowWidth;
    private float arrowHeight;
    private Drawable headDrawable = null;
    private float headWidth;
    private float headHeight;
    private Drawable singleDrawable = null;
    private boolean freeDumResult = false;

    private Layout.Alignment textAlignment;

    private TextInputCallback listener;
    private float horizontalPadding;
    private float verticalOffset = 0.0F;
    private int candidateId;
    private int defaultWidth;
    private int contentWidth;
    private int contentHeight;
    private Drawable bubbleDrawable;
    private Drawable highlightDrawable;
    private int measuredContentWidth = 0;

    private CandidatePreviewPopup popup;
    private int popupLocation[] = new int[2];
    private int selectedIndex = -1;
    private boolean hasSelection = false;
    private boolean pressed = false;
    private CloudRefreshHandler clickHelper = new CloudRefreshHandler(this);
    private Paint textPaint;
    private int screenLocation[] = new int[2];
    private int maxWidth;
    private Vector rectList;

    public static int getSelectedIndex(CandidateCloudView candidateCloudView) {
        return candidateCloudView.selectedIndex;
    }

    public static CloudFadeAnimator getAnimator(CandidateCloudView candidateCloudView) {
        return candidateCloudView.animator;
    }

    public static CloudRefreshHandler getClickHelper(CandidateCloudView candidateCloudView) {
        return candidateCloudView.clickHelper;
    }

    public static void selectAndNotify(CandidateCloudView candidateCloudView) {
        candidateCloudView.pressed = true;
        candidateCloudView.selectedIndex = 0;
        candidateCloudView.invalidate();
        candidateCloudView.hasSelection = true;
        if (candidateCloudView.hasSelection && candidateCloudView.selectedIndex != -1) {
            if (candidateCloudView.listener != null) {
                candidateCloudView.listener.onComposingUpdate(candidateCloudView.selectedIndex, candidateCloudView.text);
            }
        }
    }

    public CandidateCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        textColor = resources.getColor(R.color.candidate_color);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        footnotePaint = new Paint();
        footnotePaint.setAntiAlias(true);
        footnotePaint.setColor(resources.getColor(R.color.footnote_color));
        setFootnoteShown(false);

        rectList = new Vector();
        horizontalPadding = Environment.fractionBase * (0.007f);

        int textAlignStyle = Environment.fractionBase;
        textAlignment = Layout.Alignment.ALIGN_CENTER;
        popup = new CandidatePreviewPopup(context, this, 0);
    }

    public final void clearHeadDrawable() {
        headDrawable = null;
    }

    /**
     * With the head, tail and arrow images gone, states 0, 1, 2, 3 and 5 draw nothing until a
     * theme is set again. The background's callback is cleared before removal so it no longer
     * points at this view.
     */
    public final void release() {
        arrowDrawable = null;
        highlightDrawable = null;
        tailDrawable = null;
        headDrawable = null;
        if (getBackground() != null) {
            getBackground().setCallback(null);
        }
        
        setBackgroundDrawable(null);
        
        popup.clearBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero and unchanged sizes are ignored, so contentWidth keeps its last value.
        if ((oldw != w || oldh != h) && w > 0 && h > 0) {
            contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            textPaint.getTextSize();
            if (text != null) {
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = heightMeasureSpec;
        int measuredWidth = widthMeasureSpec;
        // For candidate id 21 with a positive maxWidth, the height is forced to maxWidth and the
        // width to measuredContentWidth. fitsContent must therefore run first to size the view.
        if (candidateId == 21 && maxWidth > 0) {
            measuredHeight = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            measuredWidth = MeasureSpec.makeMeasureSpec(measuredContentWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(measuredWidth, measuredHeight);
        if (candidateId == 21 && maxWidth > 0) {
            // Content size is refreshed here because onSizeChanged skips sizes that did not
            // change.
            contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        }
    }
    
    /**
     * The footnote reserves horizontal space equal to its text size.
     */
    public void setFootnoteShown(boolean footnoteShown) {
        this.footnoteShown = footnoteShown;
        footnoteOffset = footnoteShown ? footnotePaint.getTextSize() : 0.0F;
    }
    
    public void setCandidateViewListener(TextInputCallback listener) {
        this.listener = listener;
    }
    
    public void setTheme(KeyStyle themeInfo) {
        if (themeInfo != null) {
            Rect padding = themeInfo.paddings;
            setPadding(padding.left, padding.top, padding.right, padding.bottom);

            TextStyle textStyle = themeInfo.textStyle;
            TextStyle highlightTextStyle = themeInfo.highlightTextStyle;
            int baseline = themeInfo.baseline;
            // Example: baseline 4 and style size 26 give 30. minTextSize is then 20 and the
            // footnote size 12.
            float textSize = baseline + textStyle.size;
            textPaint.setTextSize(textSize);
            this.textSize = textSize;
            minTextSize = textSize / 1.5F;
            textPaint.setTypeface(textStyle.typeface);
            textMetrics = textPaint.getFontMetricsInt();
            ellipsisWidth = textPaint.measureText("...", 0, 3);
            textSize *= 0.4F;
            footnotePaint.setTextSize(textSize);
            footnoteMetrics = footnotePaint.getFontMetricsInt();
            footnoteOffset = !footnoteShown ? 0.0F : textSize;
            textColor = textStyle.color;
            focusedTextColor = textStyle.color;
            if (highlightTextStyle != null) {
                focusedTextColor = highlightTextStyle.color;
            }
            // horizontalRatio serves as both the default and the maximum width until
            // setCloudParameterTextSize changes maxWidth.
            defaultWidth = themeInfo.horizontalRatio;
            maxWidth = defaultWidth;
            contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            bubbleDrawable = themeInfo.background;
            highlightDrawable = themeInfo.backgroundImage;
            popup.applyAppearance(themeInfo);

            verticalOffset = 2.0F * Environment.density;
        }
    }
    
    public void setTextAlignment(Layout.Alignment textAlignment) {
        if (this.textAlignment != textAlignment) {
            this.textAlignment = textAlignment;
            invalidate();
        }
    }
    
    public final void setText(CharSequence text) {
        // Every setText resets the cloud to 300 wide and 64 high. Values from
        // setCloudParameterTextSize only hold if that call comes after this one.
        maxTextWidth = 300;
        cloudHeight = 64;
        pressed = false;
        hasSelection = false;
        selectedIndex = -1;
        stopAnimation();
        switch (state) {
            case 1:
                CloudFadeAnimator animator = this.animator;
                // The tail animation restarts only when it is enabled and idle. stopAnimation has
                // already moved a running sweep (state 2) back to 0.
                if (animator == null || !animator.animating || animator.state != 0) {
                    break;
                }
                if (animator.clipDrawable == null) {
                    // A tail set before animation was enabled has no clip copy yet, so it gets one
                    // here.
                    applyTailClip(tailDrawable);
                }
                invalidate();
                animator.startTime = (AnimationUtils.currentAnimationTimeMillis() + animator.showDuration);
                animator.state = 0;
                animator.finished = true;
                this.animator.start(animator.showDuration);
                break;
            case 2:
            case 3:
                // In states 2 and 3 a null text returns before the final invalidate and keeps the
                // previous text. Other states never store the text.
                if (text == null) {
                    return;
                }
                hasSelection = true;
                this.text = text;
                break;
            default:
                break;
        }
        invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        switch (state) {
            case 0:
                if (state == 0 && headDrawable != null) {
                    rectList.removeAllElements();
                    float height = cloudHeight;
                    float top = getPaddingTop() + 5.0F;
                    float padding = horizontalPadding;
                    float left = getPaddingLeft() + padding;
                    // The head image is cut off at cloudHeight, while its hit rect always spans
                    // the full cloudHeight.
                    float bottom = headHeight > height ? top + height : headHeight + top;
                    if (headDrawable != null) {
                        rectList.add(new RectF());
                        ((RectF) rectList.elementAt(0)).set(left, top, headWidth + left, height + top);
                        headDrawable.setBounds((int) left, (int) top, (int) (left + headWidth), (int) bottom);
                        headDrawable = DarkModeUtils.checkDarkMode(headDrawable);
                        headDrawable.draw(canvas);
                    }
                }
                break;
            case 1:
                if (state == 1 && tailDrawable != null) {
                    float height = cloudHeight;
                    float top = 5.0F + getPaddingTop();
                    float padding = horizontalPadding;
                    float left = getPaddingLeft() + padding;
                    float bottom = tailHeight > height ? height + top : tailHeight + top;
                    CloudFadeAnimator animator = this.animator;
                    int alpha = 255;
                    // While a sweep runs, the full tail is drawn at alpha 63 and the clipped copy
                    // at 255 over it, so the clip reveals a bright part over a dim base.
                    if (animator != null && animator.state == 2) {
                        alpha = 63;
                    }
                    if (tailDrawable != null) {
                        int leftr = (int) left;
                        int topr = (int) top;
                        int rightr = (int) (tailWidth + left);
                        int bottomr = (int) bottom;
                        tailDrawable.setAlpha(alpha);
                        tailDrawable.setBounds(leftr, topr, rightr, bottomr);
                        tailDrawable = DarkModeUtils.checkDarkMode(tailDrawable);
                        tailDrawable.draw(canvas);

                        CloudFadeAnimator animator1 = this.animator;
                        if (animator1 != null) {
                            int animatorState = animator1.state;
                            if (animatorState != 0) {
                                boolean animating;
                                if (animatorState == 2) {
                                    if (animator1.clipLevels == null) {
                                        animator1.clipLevels = new float[1];
                                    }
                                    float[] animationValues = animator1.clipLevels;
                                    if (animator1.interpolator.timeToValues(animationValues) == Interpolator.Result.FREEZE_END) {
                                        // one sweep finished: reverse the clip direction
                                        int now = (int) AnimationUtils.currentAnimationTimeMillis();
                                        // finished flips after every completed sweep, so
                                        // consecutive sweeps alternate direction. Each new sweep
                                        // lasts duration ms from now.
                                        animator1.finished = !animator1.finished;
                                        if (animator1.finished) {
                                            animator1.interpolator.setKeyFrame(0, now, CloudFadeAnimator.getEndLevels(animator1));
                                            animator1.interpolator.setKeyFrame(1, animator1.duration + now,
                                                    CloudFadeAnimator.getStartLevels(animator1));
                                            animator1.clipDrawable.setLevel(10000);
                                        } else {
                                            animator1.interpolator.setKeyFrame(0, now, CloudFadeAnimator.getStartLevels(animator1));
                                            animator1.interpolator.setKeyFrame(1, animator1.duration + now,
                                                    CloudFadeAnimator.getEndLevels(animator1));
                                            animator1.clipDrawable.setLevel(0);
                                        }
                                    } else {
                                        animator1.clipDrawable.setLevel(Math.round(animationValues[0]));
                                    }
                                    animating = true;
                                } else {
                                    animating = false;
                                }

                                if (animatorState == 2 && animator1.clipDrawable != null) {
                                    animator1.clipDrawable.setAlpha(255);
                                    animator1.clipDrawable.setBounds(leftr, topr, rightr, bottomr);
                                    animator1.clipDrawable = (ClipDrawable) DarkModeUtils
                                            .checkDarkMode(animator1.clipDrawable);
                                    animator1.clipDrawable.draw(canvas);
                                }

                                if (animating) {
                                    // Only the tail bounds are redrawn, every 100 ms. This loop
                                    // ends once the animator leaves state 2 or the view leaves
                                    // state 1.
                                    postInvalidateDelayed(100L, leftr, topr, rightr, bottomr);
                                }
                            }
                        }
                    }
                }
                break;
            case 2:
            case 3:
                if (this.text != null && (state == 2 || state == 3) && arrowDrawable != null) {
                    rectList.removeAllElements();

                    float height = contentHeight;
                    // This baseline centres the text box vertically. The arithmetic is integer, so
                    // the halving truncates. Example: contentHeight 60, top -40 and bottom 10 give
                    // (60 - 50) / 2 + 40 = 45.
                    float textYtop = (contentHeight - (textMetrics.bottom - textMetrics.top)) / 2 - textMetrics.top;
                    // The footnote baseline is chosen so its top lines up with the top of the main
                    // text.
                    float noteY = textMetrics.top + textYtop - footnoteMetrics.top;
                    float offsetY = getPaddingTop();
                    Drawable background = highlightDrawable;

                    textPaint.setColor(DarkModeUtils.getDarkModeColor(textColor));
                    footnotePaint.setColor(DarkModeUtils.getDarkModeColor(textColor));

                    textPaint.setAlpha(255);
                    footnotePaint.setAlpha(255);
                    arrowDrawable.setAlpha(255);

                    float padding = horizontalPadding;
                    float offsetX = getPaddingLeft();
                    CharSequence text = this.text;
                    if (text != null) {
                        float currentWidth = textPaint.measureText(text, 0, text.length()) + footnoteOffset;
                        float totalWidth = currentWidth + arrowWidth;
                        float textX = offsetX + padding;
                        float fullWidth = maxTextWidth - 2.0F * padding - getPaddingLeft() - getPaddingRight();
                        float tempTextSize = textSize;

                        // shrink the text until it fits or reaches the minimum size
                        while (totalWidth > fullWidth) {
                            tempTextSize -= 1.0F;
                            textPaint.setTextSize(tempTextSize);
                            currentWidth = textPaint.measureText(text, 0, text.length()) + footnoteOffset;
                            totalWidth = arrowWidth + currentWidth;
                            // The size drops 1 px per step and is checked after resizing. Example:
                            // textSize 30 gives minTextSize 20, so there are at most 10 steps.
                            if (tempTextSize <= minTextSize) {
                                break;
                            }
                        }

                        if (totalWidth > (int) (maxTextWidth - 2.0F * padding - getPaddingLeft() - getPaddingRight())) {
                            // still too wide: keep the tail of the text behind an ellipsis
                            float ellipsisLeftWidth = maxTextWidth - 2.0F * padding - getPaddingLeft() - getPaddingRight()
                                    - arrowWidth - footnoteOffset;
                            int length = text.length();
                            // A single character is never shortened.
                            if (length > 1) {
                                int keptCount = length;
                                // keptCount drops by one until the kept tail plus the ellipsis
                                // fits, but never below 1. Example: a 10-character text keeping 6
                                // becomes "..." plus its last 6 characters.
                                do {
                                    keptCount--;
                                } while (!(textPaint.measureText(text, length - keptCount, length) + ellipsisWidth <= ellipsisLeftWidth)
                                        && 1 < keptCount);
                                text = "..." + text.subSequence(length - keptCount, length);
                            }
                            float textlen = textPaint.measureText(text, 0, text.length());
                            currentWidth = footnoteOffset + textlen;
                            totalWidth = arrowWidth + currentWidth;
                        }

                        float bubbleWidth = totalWidth + 2.0F * padding;
                        bubbleDrawable.setState(DrawableStates.stateEnabled);
                        // The bubble starts at the view origin and is always 64 px high, whatever
                        // contentHeight is.
                        bubbleDrawable.setBounds(0, 0, (int) bubbleWidth + getPaddingLeft() + getPaddingRight(), 64);
                        bubbleDrawable.draw(canvas);
                        rectList.add(new RectF());
                        ((RectF) rectList.elementAt(0)).set(offsetX, offsetY, offsetX + bubbleWidth, offsetY + height);
                        if (background != null) {
                            int[] stateSet = DrawableStates.stateEnabled;
                            background.setState(selectedIndex == 0 && pressed ? DrawableStates.statePressed : stateSet);
                            background.setBounds((int) offsetX, (int) offsetY, (int) (bubbleWidth + offsetX),
                                    (int) (height + offsetY));
                            DarkModeUtils.checkDarkMode(background).draw(canvas);
                        }

                        if ((selectedIndex == 0) && hasSelection) {
                            textPaint.setColor(DarkModeUtils.getDarkModeColor(focusedTextColor));
                        }

                        canvas.drawText(text, 0, text.length(), footnoteOffset + (0.0F + textX), textYtop + offsetY, textPaint);
                        textPaint.setColor(DarkModeUtils.getDarkModeColor(textColor));
                        if (footnoteShown) {
                            canvas.drawText(Integer.toString(0), textX, offsetY + noteY + 3.0F, footnotePaint);
                        }
                        if (arrowDrawable != null) {
                            arrowDrawable.setBounds((int) (0.0F + textX + currentWidth), (int) (verticalOffset + offsetY),
                                    (int) (0.0F + textX + totalWidth), (int) (arrowHeight + offsetY + verticalOffset));
                            arrowDrawable = DarkModeUtils.checkDarkMode(arrowDrawable);
                            arrowDrawable.draw(canvas);
                        }
                        // The shrink loop resized the shared textPaint. Restoring the size here
                        // lets fitsContent and the next draw measure at the base size.
                        textPaint.setTextSize(textSize);
                    }
                }
                break;
            case 4:
                if (state == 4 && singleDrawable != null) {
                    rectList.removeAllElements();
                    float height = cloudHeight;
                    float top = getPaddingTop() + 5.0F;
                    float padding = horizontalPadding;
                    float left = getPaddingLeft() + padding;
                    float bottom = 0.0F > height ? top + height : 0.0F + top;
                    if (singleDrawable != null) {
                        rectList.add(new RectF());
                        ((RectF) rectList.elementAt(0)).set(left, top, 0.0F + left, height + top);
                        singleDrawable.setBounds((int) left, (int) top, (int) (left + 0.0F), (int) bottom);
                        singleDrawable = DarkModeUtils.checkDarkMode(singleDrawable);
                        singleDrawable.draw(canvas);
                    }
                }
                break;
            case 5:
                if (state == 5 && tailDrawable != null) {
                    float height = cloudHeight;
                    float top = getPaddingTop() + 5.0F;
                    float left = horizontalPadding + getPaddingLeft();
                    float bottom = tailHeight > height ? height + top : tailHeight + top;
                    if (tailDrawable != null) {
                        tailDrawable.setAlpha(63);
                        tailDrawable.setBounds((int) left, (int) top, (int) (left + tailWidth), (int) bottom);
                        tailDrawable = DarkModeUtils.checkDarkMode(tailDrawable);
                        tailDrawable.draw(canvas);
                    }
                }
                break;
            default:
                break;
        }
    }

    
    private int indexAt(int x, int y) {
        if (rectList == null || rectList.size() == 0) {
            return -1;
        }
        // Only the first rectangle is checked. The comparisons are strict, so points on its edges
        // are misses.
        for (int i = 0; i < 1; i++) {
            RectF rect = (RectF) rectList.elementAt(i);
            if (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the tail states touches are consumed without any reaction.
        if (state == 1 || state == 5) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        int action = event.getAction();
        
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Other actions are ignored but still
        // consumed; returning true on DOWN is what delivers the later UP to this view.
        switch (action) {
            case 0: {
                int index = indexAt(x, y);
                if (index == 0) {
                    if (previewEnabled) {
                        popup.cancelScheduled();
                        RectF rect = (RectF) rectList.elementAt(0);
                        int width = (int) (rect.right - rect.left);
                        int height = (int) (rect.bottom - rect.top);
                        popup.setText(text);
                        popup.measureContent(width, height);
                        getLocationOnScreen(screenLocation);
                        int[] location = popupLocation;
                        int screenX = screenLocation[0];
                        // This centres the popup horizontally over the hit rect in screen
                        // coordinates. Example: rect.left 10, width 100 and a popup 140 wide give
                        // 10 - 20 = -10, plus the view's screen x.
                        location[0] = ((int) (rect.left - (popup.getWidth() - width) / 2) + screenX);
                        int[] locationY = popupLocation;
                        int screenY = screenLocation[1];
                        // The popup's bottom edge sits at the top of the hit rect.
                        locationY[1] = ((int) rect.top + screenY - popup.getHeight());
                        popup.dismiss();
                        if (!popup.isShowing()) {
                            popup.showAt(0L, popupLocation);
                        } else {
                            popup.updatePosition(popupLocation, -1, -1);
                        }
                    }
                    // This is scheduled on every DOWN inside the rect, even with preview disabled.
                    clickHelper.schedulePost();
                }
                break;
            }
            case 1: {
                int index = indexAt(x, y);
                if (index >= 0) {
                    invalidate();
                    if (listener != null) {
                        boolean notify = listener.onCandidateCommit(index, text, x, y);
                        // The click is counted only when a listener is set. pressed is cleared
                        // only if the listener returns true.
                        UpgradeDictionary$StatisticsData.getInstance(getContext()).cloudResultClickCount++;
                        if (notify) {
                            pressed = false;
                            invalidate();
                        }
                    }
                }
                // The popup is dismissed on every UP, inside the rect or not.
                popup.dismissAfter(0L);
                break;
            }
            default:
                break;
        }
        return true;
    }
    
    public final boolean isFreeDumCloudResult() {
        return freeDumResult;
    }
    
    public void setIsFreeDumCloudResult(boolean isFreeDumCloudResult) {
        freeDumResult = isFreeDumCloudResult;
    }

    
    public void setPopupParent(View view) {
        popup.setAnchor(view);
    }
    
    public final void dismissPopup() {
        popup.dismissAfter(0L);
    }
    
    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

  
    private int cloudHeight;
    private int maxTextWidth;
    
    /**
     * A non-positive parameterH leaves everything unchanged.
     */
    public void setCloudParameterTextSize(int parameterH, int parameterW) {
        float noFootnote = 0.0F;
        if (parameterH > 0) {
            cloudHeight = parameterH;
            maxWidth = parameterW;
            // A height below the width gives a square cloud of side parameterH, and the font
            // shrinks to fit it.
            if (cloudHeight < maxWidth) {
                maxWidth = cloudHeight;
                double textHeightResult = Math.ceil(textMetrics.descent - textMetrics.ascent) + 2.0D;
                float fontSize = textPaint.getTextSize();
                // shrink the font until a line fits into the cloud height
                while (textHeightResult > cloudHeight) {
                    fontSize -= 1.0f;
                    textPaint.setTextSize(fontSize);
                    textMetrics = textPaint.getFontMetricsInt();
                    // Line height is descent minus ascent, rounded up, plus 2. Example: ascent -30
                    // and descent 8 give 40, so a cloudHeight of 36 forces shrinking.
                    textHeightResult = Math.ceil(textMetrics.descent - textMetrics.ascent) + 2.0D;
                    // The loop stops at size 0 even if the line still does not fit.
                    if (fontSize <= 0.0f) {
                        break;
                    }
                }

                textPaint.getTextSize();
                float footnoteSize = fontSize * 0.4F;
                footnotePaint.setTextSize(footnoteSize);
                footnoteMetrics = footnotePaint.getFontMetricsInt();
                footnoteOffset = !footnoteShown ? 0.0F : footnoteSize;
        
            } else {
                // Otherwise the cloud is maxWidth high and the text returns to the stored
                // textSize.
                cloudHeight = maxWidth;
                textPaint.setTextSize(textSize);
                textMetrics = textPaint.getFontMetricsInt();
                float temp = textSize * 0.4F;
                footnotePaint.setTextSize(temp);
                footnoteMetrics = footnotePaint.getFontMetricsInt();
                footnoteOffset = footnoteShown ? temp : noFootnote;
            }
            
            textPaint.setTextAlign(Paint.Align.LEFT);
            footnotePaint.setTextAlign(Paint.Align.LEFT);
            
            // The current paint size becomes the base size, and minTextSize becomes two thirds of
            // it.
            textSize = textPaint.getTextSize();
            minTextSize = textSize / 1.5F;
        }
    }

    public final boolean fitsContent(CharSequence text) {
        float width = 300.0F;
        float tempWidth = 0.0F;
        boolean ret;
        // Before layout contentWidth is 0. Everything then fits and measuredContentWidth is left
        // unchanged.
        if (contentWidth <= 0) {
            ret = true;
        } else {
            float padding = horizontalPadding;
            switch (state) {
                case 0:
                    tempWidth = headWidth + getPaddingLeft() + getPaddingRight() + padding * 2.0F;
                    break;
                case 1:
                case 5:
                    tempWidth = tailWidth + padding * 2.0F;
                    break;
                case 2:
                case 3:
                    // A null text counts as fitting and leaves measuredContentWidth unchanged.
                    if (text == null) {
                        return true;
                    }
                    tempWidth = textPaint.measureText(text, 0, text.length()) + arrowWidth + footnoteOffset
                            + getPaddingLeft() + getPaddingRight() + padding * 2.0F;
                    break;
                default:
                    break;
            }

            // the measured width is capped at 300
            if (!(tempWidth > 300.0F)) {
                width = tempWidth;
            }

            // States 4 and -1 leave tempWidth at 0, so the measured width becomes 0. Example: text
            // 200 + arrow 20 + paddings 10 and 10 + 2 × padding 5 gives 250, which is under the
            // cap.
            measuredContentWidth = (int) width;
            // The text fits when the capped width is at most maxTextWidth minus both horizontal
            // paddings, truncated to int.
            ret = !(width > (int) (maxTextWidth - padding * 2.0F));
        }
        return ret;
    }

    public void setCloudState(int state) {
        // Out-of-range values set -1 for every instance.
        if ((state < 0) || (state > 5)) {
            CandidateCloudView.state = -1;
        } else {
            CandidateCloudView.state = state;
        }
    }

    public static int getState() {
        return state;
    }


    public static boolean isShowCloudResult() {
        return (state == 2) || (state == 3);
    }

    public final int getContentWidth() {
        return contentWidth;
    }

    
    public void setContentWidth(int width) {
        contentWidth = width;
    }

    public final void clearSelection() {
        // This acts only while the view is shown and candidate 0 is selected.
        if ((isShown()) && (selectedIndex == 0)) {
            selectedIndex = -1;
            hasSelection = false;
            pressed = false;
            invalidate();
        }
    }

    public void setFocusState() {
        // Candidate 0 gets the focused colour but not the pressed background.
        if ((isShown()) && (selectedIndex != 0)) {
            selectedIndex = 0;
            hasSelection = true;
            pressed = false;
            invalidate();
        }
    }

   
    private float tailWidth;
    private float tailHeight;
    private Drawable tailDrawable = null;
    private CloudFadeAnimator animator;
    public void setCandidateCloudTheme(ButtonImage buttonImageTheme,
                                       int actionCode, int keyCode) {
        if (buttonImageTheme != null) {
            Drawable head;
            // The head image is reloaded only while SogouIME.cloudInputPending is set. A missing
            // image keeps the previous drawable and size.
            if (SogouIME.cloudInputPending) {
                head = buttonImageTheme.getStatedImage(IndexConstants.CLOUD_HEAD_IMAGE);
                if (head != null) {
                    headDrawable = head;
                    headWidth = headDrawable.getIntrinsicWidth();
                    headHeight = headDrawable.getIntrinsicHeight();
                }
            }
            head = buttonImageTheme.getStatedImage(IndexConstants.CLOUD_ARROW_IMAGE);
            if (head != null) {
                arrowDrawable = head;
                arrowWidth = arrowDrawable.getIntrinsicWidth();
                arrowHeight = arrowDrawable.getIntrinsicHeight();
            }
            head = buttonImageTheme.getStatedImage(IndexConstants.CLOUD_TAIL_IMAGE);
            if (head != null) {
                tailDrawable = head;
                tailWidth = tailDrawable.getIntrinsicWidth();
                tailHeight = tailDrawable.getIntrinsicHeight();
                applyTailClip(tailDrawable);
            }
        }
    }

    private void applyTailClip(Drawable tailDrawable2) {
        if ((animator != null) && (animator.animating)) {
            // 5 is Gravity.RIGHT and 1 is ClipDrawable.HORIZONTAL, so the visible part is anchored
            // at the right edge. The copy is only made while animation is enabled.
            animator.clipDrawable = new ClipDrawable(tailDrawable2, 5, 1);
        }
    }

    
    public void setAnimationEnabled(boolean enabled) {
        // The animator is created once. Each call resets its state to 0 without stopping a running
        // sweep.
        if (animator == null) {
            ViewConfiguration.get(getContext());
            animator = new CloudFadeAnimator(this, this);
        }

        CloudFadeAnimator animator = this.animator;
        animator.animating = enabled;
        animator.state = 0;
    }

    public final void stopAnimation() {
        if ((animator != null) && (animator.animating)) {
            CloudFadeAnimator animator = this.animator;
            // Only a running sweep (state 2) is stopped.
            if (animator.state == 2) {
                animator.stop();
                animator.state = 0;
            }
        }
    }

    
    public void setCandidateId(int candidateId) {
        this.candidateId = candidateId;
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only a KeyboardManager notification reloads the theme, for this view's candidateId.
        // setTheme ignores a null result.
        if (observable instanceof KeyboardManager) {
            setTheme(((KeyboardManager) observable).loadCandidateView(candidateId));
        }
    }
}
