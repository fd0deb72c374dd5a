/*
 * Builds and runs a popup settings panel drawn entirely on a canvas. The panel has a row of three
 * cloud input mode choices, four slide switches in a two-by-two grid, a divider, and an underlined
 * link that opens the full settings. update() must run first, as a KeyboardManager observer, to
 * load the theme drawables, padding, margin and paint. setData() then sizes the panel against the
 * anchor and the screen, decides whether it sits above or below the anchor, and computes every hit
 * and draw rectangle. onTouchEvent maps a touch to an index (0–3 switches, 4–6 modes, 7 link), and
 * on release applyOption writes the matching default SharedPreferences value and notifies the
 * running input method instance. onDraw reads the same preferences through isOptionEnabled, so the
 * stored values, not fields, decide what each switch and mode shows.
 */
package com.sohu.inputmethod.ui;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import unnamed.KeyStyle;
import unnamed.TextStyle;
import unnamed.SwitchThemeResources;
import unnamed.DrawableStates;
import unnamed.TriangleDrawables;

public class SettingsEntranceContainer extends RelativeLayout implements Observer {
    private Context context;
    /**
     * Y of the anchor, used as the room available above it: a content height that fits within it
     * puts the panel above.
     */
    private int anchorY;
    /**
     * Set from setData's xOffset argument, but only ever subtracted from the screen height, as
     * part of the room measured below the anchor.
     */
    private int bottomOffset;
    /**
     * Requested arrow x. setData replaces it with the x returned by PopupWindowUtil, and onDraw
     * centres the indicator drawable on it.
     */
    private int arrowX;
    /**
     * Two extra heights added to panelHeight: index 0 when the panel sits above the anchor, index
     * 1 when it sits below.
     */
    private int anchorHeights[];
    /**
     * Subtracted together with bottomOffset from the screen height, both for the space below the
     * anchor and for the usable landscape height.
     */
    private int topInset;
    private int screenWidth;
    private int screenHeight;
    /**
     * Padding and margin come from the key style in update() and stay null until then, so setData
     * and onDraw depend on update() having run.
     */
    private Rect padding;
    private Rect margin;
    private Drawable background;
    private int textColor;
    private int highlightColor;
    private float density;
    private int contentHeight;
    private int contentWidth;
    /**
     * Holds two indicator drawables: 0 is used while the panel is above the anchor, 1 while below;
     * loadIndicatorSize copies the size of whichever applies.
     */
    private TriangleDrawables indicatorDrawables;
    private int panelWidth;
    private int panelHeight;
    private int indicatorHeight;
    private int indicatorWidth;
    /**
     * Distance between the requested arrow x and the x PopupWindowUtil returned, exposed through
     * getArrowOffset.
     */
    private int arrowOffset;
    /**
     * True when the panel is placed above the anchor. This decides which indicator is drawn,
     * whether it sits at the top or bottom, and whether margin.bottom or margin.top is counted in
     * the height.
     */
    private boolean isAbove;
    /**
     * 0 in portrait, 1 in any other orientation; it indexes referenceHeights and every
     * verticalMargins array.
     */
    private int orientationIndex;
    private Paint textPaint;
    private int orientation;
    private int slipButtonHeight;
    private int slipButtonWidth;
    private int slipButtonSquareWidth;
    private int slipButtonSquareHeight;
    /**
     * Upward shift of the thumb relative to the switch track, scaled from the thumb's own height
     * in setData.
     */
    private int slipImageOffsetY;
    /**
     * Extra height given to the thumb beyond slipButtonHeight, also scaled from the thumb height.
     */
    private int slipBallExtraHeight;
    /**
     * Rebuilt from buttonDrawables 0 and 1 on every onDraw, then handed to drawItem;
     * sliderBitmapOn holds the track image and sliderBitmapOff the thumb.
     */
    private Bitmap sliderBitmapOn = null;
    private Bitmap sliderBitmapOff = null;
    private Drawable titleIcon = null;
    private Drawable dividerIcon = null;
    private Drawable cloudIcon = null;
    private Drawable thumbOnIcon = null;
    private Drawable thumbOffIcon = null;
    private Drawable leftIcon = null;
    private Drawable rightIcon = null;
    /**
     * Theme drawables by index: 0 track, 1 thumb, 2 drawn behind the mode row, 3–5 mode icons
     * (with labels), 6 and 7 switch frames, 9 divider, 10 cloud mark.
     */
    private SwitchThemeResources buttonDrawables;
    /**
     * A quarter of the measured width of titleText at the title size; labels reserve three or four
     * of these widths.
     */
    private float charWidth = 15;
    private int lineWidth;
    private int candidateId;
    private String titleText;
    private Rect titleRect;
    private Rect sliderRect;
    private Rect moreRect;
    private Rect moreClickRect;

    /**
     * Layout metrics filled in by setData, all in pixels and scaled by density and scale.
     */
    private int yPos, xPos, gapWidth, firstColumnWidth, secondColumnWidth, columnGap, rowHeight, marginY1, marginY2, marginY3, marginY4, marginY5, marginX;

    /**
     * Switch track rectangles in option order: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    private Vector<Rect> switchRects;
    /**
     * Taller copies of switchRects used only for hit testing, so a touch in the gap between rows
     * still lands on a switch.
     */
    private Vector<Rect> switchHitRects;
    private Rect dividerRect;
    /**
     * The three mode columns of the top row, for options 4, 5 and 6.
     */
    private Vector<Rect> iconRects;
    /**
     * Label rectangles, one per switch and in the same order as switchRects.
     */
    private Vector<Rect> labelRects;
    /**
     * Taller hit areas for the three mode columns; a match at position i becomes pressedIndex i +
     * 4.
     */
    private Vector<Rect> labelHitRects;

    private float titleTextSize;
    private float itemTextSize;
    private float subTextSize;
    /**
     * Set by any ACTION_MOVE and cleared on down and up; it decides whether drawItem follows the
     * finger and how a release is interpreted.
     */
    private boolean isDragging = false;
    
    private float scale = 1.0f;
    /**
     * Latest touch x, read by drawItem while dragging and by the release logic.
     */
    private float touchX; 
    private float downX;  // 按下的横坐标
    /**
     * -1 when nothing is pressed; 0–3 for a switch, 4–6 for a mode column, 7 for the link.
     */
    private int pressedIndex = -1;

    /**
     * Static, so the value chosen by the last setData call applies to every instance.
     */
    private static int baseTextSize = 13;

    /**
     * Vertical gaps in reference units, indexed by orientationIndex and multiplied by density and
     * scale in setData.
     */
    private static final int[] verticalMarginsA = new int[] {16, 12};
    private static final int[] verticalMarginsB = new int[] {16, 12};
    private static final int[] verticalMarginsC = new int[] {16, 14};
    private static final int[] verticalMarginsD = new int[] {16, 10};
    private static final int[] verticalMarginsE = new int[] { 8, 6};
    /**
     * Design size of the content at scale 1: 456 wide, 257 high in portrait and 222 in landscape.
     */
    private static int referenceWidth = 456;
    private static int referenceHeights[] = new int[] {257, 222};

    /**
     * Divides the track bitmap width when drawItem turns the finger offset into a source window
     * while dragging.
     */
    private static float shiftDivisor = 158;

    /**
     * Creates the rectangle vectors up front, so setData can clear and refill them on each call.
     */
    public SettingsEntranceContainer(Context context) {
        super(context);
        this.context = context;
        switchRects = new Vector<Rect>();
        iconRects = new Vector<Rect>();
        labelHitRects = new Vector<Rect>();
        labelRects = new Vector<Rect>();
        switchHitRects = new Vector<Rect>();
    }

