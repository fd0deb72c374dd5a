/*
 * Shows a scrollable grid of entries inside an input method panel, in a fixed order: five built-in
 * entries, then one entry per package name saved in settings as a "#"-separated list, then a final
 * add entry. onMeasure works out the columns, the rows and the range of visible rows. onDraw draws
 * only the rows inside the window that setScrollDrawRect reports, and records each drawn hit
 * rectangle in touchRects. onTouchEvent tests touches against those rectangles to open an entry,
 * commit pending media or, in edit mode, confirm a deletion. The static helpers keep the saved
 * package list in step with the grid.
 */
package com.sohu.inputmethod.platform;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.ui.DarkModeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.NoOpDialogListener;
import unnamed.DrawableStates;
import unnamed.PlatformEntries;
import unnamed.PlatformEntry;
import unnamed.PlatformViewDialogListener;
import unnamed.PlatformViewHandler;

public class PlatformView extends LinearLayout {

    // vibrator pattern
    private static final long[] vibratePattern = new long[] { 1, 20 };

    /**
     * Pending media keyed by an entry's index field, shared by every instance because the field is
     * static. commitSogouMedia holds its lock while reading and removing. drawItem and
     * onTouchEvent read it to show a badge or to commit instead of launching.
     */
    public static HashMap mediaMap = new HashMap();

    private Drawable iconSelector;

    /**
     * Message 1 is posted on a press with a 1000 ms delay and is removed whenever the press ends
     * or slides off, so it arrives only for a press held that long. reloadItems sends message 2.
     */
    private Handler handler = new PlatformViewHandler(this);
    /**
     * Entries by key. itemKeys holds their display order, and every grid index used for drawing
     * and touch is a position in itemKeys. addItem keeps the two in step.
     */
    private HashMap items;
    private ArrayList itemKeys;
    private Context context;
    private AlertDialog deleteDialog;
    /**
     * Position in itemKeys of the entry whose delete button was tapped, not the touch key itself.
     * onTouchEvent derives it by subtracting itemCount.
     */
    private int pendingDeleteIndex;

    private Vibrator vibrator;

    private int viewWidth;
    /**
     * Starts at -1 so the first onMeasure can never match the offered height and always lays out
     * the grid. After a layout it holds the full grid height rather than the offered height.
     */
    private int viewHeight = -1;

    /**
     * Snapshot of items.size() taken in onMeasure. Drawing and touch use it as the bound, and
     * touch keys at or above it belong to delete buttons.
     */
    private int itemCount;
    private int columnCount = -1;
    private int columnWidth = -1;
    private int rowHeight = -1;
    private int rowCount;

    private int contentHeight;
    private int contentWidth;

    private boolean canScrollVertical = false;
    /**
     * Inclusive range of rows that onDraw walks. onMeasure sets it, and onDraw moves it row by row
     * as the scroll window shifts.
     */
    private int firstVisibleRow = 0;
    private int lastVisibleRow = 0;
    /**
     * Current visible window in view coordinates. lastDrawRect keeps the previous one so onDraw
     * can tell which way the window moved.
     */
    private Rect scrollDrawRect = new Rect();
    private Rect lastDrawRect = new Rect();

    /**
     * Touch key of the current press, or -1 when there is none. drawItem turns it into pressed
     * drawable states for the matching icon or delete button.
     */
    private int pressedIndex = -1;
    private boolean editMode;

    // measure
    private int itemWidth;

    private int iconSize;
    private int iconGap;
    private int bottomGap;
    private double textHeight;
    private int targetTextHeight;

    private Paint textPaint;
    private Paint.FontMetricsInt fontMetrics;

    /**
     * Touch key mapped to hit rectangle. It is rebuilt on every onDraw, so only items in rows
     * drawn by the last pass can be hit.
     */
    private HashMap touchRects;

    /**
     * Sizes in dp, converted to pixels once in init. In device mode the item width and the two
     * gaps are first scaled by scaleFactor; the icon size and the text height are not.
     */
    private int itemWidthDp = 75;
    private int iconSizeDp = 56;

    private int iconGapDp = 3;
    private int bottomGapDp = 10;
    private int textSizeDp = 19;
    private float scaleFactor = 1.5f;

    private static final RectF defaultPadding = new RectF(0.020f, 0.05f, 0.020f, 0f);
    private static final RectF compactPadding = new RectF(0.020f, 0.05f, 0.020f, 0f);

    /**
     * Padding in pixels, built in setTheme from one of the two fraction rectangles above.
     */
    private Rect padding;

    private float density;

    private SogouIME imeService;

    public void setService(SogouIME service) {
        imeService = service;
    }

    public PlatformView(Context context) {
        super(context);
        this.context = context;

        init(context);
    }

