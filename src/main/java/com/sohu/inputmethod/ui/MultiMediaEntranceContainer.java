/*
 * Shows a popup panel of two or three media entrance buttons with a pointing triangle, and turns
 * taps on those buttons into media commits or launches of PlatformTransferActivity. The panel is
 * sized from the screen and placed either over the keyboard or in the space above it. As a
 * KeyboardManager observer, update() loads the skin drawables, paddings, margins and text paint
 * that setData() reads, so update() has to run first. setData() then fixes the direction,
 * container size, triangle position and per-button metrics; onDraw() uses these to paint the
 * background, triangle and buttons, recording each button's rectangle in buttonRects.
 * onTouchEvent() hit-tests those rectangles, and the pending-media flags that onDraw() refreshes
 * from PlatformView.mediaMap decide whether a tap commits pending media or opens a picker.
 */
package com.sohu.inputmethod.ui;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.platform.PlatformTransferActivity;
import com.sohu.inputmethod.platform.PlatformView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.CandidateResources;
import unnamed.DrawableStates;
import unnamed.KeyStyle;
import unnamed.TextStyle;
import unnamed.ThreeButtonLayout;
import unnamed.TriangleDrawables;
import unnamed.TwoButtonLayout;

public class MultiMediaEntranceContainer extends RelativeLayout implements Observer {

    // 按钮区域的基准宽高
    private static int baseButtonAreaWidth = 456;
    /**
     * The 456 by 257 base area sets the aspect ratio: setData and applyHeight divide the real
     * width or height by one of these to get offsetScale, then multiply the other by it, and the
     * layout constants are scaled by the same factor.
     */
    private static int baseButtonAreaHeight = 257;

    private int keyboardHeight;
    private int candidateHeight;
    private int orientation;
    private int triangleXPos;// 箭头在容器中的横坐标
    private int showXPos;// 容器显示的横坐标
    private int infoHeight;
    /**
     * Key passed to KeyboardManager.getKeyStyle in update to pick this panel's style.
     */
    private int candidateId;

    private CandidateResources candidateResources;// 资源工厂
    private TriangleDrawables skinDrawables;
    private Paint.FontMetricsInt fontMetrics;
    private Paint textPaint;
    /**
     * Paddings and margins come from the key style in update and stay null until then; setData,
     * applyHeight and onDraw dereference both.
     */
    private Rect paddings;
    private Drawable backgroundDrawable;
    private SogouIME imeService;
    /**
     * True when the panel fits within the keyboard's height: the triangle is then drawn at the top
     * with skin drawable 0 and the content starts below it. False puts the triangle at the bottom
     * with drawable 1 and sizes the panel against the space above the keyboard.
     */
    private boolean normalDirection;
    /**
     * Needs two entries: index 0 is added to the height in the normal direction, index 1 in the
     * reversed one.
     */
    private int[] heightOffsets;
    /**
     * 1 lays out two buttons (ids 1 and 2). onDraw draws the three-button layout (ids 3, 4, 5) for
     * any other value, while setData only sets button metrics for 1 and 2.
     */
    private int layoutMode;// 模式
    private Rect margins;
    private int screenWidth;
    private int screenHeight;
    private int containerWidth;// 容器宽度
    private int containerHeight;// 容器高度
    private int triangleWidth;// 箭头宽度
    private int triangleHeight;// 箭头高度
    private int buttonAreaWidth;
    private int buttonAreaHeight;
    private int itemWidth;// 单个按钮宽度
    private int itemHeight;// 单个按钮高度
    private int imageWidth;
    private int imageHeight;
    // 成功图标
    private int successIconSize;
    private int itemSpacing;
    private int separatorHeight;
    private int contentLeft;
    private int contentTop;
    private int horizontalGap;
    /**
     * 按钮区域离上下的距离
     */
    private int verticalOffset;
    private int imageMarginX;
    private int imageMarginY;
    private int textTargetHeight;
    /**
     * Full font height from measureTextHeight; -1 until updateTextSize first runs.
     */
    private double textHeight = -1.0;
    private float offsetScale = 1.0F;
    /**
     * Ids 1 to 5 of the button under the finger and of the one just released, or -1;
     * drawCandidateButton draws a button pressed when either matches its id.
     */
    private int pressedIndex = -1;
    private int releasedIndex = -1;
    /**
     * Set in each onDraw from PlatformView.mediaMap keys 1, 2 and 3, so a tap acts on the state
     * seen at the last draw.
     */
    private boolean hasPendingVideo = false;
    private boolean hasPendingPicture = false;
    private boolean hasPendingCamera = false;

