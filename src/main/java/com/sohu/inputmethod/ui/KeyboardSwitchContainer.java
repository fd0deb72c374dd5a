/*
 * Shows a popup panel of two to four mode-switch buttons with a pointer triangle, sized to fit
 * either over the keyboard or in the space above it. update, when notified by a KeyboardManager,
 * loads the skin, paddings and text paints. setData then picks the layout and direction, scales a
 * 456x257 reference button area to the screen, and sizes the images and gaps. onDraw paints the
 * background, the triangle and each button, and stores each button's hit rectangle. onTouchEvent
 * tests touches against those rectangles and, on release, posts a message to the handler and bumps
 * a statistics counter. setService and update must run before setData, because setData uses ime,
 * the paddings and candTextPaint.
 */
package com.sohu.inputmethod.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.KeyLayoutType1;
import unnamed.KeyLayoutType2;
import unnamed.KeyLayoutType3;
import unnamed.KeyStyle;
import unnamed.CandidateHandler;
import unnamed.CandidateImageProvider;
import unnamed.DrawableStates;
import unnamed.TextStyle;
import unnamed.TriangleDrawables;

public class KeyboardSwitchContainer extends RelativeLayout implements Observer {
    /**
     * Gives other code that holds only the container access to its ime; the result is null until
     * setService has run.
     */
    public static SogouIME getIme(KeyboardSwitchContainer aContainer) {
        return aContainer.ime;
    }

    /**
     * Reference height of the button area; the real height divided by it gives offsetScale. Set to
     * 257 in the static block.
     */
    private static int referenceHeight;

    /**
     * Reference width of the button area, 456; paired with referenceHeight so scaling keeps the
     * 456:257 shape.
     */
    private static int referenceWidth;

    /**
     * Height subtracted from the screen height, along with the candidate bar and the keyboard,
     * when setData and layoutForHeight measure the space above the keyboard (upHeight).
     */
    private int bottomOffset;
    private Paint.FontMetricsInt candFontMetrics;
    private int candHeight;
    private int candidateId;
    private CandidateImageProvider candidateImages;
    private Rect backgroundPadding;

    /**
     * Pixel height of the label font (bottom minus top of its metrics); -1 until adjustTextSize
     * measures it.
     */
    private double textHeight;
    private Paint candTextPaint;
    private Drawable background;
    private SogouIME ime;
    private boolean isNormalDirection;
    /**
     * Two extra heights added to contentHeight: index 0 for the normal direction, index 1 for the
     * flipped one.
     */
    private int[] offsets;
    private int orientation;
    /**
     * Key into candidateRects of the button under the finger; -1 when none.
     */
    private int pressedIndex;
    private int selectedIndex;
    /**
     * Ratio of the real button area to the 456x257 reference; every image, margin and text-area
     * size is multiplied by it.
     */
    private float offsetScale;

    /**
     * Arrives from the caller in setData, then is replaced by the location from
     * PopupWindowUtil.calculateTriangleLocation; onDraw centres the triangle on it.
     */
    private int triangleXPos;

    private int inputMode;
    private int imeState;
    private int screenWidth;
    private int screenHeight;
    private int contentWidth;
    private int contentHeight;
    private int triangleWidth;
    private int triangleHeight;
    private int buttonAreaWidth;
    private int buttonAreaHeight;
    private int imageAreaWidth;
    private int imageAreaHeight;
    private int imageMarginX;
    private int imageMarginY;
    private int imageWidth;
    private int imageHeight;
    private int gapX;
    private int gapY;
    private int textAreaHeight;
    private int candidateLeft;
    private int candidateTop;
    /**
     * 1 draws a 2x2 grid, 2 a single row of two buttons, 3 a single row of three.
     */
    private int layoutType;
    /**
     * Requested triangle x minus the computed one, read by callers through getShowXPos.
     */
    private int showXPos;

    private Handler handler;

    private Paint highlightTextPaint;

    /**
     * Button id to hit rectangle, cleared and refilled on every onDraw, so touches match what was
     * last drawn.
     */
    private HashMap candidateRects;

    private Context context;

    private Rect keyboardPadding;

    private TriangleDrawables skinDrawables;

    private int keyboardHeight;

    /**
     * True when setData got a non-alphabet mode and replaced it with the ime's current keyboard
     * type; a release then always posts a switch message, even on the active button.
     */
    private boolean usesFallbackMode;

    private float density;