    public PlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init(context);
    }

    /**
     * Builds an entry from an installed package's icon and label. Any exception, such as a package
     * that is no longer installed, is swallowed and gives null, which callers treat as a missing
     * package.
     */
    private PlatformEntry loadPackageItem(String name) {
        PlatformEntry itemEntry = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            Drawable d = info.applicationInfo.loadIcon(pm);
            String title = info.applicationInfo.loadLabel(pm).toString();
            itemEntry = new PlatformEntry(name, title, null, d, false, 1 << 0 | 1 << 1 | 1 << 2);
        } catch (Exception e) {
        }

        return itemEntry;
    }

    public final boolean verifyInstalledItems() {
        boolean isOkay = true;
        String customPackages = SettingManager.getInstance(context).getCustomPackages();
        // The saved name count is compared with the custom slots, which are the list size minus
        // the five built-ins and the add entry. For example, "a#b" counts 2 and matches a list of
        // 8 keys. A null or empty setting counts as zero.
        if ((customPackages == null || customPackages.equals("") ? 0 : customPackages.split("#").length) == itemKeys.size() - 6) {
            // Indices 5 through size-2 are the custom entries. A non-enabled one whose package no
            // longer resolves fails the check.
            for (int i = 5; i < itemKeys.size() - 1; i++) {
                if (!((PlatformEntry)items.get(itemKeys.get(i))).enabled &&
                        loadPackageItem(((PlatformEntry)items.get(itemKeys.get(i))).packageName) == null) {
                    isOkay = false;
                    break;
                }
            }
        } else {
            isOkay = false;
        }

        // Reload items when the saved packages no longer match the loaded ones.
        if (!isOkay) {
            // Rows may have shifted, so the view is rebuilt, remeasured and scrolled back to the
            // top. The parent is cast to PlatformScrollView, so this view must sit directly inside
            // one.
            reloadItems();
            requestLayout();
            ((PlatformScrollView) getParent()).scrollTo(0, 0);
        }

        return isOkay;
    }

    /**
     * Returns true if the item was added to items, returns false if the item with same key already available
     * @param itemEntry item to add
     * @return true if the item was added to items, returns false if the item with same key already available
     */
    private boolean addItem(PlatformEntry itemEntry) {
        // An entry whose key is already present is dropped. This keeps items.size() equal to
        // itemKeys.size() and means no key is ever listed twice.
        if (!items.containsKey(itemEntry.key)) {
            items.put(itemEntry.key, itemEntry);
            itemKeys.add(itemEntry.key);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the list from scratch, reusing the collections when they exist. The order is five
     * built-ins, then custom packages in saved order, then the add entry. The fixed offsets used
     * elsewhere (index 5, size-1, a size of 6) depend on that order.
     */
    private void reloadItems() {
        boolean dirtyFlag = false;
        if (items == null) {
            items = new HashMap();
        } else {
            items.clear();
        }
        if (itemKeys == null) {
            itemKeys = new ArrayList();
        } else {
            itemKeys.clear();
        }

        addItem(PlatformEntries.audio);
        addItem(PlatformEntries.image);
        addItem(PlatformEntries.photo);
        addItem(PlatformEntries.qrcode);
        addItem(PlatformEntries.barcode);

        String customPackages = SettingManager.getInstance(context).getCustomPackages();
        if (customPackages != null && !customPackages.equals("")) {
            // An empty segment such as the middle one in "a##b", or a package that fails to load,
            // marks the list dirty. String.split drops trailing empty strings, so "a#" yields no
            // empty segment and does not mark it dirty.
            String[] packageArray = customPackages.split("#");
            PlatformEntry packageEntry;
            for (String packageName : packageArray) {
                if (!packageName.equals("")) {
                    packageEntry = loadPackageItem(packageName);
                    if (packageEntry != null) {
                        addItem(packageEntry);
                    } else {
                        dirtyFlag = true;
                    }
                } else {
                    dirtyFlag = true;
                }
            }
        }

        // Ask the handler to save the cleaned package list.
        if (dirtyFlag) {
            handler.sendEmptyMessage(2);
        }

        // The add entry always comes last. drawItem and onTouchEvent treat index itemCount-1 as
        // this entry.
        addItem(PlatformEntries.add);
    }

    private void init(Context context) {
        // All pixel sizes derive from the display density, so init must run before the first
        // measure or draw.
        density = context.getResources().getDisplayMetrics().density;

        touchRects = new HashMap();

        if (Environment.deviceMode == true) {
            // Compound assignment to an int truncates: 75 * 1.5 = 112.5 becomes 112, 3 becomes 4
            // and 10 becomes 15.
            itemWidthDp *= scaleFactor;
            iconGapDp *= scaleFactor;
            bottomGapDp *= scaleFactor;
        }

        // Example at density 2 with the default dp values: itemWidth 150, target text height 38,
        // iconSize 112, iconGap 6, bottomGap 20.
        itemWidth = (int) (density * itemWidthDp);
        targetTextHeight = (int) (density * textSizeDp);
        iconSize = (int) (density * iconSizeDp);
        iconGap = (int) (density * iconGapDp);
        bottomGap = (int) (density * bottomGapDp);

        setTheme();

        reloadItems();
    }

    private double measureTextHeight() {
        // This also refreshes fontMetrics, which drawItem uses to place the text baseline. A
        // measure must therefore happen before the first draw.
        fontMetrics = textPaint.getFontMetricsInt();
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * Steps the paint size 1 px at a time toward targetTextHeight. On the growing path it stops at
     * the first size whose height reaches the target, then backs off one size, so the final height
     * is just under the target. On the shrinking path it keeps the first size whose height is at
     * or below the target.
     */
    private void fitTextSize() {
        float fontSize = textPaint.getTextSize();
        textHeight = measureTextHeight();

        // if current text size is big, get smaller;
        if (textHeight > targetTextHeight) {
            while (textHeight > targetTextHeight) {
                textPaint.setTextSize(--fontSize);
                textHeight = measureTextHeight();
            }
        } else {
            // get bigger
            while (textHeight < targetTextHeight) {
                textPaint.setTextSize(++fontSize);
                textHeight = measureTextHeight();
            }

            // get smaller if the text height is a little bit bigger than targetTextHeight
            textPaint.setTextSize(fontSize - 1);
            textHeight = measureTextHeight();
        }
    }

    /**
     * Picks the padding set by device mode, rebuilds the text paint with a dark-mode-adjusted
     * white and refits its size, reloads the press selector drawable, applies the padding and asks
     * for a new layout.
     */
    public void setTheme() {
        if (Environment.deviceMode == true) {
            padding = OpenPlatformUtil.getPaddings(Environment.getFractionBase(context), compactPadding);
        } else {
            padding = OpenPlatformUtil.getPaddings(Environment.getFractionBase(context), defaultPadding);
        }

        textPaint = new Paint();
        textPaint.setColor(DarkModeUtils.getDarkModeColor(getResources().getColor(android.R.color.white)));
        // The dp number is used as a raw pixel size, but only as a starting point that fitTextSize
        // then steps to the target height.
        textPaint.setTextSize(textSizeDp);
        textPaint.setAntiAlias(true);
        fitTextSize();

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // iconSelector
        iconSelector = context.getResources().getDrawable(R.drawable.platform_icon_selector);

        setPadding(padding.left, padding.top, padding.right, padding.bottom);

        requestLayout();
    }

    // Intentionally empty.
    public void setCandidateId(int index) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /*
     * Check whether only the built-in entries and the add entry are present
     */
    private boolean isItemsFull() {
        // True when nothing has been loaded yet or there are no custom entries. toggleEditMode
        // then refuses to enter edit mode, and removeItem leaves edit mode once the last custom
        // entry is gone.
        return items == null || items.size() == 6;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Map.Entry entry;
        int onMoveIndex = -1;
        // A point can fall inside several rectangles. In edit mode the highest key wins, so a
        // delete button (key at or above itemCount) beats the icon it overlaps. Otherwise the
        // lowest key wins.
        for (Iterator iter = touchRects.entrySet().iterator(); iter.hasNext();) {
            entry = (Map.Entry) iter.next();
            RectF rect = (RectF) entry.getValue();
            if (rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y) {
                int index = (Integer) entry.getKey();
                if (onMoveIndex == -1 || editMode && onMoveIndex < index || !editMode && onMoveIndex > index) {
                    onMoveIndex = index;
                }
            }
        }

        // Actions other than DOWN are ignored unless a press is active. A gesture that starts on
        // empty space is still consumed.
        if (pressedIndex != -1 || event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onMoveIndex != -1) {
                    pressedIndex = onMoveIndex;
                    Message msg = handler.obtainMessage(1);
                    msg.arg1 = pressedIndex;
                    // Carries the pressed key in arg1. It fires only if no MOVE off the target and
                    // no UP or other action removes it within one second.
                    handler.sendMessageDelayed(msg, 1000L);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Sliding within the same rectangle keeps the press. Sliding onto anything else,
                // or onto empty space, cancels the press and its delayed message.
                if (onMoveIndex != pressedIndex) {
                    pressedIndex = -1;
                    handler.removeMessages(1);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                // The label lets an early "break handleUp" leave only this if-block, so execution
                // still falls into the default cleanup below.
                handleUp:
                if (onMoveIndex != -1 && onMoveIndex == pressedIndex) {
                    int index = pressedIndex;

                    if (imeService != null) {
                        imeService.playKeyFeedback(0);
                    }

                    if (!editMode) {
                        if (index < itemCount) {
                            final PlatformEntry itemEntry = (PlatformEntry)items.get(itemKeys.get(index));
                            if (itemEntry == null) {
                                break handleUp;
                            }

                            // An enabled entry with pending media commits that media instead of
                            // opening anything. Otherwise the service is required to hide the
                            // panel and start the transfer activity.
                            if (itemEntry.enabled && mediaMap.containsKey(itemEntry.index)) {
                                commitSogouMedia(itemEntry.index, false);
                            } else {
                                if (imeService == null) {
                                    break handleUp;
                                }

                                imeService.onHideUi();

                                Intent intent = new Intent(context, PlatformTransferActivity.class);
                                intent.putExtra("packageName", itemEntry.packageName);
                                intent.putExtra("transferType", itemEntry.index);

                                if (!itemEntry.enabled) {
                                    // Only non-enabled entries, which come from installed
                                    // packages, also get the service's status bundle.
                                    intent.putExtras(imeService.buildStatusBundle());
                                }

                                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                // from a non-activity context, as this view is.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }

                            // The counters run after either branch above, but not when the entry
                            // is missing or the service is null, since those cases break out of
                            // handleUp first.
                            switch (itemEntry.index) {
                                case 1:
                                    UpgradeDictionary$StatisticsData.getInstance(context).transferType1Count += 1;
                                    break;

                                case 2:
                                    UpgradeDictionary$StatisticsData.getInstance(context).transferType2Count += 1;
                                    break;

                                case 3:
                                    UpgradeDictionary$StatisticsData.getInstance(context).transferType3Count += 1;
                                    break;

                                case 4:
                                    UpgradeDictionary$StatisticsData.getInstance(context).transferType4Count += 1;
                                    break;

                                case 5:
                                    UpgradeDictionary$StatisticsData.getInstance(context).transferType5Count += 1;
                                    break;

                                case 6:
                                    UpgradeDictionary$StatisticsData.getInstance(context).transferType6Count += 1;
                                    break;

                                default:
                                    break;
                            }

                            String packageName = itemEntry.packageName;
                            if (packageName != null) {
                                if (packageName.equals("com.evrovan.inputmethod.wish")) {
                                    UpgradeDictionary$StatisticsData.getInstance(context).wishClickCount += 1;
                                } else if (packageName.equals("com.evrovan.inputmethod.joke")) {
                                    UpgradeDictionary$StatisticsData.getInstance(context).jokeClickCount += 1;
                                } else if (packageName.equals("com.evrovan.inputmethod.baike")) {
                                    UpgradeDictionary$StatisticsData.getInstance(context).baikeClickCount += 1;
                                } else if (packageName.equals("com.evrovan.inputmethod.translate")) {
                                    UpgradeDictionary$StatisticsData.getInstance(context).translateClickCount += 1;
                                } else if (packageName.equals("com.evrovan.inputmethod.poetry")) {
                                    UpgradeDictionary$StatisticsData.getInstance(context).poetryClickCount += 1;
                                } else if (packageName.equals("com.evrovan.inputmethod.screenshot")) {
                                    UpgradeDictionary$StatisticsData.getInstance(context).screenshotClickCount += 1;
                                }
                            }

                        }
                    } else {
                        // In edit mode only delete-button keys act; tapping an icon just plays
                        // feedback. Example: itemCount 8 and key 13 give pendingDeleteIndex 5, the
                        // first custom entry.
                        if (index >= itemCount) {
                            pendingDeleteIndex = index - itemCount;

                            // Create Delete Dialog (& Do listeners).
                            if (deleteDialog == null) {
                                deleteDialog = SettingManager.getInstance(context).createAlertDialog();
                                deleteDialog.setIcon(R.drawable.logo);
                                deleteDialog.setTitle(context.getString(R.string.openplatform_delete_title));

                                PlatformViewDialogListener listener = new PlatformViewDialogListener(this);

                                deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                        context.getString(R.string.openplatform_delete_button_yes),
                                        listener);

                                deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                        context.getString(R.string.openplatform_delete_button_no),
                                        new NoOpDialogListener());
                            }

                            String currentItem = ((PlatformEntry) items.get(itemKeys.get(pendingDeleteIndex))).key;
                            String deleteHeader = context.getResources().getString(R.string.openplatform_delete_text_before);
                            String deleteTail = context.getResources().getString(R.string.openplatform_delete_text_after);

                            // The message places the entry's key between the two string resources.
                            deleteDialog.setMessage(deleteHeader + " " + currentItem + " " + deleteTail);
                            deleteDialog.show();

                            String packageName = ((PlatformEntry)items.get(itemKeys.get(pendingDeleteIndex))).packageName;
                        }
                    }
                }

                // falls through
            default:
                // Reached after UP and also for CANCEL and any other action while a press is
                // active. It clears the pending long-press message and the pressed highlight.
                handler.removeMessages(1);
                pressedIndex = -1;
                invalidate();
                break;
            }
        }

        // Always returns true, so this view keeps receiving the rest of every gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // if parent not changed, then skip measure.
        if (!((PlatformScrollView) getParent()).isSlidingInParent() &&
                viewWidth == width && viewHeight == height) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int oldContentHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        int oldContentWidth = viewWidth - getPaddingLeft() - getPaddingRight();

        // if size not changed, then skip measure
        boolean viewSizeChanged = false;
        // Relayout happens when either offered size differs or the content size derived from the
        // stored values no longer matches. Otherwise the previous measurement is reported again
        // below.
        if (viewWidth != width || viewHeight != height ||
                contentHeight != oldContentHeight || contentWidth != oldContentWidth) {
            viewWidth = width;
            viewHeight = height;

            contentHeight = viewHeight - getPaddingTop() - getPaddingBottom();
            contentWidth = viewWidth - getPaddingLeft() - getPaddingRight();

            viewSizeChanged = true;
        }

        if (viewSizeChanged == false) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
            return;
        }

        itemCount = items != null ? items.size() : 0;
        // Example: a contentWidth of 1000 and an itemWidth of 150 give 6 columns of 166 px, and 9
        // items then need ceil(9/6) = 2 rows. rowHeight adds the icon, the gap, the text and the
        // bottom gap, then truncates.
        columnCount = Math.max(1, contentWidth / itemWidth);
        columnWidth = contentWidth / columnCount;
        rowHeight = (int) (iconSize + iconGap + textHeight + bottomGap);

        rowCount = (int) Math.ceil((double) itemCount / columnCount);
        // The reported height covers the whole grid so the parent can scroll it. contentHeight
        // still holds the offered height, which the loop below uses as the visible height.
        viewHeight = rowHeight * rowCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(viewWidth, viewHeight);

        final int top = getPaddingTop();
        PlatformScrollView scrollView = (PlatformScrollView)getParent();
        // If the parent is already scrolled and a range exists, the current visible range is kept.
        // Otherwise the parent is reset to the top and the range is recomputed.
        if (lastVisibleRow != 0 && scrollView.getScrollY() != 0) {
            return;
        }

        scrollView.scrollTo(0, 0);

        firstVisibleRow = 0;
        int row;
        // The first row whose top lies below contentHeight ends the range. Example: rowHeight 176,
        // top padding 20 and contentHeight 400 put the row tops at 20, 196, 372 and 548, so
        // lastVisibleRow becomes 2. A partly cut row still counts as visible.
        for (row = 0; row < rowCount; row++) {
            int rowTop = rowHeight * row + top;
            if (rowTop > contentHeight) {
                lastVisibleRow = row - 1;
                break;
            }
        }

        // start from the top.
        if (lastVisibleRow == 0 || row == rowCount) {
            lastVisibleRow = rowCount - 1;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the scroll view enables drawing through setCanScrollVertical.
        if (!canScrollVertical) {
            return;
        }

        if (firstVisibleRow < 0 || firstVisibleRow > rowCount) {
            firstVisibleRow = 0;
        }

        // Cleared first so the hit rectangles match exactly what this pass draws.
        touchRects.clear();

        textPaint.setColor(DarkModeUtils.getDarkModeColor(getResources().getColor(android.R.color.white)));

        int scrollTop = scrollDrawRect.top;
        int scrollBottom = scrollDrawRect.bottom;
        int oldScrollTop = lastDrawRect.top;
        int oldScrollBottom = lastDrawRect.bottom;

        int offset = rowHeight;
        float paddingTop = (float) getPaddingTop();
        float paddingLeft = (float) getPaddingLeft();
        float rowWidth = columnWidth;   // 平均每一列的宽度

        // 向上滑
        if (scrollTop > oldScrollTop) {
            for (int i = firstVisibleRow; i < rowCount; i++) {
                float y = paddingTop + rowHeight * i;
                if ((int) (rowHeight + y) <= scrollTop) {
                    firstVisibleRow++;
                    continue;
                } else {
                    if (i == rowCount - 1) {
                        lastVisibleRow = rowCount - 1;  // 已滑动到底部
                    }
                }

                if (y >= scrollBottom) {
                    lastVisibleRow = i - 1;
                    break;      // 超出绘制区域，break;
                } else {
                    int itemIndex = 0, itemColumn = 0;
                    float itemX = 0f;

                    // columns of this row
                    itemIndex = i * columnCount;
                    itemColumn = 0;
                    while (itemIndex < itemCount && itemColumn < columnCount) {
                        itemX = paddingLeft + rowWidth * itemColumn;
                        drawItem(canvas, itemIndex, itemX, y, rowWidth);
                        itemIndex++;
                        itemColumn++;
                    }
                }
            }
        }
        // 向下滑
        else if (scrollTop < oldScrollTop) {
            // The window moved up the grid. The walk runs backwards from lastVisibleRow: rows
            // starting at or below the window bottom shrink the range, and the first row ending at
            // or above the window top sets firstVisibleRow and stops the walk.
            for (int i = lastVisibleRow; i >= 0; i--) {
                float y = paddingTop + rowHeight * i;
                if (y >= scrollBottom) {
                    lastVisibleRow--;
                    continue;
                } else if ((int) (y + rowHeight) <= scrollTop) {
                    firstVisibleRow = i + 1;
                    break;
                }

                if (i == 0) {
                    firstVisibleRow = i;    // 已滑动到顶部
                }

                int itemIndex = 0, itemColumn = 0;
                float itemX = 0f;
                // columns of this row
                itemIndex = i * columnCount;
                itemColumn = 0;
                while (itemIndex < itemCount && itemColumn < columnCount) {
                    itemX = paddingLeft + rowWidth * itemColumn;
                    drawItem(canvas, itemIndex, itemX, y, rowWidth);
                    itemIndex++;
                    itemColumn++;
                }
            }
        } else if (scrollTop == oldScrollTop) {
            // The window did not move, so the stored range is redrawn as it is.
            for (int i = firstVisibleRow; i <= lastVisibleRow; i++) {
                float y = paddingTop + rowHeight * i;
                int itemIndex = 0, itemColumn = 0;
                float itemX = 0f;

                // columns of this row
                itemIndex = i * columnCount;
                itemColumn = 0;
                while (itemIndex < itemCount && itemColumn < columnCount) {
                    itemX = paddingLeft + rowWidth * itemColumn;
                    drawItem(canvas, itemIndex, itemX, y, rowWidth);
                    itemIndex++;
                    itemColumn++;
                }
            }
        }
    }

    /**
     * The itemWidth parameter is the column width and hides the field of the same name inside this
     * method.
     */
    private void drawItem(Canvas canvas, int itemIndex, float itemLeft, float itemTop, float itemWidth) {
        // In edit mode the add entry is neither drawn nor added to touchRects, so it cannot be
        // tapped.
        if (itemIndex >= itemCount || editMode && itemIndex == itemCount - 1) {
            return;
        }

        String text = null;
        Drawable icon = this.iconSelector;
        PlatformEntry itemEntry = ((PlatformEntry)items.get(itemKeys.get(itemIndex)));

        Drawable iconDrawable;
        int resId = 0;
        if (itemEntry == null) {
            iconDrawable = null;
        } else {
            if (itemEntry.enabled) {
                // An enabled entry's icon is looked up by its titleResName among the drawables of
                // its packageName. A lookup that returns 0 falls through to the default icon.
                resId = getResources().getIdentifier(itemEntry.titleResName, "drawable", itemEntry.packageName);
                if (resId != 0) {
                    iconDrawable = getResources().getDrawable(resId);
                } else {
                    iconDrawable = null;
                }
            } else {
                iconDrawable = loadAppIcon(itemEntry);
                if (iconDrawable==null && itemEntry.icon != null) {
                    iconDrawable = itemEntry.icon;
                }
            }

            // default icon
            if (iconDrawable == null) {
                iconDrawable = getResources().getDrawable(R.drawable.recommend_app_default_icon);
            }
        }

        iconDrawable.setState(getIconState(itemIndex));
        Rect realContentRect = new Rect();
        if (iconDrawable != null) {
            // Centres the icon in its column: a 166 px column and a 112 px icon give an offset of
            // 27.
            int leftOffset = (int) (itemWidth - iconSize) / 2;

            iconDrawable.setState(getIconState(itemIndex));
            realContentRect = new Rect(
                    (int) itemLeft + leftOffset,
                    (int) (0f + itemTop),
                    (int) (leftOffset + (iconSize + itemLeft)),
                    (int) (iconSize + itemTop + 0f)
            );

            if (icon != null) {
                int[] state = this.getDeleteButtonState(itemIndex);
                // getDeleteButtonState returns the shared stateEnabled array when the key is not
                // pressed, so the reference comparison means the selector overlay is drawn only
                // over a pressed icon. The add entry never gets the overlay.
                if (state == DrawableStates.stateEnabled || itemIndex == itemCount - 1) {
                    icon = null;
                } else {
                    icon.setState(state);
                }
            }

            // The add entry is drawn without the dark-mode check. The rectangle returned is the
            // same object that fitInside shrank, so the stored hit area is the aspect-fitted icon,
            // not the full square.
            if (itemIndex == itemCount - 1) {
                realContentRect = iconDrawable != null ? drawIcon(canvas, iconDrawable, icon, realContentRect) : null;
            } else {
                realContentRect = iconDrawable != null ? drawIconWithDarkCheck(canvas, iconDrawable, icon, realContentRect) : null;
            }
            touchRects.put(itemIndex, new RectF(realContentRect));
        }

        // delete icon
        if (editMode) {
            if (!itemEntry.enabled) {
                // press or long press delete button
                int deleteButtonSize = ((realContentRect.right - realContentRect.left << 1) / 5);
                deleteButtonSize /= 2;
                Rect deleteFrame = new Rect(realContentRect.left - deleteButtonSize, realContentRect.top - deleteButtonSize,
                        realContentRect.left + deleteButtonSize, realContentRect.top + deleteButtonSize);
                // Offsetting the key by itemCount keeps delete buttons from colliding with icon
                // keys. onTouchEvent subtracts itemCount to get back the entry position.
                touchRects.put(itemCount + itemIndex, new RectF(deleteFrame));

                Drawable deleteIcon = getResources().getDrawable(R.drawable.platform_delete_selector);
                deleteIcon.setState(getDeleteButtonState(itemCount + itemIndex));

                drawIconInRect(canvas, deleteIcon, deleteFrame);
            }
        } else {
            // Outside edit mode, an entry with pending media gets a badge centred on the icon's
            // top-right corner. The badge is not added to touchRects.
            if (mediaMap.containsKey(itemEntry.index)) {
                int recommendButtonSize = ((realContentRect.right - realContentRect.left << 1) / 5);
                recommendButtonSize /= 2;
                Rect recommendFrame = new Rect(realContentRect.right - recommendButtonSize, realContentRect.top - recommendButtonSize,
                        realContentRect.right + recommendButtonSize, realContentRect.top + recommendButtonSize);

                Drawable muticon = getResources().getDrawable(R.drawable.ime_function_multimedia_success);

                drawIconInRect(canvas, muticon, recommendFrame);
            }
        }

        // string resources
        if (itemEntry != null) {
            if (itemEntry.enabled) {
                // An enabled entry's label is the string resource named by its key in its package.
                // Other entries show the key itself, and both fall back to the default name.
                resId = getResources().getIdentifier(itemEntry.key, "string", itemEntry.packageName);
                if (resId != 0) {
                    text = getResources().getString(resId);
                }
            } else {
                if (itemEntry.key != null) {
                    text = itemEntry.key;
                }
            }

            if (text == null) {
                text = getResources().getString(R.string.recommend_app_default_name);
            }
        }

        // Trimmed to the column width. A null result means not even one character fits, and no
        // label is drawn.
        text = ellipsize(text, itemWidth, textPaint);
        if (text != null) {
            float x = (itemWidth - textPaint.measureText(text)) / 2.0f + itemLeft;
            // fontMetrics.top is negative, so subtracting it moves the baseline down far enough
            // that the tallest glyph starts iconGap below a point one fitted-icon height under the
            // row top.
            float y = realContentRect.bottom - realContentRect.top + iconGap - fontMetrics.top + itemTop;

            canvas.drawText(text, x, y, textPaint);
        }
    }

    /**
     * Removes one character at a time and appends "..." until the string fits or no characters
     * remain, in which case it returns null. Example: if "Translate" is too wide but "Transl..."
     * fits, that string is returned.
     */
    private static String ellipsize(String text, float maxWidth, Paint paint) {
        if (text == null) {
            return null;
        }

        float result = paint.measureText(text);
        if (result < maxWidth) {
            // no need to minimize
            return text;
        }

        // minimize it
        int len = text.length();
        while (result > maxWidth && result > 0 && maxWidth > 0 && len > 0) {
            String s = text.substring(0, --len) + "...";
            result = paint.measureText(s);
        }

        if (len > 0) {
            return text.substring(0, len) + "...";
        }

        return null;
    }

    /**
     * The icon is fitted inside rect, which changes rect itself. The optional overlay is then
     * drawn over the icon with the same, now fitted, bounds.
     */
    private static Rect drawIcon(Canvas canvas, Drawable icon, Drawable bg, Rect rect) {
        icon.setBounds(fitInside(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), rect));
        icon.draw(canvas);

        if (bg != null) {
            bg.setBounds(rect);
            bg.draw(canvas);
        }

        return rect;
    }

    /**
     * The same as drawIcon, except that each drawable is first passed through
     * DarkModeUtils.checkDarkMode and the drawable it returns is the one drawn.
     */
    private static Rect drawIconWithDarkCheck(Canvas canvas, Drawable icon, Drawable bg, Rect rect) {
        icon.setBounds(fitInside(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), rect));

        Drawable drawable = DarkModeUtils.checkDarkMode(icon);
        drawable.draw(canvas);

        if (bg != null) {
            bg.setBounds(rect);

            drawable = DarkModeUtils.checkDarkMode(bg);
            drawable.draw(canvas);
        }

        return rect;
    }

    private static void drawIconInRect(Canvas canvas, Drawable icon, Rect rect) {
        if (icon != null) {
            icon.setBounds(fitInside(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), rect));

            Drawable drawable = DarkModeUtils.checkDarkMode(icon);
            drawable.draw(canvas);
        }
    }

    // Shrinks the frame in place so that it keeps the given aspect ratio.
    private static Rect fitInside(int width, int height, Rect frame) {
        int viewWidth = frame.right - frame.left;
        int viewHeight = frame.bottom - frame.top;

        // The side that overflows more is fitted and the other side is centred. Example: a 100x50
        // icon in an 84x84 frame gives 16 > -34, so h = 84*50/100 = 42 and the offset is 42, which
        // moves the top down 21 and the bottom up 21.
        if ((width - viewWidth) > (height - viewHeight)) {
            int h = viewWidth * height / width;
            int offset = (viewHeight - h);

            frame.top += offset / 2;
            frame.bottom -= offset - offset / 2;
        } else {
            int w = viewHeight * width / height;
            int offset = (viewWidth - w);
            frame.left += offset / 2;
            frame.right -= offset - offset / 2;
        }

        return frame;
    }

    private int[] getIconState(int ndx) {
        // Returns one of the shared static state arrays rather than a copy, which lets drawItem
        // compare by reference.
        int result[] = DrawableStates.stateEnabled;
        if (pressedIndex == ndx) {
            result = DrawableStates.statePressed;
        }

        return result;
    }

    private int[] getDeleteButtonState(int ndx) {
        int result[] = DrawableStates.stateEnabled;
        if (pressedIndex == ndx) {
            result = DrawableStates.statePressed;
        }

        return result;
    }

    /**
     * Commits the pending media for an index, holding the map's lock. It returns true when nothing
     * is pending or the stored value is null. The entry is removed, and the media state refreshed,
     * only when the commit reports success, so a failed commit stays pending for the next tap.
     */
    public static boolean commitSogouMedia(int index, boolean flag) {
        boolean committed;
        synchronized (mediaMap) {
            if (mediaMap.containsKey(index)) {
                SogouMedia media = (SogouMedia) mediaMap.get(index);
                if (media != null) {
                    committed = SogouIME.instance.commitMedia(media, flag);
                } else {
                    committed = true;
                }

                if (committed) {
                    mediaMap.remove(Integer.valueOf(index));
                    SogouIME.instance.refreshMediaState();
                }
            } else {
                committed = true;
            }
        }

        return committed;
    }

    public static int getPendingDeleteIndex(PlatformView view) {
        return view.pendingDeleteIndex;
    }

    /**
     * Does nothing when there are no custom entries. Otherwise it vibrates once, clears any press
     * and flips edit mode. The vibrator service is fetched the first time it is needed.
     */
    public static void toggleEditMode(PlatformView view) {
        if (view.isItemsFull()) {
            return;
        }

        if (view.vibrator == null) {
            view.vibrator = (Vibrator) view.context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        view.vibrator.vibrate(vibratePattern, -1);

        view.pressedIndex = -1;

        view.editMode = !view.editMode;

        view.invalidate();
    }

    public static boolean removeItem(PlatformView view, int index) {
        // Check valid index
        if (index < 0 || index >= view.itemCount || index >= view.itemKeys.size()) {
            return false;
        }

        String currentItemKey = (String) view.itemKeys.get(index);
        String packageName = ((PlatformEntry) view.items.get(currentItemKey)).packageName;
        // Remove the item
        view.itemKeys.remove(index);

        if (view.items.containsKey(currentItemKey)) {
            view.items.remove(currentItemKey);
        }

        // Save new package string
        String customPackages = SettingManager.getInstance(view.context).getCustomPackages();
        // Removes the name together with one adjacent separator. Example: "a#b#c" without "b"
        // becomes "a#c". Without "c", no "c#" exists, so "#c" is removed and "a#b" remains. A
        // single "a" becomes "". The checks match substrings.
        if (customPackages.contains(packageName)) {
            if (customPackages.contains(packageName + "#")) {
                customPackages = customPackages.replace(packageName + "#", "");
            } else if (customPackages.contains("#" + packageName)) {
                customPackages = customPackages.replace("#" + packageName, "");
            } else {
                customPackages = customPackages.replace(packageName, "");
            }

            SettingManager.getInstance(view.context).setCustomPackages(customPackages);
        }

        // Leaves edit mode once no custom entries remain, matching toggleEditMode's refusal in
        // that state.
        if (view.isItemsFull()) {
            view.editMode = false;
        }

        view.requestLayout();
        view.invalidate();
        ((PlatformScrollView) view.getParent()).scrollTo(0, 0);
        return true;
    }

    public static int getItemCount(PlatformView view) {
        return view.itemCount;
    }

    /**
     * Save the package names of the custom items.
     * The built-in entries and the add entry are not saved.
     * @param view The view that contains the items.
     */
    public static void saveItemOrder(PlatformView view) {
        if (view.itemKeys == null || view.items == null) {
            return;
        }
        // Creating new package string
        String customPackages = "";
        // Iterate over the custom items (the first five built-in entries and the last add entry are omitted)
        for (int i = 5; i < view.itemKeys.size() - 1; i++) {
            if(i == 5) {
                customPackages = ((PlatformEntry)view.items.get(view.itemKeys.get(i))).packageName;
            } else {
                customPackages += "#" + ((PlatformEntry)view.items.get(view.itemKeys.get(i))).packageName;
            }
        }
        // Save
        SettingManager.getInstance(view.context).setCustomPackages(customPackages);
    }

    /**
     * Returns true only when edit mode was on. It also dismisses an open delete dialog, and with
     * justReset it scrolls the parent back to the top.
     */
    public final boolean exitEditMode(boolean justReset) {
        if (editMode) {
            editMode = false;

            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }

            if (justReset) {
                ((PlatformScrollView) getParent()).scrollTo(0, 0);
            }

            invalidate();
            return true;
        }

        return false;
    }

    /**
     * Drops pending handler messages, the collections and the drawables. The handler, items,
     * itemKeys and touchRects are null afterwards, so this has to be the last call on the view.
     */
    public final void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        deleteDialog = null;

        if (items != null) {
            items.clear();
        }
        items = null;

        if (itemKeys != null) {
            itemKeys.clear();
        }
        itemKeys = null;

        if (touchRects != null) {
            touchRects.clear();
            touchRects = null;
        }

        firstVisibleRow = 0;
        lastVisibleRow = 0;

        iconSelector = null;
        setBackgroundDrawable(null);
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setScrollDrawRect(int l, int t, int r, int b) {
        // The previous window is kept so onDraw can compare old and new tops to choose the
        // direction of its row walk.
        lastDrawRect.set(scrollDrawRect);
        scrollDrawRect.set(l, t, r, b);
    }

    /**
     * Only packages whose name contains "com.evrovan.inputmethod" are asked for a "logo" drawable;
     * any other package, or a missing resource, returns null so the caller falls back to the
     * entry's own icon.
     */
    private Drawable loadAppIcon(PlatformEntry entry) {
        if (entry == null) {
            return null;
        }

        if (!entry.packageName.contains("com.evrovan.inputmethod")) {
            return null;
        }

        Drawable drawable = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Reads the other package's resources through PackageManager. A missing package is
            // logged and gives null, and a missing "logo" drawable also leaves null.
            Resources resources = pm.getResourcesForApplication(entry.packageName);
            int resId = resources.getIdentifier("logo", "drawable", entry.packageName);
            if (resId != 0) {
                drawable = resources.getDrawable(resId);
            }
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }

        return drawable;
    }

}