    /**
     * update() passes this id to loadCandidateView to pick the key style.
     */
    public void setCandidateId(int candidateId) {
        this.candidateId = candidateId;
    }

    public void setService(SogouIME sogouIME) {
    }

    /**
     * Computes the whole layout for one showing of the panel. padding, margin, buttonDrawables and
     * textPaint are used here without a null check, so update() must have supplied them. The
     * results stay in fields read by onMeasure, onDraw and onTouchEvent, so setData must run again
     * after an orientation or anchor change.
     */
    public void setData(int y, int xOffset, int triangleXPos, int[] heights, int y2) {
        this.anchorY = y;
        this.bottomOffset = xOffset;
        this.arrowX = triangleXPos;
        this.anchorHeights = heights;
        this.topInset = y2;
        this.orientation = context.getResources().getConfiguration().orientation;
        this.density = context.getResources().getDisplayMetrics().density;
        // Only portrait maps to 0; every other orientation uses the landscape tables.
        if (this.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            orientationIndex = 0; // 竖屏
        }
        else {
            orientationIndex = 1; // 横屏
        }
        // Assumes a placement above the anchor first, so the first loadIndicatorSize reads
        // drawable 0.
        isAbove = true;

        String resul = "resul==" + Environment.getSysResolution(context) + " density="
                + Environment.getFractionBaseDensity(context);
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        
        // For example, a 240-pixel-wide screen gets 15 and a 480-pixel one gets 13.
        if (screenWidth <= 240) { 
        	baseTextSize = 15;//低分辨率
        } else { 
        	baseTextSize = 13;//高分辨率
        }
        
        // In device mode the panel uses 70% of the screen and its width is capped at 400 dp. For
        // example, 1080 px at density 3 becomes 756 px, which is below the 1200 px cap.
        if(Environment.deviceMode){
            float scaleFactor = (float) 0.70;
            screenWidth *= scaleFactor;
            screenHeight *= scaleFactor;
            screenWidth = (screenWidth>400.0f*density)?(int)(400.0f*density):screenWidth;
        }
        // The indicator size must be known before the heights are summed, because indicatorHeight
        // is part of panelHeight.
        this.loadIndicatorSize();
        contentWidth = screenWidth - padding.left - padding.right - margin.left
                - margin.right;
        // Fits the 456-wide design into the content width. For example, 684 px gives exactly 1.5,
        // and 700 px gives 1.535…, which roundScale turns into 1.5.
        scale = contentWidth / (float) referenceWidth;
        scale = roundScale(scale);
        // The height follows the width scale, for example 257 × 1.5 = 385 px in portrait.
        contentHeight = (int) (referenceHeights[orientationIndex] * scale);
        panelWidth = screenWidth;

        // This is the height for a placement above the anchor, so margin.bottom is counted here.
        panelHeight = contentHeight + padding.top + padding.bottom + margin.bottom
                + indicatorHeight;
        
        String Log5 = "----------------   ---------   mHeight = " + panelHeight;

        if (this.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            // When the panel is too tall for the space above (panel height less anchorHeights[0]
            // exceeds anchorY), it moves below: the indicator is reloaded from drawable 1 and
            // margin.top replaces margin.bottom. If the space below is also too small, fitHeight
            // gets the larger of the two spaces and rescales. Example: anchorY 300, panelHeight
            // 500, anchorHeights[0] 50 gives 450 > 300, so the panel goes below.
            if (panelHeight - anchorHeights[0] > anchorY) {
                isAbove = false;
                this.loadIndicatorSize();
                panelHeight = contentHeight + padding.top + padding.bottom
                        + margin.top + indicatorHeight;
                int limitVertical = screenHeight - topInset - bottomOffset - anchorY;
                if (panelHeight - anchorHeights[1] > limitVertical) {
                    this.fitHeight(anchorY > limitVertical ? anchorY : limitVertical);
                }
            } else {
                isAbove = true;
            }
        } else if (this.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape always sizes from height: the target is 1.4 times half the usable height.
            // For example, screen 1080, bottomOffset 0, topInset 80 gives 500 and then 700. Device
            // mode caps the target at 225 dp, and fitHeight picks the side and derives the scale
            // from it.
            float preOffScale = 1.4f;
            int bottomAreaHeight = (screenHeight - bottomOffset - topInset) / 2;
            int newHeight = (int) (bottomAreaHeight * preOffScale);
            if(Environment.deviceMode){
                float limitHeight = 225.0f;
                newHeight = (newHeight>limitHeight*density)?(int)(limitHeight*density):newHeight;
            }
            this.fitHeight(newHeight);
        }

        // This uses the raw display width, not the device-mode-reduced screenWidth.
        int mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Whatever x PopupWindowUtil returns becomes the arrow position, and arrowOffset keeps how
        // far the requested x was from it.
        int mShowXPos = PopupWindowUtil.calculateTriangleLocation(panelWidth, mScreenWidth, indicatorWidth, arrowX, padding, margin);
        arrowOffset = arrowX - mShowXPos;

        arrowX = mShowXPos;

        xPos = padding.left + margin.left;
        yPos = isAbove ? indicatorHeight : (padding.top + margin.top);

        // Clears any press left over from a previous showing, so every switch is drawn from its
        // stored state.
        pressedIndex = -1;

        String log4 = "INDEX=" + (orientationIndex);
        String log6 = "mOffsetScale=" + (scale) + ",   mDensity=" + density + ",   mWidth="
                + panelWidth + ",   mHeight=" + panelHeight;
        String padding2 = "mPadding.left=" + padding.left + ", mPadding.top" + padding.top
                + ", mPadding.right=" + padding.right + ", mPadding.bottom=" + padding.bottom;
        String margin2 = "mMargin.left=" + margin.left + ", mMargin.top" + margin.top
                + ", mMargin.right=" + margin.right + ", mMargin.bottom=" + margin.bottom;



        // From here on density is 1.5, so these sizes depend only on scale. For example, at scale
        // 1 columnGap is 18 px and rowHeight is 48 px.
        density = 1.5f;
		columnGap = (int) (12 * density * scale); 
        rowHeight = (int) (32 * density * scale); 
        firstColumnWidth = (int) (82 * density * scale); 
        secondColumnWidth = (int) (84 * density * scale);
        gapWidth = (int) (58 * density * scale); 
        lineWidth = (int) (1 * density * scale);
        // Keeps the divider at least one pixel high when a small scale truncates it to 0.
        lineWidth = lineWidth > 0 ? lineWidth : 1;
        // 开关按钮的高度
        slipButtonHeight = (int) (36 * scale);
        slipButtonWidth = (int) (104 * scale);
        // Width of the thumb on screen, for example 45 px at scale 1; onTouchEvent also uses it as
        // the drag distance that counts as a slide.
        slipButtonSquareWidth = (int) (30 * density * scale);
        slipButtonSquareHeight = (int) (28 * density * scale);

        // Drawable 0 is the switch image and 1 its small ball, matching how onDraw labels them.
        Drawable mSlipImage = buttonDrawables.getDrawable(0);
        Drawable mSlipBall = buttonDrawables.getDrawable(1);

        // Despite its name, bgRectHeight is a width: half the track plus half the thumb, which is
        // the slice of track shown at either end of travel in drawItem.
        int bgRectHeight = mSlipImage.getIntrinsicWidth() / 2 + mSlipBall.getIntrinsicWidth() / 2;
        int imgRectHeight = mSlipImage.getIntrinsicHeight();

        int slipImageOffset = 2;
        int slipBallOffset = 7;
        float slipBall41sequare = 41;
        // Thumb offsets are defined on a 41-unit thumb height. For example, an 82-pixel thumb
        // gives a shift of 4 and an extra height of 14.
        slipImageOffsetY = (int) (slipImageOffset * mSlipBall.getIntrinsicHeight() / slipBall41sequare);
        slipBallExtraHeight = (int) (slipBallOffset * mSlipBall.getIntrinsicHeight() / slipBall41sequare);
        // Keeps the aspect ratio of the visible track slice. Example: a 200×60 track with an
        // 80-wide thumb gives a 140 slice, so a 104-pixel switch is 104 / 140 × 60 = 44 high.
        slipButtonHeight = (int) ((slipButtonWidth / (float) bgRectHeight) * (imgRectHeight));
        String log7 = "mSlipButtonSquareWidth=" + slipButtonSquareWidth
                + ",   mSlipButtonSquareHeight=" + slipButtonSquareHeight + ",  mSlipButtonWidth="
                + slipButtonWidth + ",   mSlipButtonHeight=" + slipButtonHeight+"ooooffest="+mSlipBall.getIntrinsicWidth()/ (float) mSlipBall.getIntrinsicHeight();
        String log8 = "=====================slipball width="+(mSlipBall.getIntrinsicWidth())+",   h="+(mSlipBall.getIntrinsicHeight());
        String log9 = "=====================slipimage width="+(mSlipImage.getIntrinsicWidth())+",   h="+(mSlipImage.getIntrinsicHeight());
        // Final left inset of the content, replacing the value computed earlier.
        xPos = (int) (18 * density * scale) + padding.left;
        // The title size scales from baseTextSize, the item size is two points smaller, and mode
        // labels are 80% of the title size.
        titleTextSize = baseTextSize * density * scale;
        itemTextSize = (baseTextSize - 2) * density * scale;
        subTextSize = (float) (titleTextSize * 0.8);

        // 选项矩形区域
        switchRects.removeAllElements();
        labelRects.removeAllElements();
        switchHitRects.removeAllElements();
        iconRects.removeAllElements();
        labelHitRects.removeAllElements();

        titleText = context.getString(R.string.title_settings_more);

        textPaint.setTextSize(titleTextSize);
        // The measurement needs the title size on the paint; changing the order would make every
        // label width follow the wrong text size.
        charWidth = textPaint.measureText(titleText) / 4;

        // The leftover horizontal space is the panel width minus view padding, seven charWidths
        // for the two labels, two switches, two side insets and two gaps. This leftover becomes
        // the gap between the left switch and the right label.
        marginX = (int) (panelWidth - (this.getPaddingLeft() + this.getPaddingRight() + charWidth * 7 + (slipButtonWidth << 1)
				+ (xPos << 1) + (columnGap << 1)));


        // Each vertical gap comes from its table by orientation, for example 16 × 1.5 × 1 = 24 px
        // above the first row in portrait.
        marginY1 = (int) (verticalMarginsA[orientationIndex] * density * scale);
        marginY2 = (int) (verticalMarginsB[orientationIndex] * density * scale);
        marginY3 = (int) (verticalMarginsC[orientationIndex] * density * scale);
        marginY4 = (int) (verticalMarginsD[orientationIndex] * density * scale);
        marginY5 = (int) (verticalMarginsE[orientationIndex] * density * scale);

        yPos = marginY1;

        // Keeps the first row at least 13 px from the top; for example, a marginY1 of 12 becomes
        // 13.
        yPos = (yPos > 13) ? (yPos) : 13;

        String mMarginLogX = "  mMargin_x=" + marginX + ",                 mXPos=" + (xPos)
                + ",   mYPos=" + (yPos);
        String mMarginLogY = "mMargin_y1=" + marginY1 + ",  mMargin_y2=" + marginY2 + ", mMargin_y3="
                + marginY3 + ", mMargin_y4=" + marginY4 + ", mMargin_y5=" + marginY5;

        // 云输入标题
        titleRect = new Rect(xPos, yPos, (int)(xPos + 3 * charWidth),
                yPos + rowHeight);
		// 云输入模式选项区域
        sliderRect = new Rect((titleRect.right + columnGap), yPos,
                panelWidth - xPos, yPos + rowHeight);
		// 将剩余宽度按比例分配给前两个选项
        int extraWidth = (sliderRect.right - sliderRect.left)
                - (firstColumnWidth + secondColumnWidth + gapWidth);

        // The spare width of the mode row goes to the first two columns in proportion to their
        // share of the row. Example: row 400, columns 123 and 126, gap 87 leaves 64 spare, so the
        // columns become 142 and 146, and the third column takes the remaining 112.
        firstColumnWidth = (int) (firstColumnWidth + (firstColumnWidth / (float) (sliderRect.right - sliderRect.left)) * extraWidth);
        secondColumnWidth = (int) (secondColumnWidth + (secondColumnWidth / (float) (sliderRect.right - sliderRect.left)) * extraWidth);

        // 对应底图矩形
        iconRects.add(new Rect(sliderRect.left, sliderRect.top, sliderRect.left
                + firstColumnWidth, sliderRect.top + rowHeight));
		// 增大标题可触区域
		labelHitRects.add(new Rect(sliderRect.left, sliderRect.top - marginY1, sliderRect.left
                + firstColumnWidth, sliderRect.top + rowHeight + marginY2 / 2));

        // The columns touch with no gap: each begins exactly at the previous one's right edge.
        iconRects.add(new Rect(sliderRect.left + firstColumnWidth,
                sliderRect.top, sliderRect.left + firstColumnWidth
                        + secondColumnWidth, sliderRect.top + rowHeight));
		// 增大标题可触区域
		labelHitRects.add(new Rect(sliderRect.left + firstColumnWidth,
                sliderRect.top - marginY1, sliderRect.left + firstColumnWidth
                        + secondColumnWidth, sliderRect.top + rowHeight + marginY2 / 2));

        iconRects.add(new Rect(sliderRect.left + firstColumnWidth
                + secondColumnWidth, sliderRect.top, sliderRect.right,
                sliderRect.top + rowHeight));
		// Each mode hit area reaches marginY1 above the row and half of marginY2 below it, meeting
		// the first switch row's hit area, which starts half of marginY2 above that row.
		labelHitRects.add(new Rect(sliderRect.left + firstColumnWidth + secondColumnWidth,
                sliderRect.top - marginY1, sliderRect.right, sliderRect.top + rowHeight + marginY2 / 2));

        // Top of the first switch row, one row height plus marginY2 below the mode row.
        int top = yPos + rowHeight + marginY2;
        // 左列标题的右边界
        int leftLabelRight = (int) (xPos + 3 * charWidth);
        // 右列标题的左右边界
        int rightLabelLeft = columnGap + leftLabelRight + slipButtonWidth + marginX;
        int rightLabelRight = (int) (rightLabelLeft + 4 * charWidth);
        // 繁简切换 标题
        labelRects.add(new Rect(xPos, top, leftLabelRight, top
                + slipButtonHeight));
        // 开关按钮图片
        switchRects.add(new Rect(columnGap + leftLabelRight, top, columnGap
                + leftLabelRight + slipButtonWidth, top + slipButtonHeight));
		// 增大可触区域
		switchHitRects.add(new Rect(columnGap + leftLabelRight, top - marginY2 / 2, columnGap
                + leftLabelRight + slipButtonWidth, top + slipButtonHeight + marginY3 / 2));
        // 夜间模式 标题
        labelRects.add(new Rect(rightLabelLeft, top, rightLabelRight, top + slipButtonHeight));
        // 开关按钮图片
        switchRects.add(new Rect(columnGap + rightLabelRight, top, columnGap + rightLabelRight
                + slipButtonWidth, top + slipButtonHeight));
		// 增大可触区域
		switchHitRects.add(new Rect(columnGap + rightLabelRight, top - marginY2 / 2, columnGap
                + rightLabelRight + slipButtonWidth, top + slipButtonHeight + marginY3 / 2));

        // Advances to the second switch row.
        top += slipButtonHeight + marginY3;
        // 按键声音 标题
        labelRects.add(new Rect(xPos, top, leftLabelRight, top
                + slipButtonHeight));
        // 开关按钮图片
        switchRects.add(new Rect(columnGap + leftLabelRight, top, columnGap
                + leftLabelRight + slipButtonWidth, top + slipButtonHeight));
		// Hit areas of the two rows meet at the middle of marginY3, so a touch between the rows
		// matches exactly one switch.
		switchHitRects.add(new Rect(columnGap + leftLabelRight, top - marginY3 / 2, leftLabelRight + columnGap
                + slipButtonWidth, top + slipButtonHeight + marginY4 / 2));
        // 按键振动 标题
        labelRects.add(new Rect(rightLabelLeft, top, rightLabelRight, top + slipButtonHeight));
        // 开关按钮图片
        switchRects.add(new Rect(columnGap + rightLabelRight, top, columnGap + rightLabelRight
                + slipButtonWidth, top + slipButtonHeight));
		// 增大可触区域
		switchHitRects.add(new Rect(columnGap + rightLabelRight, top - marginY3 / 2, columnGap
                + rightLabelRight + slipButtonWidth, top + slipButtonHeight + marginY4 / 2));

        // The divider sits marginY4 below the second row and spans from the left inset to the
        // right edge of the right-hand switches (rowRight).
        top += slipButtonHeight + marginY4;
        int rowRight = columnGap + rightLabelRight + slipButtonWidth;
        dividerRect = new Rect(xPos, top, rowRight, top + lineWidth);
        String log12 = "*****************mVerticalLineRect.left=" + dividerRect.left + ",  top=" + dividerRect.top + ",  right="
                + dividerRect.right + ",  bottom=" + dividerRect.bottom;


        // The link text is measured at the item size and right-aligned to rowRight.
        textPaint.setTextSize(itemTextSize);
        int moreTextX = rowRight - (int) textPaint.measureText(titleText);
        int moreTextY = top + lineWidth + marginY5;
        int moreTextBottom = (int) (moreTextY + textHeight(textPaint));
        int moreTextRight = rowRight;
        moreRect = new Rect(moreTextX, moreTextY, moreTextRight, moreTextBottom);
        // The link's touch area reaches up into the marginY5 gap and down to the panel bottom, so
        // the whole strip under the divider on that side responds.
        moreClickRect = new Rect(moreTextX, moreTextY-marginY5, moreTextRight, panelHeight);
    }

