/*
 * Base view for a candidate list split into pages. It holds the candidate data (a CandidatesInfo
 * with its page start offsets), the index of the current page, the selected item within that page,
 * and the settings that shape measuring, drawing and the preview popup. It computes label widths
 * and ellipsized labels, and it turns next/previous and step requests into calls to scrollTo and
 * select, which do nothing in this class; scrollTo returns false. Several layout setters only take
 * effect when fixedLayout or touchable is true at call time. initDrawing and releaseDrawing create
 * and free the drawing objects as a pair.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.ui.ButtonImage;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import unnamed.KeyStyle;
import unnamed.PageSlider;
import unnamed.PopupStyle;
import unnamed.DrawableStates;
import unnamed.CandidateScrollHandler;
import unnamed.TextInputCallback;
import unnamed.CandidatePreviewPopup;

public class CandidateView extends View implements Animation.AnimationListener,
  Observer {
  public int layoutMode = 2;
  protected int lineHeight;

  protected TextInputCallback viewListener;
  public String tag;
  protected Paint paint;
  protected Paint.FontMetricsInt fontMetrics;
  protected CandidatesInfo candidatesInfo;
  /**
   * Index of the current page.
   */
  protected int candidateIndex;
  protected Vector<RectF> cachedItems;
  protected boolean skipHidden;
  protected int candidateCount;
  protected int hoverIndex;
  /**
   * @see #setUpdateWhenUp(boolean)
   */
  protected boolean updateWhenUp;

  private boolean upperCaseWidth;
  /**
   * Gates showPreview; it is on by default.
   */
  private boolean previewEnabled;
  protected CandidatePreviewPopup previewPopup;
  /**
   * dismissPreview cancels anything this handler has scheduled.
   */
  public CandidateScrollHandler hidePreviewHandler = new CandidateScrollHandler(this);
  protected float horizontalPadding;
  /**
   * Width reserved for "..." when ellipsize tests whether a shortened label fits.
   */
  protected float ellipsisWidth;
  /**
   * Extra width that measureWidth adds for candidates isWideCandidate reports as wide.
   */
  protected float contactSignWidth;
  protected float textScale;
  /**
   * 0 while footnotes are hidden; otherwise the footnote paint's text size, as set by
   * setFootnoteShown.
   */
  protected float footnoteWidth;
  protected Paint footnotePaint;
  protected Paint.FontMetricsInt footnoteFontMetrics;
  protected boolean footnoteShown;
  protected Drawable separatorDrawable;
  protected Drawable background;
  protected boolean hasSpecialBackground;
  protected boolean fullWidth;
  protected int candidateId;
  protected int scrollOffset;

  protected Drawable highlightDrawable;
  /**
   * -1 means no item is highlighted.
   */
  protected int highlightIndex;
  protected boolean highlighted;
  protected Layout.Alignment alignment;
  protected float shadowWidth;
  /**
   * Position within the current page. resetSelection sets it to -1 to mean no selection, which
   * getSelectedOffset respects.
   */
  protected int selectedIndex;
  /**
   * Inclusive upper bound checked by isCandidateIndexValid.
   */
  protected int lastVisibleIndex;
  protected int lastTouchedIndex;
  /**
   * @see #setKeepSameTextSize(boolean)
   */
  protected boolean keepSameTextSize;
  /**
   * @see #setMeasureViewOnce(boolean)
   */
  protected boolean measureViewOnce;
  protected boolean touchable;
  /**
   * @see #setMeasureEarlier(boolean)
   */
  protected boolean measureEarlier;
  protected boolean measured;

  protected int location[] = new int[2];

  protected boolean fixedLayout;

  /**
   * Smallest text width in pixels that measureWidth allows before it adds padding.
   */
  protected float minWidth = 24;
  protected int tempLocation[] = new int[2];
  protected boolean drawContactSign;
  protected Rect clipRect;
  protected Canvas drawCanvas;
  protected PageSlider renderer;
  protected PopupStyle styleConfig;
  protected boolean active;
  protected int rowHeight;
  /**
   * Number of pages that scrollPrevious and scrollNext move by.
   */
  protected int pageStep;
  protected int pressedIndex;
  // Width and height of the content area, without the padding.
  protected int viewId;
  protected int pageSize;

  /**
   * When set, the step methods wrap from the last page to the first and from the first to the
   * last.
   */
  private boolean pageCircular;

  static {
    CandidateView.class.desiredAssertionStatus();
  }

  public CandidateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Variable defaults.
    this.pressedIndex = -1;
    this.highlighted = false;
    this.lastTouchedIndex = -1;
    this.hasSpecialBackground = false;
    this.measureViewOnce = false;
    this.scrollOffset = 0;
    this.touchable = false;
    this.fixedLayout = false;
    this.fullWidth = false;
    this.upperCaseWidth = false;
    this.previewEnabled = true;
    this.skipHidden = true;
    this.highlightIndex = -1;
    this.keepSameTextSize = false;
    this.clipRect = null;
    this.drawCanvas = null;
    this.renderer = null;
  }

  /**
   * Redraws only when a highlight was actually set.
   */
  public final void clearHighlight() {
    if (highlightIndex != -1) {
      highlightIndex = -1;
      invalidate();
    }
  }

  /**
   * A view with no data counts as empty; otherwise the data's endReached flag decides.
   */
  public final boolean isEmptyPage() {
    return candidatesInfo == null ? true : candidatesInfo.endReached;
  }

  /**
   * This can only turn on while measureEarlier is on, and setMeasureEarlier(false) clears it, so
   * set measureEarlier first.
   */
  public void setKeepSameTextSize(boolean same) {
    keepSameTextSize = measureEarlier && same;
  }

  /**
   * Forced false unless fixedLayout or touchable is true at the time of the call.
   */
  public void setMeasureEarlier(boolean earlier) {
    measureEarlier = (fixedLayout || touchable) && earlier;
    if (!measureEarlier) {
      keepSameTextSize = false;
    }
  }

  /**
   * Like setMeasureEarlier, this only holds when fixedLayout or touchable is true.
   */
  public void setUpdateWhenUp(boolean setWhenUp) {
    updateWhenUp = (fixedLayout || touchable) && setWhenUp;
  }

  public void setMeasureViewOnce(boolean measure) {
    measureViewOnce = (fixedLayout || touchable) && measure;
  }

  public void setIfDrawContactSign(boolean drawSign) {
    drawContactSign = drawSign;
  }

  /**
   * The footnote width reuses the footnote paint's text size, so footnotePaint must be set before
   * footnotes are shown.
   */
  public void setFootnoteShown(boolean shown) {
    footnoteShown = shown;
    footnoteWidth = shown ? footnotePaint.getTextSize() : 0;
  }

  public void setCandidateViewListener(TextInputCallback tClient) {
    viewListener = tClient;
  }

  /**
   * Fires onTextAlignmentChanged only when the value actually changes.
   */
  public void setTextAlignment(Layout.Alignment newAlignment) {
    if (alignment != newAlignment) {
      alignment = newAlignment;
      onTextAlignmentChanged();
    }
  }

  public void onTextAlignmentChanged() {

  }

  /**
   * Items other than the selected one, or the highlighted one when updateWhenUp is on, are drawn
   * enabled. A matching item is drawn pressed while highlighted is set; otherwise it is drawn
   * selected only when skipHidden is on and candidateId is 0, and enabled in every other case.
   */
  public final int[] getStateFor(int itemIndex) {
    int[] state = DrawableStates.stateEnabled;
    if (selectedIndex == itemIndex || updateWhenUp && highlightIndex == itemIndex) {
      if (highlighted) {
        state = DrawableStates.statePressed;
      } else if (skipHidden && candidateId == 0) {
        state = DrawableStates.stateSelected;
      }
    }
    return state;
  }

  /**
   * Shortens text one character at a time until the kept part plus ellipsisWidth fits
   * availableWidth. Text that starts with a letter or digit keeps its end and gets "..." in front;
   * other text keeps its start and gets "..." appended. For example, "abcdef" that fits at four
   * characters gives "...cdef". Text of length 0 or 1 is returned unchanged.
   */
  public final CharSequence ellipsize(CharSequence text, float availableWidth) {
    CharSequence ellipsizedText;

    int length = text.length();
    if (length <= 1) {
      ellipsizedText = text;
      return ellipsizedText;
    }

    boolean beginningOrEnd = Character.isLetterOrDigit(text.charAt(0));

    ellipsizedText = text;
    int endIndex = length;

    // The loop also stops at endIndex 1 even if that part is still too wide, so the result always
    // keeps at least one character.
    do {
      endIndex--;
      if (!beginningOrEnd) {
        // shrink from end
        if ((paint.measureText(text, 0, endIndex) + ellipsisWidth)
          <= availableWidth || 1 >= endIndex) {
          ellipsizedText = text.subSequence(0, endIndex) + "...";
          break;
        }
      } else {
        // shrink from beginning
        if ((paint.measureText(text, length - endIndex, length)
          + ellipsisWidth) <= availableWidth || 1 >= endIndex) {
          ellipsizedText = "..." + text.subSequence(length - endIndex, length);
          break;
        }
      }
    } while (true);
    return ellipsizedText;
  }

  public void setCandidateId(int id) {
    candidateId = id;
  }

  public void setHasSpecialBackground(boolean special) {
    hasSpecialBackground = special;
  }

  /**
   * Width is the text width plus footnoteWidth, plus contactSignWidth for a wide item, raised to
   * at least minWidth, then padded on both sides. For example, text of 30 pixels, footnote width
   * 10 and padding 6 give 40 and then 52. Null text measures 0 with no padding, and an itemIndex
   * of -1 skips the wide check.
   */
  public final float measureWidth(CharSequence text, int itemIndex) {
    float adjustedWidth = 0;

    if (text != null) {
      float textWidth = 0;

      if ( itemIndex >= 0 && isWideCandidate(itemIndex) ) {
        textWidth += contactSignWidth;
      }

      // Measures the upper-case form of the text so the width also fits that form.
      if ( upperCaseWidth ) {
        text = text.toString().toUpperCase();
      }
      textWidth += footnoteWidth
          + this.paint.measureText(text, 0, text.length());

      if (textWidth < minWidth) {
        textWidth = minWidth;
      }

      adjustedWidth = textWidth + (horizontalPadding * 2);
    }

    return adjustedWidth;
  }

  public final float measureWidth(CharSequence text) {
    return measureWidth(text, -1);
  }

  /**
   * True only when candidateId is 1 and index lies in 0 to lastVisibleIndex inclusive.
   */
  public final boolean isCandidateIndexValid(int index) {
    return candidateId == 1 && index >= 0 && index <= lastVisibleIndex;
  }

  public final int getLastVisibleIndex() {
    return lastVisibleIndex;
  }

  /**
   * Whether the candidate at the given index is shown with a contact sign.
   */
  public final boolean isWideCandidate(int itemIndex) {
    // A candidate is wide only when contact signs are drawn, its text has more than one character,
    // and the engine's info for it (field 1) equals the value tested here.
    boolean wide = false;
    if (drawContactSign) {
      CharSequence text = this.candidatesInfo.getCandidate(itemIndex);
      if (text != null && text.length() > 1
          && IMEInterface.getInstance(getContext()).getCandidateInfo(itemIndex, 1) == 8) {
        wide = true;
      }
    }
    return wide;
  }

  public final int getCandidateIndex() {
    return candidateIndex;
  }

  public void onSelectedIndexChanged(int idx) {

  }

  public void onLayoutChanged() {

  }

  public void setTheme(ButtonImage uiImages, KeyStyle candidatesTheme) {

  }

  public void onReset() {

  }

  public final int getLineHeight() {
    return lineHeight;
  }

  /**
   * A missing or empty candidate list has no next page; otherwise the data decides from the
   * current page index.
   */
  public boolean hasNextPage() {
    if (this.candidatesInfo != null && this.candidatesInfo.candidates != null
      && !this.candidatesInfo.candidates.isEmpty()) {
      return candidatesInfo.hasNextPageAt(candidateIndex);
    } else {
      return false;
    }
  }

  /**
   * With candidates present, whether an earlier page exists depends only on the page index,
   * through a static check.
   */
  public boolean hasPreviousPage() {
    if (this.candidatesInfo != null && this.candidatesInfo.candidates != null
      && !this.candidatesInfo.candidates.isEmpty()) {
      return CandidatesInfo.pageBackwardable(candidateIndex);
    } else {
      return false;
    }
  }

  /**
   * Scrolls to page 0 with autoHoverItem on.
   */
  public final boolean scrollToStart(boolean pageScroll, boolean contentScroll) {
    return scrollTo(pageScroll, contentScroll, true, 0);
  }

  /**
   * Lays out every candidate first so that pageOffsets is complete. pageOffsets holds one more
   * entry than there are pages, because each page ends where the next entry starts (as selectNext
   * relies on), so the last page is its size minus 2. For example, offsets [0, 8, 15, 20] give
   * page 2.
   */
  public final boolean scrollToEnd(boolean pageScroll, boolean contentScroll) {
    computeLayoutSize(0, candidatesInfo.candidates.size() - 1);

    return scrollTo(pageScroll, contentScroll, false, (candidatesInfo.pageOffsets.size() - 1) - 1);
  }

  /**
   * Bounds are left to scrollTo; stepBackward and stepBackwardByPage check hasPreviousPage before
   * calling this.
   */
  public final boolean scrollPrevious(boolean pageScroll, boolean contentScroll) {
    int newCandidateIndex = candidateIndex - pageStep;
    return scrollTo(pageScroll, contentScroll, false, newCandidateIndex);
  }

  /**
   * Returns false without scrolling when there is no next page. Moving forward passes
   * autoHoverItem true, while moving back passes false.
   */
  public final boolean scrollNext(boolean pageScroll, boolean contentScroll) {
    boolean scrolled;
    if (hasNextPage()) {
      int newCandidateIndex = candidateIndex + pageStep;

      scrolled = scrollTo(pageScroll, contentScroll, true, newCandidateIndex);
    } else {
      scrolled = false;
    }
    return scrolled;
  }

  /**
   * Redraws the candidates; the subclasses first mark what must be drawn again.
   */
  public void refresh() {
    invalidate();
  }

  /**
   * The base version scrolls nothing and returns false, so every step and scroll method here has
   * no effect unless this is overridden.
   */
  public boolean scrollTo(boolean pageScroll, boolean contentScroll,
                          boolean autoHoverItem, int newCandidateIndex) {
    return false;
  }

  /**
   * Returns 0 here; scrollToEnd calls it with the full index range before reading pageOffsets.
   */
  protected int computeLayoutSize(int paintFlag, int candidateLastIndex) {
    return 0;
  }

  public void setHardKeyboardEnable(boolean enabled) {
  }

  /**
   * Creates a fresh clip rectangle, canvas and page renderer; releaseDrawing frees them again.
   */
  public final void initDrawing() {
    clipRect = new Rect();
    drawCanvas = new Canvas();
    renderer = new PageSlider(getContext());
    String name = "CandidateView::" + tag;
  }

  /**
   * The renderer is null-checked before its bitmaps are released, so a second call does nothing to
   * it.
   */
  public final void releaseDrawing() {
    drawCanvas = null;
    clipRect = null;
    if (renderer != null) {
      renderer.releaseBitmaps();
    }
    renderer = null;
  }

  /**
   * Length of the current page as reported by the data, or 0 when there is no data.
   */
  public final int getCandidateWidth() {
    return this.candidatesInfo != null
            ? this.candidatesInfo.getPageLength(this.candidateIndex) : 0;
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }
  public void setPageCircular(boolean circular) {
    this.pageCircular = circular;
  }

  public void setUseUpperCaseWidth(boolean upperCase) {
    this.upperCaseWidth = upperCase;
  }
  /**
   * Index of the selection counted from the first candidate, or 0 when nothing is selected.
   */
  public final int getSelectedOffset() {
    // 0 also when the page index is past pageOffsets. For example, offsets [0, 8, 15] with page 1
    // and selection 3 give 11.
    return this.candidatesInfo != null
            && this.candidateIndex < this.candidatesInfo.pageOffsets.size()
            && this.selectedIndex != -1
            ? this.candidatesInfo.pageOffsets
                    .get(this.candidateIndex).intValue() + this.selectedIndex : 0;
  }

  /**
   * Start of the current page in the full list, or 0 with no data. When the page index is past the
   * stored offsets, totalSize is returned instead. For example, with offsets [0, 8, 15], page 2
   * gives 15 and page 3 gives totalSize.
   */
  public final int getPageOffset() {
    if (this.candidatesInfo != null) {
        CandidatesInfo info = this.candidatesInfo;
        int candidateIndex = this.candidateIndex;
        return info.pageOffsets.size() < candidateIndex + 1 ? info.totalSize
                : info.pageOffsets.elementAt(candidateIndex).intValue();
    } else {
        return 0;
    }
  }

  /**
   * The page length is the next page's start minus this page's start. While the selection is not
   * on the last item, it moves one step within the page; otherwise the view scrolls to the next
   * page. For example, offsets 8 and 15 give length 7, so selection 5 moves to 6 and selection 6
   * scrolls.
   */
  public final boolean selectNext() {
    if (this.candidatesInfo.hasPageAt(this.candidateIndex)) {
      if (this.selectedIndex + 1 < this.candidatesInfo.pageOffsets.elementAt(
          this.candidateIndex + 1).intValue() - this.candidatesInfo.pageOffsets
          .elementAt(this.candidateIndex).intValue()) {
        select(this.candidateIndex, this.selectedIndex + 1, true);
        return true;
      }
    }

    return this.scrollNext(true, true);
  }

  protected void select(int pageIndex, int itemIndex, boolean update) {

  }

  /**
   * Moves back within the page while the selection is above 0; otherwise it scrolls to the
   * previous page.
   */
  public final boolean selectPrevious() {
    if (candidatesInfo.hasPageAt(candidateIndex)
      && selectedIndex > 0) {
      select(candidateIndex, selectedIndex - 1, true);
      return true;
    } else {
      return scrollPrevious(true, true);
    }
  }

  /**
   * Moves with pageScroll true and skipHidden as contentScroll. When pageCircular is set, it wraps
   * to the first page either when there is no next page or when scrollNext reports no scroll.
   */
  public final void stepForward() {
    if (hasNextPage()) {
      boolean scrolled = scrollNext(true, skipHidden);
      if (!scrolled && pageCircular) {
        scrollToStart(true, skipHidden);
      }
    } else {
      if (pageCircular) {
        scrollToStart(true, skipHidden);
      }
    }
  }

  /**
   * When pageCircular is set and there is no earlier page, it wraps to the last page through
   * scrollToEnd.
   */
  public final void stepBackward() {
    if (hasPreviousPage()) {
      scrollPrevious(true, skipHidden);
    } else {
      if (this.pageCircular) {
        this.scrollToEnd(true, this.skipHidden);
      }
    }
  }

  /**
   * Same as stepForward but passes pageScroll false.
   */
  public final void stepForwardByPage() {
    if (this.hasNextPage()) {
      boolean scrolled = this.scrollNext(false, this.skipHidden);
      if (!scrolled && this.pageCircular) {
        this.scrollToStart(false, this.skipHidden);
      }
    } else {
      if (this.pageCircular) {
        this.scrollToStart(false, this.skipHidden);
      }
    }
  }

  /**
   * Same as stepBackward but passes pageScroll false.
   */
  public final void stepBackwardByPage() {
    if (this.hasPreviousPage()) {
      this.scrollPrevious(false, this.skipHidden);
    } else {
      if (this.pageCircular) {
        this.scrollToEnd(false, this.skipHidden);
      }
    }
  }

  public void setPreviewEnabled(boolean enabled) {
    this.previewEnabled = enabled;
  }

  /**
   * Does nothing while previews are disabled.
   */
  public final void showPreview(int idx) {
    if (previewEnabled) {
      updatePreview(idx);
    }
  }

  public void updatePreview(int idx) {

  }

  /**
   * previewPopup must be set before this and the preview methods below are called.
   */
  public void setPopupParent(View v) {
    this.previewPopup.setAnchor(v);
  }

  public final void resetSelection() {
    // Dismisses the preview at once (delay 0) and then marks the selection as none with -1.
    previewPopup.dismissAfter(0L);
    selectedIndex = -1;
    invalidate();
  }

  public final void dismissPreview() {
    // First cancels the handler's pending hide; then, only while the popup is showing, cancels its
    // own pending work and closes it.
    hidePreviewHandler.cancelScheduled();
    if (previewPopup.isShowing()) {
      previewPopup.cancelScheduled();
      previewPopup.dismiss();
    }
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void update(Observable observable, Object data) {

  }
}