    /**
     * Maps each button id to its drawn rectangle; cleared and refilled on each onDraw and
     * hit-tested by onTouchEvent.
     */
    private HashMap<Integer, RectF> buttonRects = new HashMap<>();
    private Context context;
    private float density;

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from other observables are ignored, and nothing changes if no key style
        // exists for candidateId.
        if (observable instanceof KeyboardManager) {
            KeyStyle keyStyle = ((KeyboardManager) observable).getKeyStyle(candidateId);
            CandidateResources resources = ((KeyboardManager) observable).getCandidateResources();
            TriangleDrawables triangleDrawables = ((KeyboardManager) observable).getCandidateWeixin();

            if (keyStyle != null) {
                int i;
                candidateResources = resources;
                skinDrawables = triangleDrawables;
                paddings = keyStyle.paddings;
                this.margins = keyStyle.margins;
                backgroundDrawable = keyStyle.background;
                TextStyle textStyle = keyStyle.textStyle;
                i = DarkModeUtils.getDarkModeColor(textStyle.color);
                // The style size is divided by density and scaled by 0.8 as a starting point;
                // updateTextSize in setData later grows or shrinks it to the button's text height.
                float f = (float) (textStyle.size / density * 0.8);
                // A fresh Paint replaces any size fitted earlier, so setData must run again after
                // an update for the text to fit the buttons.
                textPaint = new Paint();
                textPaint.setColor(i);
                textPaint.setTextSize(f);

                textPaint.setAntiAlias(true);

                // Redraw and relayout so the new skin takes effect.
                invalidate();
                requestLayout();
            }
        }
    }

    public MultiMediaEntranceContainer(Context context) {
        super(context);
        this.context = context;
        // Cached for converting the style's text size in update.
        density = this.context.getResources().getDisplayMetrics().density;
    }

    public void setCandidateId(int id) {
        candidateId = id;
    }

    public void setService(SogouIME sogouimeservice) {
        this.imeService = sogouimeservice;
    }

    /**
     * 设置数据，需要传递模式、键盘的高度、候选区的高度、箭头的位置、误差值、信息条高度
     */
    public void setData(int model, int keyboardHeight, int formHeight, int triangleX, int[] bias, int infoHeight) {
        layoutMode = model;
        this.keyboardHeight = keyboardHeight;
        candidateHeight = formHeight;
        triangleXPos = triangleX;
        heightOffsets = bias;
        this.infoHeight = infoHeight;

        // Orientation is read on every call, so a rotation is picked up the next time setData
        // runs.
        orientation = context.getResources().getConfiguration().orientation;
        normalDirection = true;

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // In little screen mode the panel width is 70% of the screen, then capped by
        // PopupWindowUtil.correctWidth at 400 dp.
        if (Environment.littleScreenMode) {
            screenWidth = (int) (screenWidth * 0.7F);
            screenWidth = PopupWindowUtil.correctWidth(context, screenWidth);
        }
        // Width in pixels of the separator between the two buttons in mode 1, counted in the
        // two-button gap calculation.
        itemSpacing = 2;

        // 获取箭头的宽高
        loadTriangleSize();

        String info1 = "----------------mKeyboardHeight = " + this.keyboardHeight + "     mHeight = " + containerHeight;
        String info2 = "----------------mCandHeight = " + candidateHeight;

        // 重新确认容器的高度等
        buttonAreaWidth = screenWidth - paddings.left - paddings.right - margins.left - margins.right;
        // Width-first sizing: with a 1080 px screen and 24 px of paddings and margins,
        // buttonAreaWidth is 1056, offsetScale is 1056/456 ≈ 2.316, and buttonAreaHeight is (int)
        // (257 × 2.316) = 595.
        offsetScale = (float) buttonAreaWidth / baseButtonAreaWidth;
        String info3 = "--------------------------------moffsetScale-------------" + offsetScale;
        buttonAreaHeight = (int) (baseButtonAreaHeight * offsetScale);
        String info4 = "------------------------------------------------mButtonAreaWidth = " + buttonAreaWidth + "      mButtonAreaHeight = " + buttonAreaHeight + "    mOffsetScale = " + offsetScale;
        containerWidth = screenWidth;
        // The first guess assumes the normal direction, so it uses margins.bottom and the height
        // of triangle drawable 0.
        containerHeight = buttonAreaHeight + paddings.top + paddings.bottom + margins.bottom + triangleHeight;
        String info5 = "----------------   ---------   mHeight = " + containerHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Too tall to sit over the keyboard: flip the direction, reload the triangle size for
            // drawable 1, recompute with margins.top, and compare against tmp, the screen height
            // left above the info bar, candidate bar and keyboard.
            if (containerHeight - heightOffsets[0] > this.keyboardHeight) {
                normalDirection = false;
                loadTriangleSize();
                containerHeight = buttonAreaHeight + paddings.top + paddings.bottom + margins.top + triangleHeight;
                int tmp = screenHeight - this.infoHeight - candidateHeight - this.keyboardHeight;
                if (containerHeight - heightOffsets[1] > tmp) {
                    // Still too tall above the keyboard as well: applyHeight shrinks the panel to
                    // the larger of the two spaces and rescales the width from that height.
                    applyHeight(this.keyboardHeight > tmp ? this.keyboardHeight : tmp);
                }
                info3 = "----mIsNormalDirection = " + normalDirection + "------------ mTriangleHeight =  " + triangleHeight + " ---------   mHeight = " + containerHeight;
            } else {
                normalDirection = true;
                info3 = "----mIsNormalDirection = " + normalDirection + "------------ mTriangleHeight =  " + triangleHeight + " ---------   mHeight = " + containerHeight;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The landscape target is 1.2 times half the height left by the candidate and info
            // bars. With a 1080 px screen, 100 px of candidates and a 60 px info bar, that is (920
            // / 2) × 1.2 = 552, which applyHeight then places and uses to derive the width.
            int tmp = (int) (((screenHeight - candidateHeight - this.infoHeight) / 2) * 1.2f + 0);
            applyHeight(Environment.littleScreenMode ? PopupWindowUtil.correctHeight(context, tmp) : tmp);
        }

        // update the triangle position
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        // Uses the full display width, not the reduced little-screen width, as the screen in which
        // the arrow's x is measured.
        int triangleLocation = PopupWindowUtil.calculateTriangleLocation(containerWidth, displayWidth, triangleWidth, triangleXPos, paddings, margins);
        // triangleXPos arrives as a screen x; subtracting the arrow's x inside the container gives
        // the container's left edge on screen. The field is then overwritten with the in-container
        // x.
        showXPos = triangleXPos - triangleLocation;
        String info7 = "-------------ssssssssss   ---------triangleXPos = " + triangleLocation + "      mTriangleXPos = " + triangleXPos + "          mShowXPos = " + showXPos;
        this.triangleXPos = triangleLocation;

        switch (layoutMode) {
            case 1:// 两个按钮
                // Layout constants are in base units and scaled by offsetScale; the image is
                // centred horizontally in the item.
                itemWidth = (int) (TwoButtonLayout.getItemWidth() * offsetScale);
                itemHeight = (int) (TwoButtonLayout.getItemHeight() * offsetScale);
                imageWidth = (int) (TwoButtonLayout.getImageWidth() * offsetScale);
                imageHeight = (int) (TwoButtonLayout.getImageHeight() * offsetScale);
                successIconSize = (int) (TwoButtonLayout.getSuccessIconSize() * offsetScale);
                imageMarginX = (itemWidth - imageWidth) / 2;
                imageMarginY = (int) (TwoButtonLayout.getImageMarginY() * offsetScale);
                textTargetHeight = (int) (TwoButtonLayout.getTextHeight() * offsetScale);
                // Four equal gaps share the width left after two items and the separator: one at
                // each edge and one on each side of the separator.
                this.horizontalGap = (buttonAreaWidth - itemWidth * 2 - itemSpacing) / 4;
                // Centres the items vertically in the button area.
                this.verticalOffset = (buttonAreaHeight - itemHeight) / 2;
                separatorHeight = (int) (TwoButtonLayout.getSeparatorHeight() * offsetScale);
                break;
            case 2:// 三个按钮
                itemWidth = (int) (ThreeButtonLayout.getItemWidth() * offsetScale);
                itemHeight = (int) (ThreeButtonLayout.getItemHeight() * offsetScale);
                imageWidth = (int) (ThreeButtonLayout.getImageWidth() * offsetScale);
                imageHeight = (int) (ThreeButtonLayout.getImageHeight() * offsetScale);
                successIconSize = (int) (ThreeButtonLayout.getSuccessIconSize() * offsetScale);
                imageMarginX = (itemWidth - imageWidth) / 2;
                imageMarginY = (int) (ThreeButtonLayout.getImageMarginY() * offsetScale);
                textTargetHeight = (int) (ThreeButtonLayout.getTextHeight() * offsetScale);
                // Four equal gaps: one at each edge and one between each pair of the three items.
                this.horizontalGap = (buttonAreaWidth - itemWidth * 3) / 4;
                this.verticalOffset = (buttonAreaHeight - itemHeight) / 2;
                separatorHeight = (int) (ThreeButtonLayout.getSeparatorHeight() * offsetScale);
                break;
            default:
                break;
        }
        // Fits the font to the textTargetHeight set by the switch just above.
        updateTextSize();
        this.contentLeft = paddings.left + margins.left;
        // In the normal direction the content starts below the triangle at the top; otherwise it
        // starts at the top padding plus the top margin.
        this.contentTop = normalDirection ? triangleHeight : (paddings.top + margins.top);
    }

    private void updateTextSize() {
        // Changes the size one unit at a time. While the text is too tall, it shrinks until the
        // measured height is at most textTargetHeight. Otherwise it grows until the height reaches
        // the target, then steps back one unit: with a target of 40, if size 35 is the first to
        // measure 40, it settles on 34.
        float fontSize = textPaint.getTextSize();
        Paint paint = textPaint;
        textHeight = measureTextHeight();
        if ((textHeight > textTargetHeight)) {
            while ((textHeight > textTargetHeight)) {
                fontSize--;
                textPaint.setTextSize(fontSize);
                Paint paint2 = textPaint;
                textHeight = measureTextHeight();
            }
        } else {
            while ((textHeight < textTargetHeight)) {
                fontSize++;
                textPaint.setTextSize(fontSize);
                Paint paint2 = textPaint;
                textHeight = measureTextHeight();
            }
            textPaint.setTextSize(fontSize - 1);
            Paint paint2 = textPaint;
            textHeight = measureTextHeight();
        }
    }

    /**
     * 这个函数中修正高度和整体平面图的方向
     */
    private void applyHeight(int i) {
        // Picks where a panel of height i goes: over the keyboard if it fits there, else above the
        // keyboard if it fits in the space k there, else in whichever space is larger, clamping
        // the height to it. With an 800 px keyboard, k of 600 and i of 900, neither fits and the
        // keyboard is larger, so the height becomes 800 plus heightOffsets[0] in the normal
        // direction.
        if (i <= keyboardHeight) {
            containerHeight = i + heightOffsets[0];
            normalDirection = true;
            String info5 = "!!!!!!-----------------------------------mKeyboardHeight = " + keyboardHeight;
        } else {
            int k = screenHeight - infoHeight - candidateHeight - keyboardHeight;
            if (i <= k) {
                containerHeight = i + heightOffsets[1];
                normalDirection = false;
            } else {
                if (keyboardHeight >= k) {
                    containerHeight = keyboardHeight + heightOffsets[0];
                    normalDirection = true;
                } else {
                    containerHeight = k + heightOffsets[1];
                    normalDirection = false;
                }
            }
            String info5 = "!!!!!!------------------------mkeyboardHeight = +" + keyboardHeight + "-----------upHeight = " + k;
        }
        // 重新计算方向之后计算平面图的大小
        loadTriangleSize();
        // Height-first sizing: the button area is what remains after the paddings, the margin for
        // the chosen direction and the triangle. Its width then follows from the 456:257 ratio, so
        // containerWidth can end up narrower than the screen.
        buttonAreaHeight = containerHeight - paddings.top - paddings.bottom - (normalDirection ? margins.bottom : margins.top) - triangleHeight;
        offsetScale = (float) buttonAreaHeight / baseButtonAreaHeight;
        String info4 = "--------------------------------moffsetScale-------------" + offsetScale;
        buttonAreaWidth = (int) (baseButtonAreaWidth * offsetScale);
        String info5 = "------------------------------------------------mButtonAreaWidth = " + buttonAreaWidth + "      mButtonAreaHeight = " + buttonAreaHeight + "    mOffsetScale = " + offsetScale;
        containerWidth = buttonAreaWidth + paddings.left + paddings.right + margins.left + margins.right;
        String info2 = "----mIsNormalDirection = " + normalDirection + "------------ mTriangleHeight =  " + triangleHeight + " ---------   mHeight = " + containerHeight;
    }

    private void loadTriangleSize() {
        Drawable drawable = null;
        // Reads the arrow size from the skin drawable for the current direction; with no skin yet
        // it keeps the previous sizes, which start at 0.
        if (skinDrawables != null) {
            if (normalDirection) {
                drawable = skinDrawables.getDrawable(0);
            } else {
                drawable = skinDrawables.getDrawable(1);
            }
            triangleHeight = drawable.getIntrinsicHeight();
            triangleWidth = drawable.getIntrinsicWidth();
        }
    }

    public final int getContainerHeight() {
        return containerHeight;
    }

    public final int getContainerWidth() {
        return containerWidth;
    }

    public final int getShowXPos() {
        return showXPos;
    }

    public final boolean isNormalDirection() {
        return normalDirection;
    }

    @Override
    protected void onMeasure(int w, int h) {
        int widthSize = MeasureSpec.getSize(w);
        int heigthSize = MeasureSpec.getSize(h);

        // Takes the proposed size only when both specs match the computed container size; any
        // other spec falls back to RelativeLayout's measuring.
        if (widthSize == containerWidth && heigthSize == containerHeight) {
            setMeasuredDimension(widthSize, heigthSize);
        } else {
            super.onMeasure(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int keyy = -1;
        // Hit-tests against the rectangles recorded in the last onDraw, with edges inclusive; the
        // first match wins.
        for (Map.Entry<Integer, RectF> entry : this.buttonRects.entrySet()) {
            RectF rect = entry.getValue();
            if (rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y) {
                keyy = entry.getKey();
                break;
            }
        }
        // Outside every button the highlight is cleared and the event consumed, so lifting the
        // finger elsewhere cancels the tap.
        if (keyy == -1) {
            if (!(this.pressedIndex == -1 && this.releasedIndex == -1)) {
                this.releasedIndex = -1;
                this.pressedIndex = -1;
                invalidate();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                this.pressedIndex = keyy;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE :
                // The highlight follows the finger as it slides onto another button.
                if (keyy != this.pressedIndex) {
                    this.pressedIndex = keyy;
                    invalidate();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP :
                if (keyy != -1) {
                    // Acts on pressedIndex, which DOWN and MOVE kept on the button under the
                    // finger.
                    this.releasedIndex = this.pressedIndex;
                    switch (this.releasedIndex) {
                        case 1:
                            if (this.imeService != null) {
                                this.imeService.playKeyFeedback(0);
                                // Pending video is committed first, and its flag is cleared only
                                // if the commit succeeds. With nothing pending, the UI is hidden
                                // and the transfer activity opened with type 1. The click counter
                                // rises either way.
                                if (hasPendingVideo) {
                                    if (PlatformView.commitSogouMedia(1, false)) {
                                        hasPendingVideo = false;
                                        SogouIME.instance.requestVoiceRefresh();
                                    }
                                } else {
                                    this.imeService.onHideUi();
                                    Intent intent = new Intent(this.context, PlatformTransferActivity.class);
                                    intent.putExtra("transferType", 1);
                                    intent.setFlags(335544320);
                                    this.context.startActivity(intent);
                                }

                                final UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(this.context);
                                statisticsData.videoEntranceClickTimes++;
                            }
                            break;
                        case 2://pic
                            if (this.imeService != null) {
                                this.imeService.playKeyFeedback(0);
                                if (hasPendingPicture) {
                                    if (PlatformView.commitSogouMedia(2, false)) {
                                        hasPendingPicture = false;
                                        SogouIME.instance.requestVoiceRefresh();
                                    }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_PICK);//启动手机的图库程序
                                    intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
                                    // The transfer activity is opened only when some activity
                                    // handles picking an image; if none does, nothing opens but
                                    // the counter still rises.
                                    if (Environment.isSystemActivityAvailable(this.context, intent, null)) {
                                        this.imeService.onHideUi();
                                        Intent intent2 = new Intent(this.context, PlatformTransferActivity.class);
                                        intent2.putExtra("transferType", 2);
                                        intent2.setFlags(335544320);
                                        this.context.startActivity(intent2);
                                    }
                                }

                                final UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(this.context);
                                statisticsData.pictureEntranceClickTimes++;
                            }
                            break;
                        case 3:// Camera
                            if (this.imeService != null) {
                                this.imeService.playKeyFeedback(0);
                                if (hasPendingCamera) {
                                    if (PlatformView.commitSogouMedia(3, false)) {
                                        hasPendingCamera = false;
                                        SogouIME.instance.requestVoiceRefresh();
                                    }
                                } else {
                                    // Same availability check as the picture button, here for an
                                    // image-capture activity.
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    //启动手机的拍照程序
                                    if (Environment.isSystemActivityAvailable(this.context, intent, null)) {
                                        this.imeService.onHideUi();
                                        Intent intent2 = new Intent(this.context, PlatformTransferActivity.class);
                                        intent2.putExtra("transferType", 3);
                                        intent2.setFlags(335544320);
                                        this.context.startActivity(intent2);
                                    }
                                }

                                final UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(this.context);
                                statisticsData.cameraEntranceClickTimes++;
                            }
                            break;
                        case 4://二维码
                            if (this.imeService != null) {
                                this.imeService.playKeyFeedback(0);
                                this.imeService.onHideUi();
                                // Buttons 4 and 5 open the same transfer type 4 and differ only in
                                // the ISQRCODE extra; neither checks for pending media or an
                                // available activity.
                                Intent intent10 = new Intent(this.context, PlatformTransferActivity.class);
                                intent10.putExtra("transferType", 4);
                                intent10.putExtra("ISQRCODE", true);
                                intent10.setFlags(335544320);
                                this.context.startActivity(intent10);

                                final UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(this.context);
                                statisticsData.qrCodeEntranceClickTimes++;
                            }
                            break;
                        case 5://非二维码
                            if (this.imeService != null) {
                                this.imeService.playKeyFeedback(0);
                                this.imeService.onHideUi();
                                Intent intent11 = new Intent(this.context, PlatformTransferActivity.class);
                                intent11.putExtra("transferType", 4);
                                intent11.putExtra("ISQRCODE", false);
                                intent11.setFlags(335544320);
                                this.context.startActivity(intent11);

                                final UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(this.context);
                                statisticsData.transferEntranceClickTimes++;

                            }
                            break;
                    }
                    // Each release on a button clears both indices and redraws, so no button stays
                    // highlighted.
                    this.releasedIndex = -1;
                    this.pressedIndex = -1;
                    invalidate();
                    break;
                }
                break;
        }
        // Touches on a button return RelativeLayout's result, while touches outside every button
        // returned true above.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int k = this.contentLeft;
        int leftTop = this.contentTop;
        // Cleared first so that only buttons drawn in this pass can be hit.
        this.buttonRects.clear();
        // Keys 1, 2 and 3 match the video, picture and camera button ids.
        hasPendingVideo = PlatformView.mediaMap.containsKey(1);
        hasPendingPicture = PlatformView.mediaMap.containsKey(2);
        hasPendingCamera = PlatformView.mediaMap.containsKey(3);

        // 绘制背景
        Drawable bg = backgroundDrawable;
        if (bg != null) {
            int left = paddings.left;
            // In the normal direction the background starts below the triangle, shifted up by
            // margins.top; its height covers the button area plus both paddings and both margins.
            int leftTop2 = normalDirection ? (paddings.top + triangleHeight - margins.top) : paddings.top;
            Rect rect = new Rect(left, leftTop2, left + containerWidth - paddings.left - paddings.right, leftTop2 + buttonAreaHeight + paddings.top + paddings.bottom + margins.top + margins.bottom);
            drawStateDrawable(canvas, bg, DrawableStates.stateEnabled, rect);
            String info = "background    -------rect left = " + rect.left + "    right = " + rect.right
                    + "   top = " + rect.top + "   bottom = " + rect.bottom + "      width = "
                    + (rect.right - rect.left) + "   height = " + (rect.bottom - rect.top);
        }

        // 绘制箭头
        int triangleX = triangleXPos;
        int triangleY = normalDirection ? 0 : containerHeight - triangleHeight;
        // skinDrawables must have been set by update before the first draw, since it is
        // dereferenced here.
        Drawable triangleDrawable = normalDirection ? skinDrawables.getDrawable(0) : skinDrawables.getDrawable(1);
        // Centred horizontally on the in-container arrow x from setData.
        Rect triangleRect = new Rect(triangleX - triangleWidth / 2, triangleY, triangleX + triangleWidth / 2, triangleY + triangleHeight);
        drawStateDrawable(canvas, triangleDrawable, DrawableStates.stateEnabled, triangleRect);
        String info2 = "triangle    -------rect left = " + triangleRect.left + "    right = "
                + triangleRect.right + "   top = " + triangleRect.top + "   bottom = "
                + triangleRect.bottom + "      width = " + (triangleRect.right - triangleRect.left)
                + "   height = " + (triangleRect.bottom - triangleRect.top);

        // 绘制按钮
        if (layoutMode == 1) {
            // Mode 1 draws button ids 1 and 2 with resource indices 4 and 5, and a separator
            // between them.
            int startX = k + this.horizontalGap;
            int startY = leftTop + this.verticalOffset;
            // 左侧按钮
            drawCandidateButton(canvas, startX, startY, 1, 4, hasPendingVideo);
            // 分隔线
            int startX2 = startX + itemWidth + this.horizontalGap;
            Drawable separatorDrawable = candidateResources.getForeground(6);
            // The separator is centred vertically on the buttons: with itemHeight 200 and
            // separatorHeight 120, its top is startY - (120 - 200) / 2 = startY + 40.
            Rect separatorRect = new Rect(startX2, startY - (separatorHeight - itemHeight) / 2, startX2
                    + itemSpacing, startY - (separatorHeight - itemHeight) / 2 + separatorHeight);
            drawStateDrawable(canvas, separatorDrawable, DrawableStates.stateEnabled, separatorRect);

            // 图片
            int startX3 = startX2 + itemSpacing + this.horizontalGap;
            drawCandidateButton(canvas, startX3, startY, 2, 5, hasPendingPicture);
        } else {
            // Any other mode draws button ids 3, 4 and 5 with resource indices 0, 1 and 2.
            int startX = k + this.horizontalGap;
            int startY = leftTop + this.verticalOffset;
            // 拍照
            drawCandidateButton(canvas, startX, startY, 3, 0, hasPendingCamera);
            // 二维码
            int startX2 = startX + this.horizontalGap + itemWidth;
            drawCandidateButton(canvas, startX2, startY, 4, 1, false);
            // 非二维码
            int startX3 = startX2 + this.horizontalGap + itemWidth;
            drawCandidateButton(canvas, startX3, startY, 5, 2, false);
        }
    }

    /**
     * 测量文字高度
     */
    private double measureTextHeight() {
        // Caches the metrics for the baseline maths in drawCandidateButton; bottom minus top gives
        // the font's full extent rather than ascent to descent.
        fontMetrics = textPaint.getFontMetricsInt();

        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * 在指定位置绘制指定的Drawable。
     *
     * @param canvas
     * @param drawable
     * @param states
     * @param bounds
     */
    private static void drawStateDrawable(Canvas canvas, Drawable drawable, int[] states,
                                          Rect bounds) {
        // Null drawables are skipped. State and bounds are set before the dark-mode check, and the
        // drawable that check returns is the one drawn.
        if (drawable != null) {
            drawable.setState(states);
            drawable.setBounds(bounds);
            drawable = DarkModeUtils.checkDarkMode(drawable);
            drawable.draw(canvas);
        }
    }

    /**
     * 绘制按钮
     */
    private void drawCandidateButton(Canvas canvas, int x, int y, int yuControlId, int imageId,
                                     boolean pending) {
        // Registers the hit rectangle for this id, matching the background bounds.
        this.buttonRects.put(yuControlId, new RectF(x, y, itemWidth + x, itemHeight + y));

        // 按键背景
        Drawable bg = candidateResources.getBackground(imageId);
        Rect bgRect = new Rect(x, y, itemWidth + x, y + itemHeight);
        int[] states = DrawableStates.stateEnabled;
        // Drawn pressed while this id is the pressed or just-released button.
        states = ((releasedIndex == yuControlId) || (this.pressedIndex == yuControlId)) ? DrawableStates.statePressed : DrawableStates.stateEnabled;

        drawStateDrawable(canvas, bg, states, bgRect);

        // 按键前景
        Drawable fore = candidateResources.getForeground(imageId);
        // Starts from the full image box inside the item.
        Rect foreRect = new Rect(imageMarginX + x, imageMarginY + y, imageMarginX + x + imageWidth, y + imageMarginY + imageHeight);
        if (fore != null) {
            int imageHeight = fore.getIntrinsicHeight();
            int imageWidth = fore.getIntrinsicWidth();
            int foreRectHeight = foreRect.bottom - foreRect.top;
            int foreRectWeidth = foreRect.right - foreRect.left;
            // Fits the image's aspect ratio into the box by trimming one dimension. With a 100×100
            // box and a 200×100 image the value is (200 - 100) - (100 - 100) = 100, so tmp is 100
            // - 100 × 100 / 200 = 50 and the box shrinks to 100×50, centred vertically.
            int inAcuracy = (imageWidth - foreRectWeidth) - (imageHeight - foreRectHeight);
            if (inAcuracy > 0) {
                int tmp = (foreRectHeight - imageHeight * foreRectWeidth / imageWidth);
                foreRect.top += (tmp / 2);
                // Splits tmp so that an odd remainder trims one more pixel from the bottom, or
                // from the right in the other branch.
                foreRect.bottom -= (tmp - tmp / 2);
            } else {
                int tmp = (foreRectWeidth - imageWidth * foreRectHeight
                        / imageHeight);
                foreRect.left += (tmp / 2);
                foreRect.right -= (tmp - tmp / 2);
            }
            int forewidth = foreRect.right - foreRect.left;
            int foreheight = foreRect.bottom - foreRect.top;
            int width = fore.getIntrinsicWidth();
            int height = fore.getIntrinsicHeight();

            drawStateDrawable(canvas, fore, DrawableStates.stateEnabled, foreRect);
        }

        // Pending media shows a success badge of successIconSize, centred on the top-right corner
        // of the image box.
        if (pending) {// 显示有数据
            Drawable render = getResources().getDrawable(R.drawable.ime_function_multimedia_success);
            Rect successIcon = new Rect(foreRect.right - successIconSize / 2, foreRect.top - successIconSize / 2, foreRect.right + successIconSize / 2, foreRect.top + successIconSize / 2);
            drawStateDrawable(canvas, render, DrawableStates.stateEnabled, successIcon);
        }

        // 文字
        String yuText = candidateResources.getText(imageId);
        float textWidth = textPaint.measureText(yuText);

        String info4 = "--------------mImageAreaLength = " + itemWidth + "      mImageMarginY = " + imageMarginY + "     mImageLength = " + imageWidth + "    mTextHeight = " + textHeight;
        String info5 = "--------------mFmiCandidates.top = " + (fontMetrics.top) + "     mFmiCandidates.bottom = " + (fontMetrics.bottom);
        // Centred horizontally in the item.
        float textX = (itemWidth - textWidth) / 2;
        // Vertically centres the text in the space below the image, then subtracts the negative
        // fontMetrics.top to turn the text's top into a baseline. The imageHeight here is the
        // field, not the intrinsic height read above. With itemHeight 200, imageMarginY 20,
        // imageHeight 100 and textHeight 40, the text top is (200 - 20 - 100 - 40) / 2 + 20 + 100
        // = 140.
        float textY = (float) ((itemHeight - imageMarginY - imageHeight - textHeight) / 2 - fontMetrics.top + imageMarginY + imageHeight);
        canvas.drawText(yuText, textX + x, textY + y, textPaint);
    }
}