    public final int getPanelHeight() {
        return panelHeight;
    }

    public final int getPanelWidth() {
        return panelWidth;
    }

    /**
     * Negative when PopupWindowUtil moved the arrow to the right of the requested x, positive when
     * it moved it left.
     */
    public final int getArrowOffset() {
        String log3 = "mShowXPos=" + arrowOffset;
        return arrowOffset;
    }

    public final boolean isShowAbove() {
        return isAbove;
    }

    /**
     * After this call, the next draw shows no switch in a pressed or dragged position.
     */
    public final void resetPressedIndex() {
        pressedIndex = -1;
    }
    
    /**
     * Chooses a side for a wanted content height. The panel goes above if the height fits within
     * anchorY, else below if it fits in the space under the anchor, else on whichever side is
     * larger, clamped to that side's space. The matching anchorHeights entry is added in each
     * case. Example: anchorY 300, space below 500, height 400 puts the panel below with
     * panelHeight = 400 + anchorHeights[1].
     */
    private void fitHeight(int height) {
        if (height <= anchorY) {
            panelHeight = height + anchorHeights[0];
            isAbove = true;
        } else {
            int maxHeight = screenHeight - topInset - bottomOffset - anchorY;
            if (height <= maxHeight) {
                panelHeight = height + anchorHeights[1];
                isAbove = false;
            } else {
                if (anchorY >= maxHeight) {
                    panelHeight = anchorHeights[0] + anchorY;
                    isAbove = true;
                } else {
                    panelHeight = anchorHeights[1] + maxHeight;
                    isAbove = false;
                }
            }
        }

        // Reloaded because isAbove may have just changed, and the two indicators can differ in
        // size.
        this.loadIndicatorSize();

        // Works back from panel height to content height, then derives scale from it. Example: 300
        // px in portrait gives 300 / 257 = 1.167…, which rounds to 1.16, so the content width is
        // 528 px.
        int realHeight = panelHeight - padding.top - padding.bottom
                - (isAbove ? margin.bottom : margin.top) - indicatorHeight;
        contentHeight = realHeight;
        scale = realHeight / (float) referenceHeights[orientationIndex];
        scale = roundScale(scale);
        contentWidth = (int) (referenceWidth * scale);
        panelWidth = contentWidth + padding.left + padding.right + margin.left
                + margin.right;
    }