    /**
     * Starts with no pressed or selected button, a scale of 1 and an unmeasured text height.
     * Paddings and paints stay null until update runs.
     */
    public KeyboardSwitchContainer(Context aContext) {
        super(aContext);
        textHeight = -1;
        offsetScale = 1.0F;
        pressedIndex = -1;
        selectedIndex = -1;
        handler = new CandidateHandler(this);
        candidateRects = new HashMap();
        context = aContext;
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCandidateId(int aId) {
        candidateId = aId;
    }

    public void setService(SogouIME aService) {
        ime = aService;
    }

    /**
     * Computes all geometry for one showing of the panel. The sizes come first from the screen
     * width; in portrait they may then be redone from a height that fits, and in landscape always
     * are. After that, the triangle location, the per-layout image sizes, the text size and the
     * origin of the button area are set.
     */
    public void setData(int aMode, int aKeyboardHeight, int aCandHeight, int aTriangleXPos, int[] aOffsets, int aBottomOffset) {
        inputMode = aMode;
        usesFallbackMode = false;
        // Non-alphabet modes fall back to the ime's current keyboard type, and the flag is kept so
        // onTouchEvent treats every button as a real switch.
        if (!IMEInterface.isAlphabetMode(inputMode)) {
            inputMode = ime.getCurrentKeyboardType();
            usesFallbackMode = true;
        }
        imeState = ime.resolveImeType(inputMode);
        keyboardHeight = aKeyboardHeight;
        candHeight = aCandHeight;
        triangleXPos = aTriangleXPos;
        offsets = aOffsets;
        bottomOffset = aBottomOffset;
        orientation = context.getResources().getConfiguration().orientation;
        isNormalDirection = true;

        // Modes 0 and 1 get layout 2 (two buttons), 3 to 5 get layout 3 (three), and 2 or any
        // other value gets layout 1 (the 2x2 grid).
        if (inputMode != 0) {
            if (inputMode != 1) {
                if (inputMode != 2) {
                    if (inputMode != 3 && inputMode != 4 && inputMode != 5)
                        layoutType = 1;
                    else
                        layoutType = 3;
                } else {
                    layoutType = 1;
                }
            } else {
                layoutType = 2;
            }
        } else
            layoutType = 2;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // In device mode the panel uses 70% of the screen width, then PopupWindowUtil adjusts it.
        if (Environment.deviceMode) {
            screenWidth = (int) (screenWidth * 0.7F);
            screenWidth = PopupWindowUtil.correctWidth(context, screenWidth);
        }
        loadTriangleSize();
        String s = "----------------mKeyboardHeight = " + keyboardHeight + "     mHeight = " + contentHeight;
        String s1 = "----------------mCandHeight = " + candHeight;
        // The width left for buttons after both paddings on both sides; the height then follows
        // from the reference ratio.
        buttonAreaWidth = screenWidth - backgroundPadding.left - backgroundPadding.right - keyboardPadding.left - keyboardPadding.right;

        // For example, a 912 px button width gives a scale of 912/456 = 2.0, so buttonAreaHeight
        // is 257*2 = 514.
        offsetScale = buttonAreaWidth / (float) referenceWidth;
        String s2 = "--------------------------------moffsetScale-------------" + offsetScale;
        buttonAreaHeight = (int) (referenceHeight * offsetScale);
        String s3 = "------------------------------------------------mButtonAreaWidth = " + buttonAreaWidth + "      mButtonAreaHeight = " + buttonAreaHeight + "    mOffsetScale = " + offsetScale;
        contentWidth = screenWidth;
        // In the normal direction the triangle sits on top, so the keyboard bottom padding is
        // counted here.
        contentHeight = buttonAreaHeight + backgroundPadding.top + backgroundPadding.bottom + keyboardPadding.bottom + triangleHeight;
        String s4 = "----------------   ---------   mHeight = " + contentHeight;
        // Orientation 1 is portrait and 2 is landscape, as in Android's Configuration constants.
        if (orientation == 1) {
            // The panel minus offsets[0] is taller than the keyboard, so it flips to the space
            // above. The height is redone with the top keyboard padding, and if that still does
            // not fit, layoutForHeight fits it to the larger of the two spaces.
            if (contentHeight - offsets[0] > keyboardHeight) {
                isNormalDirection = false;
                loadTriangleSize();
                contentHeight = buttonAreaHeight + backgroundPadding.top + backgroundPadding.bottom + keyboardPadding.top + triangleHeight;
                // Space left above the keyboard and the candidate bar, after bottomOffset.
                int upHeight = (screenHeight - bottomOffset - candHeight - keyboardHeight);
                if (contentHeight - offsets[1] > upHeight) {
                    layoutForHeight(keyboardHeight > upHeight ? keyboardHeight : upHeight);
                }
                String s6 = "----mIsNormalDirection = " + isNormalDirection + "------------ mTriangleHeight =  " + triangleHeight + " ---------   mHeight = " + contentHeight;
            } else {
                isNormalDirection = true;
                String s5 = "----mIsNormalDirection = " + isNormalDirection + "------------ mTriangleHeight =  " + triangleHeight + " ---------   mHeight = " + contentHeight;
            }
        } else if (orientation == 2) {


            // Landscape always sizes by height. The int division comes before the 1.2 factor: a
            // screen height of 600 with candHeight 100 and bottomOffset 0 gives 500/2 = 250, and
            // 250*1.2 = 300.
            int height0 = (int) ((screenHeight - candHeight - bottomOffset) / 2 * 1.2F + 0.0F);
            layoutForHeight(Environment.deviceMode ? PopupWindowUtil.correctHeight(context, height0) : height0);
        }
        int widthPixels = getResources().getDisplayMetrics().widthPixels;

        // The computed triangle x replaces the requested one, and showXPos keeps the difference. A
        // request of 300 that comes back as 120 gives a showXPos of 180.
        int i1 = PopupWindowUtil.calculateTriangleLocation(contentWidth, widthPixels, triangleWidth, triangleXPos, backgroundPadding, keyboardPadding);
        showXPos = triangleXPos - i1;
        String s8 = "-------------ssssssssss   ---------triangleXPos = " + i1 + "      mTriangleXPos = " + triangleXPos + "          mShowXPos = " + showXPos;
        triangleXPos = i1;
        // Each layout scales its fixed image sizes by offsetScale and spreads the leftover space
        // into equal gaps. This must come after the final offsetScale, which layoutForHeight may
        // have changed.
        switch (layoutType) {
            default:
                break;
            case 1: // '\001'
                imageAreaWidth = (int) (KeyLayoutType1.getImageAreaWidth() * offsetScale);
                imageAreaHeight = (int) (KeyLayoutType1.getImageAreaHeight() * offsetScale);
                imageWidth = (int) (KeyLayoutType1.getImageWidth() * offsetScale);
                imageHeight = (int) (KeyLayoutType1.getImageHeight() * offsetScale);
                imageMarginX = (imageAreaWidth - imageWidth) / 2;
                imageMarginY = (int) (KeyLayoutType1.getImageMarginY() * offsetScale);
                textAreaHeight = (int) (KeyLayoutType1.getTextAreaHeight() * offsetScale);
                // Two columns leave three gaps: with a width of 912 and image areas of 300, gapX
                // is (912-600)/3 = 104.
                gapX = (buttonAreaWidth - (imageAreaWidth << 1)) / 3;
                gapY = (buttonAreaHeight - (imageAreaHeight << 1)) / 3;
                break;

            case 2: // 2
                imageAreaWidth = (int) (KeyLayoutType2.getImageAreaWidth() * offsetScale);
                imageAreaHeight = (int) (KeyLayoutType2.getImageAreaHeight() * offsetScale);
                imageWidth = (int) (KeyLayoutType2.getImageWidth() * offsetScale);
                imageHeight = (int) (KeyLayoutType2.getImageHeight() * offsetScale);
                imageMarginX = (imageAreaWidth - imageWidth) / 2;
                imageMarginY = (int) (KeyLayoutType2.getImageMarginY() * offsetScale);
                textAreaHeight = (int) (KeyLayoutType2.getTextAreaHeight() * offsetScale);
                gapX = (buttonAreaWidth - (imageAreaWidth << 1)) / 3;
                // A single row leaves one gap above and one below.
                gapY = (buttonAreaHeight - imageAreaHeight) / 2;
                break;

            case 3: // '\003'
                imageAreaWidth = (int) (KeyLayoutType3.getImageAreaWidth() * offsetScale);
                imageAreaHeight = (int) (KeyLayoutType3.getImageAreaHeight() * offsetScale);
                imageWidth = (int) (KeyLayoutType3.getImageWidth() * offsetScale);
                imageHeight = (int) (KeyLayoutType3.getImageHeight() * offsetScale);
                imageMarginX = (imageAreaWidth - imageWidth) / 2;
                imageMarginY = (int) (KeyLayoutType3.getImageMarginY() * offsetScale);
                textAreaHeight = (int) (KeyLayoutType3.getTextAreaHeight() * offsetScale);
                // Three columns leave four horizontal gaps.
                gapX = (buttonAreaWidth - imageAreaWidth * 3) / 4;
                gapY = (buttonAreaHeight - imageAreaHeight) / 2;
                break;
        }
        // Runs after textAreaHeight is known, because the font is fitted to it.
        adjustTextSize();
        candidateLeft = backgroundPadding.left + keyboardPadding.left;
        // In the normal direction the buttons start below the triangle; flipped, they start below
        // the top paddings.
        candidateTop = isNormalDirection ? triangleHeight : backgroundPadding.top + keyboardPadding.top;
    }


    public final int getContentHeight() {
        return contentHeight;
    }

    public final int getContentWidth() {
        return contentWidth;
    }

    public final int getShowXPos() {
        return showXPos;
    }

    public final boolean isNormalDirection() {
        return isNormalDirection;
    }

    /**
     * Only a KeyboardManager notification with a non-null style for candidateId changes anything;
     * other notifications are ignored.
     */
    @Override
    public void update(Observable aObservable, Object aData) {
        if (aObservable instanceof KeyboardManager) {
            KeyStyle keyStyle = ((KeyboardManager) aObservable).loadCandidateView(candidateId);
            CandidateImageProvider imgProvider = ((KeyboardManager) aObservable).getCandidateTab();
            TriangleDrawables skinDrawables = ((KeyboardManager) aObservable).getCandidateWeixin();
            if (keyStyle != null) {
                candidateImages = imgProvider;
                this.skinDrawables = skinDrawables;
                backgroundPadding = keyStyle.paddings;
                keyboardPadding = keyStyle.margins;
                background = keyStyle.background;
                TextStyle textStyle = keyStyle.textStyle;
                int darkModeColor = DarkModeUtils.getDarkModeColor(textStyle.color);
                // The style size is converted by dividing by density, then scaled by 0.8: size 30
                // at density 2 gives 12. Both paints start at this size, and adjustTextSize refits
                // it.
                float textSize = (float) ((double) (textStyle.size / density) * 0.8);
                candTextPaint = new Paint();
                candTextPaint.setColor(darkModeColor);
                candTextPaint.setTextSize(textSize);
                candTextPaint.setAntiAlias(true);
                int selectedColor = DarkModeUtils.getDarkModeColor(keyStyle.selectedTextStyle.color);
                highlightTextPaint = new Paint();
                highlightTextPaint.setColor(selectedColor);
                highlightTextPaint.setTextSize(textSize);
                highlightTextPaint.setAntiAlias(true);
                invalidate();
                requestLayout();
            }
        }
    }

    // Grows or shrinks the text size until the text height fits the text area.
    private void adjustTextSize() {
        // Shrinking stops at the first whole size whose height is at most the area. Growing steps
        // past the area and then back one, so it stops at the last size below it. When the
        // starting height already equals the area, the size still ends one smaller. The highlight
        // paint copies the final size.
        float textSize = candTextPaint.getTextSize();
        Paint paint = candTextPaint;
        textHeight = measureTextHeight();
        if (textHeight > textAreaHeight) {
            do {
                if (textHeight <= textAreaHeight)
                    break;
                candTextPaint.setTextSize(--textSize);
                Paint paint1 = candTextPaint;
                textHeight = measureTextHeight();
            } while (true);
        } else {
            do {
                if (textHeight >= textAreaHeight)
                    break;
                candTextPaint.setTextSize(++textSize);
                Paint paint2 = candTextPaint;
                textHeight = measureTextHeight();
            } while (true);
            Paint paint3 = candTextPaint;
            paint3.setTextSize(--textSize);
            Paint paint4 = candTextPaint;
            textHeight = measureTextHeight();
        }
        highlightTextPaint.setTextSize(textSize);
    }

    /**
     * Fits the panel to a target height. It stays in the normal direction if the height fits the
     * keyboard, flips if it fits the space above, and otherwise uses whichever space is larger.
     * Scale then follows height and width follows scale, the reverse of the width-first path in
     * setData.
     */
    private void layoutForHeight(int aHeight) {
        if (aHeight <= keyboardHeight) {
            contentHeight = offsets[0] + aHeight;
            isNormalDirection = true;
            String s7 = "!!!!!!-----------------------------------mKeyboardHeight = " + keyboardHeight;
        } else {
            int upHeight = (screenHeight - bottomOffset - candHeight - keyboardHeight);
            // For example, with keyboardHeight 600 and upHeight 900, a target of 700 flips the
            // panel and gives a contentHeight of offsets[1] + 700.
            if (aHeight <= upHeight) {
                contentHeight = offsets[1] + aHeight;
                isNormalDirection = false;
            } else {
                if (keyboardHeight >= upHeight) {
                    contentHeight = keyboardHeight + offsets[0];
                    isNormalDirection = true;
                } else {
                    contentHeight = offsets[1] + upHeight;
                    isNormalDirection = false;
                }
            }
            String s6 = "!!!!!!------------------------mkeyboardHeight = +" + keyboardHeight + "-----------upHeight = " + upHeight;
        }
        loadTriangleSize();
        // Subtracts the keyboard padding on the side the direction uses: bottom when normal, top
        // when flipped.
        buttonAreaHeight = (contentHeight - backgroundPadding.top - backgroundPadding.bottom - (isNormalDirection ? keyboardPadding.bottom : keyboardPadding.top) - triangleHeight);
        // A button area 257 px tall gives a scale of 1.0, so buttonAreaWidth becomes 456.
        offsetScale = buttonAreaHeight / (float) referenceHeight;
        String s8 = "--------------------------------moffsetScale-------------" + offsetScale;
        buttonAreaWidth = (int) (referenceWidth * offsetScale);
        String s9 = "------------------------------------------------mButtonAreaWidth = " + buttonAreaWidth + "      mButtonAreaHeight = " + buttonAreaHeight + "    mOffsetScale = " + offsetScale;
        // The panel width is rebuilt from the scaled button width, so it can end up narrower than
        // the screen.
        contentWidth = (buttonAreaWidth + backgroundPadding.left + backgroundPadding.right + keyboardPadding.left + keyboardPadding.right);
        String s10 = "----mIsNormalDirection = " + isNormalDirection + "------------ mTriangleHeight =  " + triangleHeight + " ---------   mHeight = " + contentHeight;
    }

    /**
     * Reloads the triangle drawables from KeyboardManager when they are missing or released. If
     * they are still unusable, or drawable 0 is null, the previous triangle sizes stay. Drawable 0
     * supplies the size for both directions.
     */
    private void loadTriangleSize() {
        if (skinDrawables == null || skinDrawables.isReleased()) {
            skinDrawables = KeyboardManager.getInstance(context).getCandidateWeixin();
        }
        if (skinDrawables == null || skinDrawables.isReleased()) {
            return;
        }

        Drawable drawable = skinDrawables.getDrawable(0);
        if (drawable != null) {
            triangleHeight = drawable.getIntrinsicHeight();
            triangleWidth = drawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        // When the spec matches the precomputed content size, the size is set directly and
        // RelativeLayout's own measuring is skipped; any other spec is measured normally.
        int width = View.MeasureSpec.getSize(aWidthMeasureSpec);
        int height = View.MeasureSpec.getSize(aHeightMeasureSpec);
        if (width != contentWidth || height != contentHeight) {
            super.onMeasure(aWidthMeasureSpec, aHeightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int other;
        float x;
        float y;
        boolean handled;
        x = event.getX();
        y = event.getY();
        other = -1;
        // Finds the first stored rectangle that contains the point, edges included; other stays -1
        // when there is none.
        for (Iterator iterator = candidateRects.entrySet().iterator(); ; ) {

            if (!iterator.hasNext()) {
                break;
            }

            Map.Entry entry = (Map.Entry) iterator.next();

            RectF rectf = (RectF) entry.getValue();

            if ((rectf.left > x)
                    || (rectf.right < x)
                    || (rectf.top > y)
                    || (rectf.bottom < y)) {
                continue;
            }

            other = ((Integer) entry.getKey()).intValue();
            break;

        }
        String s = "-------------------correct---------------iiiiiiiiiiiiiii" + " --------------------------   i = " + other;
        // A touch outside every button clears the pressed and selected state and is consumed
        // without reaching super.
        if (other == -1) {
            if (pressedIndex != -1 || selectedIndex != -1) {
                selectedIndex = -1;
                pressedIndex = -1;
                invalidate();
            }
            handled = true;
        } else {
            // Actions 0, 1 and 2 are MotionEvent's down, up and move.
            switch (event.getAction()) {
                case 0: // '\0'
                    pressedIndex = other;
                    invalidate();
                    break;
                case 1: // '\001'
                    if (other != -1) {
                        selectedIndex = pressedIndex;
                        int selected = selectedIndex;
                        // Releasing on the button that is already active, outside fallback mode,
                        // only refreshes and hides the candidates, with no switch message.
                        if (isButtonEnabled(selected) && !usesFallbackMode) {
                            ime.refreshFunctionCandidates2();
                            ime.hidePopupCandidates();
                        } else {
                            if (ime != null) {
                                ime.playKeyFeedback(0);
                                ime.refreshFunctionCandidates2();
                                ime.hidePopupCandidates();
                            }
                            // Each button id posts message 0 with its own arg1/arg2 pair: 0→(2,0),
                            // 1→(2,1), 2→(2,2), 3→(3,1), 4→(4,1), 5→(0,1), 6→(0,2). Ids 1 to 6
                            // also bump their statistics counter.
                            Message message = handler.obtainMessage(0);
                            switch (selected) {
                                case 0: // '\0'
                                    message.arg1 = 2;
                                    message.arg2 = 0;
                                    handler.sendMessage(message);
                                    break;
                                case 1: // '\001'
                                    message.arg1 = 2;
                                    message.arg2 = 1;
                                    handler.sendMessage(message);
                                    UpgradeDictionary$StatisticsData.getInstance(context).switchToMode2Style1Count++;
                                    break;
                                case 2: // '\002'
                                    message.arg1 = 2;
                                    message.arg2 = 2;

                                    handler.sendMessage(message);
                                    UpgradeDictionary$StatisticsData.getInstance(context).switchToMode2Style2Count++;
                                    break;
                                case 3: // '\003'
                                    message.arg1 = 3;
                                    message.arg2 = 1;
                                    handler.sendMessage(message);

                                    UpgradeDictionary$StatisticsData.getInstance(context).switchToMode3Count++;
                                    break;
                                case 4: // '\004'
                                    message.arg1 = 4;
                                    message.arg2 = 1;
                                    handler.sendMessage(message);
                                    UpgradeDictionary$StatisticsData.getInstance(context).switchToMode4Count++;
                                    break;
                                case 5: // '\005'
                                    message.arg1 = 0;
                                    message.arg2 = 1;
                                    handler.sendMessage(message);
                                    UpgradeDictionary$StatisticsData.getInstance(context).switchToMode0Style1Count++;
                                    break;
                                case 6: // '\006'
                                    message.arg1 = 0;
                                    message.arg2 = 2;
                                    handler.sendMessage(message);
                                    UpgradeDictionary$StatisticsData.getInstance(context).switchToMode0Style2Count++;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Clears the state after every release, so the next draw shows no button
                        // as pressed.
                        selectedIndex = -1;
                        pressedIndex = -1;
                        invalidate();
                    }
                    break;
                case 2: // '\002'
                    // Lets the highlight follow the finger as it slides from one button to
                    // another.
                    if (other != pressedIndex) {
                        pressedIndex = other;
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
            // After handling, the return value comes from RelativeLayout.
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas aCanvas) {
        Rect rect;
        int left;
        super.onDraw(aCanvas);
        int cLeft = candidateLeft;
        int cTop = candidateTop;
        // The hit map is rebuilt as the buttons are drawn, so a button not drawn this time cannot
        // be hit.
        candidateRects.clear();

        Drawable drawable = background;
        if (drawable != null) {
            left = backgroundPadding.left;
            // In the normal direction the background starts below the triangle, pulled up by the
            // keyboard top padding.
            int top = isNormalDirection ? backgroundPadding.top + triangleHeight - keyboardPadding.top : backgroundPadding.top;

            rect = new Rect(left, top, left + contentWidth - backgroundPadding.left - backgroundPadding.right, top + buttonAreaHeight + backgroundPadding.top + backgroundPadding.bottom + keyboardPadding.top + keyboardPadding.bottom);

            drawStateDrawable(aCanvas, background, DrawableStates.stateEnabled, rect);
            String s = "background    -------rect left = " + rect.left + "    right = " + rect.right + "   top = " + rect.top + "   bottom = " + rect.bottom + "      width = " + (rect.right - rect.left) + "   height = " + (rect.bottom - rect.top);
        }

        int triangleCX = triangleXPos;
        // The triangle sits on the top edge in the normal direction and on the bottom edge when
        // flipped.
        int triangleCY = isNormalDirection ? 0 : (contentHeight - triangleHeight);
        // Drawable 0 is the normal-direction triangle and drawable 1 the flipped one.
        Drawable triangleDrawable = skinDrawables == null ? null : (isNormalDirection ? skinDrawables.getDrawable(0) : skinDrawables.getDrawable(1));
        rect = new Rect(triangleCX - triangleWidth / 2, triangleCY, triangleWidth / 2 + triangleCX, triangleHeight + triangleCY);
        drawStateDrawable(aCanvas, triangleDrawable,DrawableStates.stateEnabled,rect);
        String s1 = "triangle    -------rect left = " + rect.left + "    right = " + rect.right + "   top = " + rect.top + "   bottom = " + rect.bottom + "      width = " + (rect.right - rect.left) + "   height = " + (rect.bottom - rect.top);
        // The third argument of drawCandidate is the button id used for hit testing and selection;
        // the fourth picks the images and text. Layout 1 draws buttons 1 to 4 with images 1, 2, 5,
        // 6. Layout 2 draws buttons 5 and 6 with images 3 and 4. Layout 3 draws buttons 0, 3 and 4
        // with images 0, 5 and 6.
        switch (layoutType) {
            case 1: // '\001'
                left = cLeft + gapX;
                int top1 = cTop + gapY;
                drawCandidate(aCanvas, left, top1, 1, 1);
                drawCandidate(aCanvas, left + gapX + imageAreaWidth, top1, 2, 2);
                drawCandidate(aCanvas, left, top1 + gapY + imageAreaHeight, 3, 5);
                drawCandidate(aCanvas, left + gapX + imageAreaWidth, top1 + gapY + imageAreaHeight, 4, 6);
                break;
            case 2: // '\002'
                left = cLeft + gapX;
                int top2 = cTop + gapY;
                drawCandidate(aCanvas, left, top2, 5, 3);
                drawCandidate(aCanvas, left + gapX + imageAreaWidth, top2, 6, 4);
                break;
            case 3: // '\003'
                left = cLeft + gapX;
                int top3 = cTop + gapY;
                drawCandidate(aCanvas, left, top3, 0, 0);
                drawCandidate(aCanvas, left + gapX + imageAreaWidth, top3, 3, 5);
                drawCandidate(aCanvas, left + (gapX << 1) + (imageAreaWidth << 1), top3, 4, 6);
                break;
        }
    }

    /**
     * Returns stateSelected for a pressed, selected or active button and stateEnabled otherwise.
     * drawCandidate compares the returned array by reference to choose the highlight paint.
     */
    private int[] getStateSet(int aImg) {
        if (selectedIndex == aImg || pressedIndex == aImg) {
            return DrawableStates.stateSelected;
        }
        if (isButtonEnabled(aImg)) {

            return DrawableStates.stateSelected;
        }
        return DrawableStates.stateEnabled;
    }

    /**
     * Also caches the font metrics that drawCandidate uses to place the label's baseline.
     */
    private double measureTextHeight() {
        candFontMetrics = candTextPaint.getFontMetricsInt();
        return candFontMetrics.bottom - candFontMetrics.top;
    }


    /**
     * Tells whether a button matches the current inputMode and imeState. Button 0, or any unlisted
     * id, is never active. For modes 0 and 1 and for mode 2, imeState 1 or 5 activates one button
     * of the pair and 2 or 4 the other.
     */
    private boolean isButtonEnabled(int aImgRid) {
        switch (aImgRid) {

            case 1: // '\001'
                if (inputMode == 2 && (imeState == 1 || imeState == 5)) {
                    return true;
                }
                return false;

            case 2: // '\002'
                if (inputMode == 2 && (imeState == 2 || imeState == 4)) {
                    return true;
                }
                return false;

            case 3: // '\003'
                if (inputMode == 3) {
                    return true;
                }
                return false;

            case 4: // '\004'
                if (inputMode == 4 || inputMode == 5) {
                    return true;
                }
                return false;

            case 5: // '\005'
                if ((inputMode == 0 || inputMode == 1) && (imeState == 1 || imeState == 5)) {
                    return true;
                }
                return false;

            case 6: // '\006'
                if ((inputMode == 0 || inputMode == 1) && (imeState == 2 || imeState == 4)) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Does nothing for a null drawable. Otherwise it draws whatever DarkModeUtils.checkDarkMode
     * returns after setting the state and bounds.
     */
    private static void drawStateDrawable(Canvas aCanvas, Drawable aDrawable, int[] aStates, Rect aBounds) {
        if (aDrawable != null) {
            aDrawable.setState(aStates);
            aDrawable.setBounds(aBounds);
            DarkModeUtils.checkDarkMode(aDrawable).draw(aCanvas);
        }
    }

    /**
     * Registers the button's hit rectangle, then draws its background, its image fitted inside the
     * margins, and its label centred below the image.
     */
    private void drawCandidate(Canvas aCanvas, int aX, int aY, int aImgRid, int aImgId) {
        candidateRects.put(aImgRid, new RectF(aX, aY, aX + imageAreaWidth, aY + imageAreaHeight));

        Drawable aDrawable = candidateImages.getBackgroundDrawable(aImgId);
        Rect aBounds = new Rect(aX, aY, aX + imageAreaWidth, aY + imageAreaHeight);

        int ds[] = DrawableStates.stateEnabled;
        // The background shows statePressed for the pressed or selected button, while the image
        // and label use getStateSet, which gives stateSelected for the same case.
        if (selectedIndex == aImgRid || pressedIndex == aImgRid) {
            ds = DrawableStates.statePressed;
        } else {
            if (isButtonEnabled(aImgRid)) {
                ds = DrawableStates.stateSelected;
            }
        }
        drawStateDrawable(aCanvas, aDrawable, ds, aBounds);
        int imageId;
        // Image id 0 has no fixed picture: it shows image 1, or image 2 when the ime reports state
        // 2 or 4 for mode 2. The label still uses id 0.
        if (aImgId == 0) {
            imageId = 1;
            if (ime != null) {
                int stateChinese = ime.resolveImeType(2);
                if (stateChinese == 2 || stateChinese == 4) {
                    imageId = 2;
                }
            }
        } else {
            imageId = aImgId;
        }

        Drawable iDrawable = candidateImages.getImageDrawable(imageId);
        Rect iBounds = new Rect(imageMarginX + aX, imageMarginY + aY, imageMarginX + aX + imageWidth, imageMarginY + aY + imageHeight);
        ds = getStateSet(aImgRid);
        if (iDrawable != null) {
            iDrawable.setState(ds);

            // Shrink the bounds to keep the image's aspect ratio, centered.
            int horiz = iDrawable.getIntrinsicWidth();
            int vert = iDrawable.getIntrinsicHeight();
            int bh = iBounds.right - iBounds.left;
            int bv = iBounds.bottom - iBounds.top;
            if (horiz * bv > vert * bh) {
                // Keeps the drawable's aspect ratio by trimming the bounds on one axis and
                // centring it. For intrinsic 100x50 in 80x80 bounds, 100*80 > 50*80, so gap = 80 -
                // 50*80/100 = 40 and the bounds become 80x40, offset 20 from the top. When the gap
                // is odd, the top side gets the smaller half.
                int gap = bv - vert * bh / horiz;
                iBounds.top += gap / 2;
                iBounds.bottom -= gap - gap / 2;
            } else {
                // Mirrors the branch above for images relatively taller than the bounds: intrinsic
                // 50x100 in 80x80 gives gap = 80 - 50*80/100 = 40, so the width becomes 40 and
                // starts 20 in.
                int gap = bh - horiz * bv / vert;
                iBounds.left += gap / 2;
                iBounds.right -= gap - gap / 2;
            }
            int right = iBounds.right;
            int left = iBounds.left;
            int bottom = iBounds.bottom;
            int top = iBounds.top;
            iDrawable.setBounds(iBounds);
            DarkModeUtils.checkDarkMode(iDrawable).draw(aCanvas);
        }
        String aChar = candidateImages.getText(aImgId);
        float left2 = candTextPaint.measureText(aChar);
        String showImageSize = "--------------mImageAreaWidth = " + imageAreaWidth + "   mImageAreaHeight = " + imageAreaHeight + "      mImageMarginY = " + imageMarginY + "     mImageWidth = " + imageWidth + "     mImageHeight = " + imageHeight + "    mTextHeight = " + textHeight;
        String showfmiSize = "--------------mFmiCandidates.top = " + candFontMetrics.top + "     mFmiCandidates.bottom = " + candFontMetrics.bottom;
        // Centres the text vertically in the space below the image; subtracting the negative top
        // moves down to the baseline. With area 100, margin 10, image 60, text height 20 and top
        // -16, this gives (30-20)/2 + 16 = 21, then 91 after adding 70.
        double empty = ((double) (imageAreaHeight - imageMarginY - imageHeight) - textHeight) / 2D - (double) candFontMetrics.top;
        int refTop = imageMarginY;
        empty += refTop + imageHeight;
        float cy = (float) empty;
        // The label is centred horizontally in the image area and uses the highlight paint
        // whenever getStateSet returns stateSelected.
        aCanvas.drawText(aChar, aX + ((float) imageAreaWidth - left2) / 2.0F, aY + cy, getStateSet(aImgRid) == DrawableStates.stateSelected ? highlightTextPaint : candTextPaint);
    }

    static {
        // The 456x257 reference button area that all layout sizes scale from.
        referenceWidth = 456;
        referenceHeight = 257;
    }
}
