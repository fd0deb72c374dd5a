/*
 * Shows nine function icons in equal-width cells that can scroll sideways inside a parent
 * IMEFunctionCandidateScrollView. setRealHeight and setTheme derive the icon size from the smaller
 * of the theme height and the real height. onMeasure then picks a cell width, builds the nine hit
 * rectangles and widens the view past its parent when all nine cells do not fit. onDraw paints
 * only the cells inside the window last passed to setScrollDrawRect, and only while horizontal
 * scrolling is enabled. Touch-down schedules a delayed click on the selector, touch-up reports the
 * pressed cell to the listener, and the hover and up indices pick which cell is drawn pressed.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sohu.inputmethod.platform.PlatformView;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import unnamed.DelayedClickHandler;
import unnamed.DrawableStates;
import unnamed.FunctionIcons;
import unnamed.KeyStyle;
import unnamed.TextInputCallback;

public class IMEFunctionCandidateView extends LinearLayout implements Observer {
    // 12 hours in milliseconds
    private static long updateInterval = 43200000L;
    /**
     * Width of each of the nine cells, set by onMeasure; the cells may together be wider than the
     * parent.
     */
    private float cellWidth;
    private int themeId;
    /**
     * Source of the icons; getIconDrawable fetches it again whenever it is null or released.
     */
    private FunctionIcons drawableSet;
    private Drawable highlightDrawable;
    private CandidateViewContainer container;
    private TextInputCallback listener;
    /**
     * Nine RectF cells used for hit testing and for the pressed cell's centre; null after
     * clearCells until onMeasure rebuilds them.
     */
    private Vector cellRects;
    /**
     * Icons in cell order: entry i is drawn in cell i, remapped from drawableSet's own icon ids.
     */
    private Drawable[] iconDrawables;
    /**
     * Theme row height; the smaller of this and realHeight is the base for iconSize.
     */
    private int themeHeight;
    private int lastWidth;
    private int iconSize;
    private int contentWidth;
    private int contentHeight;
    /**
     * Upper bound on contentHeight, twice iconSize.
     */
    private int maxHeight;
    private int verticalOffset;
    private int borderWidth;
    /**
     * hoverIndex_, downIndex_ and upIndex_ hold cell indices, with -1 meaning no cell.
     */
    private int hoverIndex_;
    private int downIndex_;
    private int upIndex_;
    private boolean modeEnabled;
    private Context context;
    private boolean expiringFlag;
    private boolean hideWhenFull;
    /**
     * countA counts how many of keys 1 and 2 are in PlatformView.mediaMap (0 to 2); countB is 1
     * only when key 3 is present.
     */
    private int countA;
    private int countB;
    private boolean handWriting;
    private int realHeight;
    private boolean canScrollHorizontal;
    /**
     * firstVisible..lastVisible is the inclusive range of cells onDraw paints; onDraw and
     * updateScrollRange both move it.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * scrollRect is the current visible window and lastScrollRect the one before it; onDraw
     * compares their left edges to tell the scroll direction.
     */
    private Rect scrollRect;
    private Rect lastScrollRect;
    /**
     * One-shot flag: the next onDraw updates the arrows unconditionally, then clears it.
     */
    private boolean forceUpdate = false;
    private DelayedClickHandler selector;

    /**
     * Both constructors set the same defaults, so a new default must be added to each; init runs
     * last.
     */
    public IMEFunctionCandidateView(Context context) {
        super(context);
        this.themeId = 0;
        this.hoverIndex_ = -1;
        this.downIndex_ = -1;
        this.upIndex_ = -1;
        this.modeEnabled = false;
        this.expiringFlag = false;
        this.hideWhenFull = false;
        this.countA = 0;
        this.countB = 0;
        this.handWriting = false;
        this.realHeight = -1;
        this.canScrollHorizontal = false;
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.scrollRect = new Rect();
        this.lastScrollRect = new Rect();
        this.selector = new DelayedClickHandler(this);
        this.context = context;
        init(context);
    }

    public IMEFunctionCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.themeId = 0;
        this.hoverIndex_ = -1;
        this.downIndex_ = -1;
        this.upIndex_ = -1;
        this.modeEnabled = false;
        this.expiringFlag = false;
        this.hideWhenFull = false;
        this.countA = 0;
        this.countB = 0;
        this.handWriting = false;
        this.realHeight = -1;
        this.canScrollHorizontal = false;
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.scrollRect = new Rect();
        this.lastScrollRect = new Rect();
        this.selector = new DelayedClickHandler(this);
        this.context = context;
        init(context);
    }

    public void setForceUpdateButtonStatus(boolean forceUpdateButtonStatus) {
        this.forceUpdate = forceUpdateButtonStatus;
    }

    /**
     * Reloads the theme for the id given to setCandidateId; notices from any other observable are
     * ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof KeyboardManager) {
            KeyboardManager kmgr = (KeyboardManager) observable;
            this.setTheme(kmgr.loadCandidateView(this.themeId));
        }

    }

    private void init(Context context) {
        this.cellRects = new Vector();
        // Border of 2 dp added under the content in onMeasure when not handwriting; at density 3.0
        // it is 6 px.
        this.borderWidth = (int) (2.0F * context.getResources().getDisplayMetrics().density);
    }

    public void setCandidateViewListener(TextInputCallback ll) {
        this.listener = ll;
    }

    public void setIsHandWriting(boolean handWriting) {
        this.handWriting = handWriting;
    }

    /**
     * Does not request layout. Example: realHeight 120, themeHeight 150, vertical padding 10 + 10:
     * base 120, iconSize = 0.75 × 100 = 75 (70 in deviceMode), and maxHeight is 150.
     */
    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
        int h;
        if (this.themeHeight > this.realHeight) {
            h = this.realHeight;
        } else {
            h = this.themeHeight;
        }

        if (Environment.deviceMode) {
            this.iconSize = (int) (0.7D * (double) (h - this.getPaddingTop() - this.getPaddingBottom()));
        } else {
            this.iconSize = (int) (0.75D * (double) (h - this.getPaddingTop() - this.getPaddingBottom()));
        }

        this.maxHeight = this.iconSize << 1;
    }

    public final int getVerticalOffset() {
        return this.verticalOffset;
    }

    /**
     * Top of the content band plus the 2 px inset that drawCandidate also uses for the highlight.
     */
    public final int getContentTop() {
        return 2 + this.getPaddingTop() + (this.realHeight - this.contentHeight) / 2;
    }

    /**
     * Content height minus the 2 px insets at top and bottom.
     */
    public final int getInnerHeight() {
        return this.contentHeight - 4;
    }

    /**
     * The icon array is rebuilt only when the set is reloaded. The result is null for an index
     * outside the array, for a missing icon or when no set is available.
     */
    private Drawable getIconDrawable(int index) {
        if (this.drawableSet == null || this.drawableSet.isReleased()) {
            this.drawableSet = KeyboardManager.getInstance(this.context).getCandidateStyle();
            if (this.drawableSet != null) {
                FunctionIcons cs = this.drawableSet;
                this.iconDrawables = new Drawable[]{cs.getIcon(5), cs.getIcon(7), cs.getIcon(0), cs.getIcon(2), cs.getIcon(1), cs.getIcon(3), cs.getIcon(4), cs.getIcon(8), cs.getIcon(6)};
            } else {
                this.iconDrawables = null;
            }
        }

        return this.iconDrawables != null && this.iconDrawables.length > index && this.iconDrawables[index] != null ? this.iconDrawables[index] : null;
    }

    /**
     * Needs the parent to be an IMEFunctionCandidateScrollView. It acts only on the first layout
     * or when the parent is scrolled to the start: it resets the scroll and finds the last cell
     * whose left edge lies before contentWidth.
     */
    private void updateScrollRange() {
        int paddingLeft = this.getPaddingLeft();
        IMEFunctionCandidateScrollView scrollView = (IMEFunctionCandidateScrollView) this.getParent();
        if (this.lastVisible == 0 || scrollView.getScrollX() == 0) {
            scrollView.resetScroll();
            this.firstVisible = 0;

            int i;
            for (i = 0; i <= 8; ++i) {
                // Example: paddingLeft 0, cellWidth 100, contentWidth 500: i = 5 gives 500 ≥ 500,
                // so lastVisible becomes 4.
                if ((int) ((float) paddingLeft + (float) i * this.cellWidth) >= this.contentWidth) {
                    this.lastVisible = i - 1;
                    break;
                }
            }

            // If every left edge fits (i reached 9), or the search stopped at cell 1, all nine
            // cells count as visible.
            if (this.lastVisible == 0 || i == 9) {
                this.lastVisible = 8;
            }

        }
    }

    /**
     * A null style is ignored. realHeight should be set first, because the smaller of the two
     * heights sets iconSize, just as in setRealHeight.
     */
    public void setTheme(KeyStyle ks) {
        if (ks != null) {
            this.themeHeight = ks.horizontalRatio;
            this.setBackgroundDrawable(DarkModeUtils.checkDarkMode(ks.background));
            this.highlightDrawable = ks.backgroundImage;
            IMEFunctionCandidateScrollView imeScrollView = (IMEFunctionCandidateScrollView) this.getParent();
            if (imeScrollView != null) {
                imeScrollView.setTheme(ks.paddings.left, ks.paddings.top, ks.paddings.right, ks.paddings.bottom);
            }

            int height;
            if (this.themeHeight > this.realHeight) {
                height = this.realHeight;
            } else {
                height = this.themeHeight;
            }

            if (Environment.deviceMode) {
                this.iconSize = (int) (0.7D * (double) (height - this.getPaddingTop() - this.getPaddingBottom()));
            } else {
                this.iconSize = (int) (0.75D * (double) (height - this.getPaddingTop() - this.getPaddingBottom()));
            }

            this.maxHeight = this.iconSize << 1;
            this.invalidate();
            this.requestLayout();
        }

    }

    public void setCandidateId(int currentId) {
        this.themeId = currentId;
    }

    /**
     * While the mode is on, touches on cell 2 are swallowed and its icon is drawn with the empty
     * state.
     */
    public void setCurrentMode(boolean state) {
        this.modeEnabled = state;
        this.refreshSettings();
    }

    /**
     * Long.parseLong throws on a stored time that is not a number. Example: a time 13 hours old
     * gives 46,800,000 ≥ 43,200,000, so the flag goes false and is also turned off in the
     * settings.
     */
    public final void refreshSettings() {
        this.expiringFlag = SettingManager.getInstance(this.context).isExpiryEnabled();
        if (this.expiringFlag && SettingManager.getInstance(this.context).getExpiryTime() != null) {
            long expiryTime = Long.parseLong(SettingManager.getInstance(this.context).getExpiryTime());
            if (System.currentTimeMillis() - expiryTime < updateInterval) {
                this.expiringFlag = true;
            } else {
                this.expiringFlag = false;
                SettingManager.getInstance(this.context).setExpiryEnabled(false);
            }
        }

        this.hideWhenFull = SettingManager.getInstance(this.context).isHideWhenFull();
        // Fullscreen mode cancels hide-when-full.
        if (this.hideWhenFull && SettingManager.getInstance(this.context).isFullscreenMode()) {
            this.hideWhenFull = false;
        }

        // Locks the shared map so the three key checks see it in one state.
        synchronized (PlatformView.mediaMap) {
            this.countA = 0;
            this.countB = 0;
            this.countA += PlatformView.mediaMap.containsKey(1) ? 1 : 0;
            this.countA += PlatformView.mediaMap.containsKey(2) ? 1 : 0;
            this.countB += PlatformView.mediaMap.containsKey(3) ? 1 : 0;
        }

    }

    /**
     * True when the first visible cell is hovered or was the last one released.
     */
    public final boolean isHovered() {
        return this.hoverIndex_ == this.firstVisible || this.upIndex_ == this.firstVisible;
    }

    public final boolean isSelectedLast() {
        return this.hoverIndex_ == this.lastVisible || this.upIndex_ == this.lastVisible;
    }

    /**
     * The first rectangle containing the point wins, so a touch exactly on a shared edge goes to
     * the left cell.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int index_ = -1;
        int i;
        if (this.cellRects != null) {
            i = 0;

            for (int s = this.cellRects.size(); i < s; ++i) {
                RectF rt = (RectF) this.cellRects.elementAt(i);
                if (rt.left <= x && rt.right >= x && rt.top <= y && rt.bottom >= y) {
                    index_ = i;
                    break;
                }
            }
        }

        // Consumed before any state changes, so a down on cell 2 in this mode never sets
        // downIndex_.
        if (this.modeEnabled && index_ == 2) {
            return true;
        } else {
            switch (event.getAction()) {
                // Action 0 is ACTION_DOWN: remember the cell and schedule its delayed click.
                case 0:
                    this.downIndex_ = index_;
                    if (index_ >= 0) {
                        this.selector.scheduleClick(index_);
                    }
                    break;
                // Action 1 is ACTION_UP. It reports the cell pressed at down, not the cell under
                // the finger, together with that cell's centre x and the raw touch point. It then
                // falls through to return true.
                case 1:
                    if (this.downIndex_ >= 0) {
                        this.upIndex_ = this.downIndex_;
                        if (this.listener != null) {
                            TextInputCallback callback = this.listener;
                            i = this.downIndex_;
                            int rectIndex = this.downIndex_;
                            int centerX;
                            if (this.cellRects == null) {
                                centerX = 0;
                            } else {
                                RectF r = (RectF) this.cellRects.elementAt(rectIndex);
                                centerX = (int) ((r.left + r.right) / 2.0F);
                            }

                            callback.onKeyEvent(i, centerX, (int) x, (int) y);
                        }
                    }

                    this.downIndex_ = -1;
                    this.hoverIndex_ = -1;
                    this.invalidate();
                default:
                    return true;
            }

            return true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * The measured height is realHeight plus borderWidth, or just realHeight while handwriting.
     * contentHeight is the padded height, capped at maxHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean relayout = false;
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int newHeight;
        if (this.handWriting) {
            newHeight = this.realHeight;
        } else {
            newHeight = this.realHeight + this.borderWidth;
        }

        int minContentHeight = this.realHeight - this.getPaddingTop() - this.getPaddingBottom();
        if (this.lastWidth == 0) {
            this.lastWidth = specWidth;
        }

        int minContentWidth = this.lastWidth - this.getPaddingLeft() - this.getPaddingRight();
        // Once contentHeight has been capped by maxHeight it no longer equals minContentHeight, so
        // this stays true and the full layout runs on every pass.
        if (this.lastWidth != specWidth || newHeight != specHeight || this.contentHeight != minContentHeight || this.contentWidth != minContentWidth) {
            this.lastWidth = specWidth;
            this.contentHeight = minContentHeight;
            this.contentWidth = this.lastWidth - this.getPaddingLeft() - this.getPaddingRight();
            if (this.contentHeight > this.maxHeight) {
                this.contentHeight = this.maxHeight;
            }

            relayout = true;
        }

        // Nothing changed and nine cells exist, so the previous measured size is kept.
        if (!relayout && this.cellRects != null && this.cellRects.size() == 9) {
            this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
        } else {
            int i = this.getPaddingLeft();
            int j = this.getPaddingTop() + (this.realHeight - this.contentHeight) / 2;
            // Widest allowed cell: 68 dp in deviceMode, else 52 dp.
            float maxCellWidth = (Environment.deviceMode ? 68 : 52) * this.getResources().getDisplayMetrics().density;
            // Start with five cells across. If they are too wide, use the first count from 6 to 9
            // that fits under the cap. If contentWidth/maxCellWidth has a fractional part of 0.4
            // or less, use one cell fewer instead. Example at density 1, cap 52: width 320 gives
            // 64 and 53.3, then 45.7 at 7; 320/52 = 6.15, fraction 0.15, so six cells of 53.33.
            // Width 360 gives seven cells of 51.43, since 6.92 has fraction 0.92.
            this.cellWidth = (float) this.contentWidth / 5.0F;
            if (this.cellWidth > maxCellWidth) {
                boolean success = false;

                int cellAmount;
                for (cellAmount = 6; cellAmount <= 9; ++cellAmount) {
                    float testWidth = (float) this.contentWidth / (float) cellAmount;
                    if (testWidth < maxCellWidth) {
                        this.cellWidth = testWidth;
                        float testNum = (float) this.contentWidth / maxCellWidth;
                        if (cellAmount > 5 && testNum - (float) ((int) testNum) <= 0.4F) {
                            this.cellWidth = (float) this.contentWidth / (float) (cellAmount - 1);
                        }

                        success = true;
                        break;
                    }
                }

                if (!success) {
                    // Even nine cells exceed the cap, so all nine share the width.
                    this.cellWidth = (float) this.contentWidth / 9.0F;
                }
            }

            int padding;
            int drawableIntrinsicWidth;
            int drawableIntrinsicHeight;
            int iconSize;
            int cellOffsetX;
            int cellOffsetY;
            Rect dstIconRect;
            // Fetching an icon also reloads drawableSet and the icon array when needed. padding
            // holds the cell index used as the column multiplier in each block.
            Drawable newKeyDrawable = this.getIconDrawable(6);
            padding = 6;
            if (newKeyDrawable != null) {
                newKeyDrawable.setState(DrawableStates.stateEnabled);
            }
            if (newKeyDrawable != null && !this.drawableSet.isReleased()) {
                drawableIntrinsicWidth = newKeyDrawable.getIntrinsicWidth();
                drawableIntrinsicHeight = newKeyDrawable.getIntrinsicHeight();
                iconSize = this.iconSize;
                cellOffsetX = (int) (this.cellWidth - (float) iconSize) / 2;
                cellOffsetY = (this.contentHeight - iconSize) / 2;
                dstIconRect = new Rect((int) ((float) i + (float) padding * this.cellWidth + (float) cellOffsetX), j + cellOffsetY, (int) ((float) i + (float) padding * this.cellWidth + (float) cellOffsetX + (float) iconSize), j + cellOffsetY + iconSize);
                dstIconRect = fitRect(drawableIntrinsicWidth, drawableIntrinsicHeight, dstIconRect);
            }

            Drawable voiceDrawable = this.getIconDrawable(0);
            padding = 0;
            if (voiceDrawable != null) {
                voiceDrawable.setState(DrawableStates.stateEnabled);
            }
            if (voiceDrawable != null && !this.drawableSet.isReleased()) {
                drawableIntrinsicWidth = voiceDrawable.getIntrinsicWidth();
                drawableIntrinsicHeight = voiceDrawable.getIntrinsicHeight();
                iconSize = this.iconSize;
                cellOffsetX = (int) (this.cellWidth - (float) iconSize) / 2;
                cellOffsetY = (this.contentHeight - iconSize) / 2;
                dstIconRect = new Rect((int) ((float) i + (float) padding * this.cellWidth + (float) cellOffsetX), j + cellOffsetY, (int) ((float) i + (float) padding * this.cellWidth + (float) cellOffsetX + (float) iconSize), j + cellOffsetY + iconSize);
                dstIconRect = fitRect(drawableIntrinsicWidth, drawableIntrinsicHeight, dstIconRect);
            }

            Drawable searchDrawable = this.getIconDrawable(4);
            padding = 4;
            if (searchDrawable != null) {
                searchDrawable.setState(DrawableStates.stateEnabled);
            }
            if (searchDrawable != null && !this.drawableSet.isReleased()) {
                drawableIntrinsicWidth = searchDrawable.getIntrinsicWidth();
                drawableIntrinsicHeight = searchDrawable.getIntrinsicHeight();
                iconSize = this.iconSize;
                cellOffsetX = (int) (this.cellWidth - (float) iconSize) / 2;
                cellOffsetY = (this.contentHeight - iconSize) / 2;
                dstIconRect = new Rect((int) ((float) i + (float) padding * this.cellWidth + (float) cellOffsetX), j + cellOffsetY, (int) ((float) i + (float) padding * this.cellWidth + (float) cellOffsetX + (float) iconSize), j + cellOffsetY + iconSize);
                dstIconRect = fitRect(drawableIntrinsicWidth, drawableIntrinsicHeight, dstIconRect);
            }

            Drawable hotwordsKeyDrawable = this.getIconDrawable(7);
            padding = 7;
            if (hotwordsKeyDrawable != null) {
                hotwordsKeyDrawable.setState(DrawableStates.stateEnabled);
            }
            if (hotwordsKeyDrawable != null && !this.drawableSet.isReleased()) {
                drawableIntrinsicWidth = hotwordsKeyDrawable.getIntrinsicWidth();
                drawableIntrinsicHeight = hotwordsKeyDrawable.getIntrinsicHeight();
                iconSize = this.iconSize;
                cellOffsetX = (int) (this.cellWidth - (float) iconSize) / 2;
                cellOffsetY = (this.contentHeight - iconSize) / 2;
                dstIconRect = new Rect((int) ((float) i + (float) padding * this.cellWidth + (float) cellOffsetX), j + cellOffsetY, (int) ((float) i + (float) padding * this.cellWidth + (float) cellOffsetX + (float) iconSize), j + cellOffsetY + iconSize);
                dstIconRect = fitRect(drawableIntrinsicWidth, drawableIntrinsicHeight, dstIconRect);
            }

            this.buildCellRects();
            // Width for all nine cells plus horizontal padding. Example: 9 × 53.33 = 480 exceeds
            // 320, so the view is measured wider and must scroll.
            float totalwidth = this.cellWidth * 9.0F + (float) this.getPaddingLeft() + (float) this.getPaddingRight();
            int finalWidth = !(totalwidth > (float) this.lastWidth) ? this.lastWidth : (int) totalwidth;
            this.setMeasuredDimension(finalWidth, newHeight);
            if (this.container != null) {
                this.container.getImeFunctionScrollView().setViewHeight(newHeight);
            }

            // Gap from the bottom of the content band to the bottom of the view. Example:
            // realHeight 120, contentHeight 100, paddingTop 0, newHeight 126: the band ends at
            // 110, giving 16.
            this.verticalOffset = (int) ((float) newHeight - (this.getPaddingTop() + (this.realHeight + this.contentHeight) / 2));
            // Runs last so the scroll range uses the final cellWidth and contentWidth.
            this.updateScrollRange();
        }

    }

    /**
     * Invalidates only when a highlight was actually cleared.
     */
    public final void resetIndices() {
        if (this.hoverIndex_ != -1 || this.upIndex_ != -1) {
            this.hoverIndex_ = -1;
            this.upIndex_ = -1;
            this.invalidate();
        }

    }

    /**
     * Each cell spans the full realHeight from paddingTop. Its left edge is truncated to whole
     * pixels while its width stays fractional.
     */
    private void buildCellRects() {
        if (this.cellRects == null) {
            this.cellRects = new Vector();
        }

        this.cellRects.clear();
        float hoffset = (float) this.getPaddingLeft();
        float voffset = (float) this.getPaddingTop();

        for (int i = 0; i <= 8; ++i) {
            this.cellRects.add(new RectF());
            int start = (int) ((float) i * this.cellWidth + hoffset);
            ((RectF) this.cellRects.elementAt(i)).set((float) start, voffset, (float) start + this.cellWidth, voffset + (float) this.realHeight);
        }

    }

    /**
     * Paints nothing unless horizontal scrolling is enabled. The visible range is updated while
     * drawing, so setScrollDrawRect must be called before each redraw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (this.canScrollHorizontal) {
            if (this.firstVisible < 0 || this.firstVisible > 8) {
                this.firstVisible = 0;
            }

            // Rebuilds only a partial list; a null list is left as it is.
            if (this.cellRects != null && this.cellRects.size() < 9) {
                this.cellRects.clear();
                this.buildCellRects();
            }

            int start = this.scrollRect.left;
            int end = this.scrollRect.right;
            int lastStart = this.lastScrollRect.left;
            int lastEnd = this.lastScrollRect.right;
            float hoffset = (float) this.getPaddingLeft();
            // Top of the content band, centred within realHeight.
            float voffset = (float) (this.getPaddingTop() + (this.realHeight - this.contentHeight) / 2);
            float width = this.cellWidth;
            float height = (float) this.contentHeight;
            float candidateStart;
            int index;
            // Forward scroll: cells ending at or before the window start push firstVisible on, and
            // the first cell starting at or past the window end sets lastVisible.
            if (start > lastStart) {
                // scrolled forward: advance from the first visible cell
                index = this.firstVisible;

                while (true) {
                    if (index > 8) {
                        break;
                    }

                    candidateStart = hoffset + (float) index * width;
                    int right = (int) (candidateStart + width);
                    if (right <= start) {
                        ++this.firstVisible;
                    } else {
                        // Cell 8 is still visible, so lastVisible is 8 if the loop runs off the
                        // end.
                        if (index == 8) {
                            this.lastVisible = 8;
                        }

                        if (candidateStart >= (float) end) {
                            this.lastVisible = index - 1;
                            break;
                        }

                        this.drawCandidate(canvas, index, candidateStart, voffset, width, height);
                    }

                    ++index;
                }
            } else if (start < lastStart) {
                // scrolled backward: walk down from the last visible cell
                index = this.lastVisible;

                while (true) {
                    if (index < 0) {
                        break;
                    }

                    candidateStart = hoffset + (float) index * width;
                    if (candidateStart >= (float) end) {
                        --this.lastVisible;
                    } else {
                        if ((int) (candidateStart + width) <= start) {
                            this.firstVisible = index + 1;
                            break;
                        }

                        if (index == 0) {
                            this.firstVisible = index;
                        }

                        this.drawCandidate(canvas, index, candidateStart, voffset, width, height);
                    }

                    --index;
                }
            } else if (start == lastStart) {
                for (index = this.firstVisible; index <= this.lastVisible; ++index) {
                    candidateStart = hoffset + (float) index * width;
                    this.drawCandidate(canvas, index, candidateStart, voffset, width, height);
                }
            }

            // The left arrow shows while the window starts after 0, and the right arrow while it
            // ends before the full width. Outside a forced update, the arrows are refreshed only
            // when the current or previous window touches an edge.
            int measuredWidth = this.getMeasuredWidth();
            if (this.forceUpdate) {
                this.forceUpdate = false;
                if (this.container != null) {
                    this.container.setArrowVisibility(start > 0, end < measuredWidth);
                }
            } else if ((start <= 0 || lastStart <= 0 || end >= measuredWidth || lastEnd >= measuredWidth) && this.container != null) {
                this.container.setArrowVisibility(start > 0, end < measuredWidth);
            }
        }
    }

    /**
     * Indexes above 8 are ignored. The highlight is drawn only for a pressed cell, inset 2 px at
     * top and bottom. The icon is centred in an iconSize square, then shrunk to its own aspect
     * ratio.
     */
    private void drawCandidate(Canvas canvas, int index, float xPos, float yPos, float width, float height) {
        if (index <= 8) {
            Drawable highlightDrawable = this.highlightDrawable;
            Drawable newKeyDrawable = this.getIconDrawable(index);
            if (newKeyDrawable != null && !this.drawableSet.isReleased()) {
                newKeyDrawable.setState(this.modeEnabled && 2 == index ? DrawableStates.stateEmpty : DrawableStates.stateEnabled);
                int iconSize = this.iconSize;
                int cellOffsetX = (int) (width - (float) iconSize) / 2;
                int cellOffsetY = (int) (height - (float) iconSize) / 2;
                // getStateFor returns one of the shared state arrays, so this reference check
                // tells a pressed cell from a normal one.
                if (highlightDrawable != null && this.getStateFor(index) != DrawableStates.stateEnabled) {
                    highlightDrawable.setState(this.getStateFor(index));
                    highlightDrawable.setBounds((int) xPos, (int) (yPos + 2.0F), (int) (xPos + width), (int) (yPos + height - 2.0F));
                    highlightDrawable = DarkModeUtils.checkDarkMode(highlightDrawable);
                    highlightDrawable.draw(canvas);
                }

                Rect dstIconRect = new Rect((int) xPos + cellOffsetX, (int) yPos + cellOffsetY, (int) (xPos + (float) iconSize + (float) cellOffsetX), (int) (yPos + (float) iconSize + (float) cellOffsetY));
                if (newKeyDrawable != null) {
                    dstIconRect = fitRect(newKeyDrawable.getIntrinsicWidth(), newKeyDrawable.getIntrinsicHeight(), dstIconRect);
                    newKeyDrawable.setBounds(dstIconRect);
                    DarkModeUtils.checkDarkMode(newKeyDrawable).draw(canvas);
                }

            }
        }
    }

    // Shrinks the rectangle in place to the given aspect ratio, keeping it centered.
    private static Rect fitRect(int width, int height, Rect dstR) {
        // Integer maths; a zero intrinsic width or height divides by zero. Example: a 60×60 rect
        // and a 40×20 drawable: -20 > -40, so ddx = 60 − 60·20/40 = 30, giving top +15 and bottom
        // −15, a 60×30 rect. An odd ddx takes the extra pixel off the bottom or right.
        int nw = dstR.right - dstR.left;
        int nh = dstR.bottom - dstR.top;
        int ddx;
        if (width - nw > height - nh) {
            ddx = nh - nw * height / width;
            dstR.top += ddx / 2;
            dstR.bottom -= ddx - ddx / 2;
        } else {
            ddx = nw - nh * width / height;
            dstR.left += ddx / 2;
            dstR.right -= ddx - ddx / 2;
        }

        return dstR;
    }

    /**
     * Returns the shared pressed array when the cell is the hovered or last released one, else the
     * shared enabled array.
     */
    private int[] getStateFor(int index) {
        int[] state = DrawableStates.stateEnabled;
        if (this.upIndex_ == index || this.hoverIndex_ == index) {
            state = DrawableStates.statePressed;
        }

        return state;
    }

    /**
     * With the list null, touches hit no cell, onDraw skips its rebuild and the next onMeasure
     * creates a new list.
     */
    public final void clearCells() {
        if (this.cellRects != null) {
            this.cellRects.clear();
            this.cellRects = null;
        }

        this.firstVisible = 0;
        this.lastVisible = 0;
    }

    public final void release() {
        this.container = null;
        this.clearCells();
        this.highlightDrawable = null;
        this.setBackgroundDrawable(null);
    }

    /**
     * Cancels any pending click. Position 6 highlights cell 3, and candidateShowed highlights cell
     * 0, which wins when both apply.
     */
    public final void resetState(int position, boolean candidateShowed) {
        this.clearSelector();
        this.upIndex_ = -1;
        this.hoverIndex_ = -1;
        if (position == 6) {
            this.upIndex_ = 3;
        }

        if (candidateShowed) {
            this.upIndex_ = 0;
        }

    }

    /**
     * Same counting as the end of refreshSettings, under the same lock.
     */
    public final void refreshPlatformState() {
        synchronized (PlatformView.mediaMap) {
            this.countA = 0;
            this.countB = 0;
            this.countA += PlatformView.mediaMap.containsKey(1) ? 1 : 0;
            this.countA += PlatformView.mediaMap.containsKey(2) ? 1 : 0;
            this.countB += PlatformView.mediaMap.containsKey(3) ? 1 : 0;
        }

    }

    public void setCanScrollhorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    /**
     * Saves the old window before overwriting it, so onDraw can compare the two.
     */
    public void setScrollDrawRect(int left, int top, int right, int bottom) {
        this.lastScrollRect.set(this.scrollRect);
        this.scrollRect.set(left, top, right, bottom);
    }

    public void setCandidateViewContainer(CandidateViewContainer container) {
        this.container = container;
    }

    /**
     * Clears upIndex_ so only the hovered cell is drawn pressed by these two indices.
     */
    public final void setHoverIndex(int i) {
        this.hoverIndex_ = i;
        this.upIndex_ = -1;
        this.invalidate();
    }

    public final void clearSelector() {
        this.selector.cancelScheduled();
    }

    public static DelayedClickHandler getSelector(IMEFunctionCandidateView candidateView) {
        return candidateView.selector;
    }
}