    // 依据小数点后第二位，将比例截取为一位或两位小数
    private static float roundScale(float scale2) {
        // Appends "00" so a value like 1.5 still has a second decimal to read. The digit after the
        // first decimal picks the length: 1.234 becomes 1.2 and 1.256 becomes 1.25. The kept
        // digits are truncated, never rounded up.
        String tmpStr = scale2 + "00";
        String bitTmp = tmpStr.substring(tmpStr.indexOf(".") + 2, tmpStr.indexOf(".") + 3);
        int bit = 0;

        // If that character is not a digit, the parse fails, bit stays 0, and only one decimal is
        // kept.
        try {
            bit = Integer.parseInt(bitTmp);
        } catch (Exception e) {

        }

        tmpStr = bit < 5 ? tmpStr.substring(0, tmpStr.indexOf(".") + 2) : tmpStr.substring(0,
                tmpStr.indexOf(".") + 3);

        return Float.parseFloat(tmpStr);
    }

    /**
     * Without indicator drawables the previous sizes are left in place (zero before the first
     * load).
     */
    private void loadIndicatorSize() {
        if (indicatorDrawables != null) {
            Drawable drawable;

            if (isAbove)
                drawable = indicatorDrawables.getDrawable(0);
            else
                drawable = indicatorDrawables.getDrawable(1);

            indicatorHeight = drawable.getIntrinsicHeight();
            indicatorWidth = drawable.getIntrinsicWidth();
        }
    }

