/*
 * Shows input-method candidates as a grid of cells that are maxColumns wide and rowCount high, in
 * one of two modes. In touchable mode it is a continuous list inside a VerticalScrollView parent:
 * onMeasure records each candidate's top-left corner in pageStartX/pageStartY and its hit
 * rectangle in cachedItems, onDraw paints only the index range inside scrollDrawRect, and touches
 * are hit-tested against cachedItems. In paged mode ensurePageLoaded extends
 * candidatesInfo.pageOffsets one page at a time, and onDraw paints the current page through
 * drawGridPage into the renderer's bitmap. setCandidates resets the position caches before any
 * measure or draw, and setTheme supplies the text sizes, colours and drawables that every draw
 * path reads.
 */
package com.evrovan.inputmethod.luo;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.ui.ButtonImage;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.List;
import java.util.Observable;
import java.util.Vector;

import unnamed.ArrowUpdater;
import unnamed.CandidatePreviewPopup;
import unnamed.DrawableStates;
import unnamed.IndexConstants;
import unnamed.KeyStyle;
import unnamed.StyleableIds;
import unnamed.TextStyle;

public class VerticalCandidateView extends CandidateView {

    /**
     * Static, so every instance shares the same lists. getSymbolText pairs them by index and
     * returns a value only when the key at that index matches.
     */
    private static List symbolKeys = null;
    private static List symbolValues = null;
    
    /**
     * Set by setSymbolPressed. The next committing ACTION_UP reads it once, clears skipHidden and
     * resets the flag.
     */
    private boolean symbolPressed = false;
    /**
     * Marks the arrow indicators as stale after a page change or a failed page load. The code
     * clears it again after each mArrowUpdater.update().
     */
    private boolean arrowDirty = false;
    /**
     * Column count from setRowColumns. Zero lets ensurePageLoaded and drawGridPage compute the
     * columns from text widths. Paged mode 3 overwrites it with maxColumns.
     */
    private int fixedColumns = 0;
    /**
     * Size of one grid cell. onMeasure recomputes these as content width / maxColumns and content
     * height / rowCount, and all layout code places candidates in multiples of them.
     */
    private float cellWidth, cellHeight;
    private int maxColumns = 8;
    /**
     * Switches to the user-symbol text size, turns off the dash replacement in applyChineseFix,
     * keeps skipHidden false, and makes previews show the mapped symbol text.
     */
    private boolean showUserSymbols = false;
    private ArrowUpdater mArrowUpdater;
    /**
     * -1 means the theme has no user-symbol text style, so normalTextSize is used in its place.
     */
    private float highlightTextSize = -1;
    private float normalTextSize = 0; 
    
    /**
     * Inclusive range of candidate indices painted by the last touchable draw. findCandidateIndex
     * limits its hit-test to this range.
     */
    public int firstVisibleIndex, lastVisibleIndex;
    /**
     * Outer size of the scroll parent, given through the setters. setTheme and onSizeChanged
     * derive the content area (viewId, pageSize) from it rather than from this view's own size.
     */
    private int scrollViewWidth = 0;
    private int scrollViewHeight = 0;
    /**
     * Bottom of the laid-out content in touchable mode. hasNextPage and the arrow logic in onDraw
     * compare the scroll window against it.
     */
    private int contentHeight = 0;
    
    /**
     * The visible window of the scroll parent and the window before it. onDraw compares their
     * bottoms to tell whether the user scrolled down, scrolled up or did not move.
     */
    private Rect scrollDrawRect = new Rect();
    private Rect previousScrollRect = new Rect();
    
    /**
     * One-shot flags for the grid enter and leave statistics counters. Both are armed together by
     * setEnterGridView.
     */
    private boolean pendingGridEnter = false;
    private boolean pendingGridLeave = false;
    /**
     * Copies of the candidate texts from the last accepted setCandidates call. They let a repeat
     * call with unchanged texts return early without resetting the layout.
     */
    private Vector measuredTexts = null;
    
    private boolean forceArrowUpdate = false;
    
    /**
     * Index of the last candidate that lies within the first rowCount lines. onMeasure computes it
     * and isWithinLastPage tests against it.
     */
    private int lastPageIndex = 0;
    
    /**
     * True from the moment updateLayout asks for the next batch until the following measure pass.
     * This stops scrolling from requesting more batches while one is still pending.
     */
    public boolean layoutPending = false;
    
    /**
     * Top-left corner of each candidate by index, plus one trailing entry that holds where the
     * next candidate would start. A candidate's width is the next X minus its own X when both have
     * the same Y. Otherwise it is the rest of the row, viewId minus X.
     */
    private Vector pageStartX, pageStartY;
    
    /**
     * Rows per page or visible window. The default is 1, and ensurePageLoaded forces it back to at
     * least 1.
     */
    private int rowCount;
    
    /**
     * Touch-down point, kept so that onReset can find the candidate that was pressed.
     */
    private int touchDownX, touchDownY;

    private Context context;
    