    /**
     * When the measure specs exactly match the computed panel size, they are taken as is;
     * otherwise RelativeLayout's normal measurement runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (measuredWidth != panelWidth || measuredHeight != panelHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            this.setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    /**
     * Drives both the pressed look and the setting changes. Down picks an index, move only
     * redraws, and up decides whether to call applyOption. The result of the superclass handler is
     * always returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        touchX = event.getX();
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 按下的组件下标
	            isDragging = false;
                pressedIndex = -1;
                // Switches are tested first, then the mode columns, then the link; the first match
                // wins and rectangle edges count as inside.
                for (int i = 0; i < switchHitRects.size(); i++) {
                    Rect topRect = switchHitRects.elementAt(i);
                    if (topRect.left <= x && topRect.right >= x && topRect.top <= y
                            && topRect.bottom >= y) {
                        //按下区域
                        pressedIndex = i;
                        break;
                    }
                }
                if (pressedIndex < 0) {
                    for (int i = 0; i < labelHitRects.size(); i++) {
                        Rect topRect = labelHitRects.elementAt(i);
                        if (topRect.left <= x && topRect.right >= x && topRect.top <= y
                                && topRect.bottom >= y) {
                            //按下区域
                            pressedIndex = i + 4;
                            break;
                        }
                    }
                }
                if (pressedIndex < 0) {
                    if (moreClickRect.left <= x && moreClickRect.right >= x
                            && moreClickRect.top <= y && moreClickRect.bottom >= y) {
                        //更多点击区域
                        pressedIndex = 7;
                    }
                }
                // The down position is kept so the release can measure how far the finger
                // travelled.
                downX = touchX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //强制画面更新
                isDragging = true;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only switch indices 0–3 (the size of switchRects) take this path; modes, the
                // link and a miss go to the else branch.
                if(pressedIndex >= 0 && pressedIndex<switchRects.size()){
                   float x1 = touchX;
                   
                   //按钮中心
                   int center = switchRects.get(pressedIndex).right -switchRects.get(pressedIndex).left;
                   center = center/2;
                   //若选中按钮在右边,则表示需要设置为开
                   if(x1>=(switchRects.get(pressedIndex).left+center)){

					   // If the switch was off, it turns on. For vibration, this counts as a slide
					   // when dragged at least slipButtonSquareWidth (for example 45 px),
					   // otherwise as a click.
					   if(!isOptionEnabled(pressedIndex)){
						   applyOption(pressedIndex, true);
						   //更新统计数据
						   if(pressedIndex==3){    //按键振动
							   int factor = Math.abs(touchX - downX) >= slipButtonSquareWidth ? 25 : 1;
							   if(isDragging && factor == 25){
								   UpgradeDictionary$StatisticsData.getInstance(context).vibrateSlideCount++;
							   }else{
								   UpgradeDictionary$StatisticsData.getInstance(context).vibrateClickCount++;
							   }
						   }
					   }else{
						   // If the switch was already on, it turns off only on a tap: no move, or
						   // a move of at most slipButtonSquareWidth / 25 (integer, so 1 px at
						   // 45). A drag that ends on the on side leaves it on.
						   if(!isDragging || Math.abs(touchX - downX) <= (slipButtonSquareWidth/25)){
							   applyOption(pressedIndex, false);
							   if(pressedIndex==3){
								   UpgradeDictionary$StatisticsData.getInstance(context).vibrateClickCount++;
							   }
						   }
					   }
                   }else{
					   // Mirror of the right-half case: a release on the left half turns an on
					   // switch off, and a tap there turns an off switch on.
					   if(isOptionEnabled(pressedIndex)){
						   applyOption(pressedIndex, false);
						   if(pressedIndex==3){
							   int factor = Math.abs(touchX - downX) >= slipButtonSquareWidth ? 25 : 1;
							   if(isDragging && factor == 25){
								   UpgradeDictionary$StatisticsData.getInstance(context).vibrateSlideCount++;
							   }else{
								   UpgradeDictionary$StatisticsData.getInstance(context).vibrateClickCount++;
							   }
						   }
					   }else{
						   if(!isDragging || Math.abs(touchX - downX) <= (slipButtonSquareWidth/25)){
							   applyOption(pressedIndex, true);
							   if(pressedIndex==3){
								   UpgradeDictionary$StatisticsData.getInstance(context).vibrateClickCount++;
							   }
						   }
					   }
                   }
                }else{
                	// For the mode columns this selects the mode, for the link it opens settings,
                	// and for -1 applyOption matches no case and does nothing.
                	applyOption(pressedIndex, true);
                }
                //复位
                isDragging = false;
                // 强制画面更新
                invalidate();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When the panel is above, the background starts below the indicator, pulled up by
        // margin.top.
        int boundLeft = padding.left;
        int boundTop = isAbove ? (padding.top + indicatorHeight - margin.top)
                : padding.top;
        Rect bounds = new Rect(boundLeft, boundTop, panelWidth + boundLeft
                - padding.left - padding.right, boundTop + contentHeight
                + padding.top + padding.bottom + margin.top + margin.bottom);
        drawDrawable(canvas, background, DrawableStates.stateEnabled, bounds);

        int triangleCenterX = arrowX;
        // The indicator sits at the top edge when the panel is above and at the bottom edge when
        // it is below.
        int triangleTopY = isAbove ? 0 : (panelHeight - indicatorHeight);
        Drawable triangleDrawable = isAbove ? indicatorDrawables.getDrawable(0)
                : indicatorDrawables.getDrawable(1);
        Rect triangleBounds = new Rect(triangleCenterX - indicatorWidth / 2, triangleTopY, triangleCenterX + indicatorWidth / 2, triangleTopY + indicatorHeight);

        drawDrawable(canvas, triangleDrawable, DrawableStates.stateEnabled, triangleBounds);

        // 绘制
        textPaint.setTextSize(titleTextSize); // 设置字体大小
        // Drawable 2 is stretched over the whole mode row, behind the three columns.
        titleIcon = buttonDrawables.getDrawable(2);
        if (titleIcon != null) {
            titleIcon.setState(DrawableStates.stateEnabled);
            titleIcon.setBounds(sliderRect);
            titleIcon = DarkModeUtils.checkDarkMode(titleIcon);
            titleIcon.draw(canvas);
        }

        String title = context.getString(R.string.cloud_input_title);
        // Centres text vertically: the rect top plus half the spare height, minus the (negative)
        // font top. Example: top 20, height 48, font top -30, bottom 8 gives 20 + 5 + 30 = 55.
        int textYPos = (int) (titleRect.top
                + (titleRect.bottom - titleRect.top - textHeight(textPaint))
                / (double) 2 - textBaseline(textPaint)); 
        canvas.drawText(title, titleRect.left, textYPos, textPaint);

        // 输入模式对应文字
        drawIconLabel(canvas, this.getStateFor(4), iconRects.get(0),3,4);
        drawIconLabel(canvas, this.getStateFor(5), iconRects.get(1),4,5);
        drawIconLabel(canvas, this.getStateFor(6), iconRects.get(2),5,6);
        
        // 调整嵌入云标志的位置
        if( isOptionEnabled(4) ) {
            cloudIcon = buttonDrawables.getDrawable(10);
            if ( cloudIcon != null ) {
                Rect cloudIconRect = new Rect( iconRects.get(1).right-1, iconRects.get(1).top+2,
                        iconRects.get(1).right, iconRects.get(1).bottom-2);
                cloudIcon.setState(DrawableStates.stateEnabled);
                cloudIcon.setBounds(cloudIconRect);
                cloudIcon = DarkModeUtils.checkDarkMode(cloudIcon);
                cloudIcon.draw(canvas);
            }
        }
        else if( isOptionEnabled(6) ) {
            cloudIcon = buttonDrawables.getDrawable(10);
            if ( cloudIcon != null ) {
                Rect cloudIconRect = new Rect( iconRects.get(0).right-1, iconRects.get(0).top+2,
                        iconRects.get(0).right, iconRects.get(0).bottom-2 );
                cloudIcon.setState(DrawableStates.stateEnabled);
                cloudIcon.setBounds(cloudIconRect);
                cloudIcon = DarkModeUtils.checkDarkMode(cloudIcon);
                cloudIcon.draw(canvas);
            }
        }

        // The track and thumb bitmaps are rebuilt each draw from the current theme after dark-mode
        // handling. If any of the four drawables is missing, the bitmaps from the last draw are
        // kept.
        thumbOnIcon = buttonDrawables.getDrawable(0); // 开关图片
        thumbOffIcon = buttonDrawables.getDrawable(1); // 开关的小圆球
        leftIcon = buttonDrawables.getDrawable(6); //开关的边框
        rightIcon = buttonDrawables.getDrawable(7);
        if (thumbOnIcon != null && thumbOffIcon != null && leftIcon != null && rightIcon != null) {

			thumbOnIcon.setState(DrawableStates.stateEnabled);
            thumbOffIcon.setState(DrawableStates.stateEnabled);
            leftIcon.setState(DrawableStates.stateEnabled);
            rightIcon.setState(DrawableStates.stateEnabled);
            
            thumbOnIcon = DarkModeUtils.checkDarkMode(thumbOnIcon);
            thumbOffIcon = DarkModeUtils.checkDarkMode(thumbOffIcon);
            leftIcon = DarkModeUtils.checkDarkMode(leftIcon);
            rightIcon = DarkModeUtils.checkDarkMode(rightIcon);
            
            sliderBitmapOn = convertDrawable2BitmapByCanvas(thumbOnIcon);
            sliderBitmapOff = convertDrawable2BitmapByCanvas(thumbOffIcon);
        }

        // The order is 0, 2, 3, 1 only for drawing; each item uses its own rectangles, so the
        // order does not change the layout.
        drawItem(canvas, sliderBitmapOn, sliderBitmapOff, leftIcon, rightIcon,0);
        drawItem(canvas, sliderBitmapOn, sliderBitmapOff, leftIcon, rightIcon,2);
        drawItem(canvas, sliderBitmapOn, sliderBitmapOff, leftIcon, rightIcon,3);
        drawItem(canvas, sliderBitmapOn, sliderBitmapOff, leftIcon, rightIcon,1);
        dividerIcon = buttonDrawables.getDrawable(9);
        if (dividerIcon != null) {
            dividerIcon.setState(DrawableStates.stateEnabled);
            dividerIcon.setBounds(dividerRect);
            dividerIcon = DarkModeUtils.checkDarkMode(dividerIcon);
            dividerIcon.draw(canvas);
        }
        textPaint.setTextSize(itemTextSize);
        // Only the link is underlined; the flag is cleared afterwards so text drawn later with the
        // shared paint is not.
        textPaint.setUnderlineText(true);
        canvas.drawText(titleText, moreRect.left, (float) (moreRect.top - textBaseline(textPaint)), textPaint);
        textPaint.setUnderlineText(false);
    }

    /**
     * Applies state and bounds, then draws whatever DarkModeUtils.checkDarkMode returns; a null
     * drawable draws nothing.
     */
    private static void drawDrawable(Canvas canvas, Drawable drawable, int[] states, Rect bounds) {
        if (drawable != null) {
            drawable.setState(states);
            drawable.setBounds(bounds);
            DarkModeUtils.checkDarkMode(drawable).draw(canvas);
        }
    }