    /**
     * Reads layout attributes, sets up the text and footnote paints, and creates empty position
     * caches. The result is a view that draws nothing until setTheme and setCandidates are called.
     */
    public VerticalCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Resources resources = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CandidateView, 0, 0);
        // Attribute 0 selects the draw path: onDraw handles values 3 and 4 and draws nothing for
        // any other value. It defaults to 4.
        layoutMode = a.getInteger(0, 4);
        tag = a.getString(3);
        a.recycle();

        // Despite its name, rowHeight holds the normal text colour. Every draw passes it to
        // paint.setColor, and setTheme replaces it with the theme colour.
        rowHeight = resources.getColor(R.color.candidate_color);

        paint = new Paint();
        paint.setAntiAlias(true);

        // These font metrics match the paint's default size and are refreshed whenever setTheme or
        // setmShowUserSymbols changes the text size.
        this.fontMetrics = paint.getFontMetricsInt();

        footnotePaint = new Paint();
        footnotePaint.setAntiAlias(true);
        footnotePaint.setColor(resources.getColor(R.color.footnote_color));
        setFootnoteShown(false);

        cachedItems = new Vector<RectF>();
        pageStartX = new Vector();
        pageStartY = new Vector();
        measuredTexts = new Vector();
        // Both values scale with Environment.fractionBase. With a base of 320, horizontalPadding
        // is 6 and minWidth is 24.
        horizontalPadding = Environment.fractionBase * 0.01875f;
        minWidth = Environment.fractionBase * 0.075f;
        alignment = Layout.Alignment.ALIGN_CENTER;
        // One row and a page step of one stay in effect until setRowColumns or the theme changes
        // them.
        rowCount = 1;
        pageStep = 1;
        
        previewPopup = new CandidatePreviewPopup(context, this, 0);
        drawContactSign = false;
        scrollDrawRect.set(0,0,0,0);
    }
    
    public final boolean isDefaultLayout() {
        return candidateId == 0;
    }
    
    /**
     * Replaces a candidate that starts with '-' by a string resource. This applies only for
     * candidateId 0 or 3 while user symbols are hidden. In that case the text must be non-empty,
     * because its first character is read. Null returns null, and every other text comes back as
     * it was given.
     */
    private CharSequence applyChineseFix(CharSequence candidateName) {
        if (candidateName == null) {
            return null;
        }
        if ((0 == candidateId || 3 == candidateId) && !showUserSymbols) {
            if ('-' != candidateName.charAt(0))
                return candidateName;
            return context.getString(R.string.chinese_english_fix_word);
        }
        return candidateName;
    }
    
    /**
     * Because the lists are static, this call affects what getSymbolText returns for every
     * instance.
     */
    public void setSymbols(List keys, List values) {
        symbolKeys = keys;
        symbolValues = values;
    }
    
    /**
     * Returns a value only if index is inside both lists and the key stored at that index equals
     * key. For example, with keys [a, b] and values [1], index 1 is past the shorter length of 1,
     * so the result is null even though keys[1] is b.
     */
    public static CharSequence getSymbolText(int index, CharSequence key) {
        CharSequence symbol = null;
        if (symbolValues != null && symbolKeys != null) {
            int smallLen = Math.min(symbolKeys.size(), symbolValues.size());
            if (index >= 0 && index < smallLen) {
                CharSequence k =  (CharSequence) symbolKeys.get(index);
                if (k.equals(key)) {
                    symbol = (CharSequence) symbolValues.get(index);
                }
            }
        }
        return symbol;
    }
    
    /**
     * Drops all per-candidate positions and rectangles, which forces the next touchable measure
     * pass to start again from index 0.
     */
    public final void clearLayoutCache() {
        if (pageStartX != null)
            pageStartX.clear();
        
        if (pageStartY != null) 
            pageStartY.clear();
        
        if (cachedItems != null)
            cachedItems.clear();
    }

    /**
     * Drops the theme drawables, the popup background and the stored positions, frees drawing
     * resources, and recycles the scroll parent. Unlike clearLayoutCache, it keeps cachedItems.
     */
    @Override
    public final void onLayoutChanged() {
        highlightDrawable = null;
        setBackgroundDrawable(null);
        previewPopup.clearBackground();
        if (pageStartX != null)
            pageStartX.clear();
        if (pageStartY != null)
            pageStartY.clear();
        releaseDrawing();
        VerticalScrollView verticalScrollView = (VerticalScrollView) getParent();
        if (verticalScrollView != null) {
            verticalScrollView.recycle();
        }
    }

    /**
     * Acts only in paged mode, and only when the size really changed to a non-zero value and a
     * renderer exists. Touchable mode handles size changes in onMeasure.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!touchable && (oldw != w || oldh != h)
                && w > 0 && h > 0 && renderer != null) {
            renderer.setSize(w, h);
            // The content area is taken from the scroll parent's recorded size minus this view's
            // padding, not from w and h.
            viewId = scrollViewWidth - getPaddingLeft() - getPaddingRight();
            pageSize = scrollViewHeight - getPaddingTop() - getPaddingBottom();
            // The text size becomes the minimum cell width.
            minWidth = paint.getTextSize();
            if (candidatesInfo != null && !candidatesInfo.isEmpty()) {
                // Resetting pressedIndex and the page offsets makes ensurePageLoaded repaginate
                // from the start for the new size. Without it, the page offsets computed for the
                // old width would stay in use.
                pressedIndex = -1;
                candidatesInfo.resetPageOffsets();
                ensurePageLoaded(candidateIndex);
                arrowDirty = true;
                refresh();
                if (mArrowUpdater != null) {
                    mArrowUpdater.update();
                }
            }
        }
    }

    
    public final boolean isWithinLastPage(int position) {
       return position >= 0 && position <= lastPageIndex;
    }

    /**
     * In touchable mode with measured set, lays out candidates one after another into
     * pageStartX/pageStartY/cachedItems, choosing a packing method by column count. The measured
     * height is the bottom of the last row, but never less than the offered height. Other modes
     * just take the offered size, or a height derived from scrollOffset.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        
        // Both compares are against the raw spec size, while the stored values are the size minus
        // padding. So with non-zero padding they are recomputed on every pass.
        if (w != 0 && viewId != w) {
            viewId = w - getPaddingLeft() - getPaddingRight();
        }
        if (h != 0 && pageSize != h) {
            pageSize = h - getPaddingTop() - getPaddingBottom();
        }
        
        // For example, a content width of 720 with 8 columns gives cells 90 wide, and a height of
        // 200 with 2 rows gives cells 100 high.
        cellWidth = (float) viewId / maxColumns;
        cellHeight = (float) pageSize / rowCount;
        
        if (candidatesInfo != null && measured && touchable) {
            int total = candidatesInfo.getTotalCount();
            int offset = candidatesInfo.pageSize;
            int candidateOffset = candidatesInfo.offset; 
            
            // Keeps the offered size when there is nothing to lay out, when setCandidates has not
            // yet seeded the origin entry, or when an appended batch leaves fewer stored positions
            // than total minus two batches.
            if (total == 0 || pageStartX.size() == 0 || (candidateOffset > 0 && pageStartX.size() < total - 2 * offset)) {
                setMeasuredDimension(w, h);
                contentHeight = h;
                layoutPending = false;
                return;
            }
                
            // The positions already cover every candidate plus the trailing entry, so no layout is
            // needed. The loop walks forward while entries share a row or rows remain. Example
            // with rowCount 2 and Ys [0,0,50,50,100]: the walk stops at i=4, so lastPageIndex=3.
            if (pageStartY.size() > total) {
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
                if (candidatesInfo == null || this.fixedColumns <= 0 || this.rowCount <= 0 || pageStartY.size() <= 1) {
                    this.lastPageIndex = 0;
                }
                // last index that still lies within the first rowCount lines
                int rows = this.rowCount;
                int i;
                for (i = 1; i < pageStartY.size()
                        && (((Float) pageStartY.get(i - 1)).intValue() == ((Float) pageStartY.get(i)).intValue()
                                || --rows > 0); i++) {
                }
                this.lastPageIndex = i - 1;
                layoutPending = false;
                return;
            }
            
            // Gap between neighbouring cells. It is zero here, so cells touch.
            int saveOffset = 0;
            
            float startX = getPaddingLeft();
            float startY = getPaddingTop();

            int startIndex = 0;
            int column = maxColumns;
            
            // When a later batch was appended (offset>0) and at least one batch exists, layout
            // resumes at total minus pageSize, the first index of the newest batch, from its
            // stored start corner. Earlier positions are left as they are.
            if (total < offset || candidateOffset <= 0) {
                startIndex = 0;
            } else {
                startIndex = total - offset;
            }
            
            if (pageStartX.size() > startIndex) {
                startX = (Float) pageStartX.get(startIndex);
            }
            if (pageStartY.size() > startIndex) 
                startY = (Float) pageStartY.get(startIndex);
            
            int col = 0;
            
            // col is how many cells the candidate before startIndex took. On the same row it is
            // the X distance divided by the whole-number cell width. Across a wrap it is the rest
            // of the row. For example, with cellWidth 90, X values 90 and 180 on one row give col
            // 1.
            if (startIndex > 0) {
                float sy = (Float)pageStartY.get(startIndex - 1);
                float sx = (Float)pageStartX.get(startIndex - 1);
                if (startY == sy)
                    col = (int) ((startX - sx) / (int) cellWidth);
                else 
                    col = (int) ((viewId - sx) / (int) cellWidth);
            }
            
            // After a one-cell candidate, when the IME instance's voice results adapter passes the
            // pinyin check, each remaining candidate gets exactly one cell with no text measuring.
            // i counts the cells used on the row. With 8 columns and i starting at 0, seven cells
            // advance X, and the eighth fills the last cell and wraps to a new row.
            if (col == 1 && IMEInterface.isPinyinIME(SogouIME.instance.getVoiceResultsAdapter())) {
                int i = (int) (startX / cellWidth);
                float itemWidth = cellWidth;
                for (; startIndex < total; startIndex++) {
                    
                    if (1 < column - i) {
                        i++;
                        if (cachedItems.size() > startIndex) {
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + itemWidth, cellHeight + startY);
                        } else {
                            cachedItems.add(new RectF());
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + itemWidth, cellHeight + startY);
                        }
                        // Each placement also writes the start of the next index. This keeps the
                        // invariant that one trailing entry exists past the last placed candidate.
                        startX = (saveOffset + itemWidth + startX);
                        if (pageStartX.size() > startIndex + 1) 
                            pageStartX.setElementAt(startX, startIndex + 1);
                        else
                            pageStartX.add(startX);
                        if (pageStartY.size() > startIndex + 1) 
                            pageStartY.setElementAt(startY, startIndex + 1);
                        else
                            pageStartY.add(startY);
                    } else {
                        if (cachedItems.size() > startIndex) 
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + itemWidth, cellHeight + startY);
                        else {
                            cachedItems.add(new RectF());
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + itemWidth, cellHeight + startY);
                        }
                        startX = getPaddingLeft();
                        startY = (saveOffset + cellHeight + startY);
                        if (pageStartX.size() > startIndex + 1) 
                            pageStartX.setElementAt(startX, startIndex + 1);
                        else
                            pageStartX.add(startX);
                        if (pageStartY.size() > startIndex + 1) 
                            pageStartY.setElementAt(startY, startIndex + 1);
                        else
                            pageStartY.add(startY);
                        i = 0;
                    }
                }
            } else if (column > 2 && column % 2 == 0) {
                layoutGrid(column, startIndex, startX, startY);
            } else {
                layoutLine(column, startIndex, startX, startY);
            }
            
            // fillCandidates may reserve one-cell positions for candidates not fetched yet. It
            // returns the index whose start Y marks the end of the content.
            int btn = fillCandidates(total);
            
            // If entry btn is still on the same row as btn-1, that row is open, so one cell height
            // is added to include it. Example with cellHeight 50: both Ys at 100 give 150, while
            // Ys 50 and 100 give 100.
            float contentH = (Float) pageStartY.get(btn);
            if ((int) contentH == (int)((Float) pageStartY.get(btn-1)).floatValue()) 
                contentH = cellHeight + contentH + saveOffset;
            if (contentH < h) {
                contentH = h;
            }
            // In measure-once mode the height covers scrollOffset rows, and scrollOffset is first
            // raised to at least total. For example, scrollOffset 3, total 5 and cellHeight 40
            // give 200 plus padding.
            if (measureViewOnce) {
                scrollOffset = scrollOffset > total? scrollOffset : total;
                setMeasuredDimension(w, (int) (cellHeight * scrollOffset + (scrollOffset - 1) * saveOffset)
                        + getPaddingTop() + getPaddingBottom());
            } else {
                setMeasuredDimension(w, (int) contentH);
            }
            h = (int) contentH;
        } else if (measureViewOnce && touchable && candidatesInfo != null) {
            int total = candidatesInfo.getTotalCount();
            scrollOffset = scrollOffset > total? scrollOffset : total;
            setMeasuredDimension(w, (int) (cellHeight * scrollOffset) + getPaddingTop() + getPaddingBottom());
        } else {
            setMeasuredDimension(w, h);
        }
        // contentHeight follows the height that was actually chosen, so hasNextPage and the arrow
        // checks compare against the same bottom.
        contentHeight = h;
        layoutPending = false;
    }
   
    /**
     * When measureEarlier is set and more candidates may still arrive, reserves one-cell slots up
     * to the engine's probable candidate count, capped at Environment.defaultHeightValue. This
     * lets the scroll height anticipate candidates that are not loaded yet. It acts only when the
     * candidate before idx took exactly one cell. It returns the capped count in that case and idx
     * unchanged otherwise.
     */
    private int fillCandidates(int idx){
        if (measureEarlier && candidatesInfo != null && !candidatesInfo.endReached && !measureViewOnce) {
            int candidateProbableNum = IMEInterface.getInstance(getContext()).getCandidateProbableNumNative();
            
            if(candidateProbableNum > Environment.defaultHeightValue)
                candidateProbableNum = Environment.defaultHeightValue;
            
            // Runs only if idx is below the cap and the stored positions do not already reach past
            // it, so repeated measures do not extend the reservation.
            if (idx < candidateProbableNum && pageStartY.size() <= candidateProbableNum) {
                int startIndex = idx;
                
                int saveOffset = 0;
                float startX = getPaddingLeft();
                float startY = getPaddingTop();
                int column = maxColumns;
                
                if (pageStartX.size() > startIndex)
                    startX = (Float) pageStartX.get(startIndex);
                if (pageStartY.size() > startIndex) 
                    startY = (Float) pageStartY.get(startIndex);
                
                int col = 0;
                
                if (startIndex > 0) {
                    float sy = (Float)pageStartY.get(startIndex - 1);
                    float sx = (Float)pageStartX.get(startIndex - 1);
                    if (startY == sy)
                        col = (int) ((startX - sx) / (int) cellWidth);
                    else 
                        col = (int) ((viewId - sx) / (int) cellWidth);
                }
                
                if(col == 1){
                    int i = (int) (startX / cellWidth);
                    float itemWidth = cellWidth;
                    for (; startIndex < candidateProbableNum; startIndex++) {
                        
                        if (1 < column - i) {
                            i++;
                            if (cachedItems.size() > startIndex) {
                                cachedItems.elementAt(startIndex).set(startX, startY, startX + itemWidth, cellHeight + startY);
                            } else {
                                cachedItems.add(new RectF());
                                cachedItems.elementAt(startIndex).set(startX, startY, startX + itemWidth, cellHeight + startY);
                            }
                            startX = (itemWidth + saveOffset + startX);
                            if (pageStartX.size() > startIndex + 1) 
                                pageStartX.setElementAt(startX, startIndex + 1);
                            else
                                pageStartX.add(startX);
                            if (pageStartY.size() > startIndex + 1) 
                                pageStartY.setElementAt(startY, startIndex + 1);
                            else
                                pageStartY.add(startY);
                        } else {
                            if (cachedItems.size() > startIndex) 
                                cachedItems.elementAt(startIndex).set(startX, startY, startX + itemWidth, cellHeight + startY);
                            else {
                                cachedItems.add(new RectF());
                                cachedItems.elementAt(startIndex).set(startX, startY, startX + itemWidth, cellHeight + startY);
                            }
                            startX = getPaddingLeft();
                            startY = (cellHeight + saveOffset + startY);
                            if (pageStartX.size() > startIndex + 1) 
                                pageStartX.setElementAt(startX, startIndex + 1);
                            else
                                pageStartX.add(startX);
                            if (pageStartY.size() > startIndex + 1) 
                                pageStartY.setElementAt(startY, startIndex + 1);
                            else
                                pageStartY.add(startY);
                            i = 0;
                        }
                    }
                    // The caller uses the returned index to read the content bottom, so it must
                    // point at the last reserved entry rather than at the real total.
                    idx = candidateProbableNum;
                }
            }
        }
        return idx;
    }
    
    /**
     * Greedy row packing. Each candidate spans columnSpanAt cells. A look-ahead measures the next
     * candidate's span. When that next candidate would not fit in the row, the current one
     * stretches to the right edge and the row closes. i counts the cells used on the current row.
     * nextItemWidth carries the look-ahead span so the next pass does not measure again, and -1
     * means not measured.
     */
    private void layoutLine(int column, int startIndex, float startX, float startY) {
        
        int itemWidth = 0;
        int saveOffset = 0;
        
        int nextItemWidth = -1;
        
        int i = 0;
        
        int total = candidatesInfo.getTotalCount();
        
        for (; startIndex < total; startIndex++) {
            
            CharSequence text = candidatesInfo.getCandidate(startIndex);
            // A null candidate writes no position and leaves i, startX and startY as they were.
            if (text != null) {
                if (nextItemWidth == -1) 
                    itemWidth = columnSpanAt(text, cellWidth, startIndex);
                else if (nextItemWidth > 0)  
                    itemWidth = nextItemWidth;
                float realCellWidth = cellWidth * itemWidth;
                // The current candidate leaves room in the row and is not the last one, so the
                // next candidate's span decides whether the row closes after it.
                if (itemWidth < column - i && startIndex < total - 1) {
                    text = candidatesInfo.getCandidate(startIndex + 1);
                    if (text != null) {
                        nextItemWidth = columnSpanAt(text, cellWidth, startIndex + 1);
                        // Example with 8 columns: i=5, current span 2, next span 2 gives
                        // 5+2+2=9>8. The current candidate fills from startX to viewId and the
                        // next one starts a new row. nextItemWidth is kept, so the next candidate
                        // reuses its span there.
                        if (i + itemWidth + nextItemWidth > column) {
                            // the next candidate does not fit: this one takes the rest of the line
                            float restWidth = viewId - startX;
                            if (cachedItems.size() > startIndex) {
                                cachedItems.elementAt(startIndex).set(startX, startY, restWidth + startX, cellHeight + startY);
                            } else {
                                cachedItems.add(new RectF());
                                cachedItems.elementAt(startIndex).set(startX, startY, restWidth + startX, cellHeight + startY);
                            }
                            startX = getPaddingLeft();
                            startY += cellHeight + saveOffset;
                            i = 0;
                            if (pageStartX.size() > startIndex + 1) 
                                pageStartX.setElementAt(startX, startIndex + 1);
                            else
                                pageStartX.add(startX);
                            if (pageStartY.size() > startIndex + 1) 
                                pageStartY.setElementAt(startY, startIndex + 1);
                            else
                                pageStartY.add(startY);
                            continue;
                        }
                        // Both spans fit, so the current candidate takes exactly its span width
                        // and the row stays open.
                        i += itemWidth;
                        if (cachedItems.size() > startIndex) {
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + realCellWidth, cellHeight + startY);
                        } else {
                            cachedItems.add(new RectF());
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + realCellWidth, cellHeight + startY);
                        }
                        startX = saveOffset + realCellWidth + startX;
                        if (pageStartX.size() > startIndex + 1) 
                            pageStartX.setElementAt(startX, startIndex + 1);
                        else
                            pageStartX.add(startX);
                        if (pageStartY.size() > startIndex + 1) 
                            pageStartY.setElementAt(startY, startIndex + 1);
                        else
                            pageStartY.add(startY);
                        continue;
                    }
                } else if (startIndex == total - 1) {
                    if (itemWidth < column - i) {
                        i += itemWidth;
                        if (cachedItems.size() > startIndex) 
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + realCellWidth, cellHeight + startY);
                        else {
                            cachedItems.add(new RectF());
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + realCellWidth, cellHeight + startY);
                        }
                        startX = saveOffset + realCellWidth + startX;
                        if (pageStartX.size() > startIndex + 1) 
                            pageStartX.setElementAt(startX, startIndex + 1);
                        else
                            pageStartX.add(startX);
                        if (pageStartY.size() > startIndex + 1) 
                            pageStartY.setElementAt(startY, startIndex + 1);
                        else
                            pageStartY.add(startY);
                        nextItemWidth = -1;
                        continue;
                    }
                    // The last candidate uses up the row's remaining cells or more, so it is
                    // placed at its own width and the trailing entry moves to the start of a new
                    // row.
                    if (cachedItems.size() > startIndex) 
                        cachedItems.elementAt(startIndex).set(startX, startY, startX + realCellWidth, cellHeight + startY);
                    else {
                        cachedItems.add(new RectF());
                        cachedItems.elementAt(startIndex).set(startX, startY, startX + realCellWidth, cellHeight + startY);
                    }
                    startX = getPaddingLeft();
                    startY += cellHeight + saveOffset;
                    i = 0;
                    if (pageStartX.size() > startIndex + 1) 
                        pageStartX.setElementAt(startX, startIndex + 1);
                    else
                        pageStartX.add(startX);
                    if (pageStartY.size() > startIndex + 1) 
                        pageStartY.setElementAt(startY, startIndex + 1);
                    else
                        pageStartY.add(startY);
                    nextItemWidth = -1;
                    continue;
                } else if (itemWidth >= column - i) {                                                    
                    if (cachedItems.size() > startIndex) 
                        cachedItems.elementAt(startIndex).set(startX, startY, startX + realCellWidth, cellHeight + startY);
                    else {
                        cachedItems.add(new RectF());
                        cachedItems.elementAt(startIndex).set(startX, startY, startX + realCellWidth, cellHeight + startY);
                    }
                    startX = getPaddingLeft();
                    startY += cellHeight + saveOffset;
                    i = 0;
                    if (pageStartX.size() > startIndex + 1) 
                        pageStartX.setElementAt(startX, startIndex + 1);
                    else
                        pageStartX.add(startX);
                    if (pageStartY.size() > startIndex + 1) 
                        pageStartY.setElementAt(startY, startIndex + 1);
                    else
                        pageStartY.add(startY);
                    nextItemWidth = -1;
                    continue;
                }
                nextItemWidth = -1;
            }
                
        }
    }
    
    /**
     * Packs candidates into rows made of column single cells, two half-row cells, or one full-row
     * cell. itemWidthBuffer holds the snapped spans of the next column candidates starting at
     * startIndex, with -1 meaning unknown. Each scan places a finished row, or widens earlier
     * entries so that a row can form, and then starts again.
     */
    private void layoutGrid(int column, int startIndex, float startX, float startY) {
        
        int saveOffset = 0;
        int total = candidatesInfo.getTotalCount();
        // a candidate spans one cell, half a line or the whole line
        int candidateEntry[] = new int[3]; 
        candidateEntry[0] = 1;
        candidateEntry[1] = column / 2;
        candidateEntry[2] = column;
        
        int itemWidthBuffer[] = new int[column];
        
        for (int i = 0; i < itemWidthBuffer.length; i++) 
            itemWidthBuffer[i] = -1;
        
        int pendingNum = 0;
        // The batch being appended starts partway through a row, so layout backs up to the row's
        // first candidate. A wider predecessor must be a half cell, so it is re-placed as a half.
        // Otherwise the single cells already on that row are counted back and pre-marked in the
        // buffer.
        if (startIndex > 0 && startX > getPaddingLeft()) {
            float realCellWidth = ((Float) pageStartX.get(startIndex) - (Float) pageStartX.get(startIndex - 1)) / cellWidth;
            int min = (int) realCellWidth;
            if (min > candidateEntry[0]) {
                itemWidthBuffer[0] = candidateEntry[1];
                startIndex--;
            } else {
                for (int j = startIndex - 1; j > 0; j--) {
                    if (((Float) pageStartY.get(j)).floatValue() == startY) {
                        startIndex--;
                        itemWidthBuffer[pendingNum] = candidateEntry[0];
                        pendingNum++;
                        if (pendingNum > column) 
                            break;
                    }
                }
            }
            startX = (Float) pageStartX.get(startIndex);
            startY = (Float) pageStartY.get(startIndex);
        } 
        
        while (startIndex < total) {
            // Fills unknown slots with snapped spans. With 8 columns a measured span of 1 stays 1,
            // spans 2 and 3 become 4, 4 stays 4, and 5 or more become 8. Slots whose candidate is
            // null stay -1.
            for (int i = 0; i < itemWidthBuffer.length; i++) {
                if (itemWidthBuffer[i] >= 0)
                    continue;
                CharSequence candidate1 = candidatesInfo.getCandidate(startIndex + i);
                if (candidate1 == null) {
                    itemWidthBuffer[i] = -1;
                    continue;
                }
                int cellMax  = columnSpanAt(candidate1, cellWidth, startIndex + i);
                if (cellMax > candidateEntry[0] && cellMax < candidateEntry[1])
                    cellMax = candidateEntry[1];
                else if (cellMax > candidateEntry[1])
                    cellMax = candidateEntry[2];
                itemWidthBuffer[i] = cellMax;
            }
            
            int accumulatefullPieces = 0;
            
            for (int i = 0; i < itemWidthBuffer.length; i++) {
                int itemWidth = itemWidthBuffer[i];
                if (itemWidth < 0)
                    continue;
                if (itemWidth == candidateEntry[0]) {
                    // A full row of single cells is ready once the single at the last buffer slot
                    // is reached. All of them are placed, the last one wraps, and their slots are
                    // cleared.
                    if ((accumulatefullPieces + itemWidth) >= column) {
                        if (i == column - 1) {
                            for (int j = 0; j <= i; j++) {
                                float cellSpanWidth = itemWidthBuffer[j] * cellWidth;
                                itemWidthBuffer[j] = -1;
                                if (cachedItems.size() > startIndex + j) 
                                    cachedItems.elementAt(startIndex + j).set(startX, startY, startX + cellSpanWidth, cellHeight + startY);
                                else {
                                    cachedItems.add(new RectF());
                                    cachedItems.elementAt(startIndex + j).set(startX, startY, startX + cellSpanWidth, cellHeight + startY);
                                }
                                if(j != i){
                                    startX = saveOffset + cellSpanWidth + startX;
                                }else{
                                    startX = getPaddingLeft();
                                    startY = cellHeight + saveOffset + startY;
                                }
                                if (pageStartX.size() > startIndex + j + 1)
                                    pageStartX.setElementAt(startX, startIndex + j + 1);
                                else
                                    pageStartX.add(startX);
                                if (pageStartY.size() > startIndex + j + 1)
                                    pageStartY.setElementAt(startY, startIndex + j + 1);
                                else
                                    pageStartY.add(startY);
                            }
                            startIndex += i + 1;
                            break;
                        }
                    } else {
                        accumulatefullPieces += itemWidth;
                        // The list ends while single cells are still accumulating. The singles
                        // placed so far stay on the open row without wrapping.
                        if (startIndex + i == total - 1) {
                            for (int j = 0; j <= i; j++) {
                                float cellSpanWidth = itemWidthBuffer[j] * cellWidth;
                                if (cachedItems.size() > startIndex + j) 
                                    cachedItems.elementAt(startIndex + j).set(startX, startY, startX + cellSpanWidth, cellHeight + startY);
                                else {
                                    cachedItems.add(new RectF());
                                    cachedItems.elementAt(startIndex + j).set(startX, startY, startX + cellSpanWidth, cellHeight + startY);
                                }
                                startX += saveOffset + cellSpanWidth;
                                if (pageStartX.size() > startIndex + j + 1)
                                    pageStartX.setElementAt(startX, startIndex + j + 1);
                                else
                                    pageStartX.add(startX);
                                if (pageStartY.size() > startIndex + j + 1)
                                    pageStartY.setElementAt(startY, startIndex + j + 1);
                                else
                                    pageStartY.add(startY);
                            }
                            startIndex += i + 1;
                            break;
                        }
                    }
                } else if (itemWidth == candidateEntry[1]) {
                    // A half cell that follows single cells turns those singles into halves. The
                    // first two buffered entries are then placed as a row of two halves. Example
                    // with 8 columns: buffer [1,1,4] becomes [4,4,4], candidates 0 and 1 form a
                    // row, and the buffer shifts left by two.
                    if (i != 0) {
                        for (int j = 0; j < i; j++) 
                            itemWidthBuffer[j] = itemWidth;
                        
                        for (int j = 0; j <= 1; j++) {
                            float cellSpanWidth = itemWidthBuffer[j] * cellWidth;
                            if (cachedItems.size() > startIndex + j) 
                                cachedItems.elementAt(startIndex + j).set(startX, startY, startX + cellSpanWidth, cellHeight + startY);
                            else {
                                cachedItems.add(new RectF());
                                cachedItems.elementAt(startIndex + j).set(startX, startY, startX + cellSpanWidth, cellHeight + startY);
                            }
                            if(j != 1){
                                startX = saveOffset + cellSpanWidth + startX;
                            }else{
                                startX = getPaddingLeft();
                                startY = cellHeight + saveOffset + startY;
                            }
                            if (pageStartX.size() > startIndex + j + 1) 
                                pageStartX.setElementAt(startX, startIndex + j + 1);
                            else
                                pageStartX.add(startX);
                            if (pageStartY.size() > startIndex + j + 1) 
                                pageStartY.setElementAt(startY, startIndex + j + 1);
                            else
                                pageStartY.add(startY);
                        }
                        startIndex += 2;
                        for (int j = 0; j < column - 2; j++) {
                            itemWidthBuffer[j] = itemWidthBuffer[j + 2];
                        }
                        itemWidthBuffer[column - 2] = -1;
                        itemWidthBuffer[column - 1] = -1;
                        break;
                    }
                    // A half cell that is the last candidate is placed alone on its row without
                    // wrapping.
                    if (startIndex == total - 1) {
                        float cellSpanWidth = itemWidth * cellWidth;
                        if (cachedItems.size() > startIndex) 
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + cellSpanWidth, cellHeight + startY);
                        else {
                            cachedItems.add(new RectF());
                            cachedItems.elementAt(startIndex).set(startX, startY, startX + cellSpanWidth, cellHeight + startY);
                        }
                        startX += saveOffset + cellSpanWidth;
                        if (pageStartX.size() > startIndex + 1) 
                            pageStartX.setElementAt(startX, startIndex + 1);
                        else
                            pageStartX.add(startX);
                        if (pageStartY.size() > startIndex + 1) 
                            pageStartY.setElementAt(startY, startIndex + 1);
                        else
                            pageStartY.add(startY);
                        startIndex++;
                        break;
                    }
                    // A half cell at slot 0 needs a partner, so a single in slot 1 is widened to
                    // half before the scan goes on.
                    if (itemWidthBuffer[1] < itemWidth)
                        itemWidthBuffer[1] = itemWidth;
                } else if (itemWidth == candidateEntry[2]) {
                    // A full-row candidate at slot 0 takes the row by itself. At a later even slot
                    // the earlier slots become halves. At slot 1 the earlier slot becomes full. At
                    // a later odd slot the slot before it becomes full and the rest become halves.
                    // Example with 8 columns: [1,1,1,8] becomes [4,4,8,8], which produces one row
                    // of two halves followed by two full rows.
                    if (i % 2 == 0) {
                        if (i == 0) {
                            float cellSpanWidth = itemWidth * cellWidth;
                            if (cachedItems.size() > startIndex) 
                                cachedItems.elementAt(startIndex).set(startX, startY, cellSpanWidth + startX, cellHeight + startY);
                            else {
                                cachedItems.add(new RectF());
                                cachedItems.elementAt(startIndex).set(startX, startY, cellSpanWidth + startX, cellHeight + startY);
                            }
                            startX = getPaddingLeft();
                            startY += cellHeight + saveOffset;
                            if (pageStartX.size() > startIndex + 1) 
                                pageStartX.setElementAt(startX, startIndex + 1);
                            else
                                pageStartX.add(startX);
                            if (pageStartY.size() > startIndex + 1) 
                                pageStartY.setElementAt(startY, startIndex + 1);
                            else
                                pageStartY.add(startY);
                            startIndex++;
                            
                            for (int j = 0; j < column - 1; j++) 
                                itemWidthBuffer[j] = itemWidthBuffer[j + 1];
                            itemWidthBuffer[column - 1] = -1;
                            break;
                        }
                        for (int j = 0; j < i; j++) 
                            itemWidthBuffer[j] = candidateEntry[1];
                        break;
                    }
                    if (i == 1) { 
                        itemWidthBuffer[0] = itemWidth; 
                        break;
                    }
                    itemWidthBuffer[i - 1] = candidateEntry[2];
                    for (int j = 0; j < i - 1; j++) 
                        itemWidthBuffer[j] = candidateEntry[1];
                    break;
                }
            }
        }
    }
    
    public void setArrowUpdater(ArrowUpdater arrowUpdater) {
        mArrowUpdater = arrowUpdater;
    }

    /**
     * Applies a keyboard style. It sets the text size from the style size plus baseline, or the
     * user-symbol size when that mode is on and the style has one. It also sets the colours,
     * drawables, the popup look and the parent's scroll-arrow theme, then requests a redraw and a
     * new layout. A null style changes nothing.
     */
    @Override
    public void setTheme(ButtonImage buttonImage, KeyStyle keyStyle) {
        if (keyStyle != null) {
            TextStyle textStyle = keyStyle.textStyle;
            TextStyle hightlightTextStyle = keyStyle.highlightTextStyle;
            normalTextSize = textStyle.size + keyStyle.baseline;
            TextStyle userSymbolTextStyle = keyStyle.usTextStyle;
            highlightTextSize = -1;
            if (userSymbolTextStyle != null) {
                highlightTextSize = userSymbolTextStyle.size + keyStyle.baseline;
            }
            if (showUserSymbols) {
                paint.setTextSize(highlightTextSize == -1 ? normalTextSize : highlightTextSize);
            } else {
                paint.setTextSize(normalTextSize);
            }
            // The typeface is applied only when Environment.modelSupported is set. Otherwise the
            // paint keeps its current face.
            if (Environment.modelSupported) {
                paint.setTypeface(textStyle.typeface);
            }

            fontMetrics = paint.getFontMetricsInt();

            ellipsisWidth = paint.measureText("...", 0, 3);
            // The footnote text is 40% of the normal size, so 30 gives 12. It takes up width only
            // while footnotes are shown.
            float s = normalTextSize * 0.4f;
            footnotePaint.setTextSize(s);
            footnoteFontMetrics = footnotePaint.getFontMetricsInt();
            footnoteWidth = footnoteShown ? s : 0;

            // rowHeight and lineHeight hold the normal and highlighted text colours. The highlight
            // colour falls back to the normal colour when the style has no highlight text style.
            rowHeight = textStyle.color;
            
            lineHeight = textStyle.color;
            
            if (hightlightTextStyle != null) {
                lineHeight = hightlightTextStyle.color;
            }
            
            // Cell sizes are refreshed here so a draw before the next measure pass uses the new
            // columns. This still uses the old viewId, which is recomputed a few lines further
            // down.
            if (fixedColumns > 0) {
                cellWidth = (float) viewId / fixedColumns;
            }
            
            if (rowCount > 0) {
                cellHeight = (float) pageSize / rowCount;
            }
            
            highlightDrawable = keyStyle.backgroundImage;
            separatorDrawable = keyStyle.specialBackgroundImage;
            styleConfig = keyStyle.popupStyle;
            TextStyle popupTextStyle = keyStyle.popupTextStyle;
            previewPopup.applyAppearance(keyStyle);
            VerticalScrollView verticalScrollView = (VerticalScrollView) this.getParent();
            if(verticalScrollView != null) {
                Rect scrollArrowMargins = keyStyle.paddings;
                verticalScrollView.setTheme(DarkModeUtils.checkDarkMode(keyStyle.background), 
                        KeyboardManager.getInstance(getContext()).loadButtonImage().getImage(IndexConstants.INDEX_12),
                        scrollArrowMargins.left,
                        scrollArrowMargins.top,
                        scrollArrowMargins.right,
                        scrollArrowMargins.bottom
                        );
            }
            setContactSignTheme(buttonImage);
            // 保证获取到viewId和pageSize的值
            this.viewId = scrollViewWidth - getPaddingLeft() - getPaddingRight();
            this.pageSize = scrollViewHeight - getPaddingTop() - getPaddingBottom();
            invalidate();
            requestLayout();
            
        }
    }

    /**
     * Moves paged mode to page position and clamps the selection to that page. For example, a page
     * of 5 with selectedIndex 7 gives 4, and an empty page gives -1 and then 0. If the page cannot
     * be loaded, the arrows are marked stale.
     */
    @Override
    protected final void select(int position, int selectedIndex, boolean skipHidden) {
        if (candidatesInfo != null) {
            highlightIndex = -1;
            this.selectedIndex = selectedIndex;
            highlighted = false;
            this.skipHidden = skipHidden;
            if (showUserSymbols) {
                this.skipHidden = false;
            }
            if (!touchable) {
                arrowDirty = !ensurePageLoaded(position);
            }
            int pageLen = candidatesInfo.getPageLength(position);
            if (pageLen <= selectedIndex) {
                this.selectedIndex = pageLen - 1;
            }
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            candidateIndex = position;
            refresh();
            if (mArrowUpdater != null) {
                mArrowUpdater.update();
            }
        }
    }

    /**
     * refresh only schedules a redraw, so setting skipHidden after it still affects the next draw.
     * updateSelectionIndex then reports the newly selected candidate.
     */
    @Override
    public final void onSelectedIndexChanged(int index) {
        highlighted = true;
        selectedIndex = index;
        refresh();
        skipHidden = true;
        if (showUserSymbols) {
            skipHidden = false;
        }
        updateSelectionIndex();
    }

    /**
     * Reports the selected candidate to the listener as composing text, but only while skipHidden
     * is set. hoverIndex remembers the last reported index, so each index is sent once until it
     * changes.
     */
    private void updateSelectionIndex() {
        if (skipHidden) {
            int candidateIndex = touchable ? getSelectedOffset() : selectedIndex;
            if (hoverIndex != candidateIndex) {
                if (viewListener != null) {
                    viewListener.onComposingUpdate(candidateIndex,
                            candidatesInfo.getCandidate(candidateIndex));
                }
                hoverIndex = candidateIndex;
            }
        }
    }

    public final void setCandidates(CandidatesInfo candidates) {
       setCandidates(candidates, 0, false);
    }
     
    /**
     * Installs a new candidate list. A repeat call for layout 0 with the same count, position and
     * hidden flag, and identical leading texts, returns without doing anything. Otherwise it
     * snapshots the texts, seeds the position caches, resets scrolling and the visible range, and
     * sets the initial selection state.
     */
    public final void setCandidates(CandidatesInfo candidates, int position, boolean hasHidden) {
        if (null != candidates) {
            boolean reset = true;
            if (null != measuredTexts && candidateId == 0) {
                int size = candidates.getTotalCount();
                if (size == measuredTexts.size() && position == selectedIndex && skipHidden == hasHidden) {
                    // Only the first rowCount texts are compared, so a change further down the
                    // list does not trigger a reset.
                    if ((rowCount > 0) && (size > rowCount))
                        size = rowCount;
                    reset = false;
                    for (int i = 0; i < size; i++) {
                        CharSequence temp = (CharSequence) measuredTexts.get(i);
                        if (!candidates.getCandidate(i).toString().equals(temp.toString())) {
                            reset = true;
                            break;
                        }
                    }
                }
            }
            
            if (!reset) return;
            
            this.candidatesInfo = candidates;
            measuredTexts.clear();
            int count = this.candidatesInfo.getTotalCount();
            
            for (int i = 0; i < count; i++) {
                // Each text is copied into a StringBuffer, so the next comparison sees the old
                // content even if the source sequence changes later.
                StringBuffer temp = new StringBuffer(this.candidatesInfo.getCandidate(i));
                measuredTexts.add(temp);
            }
            pressedIndex = -1;
            hidePreviewHandler.cancelScheduled();
            
            layout: {
                if (touchable) {

                    float startX = getPaddingLeft();
                    float startY = getPaddingTop();

                    // The origin entry at the padded top-left lets onMeasure start laying out from
                    // index 0.
                    if (candidatesInfo != null && !measureViewOnce) {
                        cachedItems.clear();
                        pageStartX.clear();
                        pageStartX.add(startX);
                        pageStartY.clear();
                        pageStartY.add(startY);
                    }

                    VerticalScrollView verticalScrollView = (VerticalScrollView) this
                            .getParent();
                    int total = candidatesInfo.getTotalCount();

                    // When the list is longer than scrollOffset, measure-once mode restarts the
                    // layout. Otherwise the content height becomes the number of rows times
                    // cellHeight, rounded up. For example, 10 candidates with 4 fixed columns make
                    // 3 rows.
                    if (measureViewOnce && cellHeight > 0 && fixedColumns > 0
                            && scrollOffset != 0) {
                        if (total > scrollOffset) {
                            resetPageLayout();
                            firstVisibleIndex = 0;
                            lastVisibleIndex = rowCount * maxColumns - 1;
                            lastPageIndex = lastVisibleIndex;
                            if (lastVisibleIndex >= total) {
                                lastVisibleIndex = total - 1;
                            }
                            layoutPending = false;
                            break layout;
                        }

                        if (fixedColumns == 1) {
                            contentHeight = (int) (cellHeight * total);
                        } else if (total % fixedColumns == 0) {
                            int line = total / fixedColumns;
                            contentHeight = (int) (cellHeight * line);
                        } else {
                            int line = total / fixedColumns + 1;
                            contentHeight = (int) (cellHeight * line);
                        }
                        if (verticalScrollView != null) {
                            verticalScrollView.updateScrollable();
                        }
                    }

                    // The scroll position goes back to the top and the visible range becomes the
                    // first rowCount*maxColumns cells. For example, 2 rows of 8 columns give
                    // indices 0 to 15, capped at total-1. The next batch is then requested through
                    // updateLayout, and a layout is requested directly only if updateLayout
                    // declined.
                    if (measureEarlier) {
                        this.setHasScrolled(true);
                        if (verticalScrollView != null) {
                            verticalScrollView.stopScrollAnimation();
                            if (verticalScrollView.getScrollX() != 0
                                    || verticalScrollView.getScrollY() != 0) {
                                verticalScrollView.scrollTo(0, 0);
                            }
                            firstVisibleIndex = 0;
                            lastVisibleIndex = rowCount * maxColumns - 1;
                            lastPageIndex = lastVisibleIndex;
                            if (lastVisibleIndex >= total) {
                                lastVisibleIndex = total - 1;
                            }
                            if(!measureViewOnce){
                                if(!updateLayout())
                                    requestLayout();
                            }else if(getMeasuredHeight() < scrollViewHeight){
                                requestLayout();
                            }
                        }
                    } else if (measured) {
                        // This branch clears measured, so the following draws use the unmeasured
                        // first-rows path until measured is set again.
                        this.setHasScrolled(false);
                        if (verticalScrollView != null) {
                            verticalScrollView.stopScrollAnimation();
                            if (verticalScrollView.getScrollX() != 0
                                    || verticalScrollView.getScrollY() != 0) {
                                verticalScrollView.scrollTo(0, 0);
                            }
                            if(!measureViewOnce){
                                if (getMeasuredHeight() != scrollViewHeight) {
                                    requestLayout();
                                }
                            }else if(getMeasuredHeight() < scrollViewHeight){
                                requestLayout();
                            }
                        }
                        layoutPending = false;
                    }
                } else {
                    // Paged mode has no stored positions to reset, so only the slide animations
                    // are stopped.
                    renderer.clearAnimations();
                }
            }
            // With hasHidden, hoverIndex starts at 0, so updateSelectionIndex does not report
            // index 0 again.
            hoverIndex = hasHidden ? 0 : -1;
            if (this.candidatesInfo != null) {
                highlightIndex = -1;
                this.selectedIndex = position;
                // Layout 3 starts with the selection highlighted. Other layouts start without it.
                if(candidateId == 3){
                    highlighted = true;
                }else{
                    highlighted = false;
                }
                this.skipHidden = hasHidden;
                if (showUserSymbols) {
                    this.skipHidden = false;
                }
                if (!touchable) {
                    // Paged mode always starts at page 0. If that page cannot be laid out yet
                    // because the view has no size, arrowDirty is set.
                    arrowDirty = !ensurePageLoaded(0);
                }
                candidateIndex = 0;
                if (mArrowUpdater != null) {
                    mArrowUpdater.update();
                }
            }
            
            refresh();
        }
    }

    public void setMaxColumns(int maxColumns) {
        this.maxColumns = maxColumns;
    }
    
    /**
     * A positive column count in touchable mode also becomes maxColumns, which changes the cell
     * width on the next measure pass.
     */
    public void setRowColumns(int row, int column) {
        rowCount = row;
        this.fixedColumns = column;
        if (fixedColumns > 0 && touchable)
            maxColumns = fixedColumns;
    }

    public void setSymbolPressed() {
        symbolPressed  = true;
    }
    
    public void setUserSymbolPressed() {
        
    }
    
    /**
     * Returns the smallest span n such that the measured text width fits in n cells, capped at
     * maxColumns. For example, with a cell of 90 and text 200 wide, 90 and 180 fail and 270 fits,
     * so the span is 3.
     */
    private int columnSpanAt(CharSequence candidateText, float cell, int positionId) {
        int result = 1;
        float width = cell;
        while (result <= maxColumns) {
            if (measureWidth(candidateText, positionId) <= width) 
                break;
            width += cell;
            result++;
        }
        if (result > maxColumns) 
            result = maxColumns;
        return result;
    }

    /**
     * Same search as columnSpanAt, but the text is measured without a candidate position.
     */
    private int columnSpan(CharSequence candidateText, float cell) {
        int result = 1;
        float width = cell;
        while (result <= maxColumns) {
            if (measureWidth(candidateText) <= width) 
                break;
            width += cell;
            result++;
        }
        if (result > maxColumns) 
            result = maxColumns;
        return result;
    }

    /**
     * Paged mode redraws its whole bitmap: the dirty area grows to the full view and active is
     * set.
     */
    @Override
    public final void refresh() {
        if (!touchable) {
            clipRect.union(0, 0, getWidth(), getHeight());
            active = true;
        }
        invalidate();
    }
    
    /**
     * Three paths. Touchable and measured draws the candidates that intersect the scroll window
     * from stored positions. Touchable but unmeasured draws the first rowCount rows directly.
     * Paged mode renders the current page into the renderer's next bitmap and lets the renderer
     * present frames.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (touchable) {
            if (canvas == null || candidatesInfo == null)
                return;
            
            if (measured) {
                switch (layoutMode) {
                case 3:
                case 4:
                    if (touchable) {
                        int size = candidatesInfo.getTotalCount();
                        // Clamps the visible range to the list, since the list may have shrunk
                        // since the last draw.
                        if (firstVisibleIndex < 0 || lastVisibleIndex > size)
                            firstVisibleIndex = 0;
                        if (lastVisibleIndex >= size)
                            lastVisibleIndex = size - 1;
                        // Draws only once the positions cover every candidate plus the trailing
                        // entry. While a layout is pending, the frame is left unpainted.
                        if (size < pageStartX.size()) {
                            int scrollTop = scrollDrawRect.top;
                            int scrollBottom = scrollDrawRect.bottom;
                            int preScrollTop = previousScrollRect.top;
                            int preScrollBottom = previousScrollRect.bottom;
                            Drawable highlightDrawable = this.highlightDrawable;

                            float startY = getPaddingTop();
                            // Scrolled down: walks forward from firstVisibleIndex. Entries whose
                            // bottom is above the window move the start forward. When the start
                            // reaches size minus pageSize, the first index of the last loaded
                            // batch, the next batch is requested. The walk stops at the first
                            // entry that begins below the window.
                            if (scrollBottom > preScrollBottom) {
                                for (int k = firstVisibleIndex; k < size; k++) {
                                   startY = (Float) pageStartY.get(k);
                                   float nextStartY = (Float) pageStartY.get(k+1);
                                   if (cellHeight + startY < scrollTop) {
                                       firstVisibleIndex++;
                                       if(firstVisibleIndex == (size - candidatesInfo.pageSize)){
                                           updateLayout();
                                       }
                                   } else {
                                       if (k == (size - 1))
                                           lastVisibleIndex = k;
                                       if(startY > scrollBottom){
                                           lastVisibleIndex = k - 1;
                                           if (lastVisibleIndex > size - 1)
                                               lastVisibleIndex = size - 1;
                                           break;
                                       }
                                       drawCandidateAt(canvas, k, highlightDrawable, keepSameTextSize);
                                   }
                                }
                            } else if (scrollBottom < preScrollBottom) {
                                int previous = lastVisibleIndex;
                                for (int k = lastVisibleIndex; k >= 0; k--) {
                                    startY = (Float) pageStartY.get(k);
                                    float nextStartY = (Float) pageStartY.get(k+1);
                                    if (startY > scrollBottom) {
                                        lastVisibleIndex--;
                                    } else {
                                        if (cellHeight + startY < scrollTop) {
                                            firstVisibleIndex = k + 1;
                                            if (firstVisibleIndex <= size - candidatesInfo.candidates.size() - 1 && !layoutPending) {
                                                if (candidatesInfo.offset > 0) {
                                                    candidatesInfo.prevPage();
                                                }
                                                layoutPending = false;
                                            }
                                            break;
                                        }
                                        if (k == 0) {
                                            firstVisibleIndex = k;
                                        }
                                        drawCandidateAt(canvas, k, highlightDrawable, keepSameTextSize);
                                        if (candidatesInfo.getCandidate(k) == null && k == previous) {
                                            lastVisibleIndex--;
                                        }
                                    }
                                }
                            } else if (scrollBottom == preScrollBottom) {
                                for (int k = firstVisibleIndex; k <= lastVisibleIndex; k++) {
                                    drawCandidateAt(canvas, k, highlightDrawable, keepSameTextSize);
                                }
                            }
                            int first = firstVisibleIndex;
                            int end = lastVisibleIndex;
                            // drawCandidateAt draws nothing while keepSameTextSize is set, so this
                            // pass picks one shared text size and draws the visible range with it.
                            if (keepSameTextSize) {
                                // find one text size that fits every visible candidate
                                float defaultTextSize = paint.getTextSize();
                                // Text is never shrunk below half the paint's current size. At
                                // that floor the candidate is ellipsized instead.
                                float minSize = defaultTextSize / 2;
                                float pad = horizontalPadding + textScale;
                                float fitSize = defaultTextSize;

                                // Shrinks each visible candidate one pixel at a time until it
                                // fits, and keeps the smallest size seen in fitSize. For example,
                                // with a default of 40, a candidate needing 34 sets fitSize to 34.
                                // Any candidate that hits 20 ends the scan with 20.
                                for (int k = first; k <= end; k++) {
                                    float startX = (Float) pageStartX.get(k);
                                    float lineY = (Float) pageStartY.get(k);
                                    float width = ((Float) pageStartY.get(k + 1)).floatValue() == lineY
                                            ? ((Float) pageStartX.get(k + 1)).floatValue() - ((Float) pageStartX.get(k)).floatValue()
                                            : viewId - startX;
                                    CharSequence candidateText = applyChineseFix(candidatesInfo.getCandidate(k));
                                    boolean isWideCell = isWideCandidate(k);
                                    float textWidth = paint.measureText(candidateText, 0, candidateText.length());

                                    float avilableWidth = width - 2 * pad;
                                    if (isWideCell) {
                                        avilableWidth -= contactSignWidth;
                                    }
                                    float textSize = defaultTextSize;
                                    while (textWidth > avilableWidth) {
                                        textSize -= 1;
                                        if (textSize < fitSize) {
                                            fitSize = textSize;
                                        }
                                        paint.setTextSize(textSize);
                                        textWidth = paint.measureText(candidateText, 0, candidateText.length());
                                        if (textSize <= minSize) {
                                            if (textWidth > avilableWidth) {
                                                CharSequence newText = ellipsize(candidateText, avilableWidth);
                                                paint.measureText(newText, 0, newText.length());
                                            }
                                            fitSize = minSize;
                                            break;
                                        }
                                    }
                                    
                                    // The paint goes back to the default size after each
                                    // candidate, so the measurements start from the same size
                                    // every time.
                                    paint.setTextSize(defaultTextSize);
                                    if (fitSize <= minSize) {
                                        break;
                                    }
                                }
                                
                                // Second pass: every visible candidate is drawn at fitSize, so all
                                // of them share one text size.
                                for (; first <= end; first++) {
                                    float startX = (Float) pageStartX.get(first);
                                    float lineY = (Float) pageStartY.get(first);
                                    float w = ((Float) pageStartY.get(first + 1)).floatValue() == lineY
                                            ? ((Float) pageStartX.get(first + 1)).floatValue() - ((Float) pageStartX.get(first)).floatValue()
                                            : viewId - startX;
                                    drawCandidate(canvas, candidatesInfo.getCandidate(first), first, startX, lineY, w,
                                            highlightDrawable, keepSameTextSize, fitSize);
                                }
                                
                            }
                             
                            // A forced arrow update runs once and is then cleared. Otherwise the
                            // arrows refresh only when the window touches the top or the content
                            // bottom, now or on the previous draw.
                            if (forceArrowUpdate && mArrowUpdater != null) {
                                mArrowUpdater.update();
                                forceArrowUpdate = false;
                            } else if(mArrowUpdater != null){
                                arrowDirty = false;
                                int contentHeight = this.contentHeight;
                                arrowDirty = (scrollTop <= 0 || preScrollTop == 0 || scrollBottom >= contentHeight || preScrollBottom == contentHeight)?true:false;
                                if (arrowDirty) {
                                    mArrowUpdater.update();
                                    arrowDirty = false;
                                }
                            }

                            // Empty filler cells are drawn only after the list is fully loaded, or
                            // when it is empty.
                            if (size != 0 && !candidatesInfo.endReached)
                                break;
                            float lastY = getPaddingTop();
                            if (size != 0)
                                lastY = (Float) pageStartY.get(size - 1);
                            if (scrollBottom > lastY) {
                                // With no candidates at all, the default number of rows is filled
                                // with empty enabled cells, maxColumns per row.
                                if (size == 0) {
                                    // no candidates: fill the default rows with empty cells
                                    rowCount = getResources().getInteger(
                                            R.integer.default_candidate_rows);
                                    for (int m = 0; m < rowCount; m++) {
                                        float x = getPaddingLeft();
                                        for (int n = 0; n < maxColumns; n++) {
                                            float width = cellWidth;
                                            if (highlightDrawable != null) {
                                                highlightDrawable.setState(DrawableStates.stateEnabled);
                                                highlightDrawable.setBounds((int) x, (int) startY, (int) (x + width), (int) (cellHeight + startY));
                                                highlightDrawable = DarkModeUtils.checkDarkMode(highlightDrawable);
                                                highlightDrawable.draw(canvas);
                                            }
                                            x += width;
                                        }
                                        startY += cellHeight;
                                    }
                                    break;
                                }
                                // A list shorter than one page gets empty cells in the rows below
                                // it. n is the span of the last candidate in cells, and the filler
                                // cells use that width. For example, with cellWidth 90, a last
                                // candidate at X 0 followed by the trailing entry at X 180 gives
                                // n=2, so the filler is 4 cells of 180 across 8 columns.
                                int total = maxColumns * rowCount;
                                float dupStartY = (Float) pageStartY.get(size);
                                if (total > size) {
                                    int line = (int) (dupStartY / cellHeight);
                                    if (line < rowCount) {
                                        // fill the remaining rows of the page with empty cells
                                        int c = maxColumns;
                                        float dupStartX = (Float) pageStartX.get(size);
                                        float prevStartY = (Float) pageStartY.get(size - 1);
                                        float prevStartX = (Float) pageStartX.get(size - 1);
                                        int n = (int) ((dupStartY == prevStartY ? dupStartX - prevStartX
                                                : viewId - prevStartX) / (int) cellWidth);
                                        if (n <= 0)
                                            n = 1;
                                        float y;
                                        // If the last row already holds candidates, filling starts
                                        // one row lower so that row is not painted over.
                                        if (dupStartX > getPaddingLeft()) {
                                            y = cellHeight + dupStartY;
                                            line++;
                                        } else {
                                            y = dupStartY;
                                        }
                                        for (; line < rowCount; line++) {
                                            float x = getPaddingLeft();
                                            for (int j = 0; j < c; j += n) {
                                                float width = cellWidth * n;
                                                if (highlightDrawable != null) {
                                                    highlightDrawable.setState(DrawableStates.stateEnabled);
                                                    highlightDrawable.setBounds((int) x, (int) y, (int) (x + width), (int) (cellHeight + y));
                                                    highlightDrawable = DarkModeUtils.checkDarkMode(highlightDrawable);
                                                    highlightDrawable.draw(canvas);
                                                }
                                                x += width;
                                            }
                                            y += cellHeight;
                                        }
                                        if (rowCount == 1)
                                            break;
                                    }
                                }
                                // The last row is still open, so the rest of it is filled with
                                // cells stepping by n, and the step shrinks so no cell runs past
                                // the row. For example, 8 columns with n=3 give one filler of 3
                                // cells and then one of 2, which covers columns 3 to 7.
                                if ((int) lastY == (int) dupStartY) {
                                    // fill the rest of the last line with empty cells
                                    int c = maxColumns;
                                    float dupStartX = (Float) pageStartX.get(size);
                                    int n = (int) ((dupStartX - (Float) pageStartX.get(size - 1)) / (int) cellWidth);
                                    if (n <= 0)
                                        n = 1;
                                    int step = n;
                                    while (n != c) {
                                        n += step;
                                        while (n > c) {
                                            step--;
                                            n--;
                                            if (step <= 1)
                                                break;
                                        }
                                        float width = step * cellWidth;
                                        if (highlightDrawable != null) {
                                            highlightDrawable.setState(DrawableStates.stateEnabled);
                                            highlightDrawable.setBounds((int) dupStartX, (int) dupStartY, 
                                                (int) (dupStartX + width), (int) (cellHeight + dupStartY));
                                            highlightDrawable = DarkModeUtils.checkDarkMode(highlightDrawable);
                                            highlightDrawable.draw(canvas);
                                        }
                                        dupStartX += width;
                                    }
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
                }         
            } else {
                // Unmeasured touchable path: draws exactly rowCount rows from index 0 with the
                // same look-ahead rule as layoutLine. Cells past the list reuse the previous span
                // and are drawn with null text, so only their backgrounds show. Rectangles are
                // stored by cell order unless measure-once mode keeps them.
                updateSelectionIndex();
                switch(layoutMode) {
                    
                case 3:
                case 4: {
                    int total = candidatesInfo.getTotalCount();
                    
                    if (selectedIndex > total - 1) {
                        selectedIndex = total - 1;
                    }
                
                    if (!measureViewOnce) {
                        cachedItems.removeAllElements();
                    }
                    
                    int row = this.rowCount;
                    int column = this.maxColumns;
                    int totalCellNum = row * column;    
                    
                    Drawable highlightDrawable = this.highlightDrawable;
                    
                    paint.setColor(DarkModeUtils.getDarkModeColor(rowHeight));
                    
                    int cellIdx = 0;
                    int idx = 0;
                    int itemWidthRate = -1;
                    
                    this.firstVisibleIndex = 0;
                    
                    float startY = getPaddingTop();
                    
                    for (int n = 0; n < row; n++) {
                        float startX = getPaddingLeft();
                        int span = 1;
                        int c = 0;
                        while (c < column) {
                            float width = cellWidth;
                            CharSequence text1 = candidatesInfo.getCandidate(idx);
                            
                            if (itemWidthRate == -1 && idx < total) {
                                text1 = candidatesInfo.getCandidate(idx);
                                itemWidthRate = columnSpanAt(text1, cellWidth, idx);
                            } else if (idx >= total) 
                                itemWidthRate = span;
                            if (itemWidthRate > 0)
                                width = itemWidthRate * cellWidth;
                            int nextItemWidthRate = -1;
                            // The next candidate's span is measured once here and carried into the
                            // next cell through itemWidthRate.
                            if (itemWidthRate < column - c && idx < total - 1) {
                                nextItemWidthRate = columnSpanAt(candidatesInfo.getCandidate(idx + 1), cellWidth, idx + 1);
                                if (c + itemWidthRate + nextItemWidthRate > column) {
                                    width = viewId - startX;
                                    span = column - c;
                                } else {
                                    span = itemWidthRate;
                                }
                            } else {
                                span = itemWidthRate;
                            }
                            
                            if (!measureViewOnce) {
                                if (cachedItems.size() < totalCellNum) cachedItems.add(new RectF());
                                cachedItems.elementAt(cellIdx).set(startX, startY, startX + width, cellHeight + startY);
                            }
                            
                            drawCandidate(canvas, text1, idx, startX, startY, width, highlightDrawable, keepSameTextSize);
                            idx++;
                            startX += width;
                            c += span;
                            cellIdx++;
                            itemWidthRate = nextItemWidthRate;
                        }
                        startY += cellHeight;
                    }
                    
                    // The visible range is exactly the cells just drawn, including any empty cells
                    // past the list.
                    this.lastVisibleIndex = idx - 1;
                    break;
                }

                default:
                    break;
                }    
                // The arrows refresh after every draw on this path.
                if (mArrowUpdater != null) {
                    mArrowUpdater.update();
                    arrowDirty = false;
                }
            }
        } else if (renderer != null) {
            // The renderer's next bitmap is redrawn only while active is set by refresh. The clip
            // is widened to the dirty area and cleared before painting.
            if (active) {
                Bitmap buffer = renderer.nextBitmap(true);
                if (buffer != null && drawCanvas != null) {
                    Canvas bufferCanvas = this.drawCanvas;
                    bufferCanvas.setBitmap(buffer);
                    bufferCanvas.clipRect(clipRect, Region.Op.REPLACE);
                    bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                    if (candidatesInfo != null) {
                        // Converts the selection into an offset within its page. As a side effect,
                        // pressedIndex is set to that page, or to -1 when no page holds it.
                        selectedIndex = computeLayoutSize(candidateIndex, selectedIndex);

                        if (pressedIndex != -1) {
                            candidateIndex = pressedIndex;
                            updateSelectionIndex();
                            // Mode 3 sizes each cell to its text. Mode 4 draws fixed equal cells.
                            switch (layoutMode) {
                            
                            case 3:
                                drawGridPage(bufferCanvas, candidateIndex, true);
                                break;

                            case 4:
                                drawGridPage(bufferCanvas, candidateIndex, false);
                                break;

                            default:
                                break;
                            }
                            
                            if (mArrowUpdater != null && arrowDirty) {
                                mArrowUpdater.update();
                                arrowDirty = false;
                            }
                            // Clearing active and the dirty area means later frames only replay
                            // the renderer until the next refresh.
                            active = false;
                            clipRect.setEmpty();
                        }
                    }
                }
            }
            // A true result means the renderer still has frames to show, so another draw is
            // scheduled.
            if (renderer.drawFrame(canvas)) {
                invalidate();
            }
        }
    }


    private void drawCandidate(Canvas canvas, CharSequence candidateText,
            int index, float startX, float startY, float width,
            Drawable highlightDrawable, boolean singleHighlight) {
        drawCandidate(canvas, candidateText, index, startX, startY, width, highlightDrawable, singleHighlight, -1);
    }

    /**
     * Draws one candidate cell: the background in the state for index, then the text centred
     * vertically, shrunk and ellipsized to fit unless singleHighlight is set, placed by the
     * alignment, and followed by a contact sign for wide candidates. The paint size is restored to
     * its value on entry before returning.
     */
    private void drawCandidate(Canvas canvas, CharSequence candidateText,
            int index, float startX, float startY, float width,
            Drawable highlightDrawable, boolean singleHighlight, float anchorSize) {
        
        // Baseline offset that centres the font box in the cell. For example, cellHeight 60 with
        // top -30 and bottom 8 gives (60-38)/2+30 = 41.
        float textOffset = (cellHeight - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;
        
        paint.setColor(DarkModeUtils.getDarkModeColor(rowHeight));
        float defaultTextSize = paint.getTextSize();
        float minSize = defaultTextSize / 2;
        
        // In shared-size mode, anchorSize from onDraw replaces the per-cell shrinking.
        if (singleHighlight && anchorSize > 0) {
            paint.setTextSize(anchorSize);
        }
        
        float pad = horizontalPadding + textScale;

        if (highlightDrawable != null) {
            highlightDrawable.setState(getStateFor(index));
            highlightDrawable.setBounds((int) startX, (int) startY, (int) (startX + width), (int) (cellHeight + startY));
            DarkModeUtils.checkDarkMode(highlightDrawable).draw(canvas);
        }
        
        if (candidateText != null) {
            
            candidateText = applyChineseFix(candidateText);
            boolean isWideCell = isWideCandidate(index);
            float span = 0;
            if (isWideCell) {
                span = contactSignWidth;
            }
            float textWidth = paint.measureText(candidateText, 0, candidateText.length());
            
            float avilableWidth = width - 2 * pad;
            // The text shrinks one pixel at a time down to half the entry size, and is ellipsized
            // if it still does not fit. The contact sign's width is reserved for wide candidates.
            if (!singleHighlight) {
                float fitWidth = avilableWidth;
                if (isWideCell) {
                    fitWidth -= contactSignWidth;
                }
                float textSize = defaultTextSize;
                while (textWidth > fitWidth) {
                    textSize -= 1;
                    paint.setTextSize(textSize);
                    textWidth = paint.measureText(candidateText, 0, candidateText.length());
                    if (textSize <= minSize) {
                        if (textWidth > fitWidth) {
                            candidateText = ellipsize(candidateText, fitWidth);
                            textWidth = paint.measureText(candidateText, 0, candidateText.length());
                        }
                        break;
                    }
                }
            }
            
            float unusedWidth = 0;
            float offset = 0;
            switch (alignment) {
                case ALIGN_CENTER:
                    unusedWidth = width - 2 * pad - textWidth - span;
                    offset = unusedWidth / 2;
                    startX = startX + pad + offset;
                    break;
                    
                case ALIGN_OPPOSITE:
                    unusedWidth = width - 2 * pad - textWidth - span;
                    offset = unusedWidth;
                    startX = startX + pad + offset;
                    break;
                    
                default:
                    startX = startX + pad;
                    break;
            }

            boolean isLine = false;
            // The selected candidate is drawn in the highlight colour, and the paint is then set
            // back to the normal colour for the cells that follow.
            if (index == selectedIndex && highlighted) {
                paint.setColor(DarkModeUtils.getDarkModeColor(lineHeight));
                isLine = true;
            } 
            canvas.drawText(candidateText, 0, candidateText.length(), startX, startY + textOffset, paint);
            
            if (isLine) {
                paint.setColor(DarkModeUtils.getDarkModeColor(rowHeight));
            }
            
            // The contact sign sits just right of the text, offset vertically by half the distance
            // between the text and footnote tops.
            if (isWideCell && background != null) {
                float top = fontMetrics.top + textOffset - footnoteFontMetrics.top;
                background.setBounds((int) (startX + textWidth + pad / 2),
                        (int) (top / 2 + startY),
                        (int) (startX + textWidth + span + pad / 2),
                        (int) (top / 2 + startY + shadowWidth)); 
                background.draw(canvas);
            }
            
            paint.setTextSize(defaultTextSize);
        } 
    }

    /**
     * Draws stored candidate i with its width taken from the next entry, so entry i+1 must exist.
     * The last cell of a row uses separatorDrawable when a special background is set. In
     * shared-size mode it draws nothing, because the caller's second pass does the drawing.
     */
    private void drawCandidateAt(Canvas canvas, int i, Drawable highlightDrawable,
        boolean singleHighlight) {
        if (singleHighlight)
            return;
        float startX = (Float) pageStartX.get(i);
        float startY = (Float) pageStartY.get(i);
        float nextStartY = (Float) pageStartY.get(i+1);
        float width = nextStartY == startY? (Float) pageStartX
                    .get(i + 1) - (Float) pageStartX.get(i) : 
                        viewId - startX; 
        if (nextStartY != startY && hasSpecialBackground)
            highlightDrawable = separatorDrawable;
        drawCandidate(canvas, candidatesInfo.getCandidate(i), i, startX, startY, width, highlightDrawable, singleHighlight);
    }

    /**
     * Returns the index of the rectangle strictly containing (x, y), or Integer.MAX_VALUE on a
     * miss. If rectangles overlap, the last match wins. Touchable mode searches the visible range
     * and returns absolute indices. Paged mode searches the current page's rectangles from 0 and
     * returns an index within the page.
     */
    private int findCandidateIndex(int x, int y) {   
        int candidateIndex = Integer.MAX_VALUE;
        if (cachedItems.size() == 0) {
            return candidateIndex;
        } else if (touchable) {
            int start = firstVisibleIndex;
            int end = lastVisibleIndex;
            for (int i = start; i <= end; i++) {
                if (i >= cachedItems.size())
                    return Integer.MAX_VALUE;
                RectF r = cachedItems.elementAt(i);
                if (r.left < x && r.right > x && r.top < y 
                        && r.bottom > y) {
                    candidateIndex = i;
                }
            }
            return candidateIndex;
        } else {
            if (!candidatesInfo.hasPageAt(this.candidateIndex))
                return candidateIndex;
        }
        // The page length comes from consecutive page offsets, and rectangles for the whole page
        // must be cached before hit-testing.
        int j = candidatesInfo.pageOffsets.get(this.candidateIndex).intValue();
        int end = candidatesInfo.pageOffsets.get(this.candidateIndex + 1).intValue() - j;
        if (cachedItems.size() < end) 
            return candidateIndex;
        for (int i = 0; i < end; i++) {
            RectF r = cachedItems.elementAt(i);
            if (r.left < x && r.right > x && r.top < y 
                    && r.bottom > y) {
                candidateIndex = i;
            }
        }
        return candidateIndex;
    }

    /**
     * Handles touches only while candidates exist and the view is touchable or the current page is
     * loaded. DOWN previews the touched candidate, MOVE in paged mode moves the preview, and UP
     * commits. Paths that break out of the switch end by scheduling the hide handler for that
     * candidate.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {

        if (candidatesInfo != null && (touchable || candidatesInfo.hasPageAt(candidateIndex))) {
            final int x = (int) me.getX();
            final int y = (int) me.getY();
            int index;

            int action = me.getAction();
            switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                // In update-on-release mode, a press only highlights and previews. The preview is
                // not scheduled through the bottom of this method.
                if (updateWhenUp && !showUserSymbols) {
                    int resultIndex = Math.abs(findCandidateIndex(x, y));
                    if (resultIndex != Integer.MAX_VALUE) {
                        highlighted = true;
                        highlightIndex = resultIndex;
                        refresh();
                        skipHidden = true;
                        showPreview(resultIndex);
                    }
                    return true;
                }
                fullWidth = false;
                
                index = Math.abs(findCandidateIndex(x, y));
                if (index != Integer.MAX_VALUE) {
                    showPreview(index);
                    break;
                }
                return true;

            case MotionEvent.ACTION_UP: {
                // fullWidth is set by onReset after it has already committed, so this release only
                // clears the highlight.
                if (fullWidth) {
                    clearHighlight();
                    return true;
                }
                int index2 = Math.abs(findCandidateIndex(x, y));

                if (index2 != Integer.MAX_VALUE) {
                    int selectIndex;
                    // Paged indices are page-relative and become absolute by adding the page's
                    // first offset.
                    if (!touchable) {
                        selectIndex = candidatesInfo.pageOffsets.get(candidateIndex).intValue() + index2;
                    } else {
                        selectIndex = index2;
                    }
                    
                    if (updateWhenUp) {
                        hidePreviewHandler.scheduleScroll(candidateIndex, index2);
                    }

                    if (viewListener != null) {
                        boolean keepSelection = viewListener.onCandidateCommit(selectIndex, 
                            candidatesInfo.getCandidate(selectIndex), x, y);
                        UpgradeDictionary$StatisticsData.getInstance(getContext()).candidateSelectCount++;
                        // If the listener keeps the selection, the highlight is dropped. The
                        // one-shot symbol flag and user-symbol mode also clear skipHidden.
                        if (keepSelection && !updateWhenUp) {
                            if (symbolPressed) {
                                skipHidden = false;
                                symbolPressed = false;
                            }
                            if (showUserSymbols)
                                skipHidden = false;
                            highlighted = false;
                            refresh();
                        }
                    }
                } else {
                    if (showUserSymbols) {
                        skipHidden = false;
                        highlighted = false;
                    }
                    refresh();
                }

                highlightIndex = -1;
                // The preview stays up for the style's hide delay after every release, hit or
                // miss.
                int delay = styleConfig.delayBeforeHide;
                previewPopup.dismissAfter((long) delay);
                return true;
            }

            case MotionEvent.ACTION_MOVE:
                // Only paged mode tracks movement. Moving onto a different cell than the scheduled
                // one closes the current preview and breaks out to schedule the new one.
                if (!touchable && !fullWidth) {
                    index = Math.abs(findCandidateIndex(x, y));
                    if (index != Integer.MAX_VALUE
                            && (index != hidePreviewHandler.getOffset() || this.candidateIndex != hidePreviewHandler.getPosition())) {
                        if (previewPopup.isShowing()) {
                            previewPopup.cancelScheduled();
                            previewPopup.dismiss();
                        }
                        break;
                    }
                }
                return true;

            default:
                return true;
            }
            hidePreviewHandler.scheduleScroll(candidateIndex, index);
        }
        return true;
    }

    /**
     * Applies the user-symbol or normal text size at once and refreshes the metrics used for
     * vertical centring.
     */
    public void setmShowUserSymbols(boolean showUserSymbols) {
        this.showUserSymbols = showUserSymbols;
        paint.setTextSize(showUserSymbols ? (highlightTextSize == -1 ? normalTextSize : highlightTextSize) : normalTextSize);
        fontMetrics = paint.getFontMetricsInt();
    }
    
    public final boolean isShowUserSymbols() {
        return this.showUserSymbols;
    }
    
    /**
     * Shows the preview popup for rectangle i, centred above it. Paged mode adds the page offset
     * to find the candidate. For example, a rectangle with left 100 and width 80 and a popup 120
     * wide gives x = 100-20 plus the view's screen x.
     */
    @Override
    public final void updatePreview(int i) {
        previewPopup.cancelScheduled();
        RectF rect = cachedItems.elementAt(i);
        int w = (int) (rect.right - rect.left);
        int h = (int) (rect.bottom - rect.top);

        int offset = touchable ? 0 : candidatesInfo.pageOffsets.get(candidateIndex).intValue();
        CharSequence content = candidatesInfo.getCandidate(i + offset);
        content = applyChineseFix(content);
        
        if (showUserSymbols) {
            previewPopup.setText(VerticalCandidateView.getSymbolText(i + offset, content));
        } else {
            previewPopup.setText(content);
        }
        
        previewPopup.measureContent(w, h);
        getLocationOnScreen(tempLocation);
        location[0] = (int) (rect.left - (previewPopup.getWidth() - w) / 2)
                + tempLocation[0];
        location[1] = (int) rect.top + tempLocation[1] - previewPopup.getHeight();

        previewPopup.dismiss();
        if (!previewPopup.isShowing()) {
            previewPopup.showAt(0L, location);
        } else {
            previewPopup.updatePosition(location, -1, -1);
        }
    }

    /**
     * The contact-sign drawable's intrinsic width and height set the space reserved beside wide
     * candidates and the sign's drawn height.
     */
    public void setContactSignTheme(ButtonImage buttonImage) {
        if(buttonImage != null){
            background = buttonImage.getStatedImage(IndexConstants.INDEX_15);
            background = DarkModeUtils.checkDarkMode(background);
            if (background != null) {
                contactSignWidth = background.getIntrinsicWidth();
                shadowWidth = background.getIntrinsicHeight();
            }
        }

    }

    /**
     * When the keyboard manager notifies observers, re-themes this view with the style for its
     * candidateId.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof KeyboardManager) {
            KeyboardManager keyboardManager = (KeyboardManager) observable;
            setTheme(
                KeyboardManager.getInstance(getContext()).loadButtonImage(),
                keyboardManager.loadCandidateView(this.candidateId));
        }
    }

    /**
     * Enabling the hard keyboard switches to paged drawing: the parent stops vertical scrolling,
     * the measured, update-on-release and measure-early modes are turned off, and drawing
     * resources are set up. Nothing happens without a parent.
     */
    @Override
    public void setHardKeyboardEnable(boolean enabled) {
        if (enabled) {
            VerticalScrollView verticalScrollView = (VerticalScrollView) getParent();
            if (verticalScrollView != null) {
                verticalScrollView.setCanScrollVertical(false);
                setHasScrolled(false);
                setUpdateWhenUp(false);
                setMeasureEarlier(false);
                initDrawing();
            }
        }
    }

    /**
     * Turns an offset counted from page baseIndex into a page and an offset within it. It walks
     * pageStep pages at a time and subtracts page lengths. For example, with offsets [0,5,10,15],
     * base 0, size 7 and step 1, size becomes 2 on page 1. pressedIndex ends at the page found, or
     * -1.
     */
    @Override
    protected final int computeLayoutSize(int baseIndex, int size) {
        int k = pageStep;
        if (baseIndex >= candidatesInfo.pageOffsets.size()) {
            baseIndex = candidatesInfo.pageOffsets.size() - 1;
        }

        if (candidatesInfo.getTotalCount() == 0)
            return 0;

        // An offset past the remaining candidates falls back to 0, the first item of the base
        // page.
        if (size > candidatesInfo.getTotalCount() - 1
                - candidatesInfo.pageOffsets.elementAt(baseIndex)
                        .intValue()) {
            size = 0;
        }

        while (ensurePageLoaded(baseIndex)) {
            int next = baseIndex + k;

            // Near the last known offset the step shrinks so the walk lands on the final entry. If
            // no step is left, the offset is returned as it is.
            if (next >= candidatesInfo.pageOffsets.size()) {
                next = candidatesInfo.pageOffsets.size() - 1;
                k = next - baseIndex;
                if (next == baseIndex) {
                    return size;
                }
            }

            int s = candidatesInfo.pageOffsets.elementAt(next).intValue()
                    - candidatesInfo.pageOffsets.elementAt(baseIndex).intValue();

            if (size < s) {
                // arrowDirty becomes true only when the resolved page differs from the one already
                // recorded.
                arrowDirty = this.pressedIndex != baseIndex;
                this.pressedIndex = baseIndex;
                return size;
            }

            size -= s;
            baseIndex += k;
        }

        this.pressedIndex = -1;
        return size;
    }

    /**
     * Makes sure pageOffsets holds the end of page pageIndex, where page p spans offsets p to p+1.
     * It computes any missing pages in order. It returns false only while the content area has no
     * size. The page that was loaded last counts as loaded at once.
     */
    private boolean ensurePageLoaded(int pageIndex) {
        boolean loaded = false;

        if (pageIndex == pressedIndex) {
            loaded = true;
        } else if (viewId > 0 && pageSize > 0) {
            if (rowCount <= 0)
                rowCount = 1;

            switch (layoutMode) {
            // Mode 3 packs each row greedily using text spans at a cell width computed with
            // integer division. A candidate that does not fit the rest of a row starts the next
            // row. For example, 4 columns, 1 row and spans 2,1,2 put 2 candidates on the page.
            case 3: {
                if (candidatesInfo.pageOffsets.size() > pageIndex + 1) {
                    loaded = true;
                    break;
                }
                int k = candidatesInfo.pageOffsets.size() - 1;
                int limit = candidatesInfo.getTotalCount();
                float width = viewId / maxColumns;

                for (int n = k; n <= pageIndex; n++) {
                    int start = candidatesInfo.pageOffsets.get(n).intValue();
                    int c = 0;
                    for (int m = 0; m < rowCount && start + c < limit; m++) {
                        int span;
                        for (int d = 0; d < maxColumns && start + c < limit; d += span, c++) {
                            span = columnSpan(candidatesInfo.getCandidate(start + c), width);
                            if (span > maxColumns - d) {
                                break;
                            }
                        }
                    }
                    candidatesInfo.pageOffsets.add(Integer.valueOf(start + c));
                }
                fixedColumns = maxColumns;
                textScale = 0;
                pressedIndex = pageIndex;
                loaded = true;
                break;
            }

            // Mode 4 gives each page fixed cells: columns times rows, clipped at the list end. For
            // example, 4 columns and 2 rows over 20 candidates give offsets [0,8,16,20].
            case 4: {
                if (candidatesInfo.pageOffsets.size() > pageIndex + 1) {
                    loaded = true;
                    break;
                }
                int k = candidatesInfo.pageOffsets.size() - 1;
                int limit = candidatesInfo.getTotalCount();
                for (int n = k; n <= pageIndex; n++) {
                    int start = candidatesInfo.pageOffsets.get(n).intValue();

                    int end = (fixedColumns > 0 ? fixedColumns : computeColumns(start)) * rowCount;

                    if (start + end > limit) {
                        end = limit - start;
                    }
                    candidatesInfo.pageOffsets.add(Integer.valueOf(start + end));
                }
                textScale = 0;
                pressedIndex = pageIndex;
                loaded = true;
                break;
            }

            default:
                loaded = true;
                break;
            }
        }
        return loaded;
    }

    
    /**
     * Finds the most columns, from 2 up to maxColumns, for which every candidate that would fill
     * rowCount rows fits in a column. At step s it checks s*rowCount candidates against viewId/s.
     * It returns s-1 at the first overflow, so it can return 1. For example, with a width of 720
     * and one row, a third candidate 250 wide fails the 240 width at step 3, giving 2.
     */
    private int computeColumns(int start) {
        int limit = candidatesInfo.getTotalCount();
        boolean reachedEnd = false;
        int step = 2;
        int end = (rowCount << 1) + start;

        while (step <= maxColumns) {
            float width = viewId / step;
            if (end >= limit) {
                reachedEnd = true;
                end = limit;
            }
            for (int n = start; n < end; n++) {
                if (measureWidth(candidatesInfo.getCandidate(n), n) > width)
                    return step - 1;
            }
            step++;
            // Once the list end is inside the checked range, the search stops after that step. The
            // result is then the last step that passed.
            if (reachedEnd)
                break;
            end += rowCount;
        }

        return step - 1;
    }

    /**
     * Paged mode only: moves to page pos and starts the slide animation. It returns false in
     * touchable mode, with no candidates, or when the page cannot be reached. It returns true
     * without doing anything when pos is already the current page.
     */
    @Override
    public final boolean scrollTo(boolean first, boolean last, boolean setIndex, int pos) {
        boolean result = true;
        if (candidatesInfo != null && !touchable) {
            if (pos != candidateIndex) {
                if (!candidatesInfo.moveToPage(pos)) {
                    result = false;
                } else {
                    select(pos, selectedIndex, last);
                    renderer.selectSlideAnimation(first, setIndex, this);
                    renderer.startAnimations();
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final boolean hasNextPage() {
        if (candidatesInfo == null) {
            return false;
        }
        if (candidatesInfo.candidates == null) {
            return false;
        }
        // In touchable mode there is a next page unless the window has reached the content bottom
        // and the list is fully loaded.
        if (touchable) 
            return scrollDrawRect.bottom >= contentHeight && candidatesInfo.endReached ? false : true;
        
        return candidatesInfo.candidates.isEmpty() ? false : candidatesInfo.hasNextPageAt(candidateIndex);
    }

    @Override
    public final boolean hasPreviousPage() {
        if (candidatesInfo == null)
            return false;
        if (candidatesInfo.candidates == null)
            return false;
        if (touchable) 
            return scrollDrawRect.top > 0 ? true : false;
        return candidatesInfo.candidates.isEmpty() ? false : 
            CandidatesInfo.pageBackwardable(candidateIndex);
    }

    /**
     * Paints page k and caches each cell's rectangle at grid position row*column+col. Columns come
     * from fixedColumns, from computeColumns for the final page, or from ceil(count/rows), so 7
     * candidates on 2 rows give 4. Cells past the page's candidates still get a background.
     */
    private void drawGridPage(Canvas canvas, int k, boolean singleCell) {
        if (k + 1 >= candidatesInfo.pageOffsets.size())
            return;
    
        int s = candidatesInfo.pageOffsets.elementAt(k).intValue();
        int limit = candidatesInfo.pageOffsets.elementAt(k + 1).intValue() - s;
    
        float pad = horizontalPadding + textScale;
        
        if (selectedIndex > limit - 1) {
            selectedIndex = limit - 1;
        }
    
        cachedItems.removeAllElements();
        
        int row = rowCount;
        
        int column;
        
        if (fixedColumns == 0) {
            if (s + limit == candidatesInfo.getTotalCount() && k + 1 == candidatesInfo.pageOffsets.size() - 1) {
                column = computeColumns(s);
            }else {
                column = (limit + row - 1)/row;
            }
        }else
            column = fixedColumns;
        
        // Integer division: both operands are int, so the cell size drops any fraction of a pixel.
        float itemHeight = pageSize / row;
        float cellW = viewId / column;
        
        float textOffset = (itemHeight - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;
        float top = fontMetrics.top + textOffset - footnoteFontMetrics.top;
        
        int totalCellNum = row * column; 
        
        Drawable highlightDrawable = this.highlightDrawable;
        
        paint.setColor(DarkModeUtils.getDarkModeColor(rowHeight));

        float textSize = paint.getTextSize(); 
        float minSize = textSize / 2;
        
        int idx = 0;
        float startY = getPaddingTop();
        
        for (int l = 0; l < row; l++) {
            float startX = getPaddingLeft();
            int itemWidthRate = 1;
            for (int i = 0; i < column; i += itemWidthRate) {
                float itemWidth;
                // In single-cell mode each cell spans its text width, and a row ends early when
                // the span exceeds the columns left.
                if (singleCell && idx < limit) {                    
                    itemWidthRate = columnSpan(candidatesInfo.getCandidate(s + idx), cellW);
                    if (itemWidthRate > maxColumns - i) {
                        break;
                    }
                    itemWidth = itemWidthRate * cellW;
                } else {
                    itemWidth = cellW;
                }
                
                // The cell that closes the row stretches to the right edge, which absorbs the
                // rounding lost to integer division.
                if (i + itemWidthRate == column) {
                    itemWidth = viewId - startX;
                }
                if (cachedItems.size() < totalCellNum) {
                    cachedItems.add(new RectF());
                }
                cachedItems.elementAt(l * column + i).set(startX, startY, startX + itemWidth, startY + itemHeight);
                
                if (highlightDrawable != null) {
                    highlightDrawable.setState(getStateFor(idx));
                    highlightDrawable.setBounds((int) startX, (int) startY, (int) (startX + itemWidth), (int) (startY + itemHeight));
                    highlightDrawable = DarkModeUtils.checkDarkMode(highlightDrawable);
                    highlightDrawable.draw(canvas);
                }
                if (idx < limit) {
                    CharSequence candidateText = candidatesInfo.getCandidate(s + idx);
                    boolean isWideCell = isWideCandidate(s + idx);
                    float span = 0;
                    if (isWideCell) {
                        span = contactSignWidth;
                    }
                    
                    // A null candidate uses up its cell and index but draws only the background.
                    if (candidateText == null) {
                        startX = itemWidth + startX;
                        idx++;
                        continue;
                    }
                    
                    candidateText = applyChineseFix(candidateText);
                    float textWidth = paint.measureText(candidateText, 0, candidateText.length());
                    float avilableWidth = itemWidth - 2 * pad;
                    float fitWidth = avilableWidth;
                    if (isWideCell) {
                        fitWidth -= contactSignWidth;
                    }
                    float size = textSize;
                    while (textWidth > fitWidth) {
                        size -= 1;
                        paint.setTextSize(size);
                        textWidth = paint.measureText(candidateText, 0, candidateText.length());
                        if (size <= minSize) {
                            if (textWidth > fitWidth) {
                                candidateText = ellipsize(candidateText, fitWidth);
                                textWidth = paint.measureText(candidateText, 0, candidateText.length());
                            }
                            break;
                        }
                    }
                    
                    float offset = 0;
                    switch (alignment) {
                        case ALIGN_OPPOSITE:
                            offset = avilableWidth - textWidth - span;
                            break;

                        case ALIGN_CENTER:
                            offset = (avilableWidth - textWidth - span) / 2;
                            break;

                        default:
                            break;
                    }
                    float textX = offset + (pad + startX);
                    
                    if (idx == selectedIndex && highlighted) {
                        paint.setColor(DarkModeUtils.getDarkModeColor(lineHeight));
                    } 
                    
                    canvas.drawText(candidateText, 0, candidateText.length(), textX, startY + textOffset, paint);
                    
                    paint.setColor(DarkModeUtils.getDarkModeColor(rowHeight));
                    
                    if (isWideCell && background != null) {
                        background.setBounds((int) (textX + textWidth + pad / 2),
                        (int) (top / 2 + startY),
                        (int) (textX + textWidth + span + pad / 2),
                        (int) (top / 2 + startY + shadowWidth));
                        background.draw(canvas);
                    } 
                    paint.setTextSize(textSize);
                } 

                startX = itemWidth + startX;
                idx++;
            }
            startY += itemHeight;
        }

    }

    /**
     * When visible with a selection, clears the hover state and highlight so the next draw shows
     * nothing selected.
     */
    public final void refreshSelection(){
        if (isShown() && selectedIndex >= 0) {
            hoverIndex = -1;
            skipHidden = false;
            highlighted = false;
            refresh();
        }
    }
    
    public void setFocusState() {
        if (isShown()) {
            skipHidden = true;
            highlighted = false;
            refresh();
        }
    }
    
    public final boolean canScrollVertical() {
        return touchable;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.touchable = canScrollVertical;
    }
    
    /**
     * Sets measured, which moves touchable drawing from the first-rows path to the stored-position
     * path.
     */
    public void setHasScrolled(boolean scrolled){
        this.measured = scrolled;
    }
    
    public final boolean isHasScrolled(){
        return measured;
    }
    
    public void setScrollViewWidth(int scrollViewWidth){
        this.scrollViewWidth = scrollViewWidth;
    }

    public void setScrollViewHeight(int scrollViewHeight){
        this.scrollViewHeight = scrollViewHeight;
    }
    
    public final int getContentHeight(){
        return contentHeight;
    }

    /**
     * 记录新的绘制区域，previousScrollRect保留上一次绘制的rect
     */
    public void setScrollDrawRect(int left,int top,int right,int bottom){
        // onDraw compares the new bottom with the kept one. Setting the same rectangle twice makes
        // them equal, which simply redraws the last range.
        previousScrollRect.set(scrollDrawRect);
        scrollDrawRect.set(left, top, right, bottom);
    }

    /**
     * Fetches the next batch of candidates. It returns true when the batch was added and a new
     * layout was requested or is still needed. It returns false when a fetch is already pending,
     * nothing arrived, or the positions already cover the new total, clearing layoutPending in
     * those cases.
     */
    public final boolean updateLayout() {
        if (layoutPending) 
            return false;
        if (candidatesInfo == null) {
            layoutPending = false;
            return false;
        }
        if (candidatesInfo.endReached) {
            layoutPending = false;
            return false;
        }
        layoutPending = true;
        int start = candidatesInfo.getTotalCount();
        candidatesInfo.nextPage();
        
        int end = candidatesInfo.getTotalCount();

        // When the last batch is in and its positions already exist, contentHeight is set as in
        // onMeasure: one extra cell height when the final entry shares its row with the one
        // before.
        if (candidatesInfo.endReached) {
            if (start == end) {
                layoutPending = false;
                return false;
            } else if (candidatesInfo.offset > 0) {
                if (pageStartY.size() > end) {
                    float pageLineEndY = (Float) pageStartY.get(end);
                    if ((int) pageLineEndY == (int) ((Float)pageStartY.get(end-1)).floatValue()) {
                        contentHeight = (int) (cellHeight + pageLineEndY);
                    } else {
                        contentHeight = (int) pageLineEndY;
                    }
                    layoutPending = false;
                    return false;
                }
            }
        }

        // While a layout is requested, layoutPending stays true until onMeasure clears it, which
        // blocks further fetches in the meantime.
        if (touchable) {
            if (!(pageStartY.size() > end)) {
                if(!measureViewOnce)
                    requestLayout();
                else if(getMeasuredHeight() < scrollViewHeight){
                    requestLayout();
                }
                    
            }else{
                layoutPending = false;
                return false;
            }
        }
        return true;
    }
    
    /**
     * Measure-once mode only: seeds the origin entry, zeroes scrollOffset, scrolls the parent to
     * the top and requests a fresh measure.
     */
    public final void resetPageLayout(){
        if(touchable && measureViewOnce){
            float startX = getPaddingLeft();
            float startY = getPaddingTop();
            cachedItems.clear();
            pageStartX.clear();
            pageStartX.add(startX);
            pageStartY.clear();
            pageStartY.add(startY);
            scrollOffset = 0;
            VerticalScrollView verticalScrollView = (VerticalScrollView) this.getParent();
            if (verticalScrollView != null) {
                verticalScrollView.stopScrollAnimation();
                if (verticalScrollView.getScrollX() != 0
                        || verticalScrollView.getScrollY() != 0) {
                    verticalScrollView.scrollTo(0, 0);
                }
            }
            requestLayout();
        }
    }
    
    /**
     * Measures how much of the first visible row straddles the window top. Forward gives the
     * hidden part and backward the visible part, or -1 when the row does not straddle it. For
     * example, a row at 100, 50 high, with the top at 120 gives 20 forward and 30 backward.
     */
    public final float getOverflowOffset(boolean forward){
        float result = -1;
        if(candidatesInfo == null)
            return result;
        if(pageStartY.size() <= firstVisibleIndex)
            return result;
        float startY = (Float)pageStartY.get(firstVisibleIndex);//当前页第一个候选的top y坐标
        
        float endY = cellHeight + startY;
        if (forward) {
            if (startY < scrollDrawRect.top && endY > scrollDrawRect.top) {
                return scrollDrawRect.top -(Float) pageStartY.get(firstVisibleIndex);
            }
        } else {
            if (startY < scrollDrawRect.top
                    && (int) endY > scrollDrawRect.top) {
                return endY - scrollDrawRect.top;
            }
        }
        return result;
    }
    
    /**
     * Commits the candidate under the last touch-down as composing text. When the listener keeps
     * the selection, it sets fullWidth so the following ACTION_UP only clears the highlight
     * instead of committing again.
     */
    @Override
    public final void onReset() {
        final int index = Math.abs(findCandidateIndex(touchDownX, touchDownY));
        if (index == Integer.MAX_VALUE) {
            return;
        }
        
        int offset = touchable ? 0 : candidatesInfo.pageOffsets.get(candidateIndex).intValue();
        int selectIndex = index + offset;

        if (viewListener != null) {
            boolean keepSelection = viewListener.onComposingCommit(selectIndex, 
                candidatesInfo.getCandidate(selectIndex));
            UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(getContext());
            statisticsData.candidateSelectCount += 1;
            if (keepSelection) {
                highlighted = false;
                refresh();
                fullWidth = true;
                previewPopup.dismissAfter(0L);
            }
        }
    }
    
    /**
     * The highlight index always clears. The highlight and skipHidden flags stay as they are in
     * update-on-release mode.
     */
    public final void clearPress() {
        if (!updateWhenUp) {
            skipHidden = false;
            highlighted = false;
            refresh();
        }
        highlightIndex = -1;
    }
    
    /**
     * Arms both one-shot statistics counters at once with the same value.
     */
    public void setEnterGridView(boolean b) {
        pendingGridEnter = b;
        pendingGridLeave = pendingGridEnter;
    }
    
    /**
     * Counts one grid entry per arming, and only for candidateId 2.
     */
    public final void countEnterGrid() {
        if (pendingGridEnter && candidateId == 2) {
            UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(getContext());
            statisticsData.gridEnterCount += 1;
            pendingGridEnter = false;
        } 
    }
    
    /**
     * Counts one grid exit per arming, and only for candidateId 2.
     */
    public final void countLeaveGrid() {
        if (pendingGridLeave && candidateId == 2) {
            UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(getContext());
            statisticsData.gridLeaveCount += 1;
            pendingGridLeave = false;
        } 
    }
    
    /**
     * The next measured touchable draw then updates the arrows unconditionally once.
     */
    public void setForceUpdateArrowStatus(boolean forceUpdateArrowStatus) {
        forceArrowUpdate = forceUpdateArrowStatus;
    }
    
    /**
     * Passes the scroll state straight to the arrow updater, if one is attached.
     */
    public final void notifyArrowUpdate(boolean scrollable, boolean toRight) {
        if (mArrowUpdater != null) {
            mArrowUpdater.update(scrollable, toRight);
        }
    }
    
}