    /**
     * Draws one switch: its label and then the track slice, the two frame drawables and the thumb.
     * The pressed item while dragging follows touchX; every other case follows the stored
     * preference. If either bitmap or the left frame is null, only the label is drawn.
     */
    private void drawItem(Canvas canvas, Bitmap sliderBitmapOn, Bitmap sliderBitmapOff, Drawable left, Drawable right, int Item) {
        String name = "";
        textPaint.setTextSize(titleTextSize); // 设置字体大小
        switch (Item) {
            case 0:
                name = context.getString(R.string.title_settings_trandidate_ch);
                break;
            case 1:
                name = context.getString(R.string.title_settings_darkmode);
                break;
            case 2:
                name = context.getString(R.string.title_settings_key_sound);
                break;
            case 3:
                name = context.getString(R.string.title_settings_key_virbute);
                break;
            default:
                break;
        }
        // Uses the same centring as the title, on the item's label rect.
        float textYPos = (float) ( labelRects.get(Item).top
                + (labelRects.get(Item).bottom - labelRects.get(Item).top - textHeight(textPaint))
                / (double) 2 - textBaseline(textPaint)); 
        canvas.drawText(name, labelRects.get(Item).left, textYPos, textPaint);
        // Only the switch being pressed can be shown mid-travel; the others always show their
        // stored state.
        if(Item == pressedIndex){
            // 是否拖动
            int[] states = DrawableStates.stateEnabled;
            Rect rect = switchRects.get(pressedIndex);
            if (sliderBitmapOn == null || sliderBitmapOff == null || left == null) {
                return;
            }
            if(isDragging){
                // Once the thumb's right half reaches the end, the switch is drawn fully on, with
                // the thumb pinned to the right edge.
                if ((int) (touchX + slipButtonSquareWidth/2) >= rect.right) {
                    float x = (float) (rect.right - slipButtonSquareWidth);
                    canvas.drawBitmap(sliderBitmapOn, new Rect(0, 0, sliderBitmapOn.getWidth() / 2
                            + sliderBitmapOff.getWidth() / 2, sliderBitmapOn.getHeight()), rect, textPaint);
                    left.setState(states);
                    left.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                    left.draw(canvas);
                    right.setState(states);
                    right.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                    right.draw(canvas);
                    canvas.drawBitmap(
                            sliderBitmapOff,
                            new Rect(0, 0, sliderBitmapOff.getWidth(), sliderBitmapOff.getHeight()),
                            new Rect((int) x, rect.top - slipImageOffsetY, (int) (x + slipButtonSquareWidth),
                                    rect.top - slipImageOffsetY + slipButtonHeight+slipBallExtraHeight), textPaint);
                } else if ((int) (touchX - slipButtonSquareWidth/2) <= rect.left) {
                    // Once the thumb's left half reaches the start, the switch is drawn fully off,
                    // with the thumb at the left edge.
                    float x = (float) (rect.left);
                    // 需要对SlipButton中的按钮进行处理
                    canvas.drawBitmap(sliderBitmapOn, new Rect(sliderBitmapOn.getWidth() / 2
                            - sliderBitmapOff.getWidth() / 2, 0, sliderBitmapOn.getWidth(), sliderBitmapOn.getHeight()), rect, textPaint);
                    left.setState(states);
                    left.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                    left.draw(canvas);
                    right.setState(states);
                    right.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                    right.draw(canvas);
                    canvas.drawBitmap(sliderBitmapOff,
                            new Rect(0, 0, sliderBitmapOff.getWidth(), sliderBitmapOff.getHeight()),
                            new Rect((int) x, rect.top - slipImageOffsetY, (int) (x + slipButtonSquareWidth),
                                    rect.top - slipImageOffsetY + slipButtonHeight+slipBallExtraHeight), textPaint);
                } else {
                    //实现浮动的效果
                    float x = touchX;
                    String log1 = "=============x=" + x;
                    // Picks a source window of the track bitmap around the finger, then widens it
                    // to the standard slice width. Example: track 200, thumb 80 (slice 140), scale
                    // 1, 30 px from the left and 74 px from the right gives 62 and 193. That is 9
                    // short, so each side moves 4.5, giving 57 and 197, which is 140 wide.
                    int start = (int) (sliderBitmapOn.getWidth() / 2 - (sliderBitmapOn
                            .getWidth() / shiftDivisor * (touchX - rect.left) / scale));
                    int end = (int) (sliderBitmapOn.getWidth() / 2 + (sliderBitmapOn
                            .getWidth() / shiftDivisor * (rect.right - touchX) / scale));
                    float tmp; // 偏移量
                    start = ((start) > 0 ? (start) : 0);
                    end = ((end) > sliderBitmapOn.getWidth() ? sliderBitmapOn.getWidth() : end);
                    int contentHeight2 = sliderBitmapOn.getHeight();
                    tmp = (float) ((sliderBitmapOn.getWidth() / 2 + sliderBitmapOff.getWidth() / 2 - (end - start)) / 2.0);
                    start = (int) ((start - tmp > 0) ? start - tmp : 0);
                    end = (int) ((end + tmp > sliderBitmapOn.getWidth()) ? sliderBitmapOn.getWidth() : end
                            + tmp);

                    // Any shortfall left after clamping is added on the side farther from the
                    // finger.
                    int delta = Math.abs((end - start) - (sliderBitmapOn.getWidth() / 2 + sliderBitmapOff
                            .getWidth() / 2));
                    if (delta != 0) {
                        if (Math.abs(rect.right - touchX) > Math.abs(touchX - rect.left))
                            start -= delta;
                        else
                            end += delta;
                    }
                    canvas.drawBitmap(sliderBitmapOn, new Rect(start, 0, end, contentHeight2),
                            rect, textPaint);
                    left.setState(states);
                    left.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                    left.draw(canvas);
                    right.setState(states);
                    right.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                    right.draw(canvas);
                    // While dragging, the thumb is centred on touchX.
                    canvas.drawBitmap(sliderBitmapOff,
                            new Rect(0, 0, sliderBitmapOff.getWidth(), sliderBitmapOff.getHeight()),
                            new Rect((int) x-slipButtonSquareWidth/2, rect.top - slipImageOffsetY,
                                    (int) (x + slipButtonSquareWidth/2), rect.top - slipImageOffsetY + slipButtonHeight + slipBallExtraHeight),
                            textPaint);
                }
            }else{
                // A pressed switch that is not being dragged is drawn from its stored state, like
                // the unpressed case.
                float x;
                // 需要对SlipButton中的按钮进行处理
                if (!isOptionEnabled(pressedIndex)) {
                    x = rect.left;
                    canvas.drawBitmap(sliderBitmapOn, new Rect(sliderBitmapOn.getWidth() / 2
                            - sliderBitmapOff.getWidth() / 2, 0, sliderBitmapOn.getWidth(),
                            sliderBitmapOn.getHeight()), rect, textPaint);
                } else {
                    x = rect.right - slipButtonSquareWidth;
                    canvas.drawBitmap(sliderBitmapOn, new Rect(0, 0, sliderBitmapOn.getWidth()
                            / 2 + sliderBitmapOff.getWidth() / 2, sliderBitmapOn.getHeight()), rect, textPaint);
                }
                left.setState(states);
                left.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                left.draw(canvas);
                right.setState(states);
                right.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                right.draw(canvas);
                canvas.drawBitmap(sliderBitmapOff,
                        new Rect(0, 0, sliderBitmapOff.getWidth(), sliderBitmapOff.getHeight()),
                        new Rect((int) x, rect.top - slipImageOffsetY, (int) (x + slipButtonSquareWidth),
                                rect.top - slipImageOffsetY + slipButtonHeight + slipBallExtraHeight), textPaint);
            }
        }else{
            // 开关状态
            int[] states = DrawableStates.stateEnabled;
            Rect rect = switchRects.get(Item);
            if (sliderBitmapOn == null || sliderBitmapOff == null || left == null) {
                return;
            }

            float x;
            // 需要对SlipButton中的按钮进行处理
            if (isOptionEnabled(Item)) {
                x = rect.right - slipButtonSquareWidth;
                canvas.drawBitmap(sliderBitmapOn, new Rect(0, 0, sliderBitmapOn.getWidth()
                        / 2 + sliderBitmapOff.getWidth() / 2, sliderBitmapOn.getHeight()), rect, textPaint);
            } else {
                x = rect.left;
                canvas.drawBitmap(sliderBitmapOn, new Rect(sliderBitmapOn.getWidth() / 2
                        - sliderBitmapOff.getWidth() / 2, 0, sliderBitmapOn.getWidth(),
                        sliderBitmapOn.getHeight()), rect, textPaint);
            }
            left.setState(states);
            left.setBounds(rect.left, rect.top, rect.right, rect.bottom);
            left.draw(canvas);
            right.setState(states);
            right.setBounds(rect.left, rect.top, rect.right, rect.bottom);
            right.draw(canvas);
            canvas.drawBitmap(sliderBitmapOff, new Rect(0, 0, sliderBitmapOff.getWidth(),
                            sliderBitmapOff.getHeight()), new Rect((int) x, rect.top - slipImageOffsetY,
                            (int) (x + slipButtonSquareWidth), rect.top- slipImageOffsetY + slipButtonHeight
                                    + slipBallExtraHeight), textPaint);
        }
    }

    /**
     * Draws a mode column. The icon and optional highlight colour appear only when this mode is
     * the stored one, and the label is centred in destRect.
     */
    private void drawIconLabel(Canvas canvas, int[] state, Rect destRect, int iconId ,int index) {
        String label = buttonDrawables.getLabel(iconId);
        if (isOptionEnabled(index)) {
            Drawable drawable = buttonDrawables.getDrawable(iconId);
            if (drawable != null) {
                drawable.setState(state);
                drawable.setBounds(destRect);
                drawable = DarkModeUtils.checkDarkMode(drawable);
                drawable.draw(canvas);
                // The highlight colour applies only when an icon was actually drawn and the
                // setting asks for it.
                if (SettingManager.getInstance(context).useHighlightTextColor()) {
                    textPaint.setColor(highlightColor);
                }
            }
        }

        textPaint.setTextSize(subTextSize);
        // Centres the label both ways; integer division can leave it half a pixel left of or above
        // centre.
        int textWidth = (int) textPaint.measureText(label);
        int textHeight = (int) textHeight(textPaint);
        int textXPos = destRect.left;
        textXPos = textXPos
                + ((destRect.right - destRect.left - textWidth) / 2);
        int textYPos = destRect.top;
        textYPos = textYPos
                + ((destRect.bottom - destRect.top - textHeight) / 2);
        canvas.drawText(label, textXPos, (int) (textYPos - textBaseline(textPaint)), textPaint);
        // Restores the normal colour so the next text drawn with the shared paint is not
        // highlighted.
        textPaint.setColor(textColor);
    }

    /**
     * Reads the default SharedPreferences on every call, so the display always reflects stored
     * values. Indexes outside 0–6 give false.
     */
    private boolean isOptionEnabled(int index) {
        boolean result = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        switch (index) {
            // 开关按钮1：繁体字输入开关
            case 0: {
                String key = context.getString(R.string.pref_enable_cht);
                // The traditional-input switch is on only when the stored string equals
                // val_cht_input; no stored value means off.
                if (preferences.contains(key)
                        && preferences.getString(key, "100").equals(
                                context.getString(R.string.val_cht_input)))
                    result = true;
                else
                    result = false;
                break;
            }

            // 开关按钮2：夜间模式
            case 1: {
                result = preferences.getBoolean(
                        context.getString(R.string.pref_dark_keyboard_mode_enable), false);
                break;
            }

            // 开关按钮3：是否开启按键声音
            case 2: {
                // A sound level above 0 means on; with nothing stored the default 0 reads as off.
                int currValue = preferences.getInt(context.getString(R.string.pref_sound_value), 0);
                if (currValue > 0)
                    result = true;
                else
                    result = false;
                break;
            }

            // 开关按钮4：是否开启按键振动
            case 3: {
                // With nothing stored, vibration follows SettingManager.DEFAULT_VIBRATE_VALUE.
                int currValue = preferences.getInt(context.getString(R.string.pref_vibrate_value), SettingManager.DEFAULT_VIBRATE_VALUE);
                if (currValue > 0)
                    result = true;
                else
                    result = false;
                break;
            }

            // 输入模式：单选按钮1
            case 4: {
                // All three modes read the same key with default "0", so with nothing stored
                // option 4 reads as selected.
                String value = preferences
                        .getString(context.getString(R.string.pref_cloudinput_state_set), "0");
                if (value != null && value.equals("0"))
                    result = true;
                else
                    result = false;
                break;
            }

            // 输入模式：单选按钮2
            case 5: {
                String value = preferences
                        .getString(context.getString(R.string.pref_cloudinput_state_set), "0");
                if (value != null && value.equals("1"))
                    result = true;
                else
                    result = false;
                break;
            }
            // 输入模式：单选按钮3
            case 6: {
                String value = preferences
                        .getString(context.getString(R.string.pref_cloudinput_state_set), "0");
                if (value != null && value.equals("2"))
                    result = true;
                else
                    result = false;
                break;
            }
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Writes the chosen state to the default SharedPreferences, pushes it to the running input
     * method and bumps a statistics counter. Indexes 4–6 pick a cloud mode, and 7 opens the full
     * settings.
     */
    private void applyOption(int index, boolean checked) {
        switch (index) {
            // 开关按钮1：繁体字输入开关
            case 0: {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
				SharedPreferences.Editor editor = preferences.edit();
                String key = context.getResources().getString(R.string.pref_enable_cht);
                {
                    if (checked)
                        editor.putString(key, context.getResources().getString(R.string.val_cht_input));
                    else
                        editor.putString(key, context.getResources().getString(R.string.val_chs_input));
					// The commit comes before the read-back, so setParameter receives the new
					// value. The stored string must parse as an int, or Integer.parseInt throws.
					editor.commit();
                    SogouIME.instance.getImeInterface().setParameter(6, Integer.parseInt(preferences.getString(context.getResources().
								getString(R.string.pref_enable_cht), context.getResources().getString(R.string.val_chs_input))));
                    // 繁体字更新统计数据
                    UpgradeDictionary$StatisticsData.getInstance(context).chtSwitchCount++;
                }
                break;
            }

            // 开关按钮2：夜间模式
            case 1: {
                // Dark mode is set on SogouIME and in the preference the switch shows, and nothing
                // changes when no instance exists.
                if (SogouIME.instance != null) {
                    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean(context.getString(R.string.pref_dark_keyboard_mode_enable), checked).commit();
                    if (checked) {
                        SogouIME.darkKeyboardMode = true;
                    } else {
                        SogouIME.darkKeyboardMode = false;
                    }
                    SogouIME.instance.onKey(-44, null, false, 0, 0);
                    UpgradeDictionary$StatisticsData.getInstance(context).darkModeSwitchCount++;
                }
                break;
            }

            // 开关按钮3：是否开启按键声音
            case 2: {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
				SharedPreferences.Editor editor = preferences.edit();
                // Turning sound off first saves the current level (1 if none) in SettingManager
                // and then stores 0. Turning it on restores the saved level, so for example 5 →
                // off → on gives 5 again.
                if (checked) {
                    editor.putInt(context.getString(R.string.pref_sound_value), SettingManager.getInstance(context).getSavedSoundValue());
                } else {
                    SettingManager.getInstance(context).setSavedSoundValue(preferences.getInt(context.getString(R.string.pref_sound_value), 1));
                    editor.putInt(context.getString(R.string.pref_sound_value), 0);
                }
				editor.commit();
                // The volume is read back from the committed preferences, so the input method gets
                // exactly the stored value.
                SogouIME.instance.setSoundVolume(preferences.getInt(context.getString(R.string.pref_sound_value), 0));
                UpgradeDictionary$StatisticsData.getInstance(context).soundValue = 
								preferences.getInt(context.getString(R.string.pref_sound_value), 0);
                UpgradeDictionary$StatisticsData.getInstance(context).soundSwitchCount++;
                break;
            }

            // 开关按钮4：是否开启按键振动
            case 3: {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
				SharedPreferences.Editor editor = preferences.edit();
                // Works the same way as sound: off saves the current vibrate level and stores 0,
                // and on restores the saved level.
                if (checked) {
                    editor.putInt(context.getString(R.string.pref_vibrate_value), SettingManager.getInstance(context)
                            .getSavedVibrateValue());
                } else {
                    SettingManager.getInstance(context).setSavedVibrateValue(
                            preferences.getInt(context.getString(R.string.pref_vibrate_value), 1));
                    editor.putInt(context.getString(R.string.pref_vibrate_value), 0);
                }
                editor.commit();
                SogouIME.instance.setVibrateLevel(preferences.getInt(
                        context.getString(R.string.pref_vibrate_value), SettingManager.DEFAULT_VIBRATE_VALUE));
                UpgradeDictionary$StatisticsData.getInstance(context).vibrateSwitchCount++;
                break;
            }
            // 输入模式：单选按钮1
            case 4: {
                // Each mode column maps to a fixed state string: "0", "1" or "2".
                saveCloudState("0");
                break;
            }
            // 输入模式：单选按钮2
            case 5: {
                saveCloudState("1");
                break;
            }
            // 输入模式：单选按钮3
            case 6: {
                saveCloudState("2");
                break;
            }
            case 7: {
                // Opens settings only when an input method instance exists; the counter is counted
                // only then.
                if (SogouIME.instance != null) {
                    SogouIME.instance.launchSettings(-1);
                    UpgradeDictionary$StatisticsData.getInstance(this.context).moreSettingsClickCount++;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Selected when the option is on, otherwise plain enabled.
     */
    private int[] getStateFor(int index) {
        boolean state = isOptionEnabled(index);
        if (state == true)
            return DrawableStates.stateSelected;
        else
            return DrawableStates.stateEnabled;
    }

    /**
     * Full line height from the font metrics, bottom minus top.
     */
    private static double textHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.bottom - fontMetrics.top);
    }
    /**
     * Returns the font's top metric, which is negative (above the baseline), so callers subtract
     * it to move from a rect top down to the baseline.
     */
    private static double textBaseline(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.top;
    }
    
    /*
     * 保存云输入模式
     */
    private void saveCloudState(String inputMode) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = preferences.edit();

        String strOldCloudState = preferences.getString(
                context.getString(R.string.pref_cloudinput_state_set), "0");

        // Writes and applies the new mode only when it differs from the stored one; reselecting
        // the current mode changes nothing.
        if (inputMode != null && !inputMode.equals(strOldCloudState)) {
            editor.putString(context.getString(R.string.pref_cloudinput_state_set),
                    inputMode);
            SogouIME.applyCloudState(SogouIME.instance, Integer.parseInt(inputMode), context);
        }
        // The commit and the counter run even when nothing changed, so every tap on a mode column
        // is counted.
        editor.commit();
        UpgradeDictionary$StatisticsData.getInstance(this.context).cloudModeSwitchCount++;
        if (SogouIME.instance != null) {
            SogouIME.instance.releaseVoiceInput(0);
        }
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap, using ARGB_8888 unless the
     * drawable reports itself opaque. Bitmap.createBitmap rejects non-positive sizes, so the
     * drawable needs a positive intrinsic width and height. This also resets the drawable's
     * bounds.
     */
    public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;// 返回转换之后的bitmap
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to KeyboardManager notifications; any other observable is ignored.
        if (observable instanceof KeyboardManager) {
            KeyStyle keyStyle = ((KeyboardManager) observable).loadCandidateView(candidateId);
            SwitchThemeResources slipButton = ((KeyboardManager) observable).getCandidateSymbol();
            TriangleDrawables triangle = ((KeyboardManager) observable).getCandidateWeixin();
            // Fields change only when a key style is found, so a missing style keeps the previous
            // theme.
            if (keyStyle != null) {
                buttonDrawables = slipButton;
                indicatorDrawables = triangle;
                padding = keyStyle.paddings;
                margin = keyStyle.margins;
                background = keyStyle.background;
                TextStyle textStyle = keyStyle.textStyle;
                textColor = DarkModeUtils.getDarkModeColor(textStyle.color);
                highlightColor = DarkModeUtils.getDarkModeColor(getResources().getColor(R.color.white));
                // This starting size is replaced by the sizes set in setData and onDraw before any
                // text is measured or drawn there.
                float size = (float) (((textStyle.size) / (density)) * 0.8);
                textPaint = new Paint();
                textPaint.setColor(textColor);
                textPaint.setTextSize(size);
                textPaint.setAntiAlias(true);
                // A new theme can change sizes as well as colours, so the view both redraws and
                // asks for a new layout.
                this.invalidate();
                this.requestLayout();
            }
        }
    }

}
