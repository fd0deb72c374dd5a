/*
 * Shows input candidates in a horizontal strip and turns taps on them into commits. It works in
 * one of two layouts, chosen by fixedLayout. When fixedLayout is set, the view measures itself as
 * wide as all laid-out candidates inside its HorizontalScrollView parent, keeps each candidate's
 * left edge in xPositions, and draws only what falls inside scrollDrawRect. Otherwise it splits
 * the candidates into pages that fit viewId, draws a page into a bitmap supplied by renderer, and
 * slides between pages with scrollTo. Both layouts fill cachedItems, which findCandidateAt
 * searches, so layout or drawing must run before touches resolve to a candidate. setTheme supplies
 * the paints, colours, heights and drawables that measuring and drawing read.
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
import android.view.View;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.ui.ButtonImage;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.Observable;
import java.util.Vector;

import unnamed.CandidatePreviewPopup;
import unnamed.DrawableStates;
import unnamed.IndexConstants;
import unnamed.KeyStyle;
import unnamed.StyleableIds;
import unnamed.TextStyle;

/**
 * Horizontal text candidate view embedded as one of components in
 * candidate view container. 
 */
public class HorizontalCandidateView extends CandidateView {
	
	/**
	 * Container set through setParent and cleared by onLayoutChanged. It is cast to
	 * CandidateViewContainer to switch the more button on or off depending on whether the
	 * candidates fit.
	 */
	private View parentView;

	/**
	 * Index of the first candidate drawn in the scrolling layout. onDraw advances or rewinds it as
	 * the scroll window moves, and findCandidateAt starts its search here.
	 */
	public int firstVisible;

	/**
	 * Index of the last candidate drawn. Together with firstVisible it bounds the redraw when the
	 * scroll position is unchanged, and it bounds the hit test.
	 */
	public int lastVisible;
	
	/**
	 * When true, every branch of onMeasure uses handWritingHeight instead of candidateHeight or
	 * the height from the measure spec.
	 */
	private boolean isHandWriting;

	/**
	 * Height taken from the candidate style in setTheme. It is kept even when candidateHeight is
	 * set to -1.
	 */
	private int candidateDefaultHeight;

	/**
	 * Fixed row height. setTheme sets it to -1 unless candidateId is 1, and onMeasure then uses
	 * the spec height instead.
	 */
	private int candidateHeight;
	
	/**
	 * Row height used in handwriting mode, set through setHandWritingCandidateHeight.
	 */
	private int handWritingHeight;

	/**
	 * Position of the last ACTION_DOWN. commitCandidate and onReset hit-test this point rather
	 * than the up position, so moving the finger does not change which candidate is taken.
	 */
	private int touchX;

	private int touchY;

	/**
	 * Padding on each side of a candidate in the scrolling layout. The constructor sets it to 1.5
	 * times baseItemPadding.
	 */
	private float itemPadding = 0.0f;

	/**
	 * Width of the enclosing scroll view, set from outside. onMeasure never reports a scrolling
	 * width below it, and setTheme derives viewId from it.
	 */
	private int scrollViewWidth = 0;

	/**
	 * Height of the enclosing scroll view; setTheme derives pageSize from it.
	 */
	private int scrollViewHeight = 0;

	/**
	 * Current visible span passed to setScrollDrawRect. onDraw compares its left edge with
	 * previousScrollDrawRect to tell whether the strip moved right, moved left, or stayed.
	 */
	private Rect scrollDrawRect = new Rect();

	private Rect previousScrollDrawRect = new Rect();

	/**
	 * Set while loadMoreCandidates waits for newly fetched candidates to be measured. It blocks
	 * further loads and is cleared at the end of onMeasure.
	 */
	public boolean pendingPageLoad = false;

	/**
	 * Used to load the replacement string in processCandidateText.
	 */
	private Context mContext;

	/**
	 * Running edges in the scrolling layout: entry i is where candidate i starts and entry i+1 is
	 * where it ends, so the list holds one more entry than there are laid-out candidates.
	 * setCandidates seeds it with the left padding, and onMeasure extends it.
	 */
	private Vector<Float> xPositions;

	/**
	 * Top edges; setCandidates resets it to the top padding and onLayoutChanged clears it.
	 */
	private Vector<Float> yPositions;

	/**
	 * Extra padding added on both sides of candidate 0 when candidateId is 1.
	 */
	private float firstItemPadding;

	/**
	 * Number of rows. The constructor fixes it at 1, so pageSize / rowCount is the whole content
	 * height.
	 */
	private int rowCount;

	// Layout mode from the view's attributes, content size, paints and colours of the candidate
	// row, and the shortcut (footnote) text beside each candidate.
	private int mode;
	private Paint textPaint;
	private Paint shortcutTextPaint;
	private Paint.FontMetricsInt shortcutFontMetrics;
	/**
	 * Space reserved before each paged candidate for its number label: the footnote text size when
	 * footnotes are shown, else 0.
	 */
	private float shortcutWidth;
	/**
	 * Derived from Environment.fractionBase. A base of 800 gives 15 here, 15 for firstItemPadding
	 * and 22.5 for itemPadding.
	 */
	private float baseItemPadding;
	/**
	 * mRowColor is the normal text colour. mLineColor is used for the selected candidate and
	 * equals the row colour when the style has no highlight text style.
	 */
	private int mRowColor;
	private int mLineColor;
	/**
	 * State-list background drawn behind each candidate; getStateFor chooses its state per index.
	 */
	private Drawable highlight;
	private boolean contactSign;
	/**
	 * When true, updatePreview treats its index as an absolute candidate index instead of adding
	 * the current page start.
	 */
	private boolean absoluteIndex;
	
    /**
     * Reads mode from attribute 0 (default 2) and tag from attribute 3, then sets up paints,
     * caches and padding ratios. Text size and colours come later, from setTheme.
     */
    public HorizontalCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Context con = context;
        mContext = con;
        Resources res = con.getResources();

        TypedArray a = con.obtainStyledAttributes(
                attrs, StyleableIds.CandidateView, 0, 0);
        mode = a.getInteger(0, 2);
        tag = a.getString(3);
        a.recycle();

        mRowColor = res.getColor(R.color.candidate_color);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        shortcutTextPaint = new Paint();
        shortcutTextPaint.setAntiAlias(true);
        shortcutTextPaint.setColor(res.getColor(R.color.footnote_color));
        // Footnotes start hidden, which makes setTheme reserve no shortcutWidth.
        setFootnoteShown(false);

        cachedItems = new Vector<RectF>();
        xPositions = new Vector<Float>();
        yPositions = new Vector<Float>();

        baseItemPadding = Environment.fractionBase * 0.01875f;
        firstItemPadding = baseItemPadding;
        itemPadding = baseItemPadding + baseItemPadding / 2;

        // Minimum width of a paged candidate: 0.075 of the base, which is 60 for a base of 800.
        // onSizeChanged later replaces it with the text size.
        minWidth = Environment.fractionBase * 0.075f;
        alignment = Layout.Alignment.ALIGN_CENTER;

        rowCount = 1;

        // pageStep is how many pages computeLayoutSize steps at a time. With rowCount 1 it is 1 in
        // every mode.
        pageStep = 1;
        if (mode == 1 || mode == 2) {
            pageStep = rowCount;
        }

        previewPopup = new CandidatePreviewPopup(con, this, 0);
        contactSign = false;
        scrollDrawRect.set(0,0,0,0);
    }

    /**
     * Returns null for a null or empty candidate so callers can skip it. When candidateId is 3, a
     * candidate starting with '-' is replaced by a fixed string resource; all other text passes
     * through unchanged.
     */
    private CharSequence processCandidateText(CharSequence candidate) {
        if (candidate == null || candidate.length() <= 0)
        	return null;

        if (candidateId == 3
                && candidate.charAt(0) == '-') {
            candidate = mContext.getString(R.string.chinese_english_fix_word);
        }

        return candidate;
    }

    /**
	 * 判断候选区是否显示着候选词
	 */
	public final boolean hasCandidates() {
		return candidatesInfo != null && !candidatesInfo.isEmpty();
	}
	
    /**
     * Drops the highlight drawable, parent, background and cached positions so the next setTheme
     * and layout start empty, then releases drawing resources through releaseDrawing.
     */
    @Override
    public final void onLayoutChanged() {
        highlight = null;
        parentView = null;
        setBackgroundDrawable(null);
        previewPopup.clearBackground();
        if (xPositions != null)
            xPositions.clear();
        if (yPositions != null)
            yPositions.clear();

        releaseDrawing();
    }
    
    /**
     * Only the paged layout reacts to a size change. renderer gets the new size, viewId and
     * pageSize are recomputed from the measured size, and when candidates exist the page breaks
     * are discarded with candidatesInfo.reset and rebuilt for the current page. pressedIndex is
     * set to -1 first so needsLayout does not treat the current page as already laid out.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (fixedLayout)
            return;

        if (oldw != w || oldh != h) {
            if (w > 0 && h > 0 && renderer != null) {
                renderer.setSize(w, h);

                viewId = getMeasuredWidth()
                                 - getPaddingLeft() - getPaddingRight();
                pageSize = getMeasuredHeight()
                                 - getPaddingTop() - getPaddingBottom();

                // From here on a paged candidate is at least as wide as the text size in pixels.
                minWidth = textPaint.getTextSize();

                if (candidatesInfo != null && !candidatesInfo.isEmpty()) {
                    pressedIndex = -1;

                    candidatesInfo.reset();
                    needsLayout(candidateIndex);
                    refresh();
                }
            }
        }
    }

    /**
     * Sets viewId and pageSize from the spec, then sizes the view. In single-row mode with a fixed
     * height, or when candidateId is 3, the scrolling layout reports the right edge of the last
     * candidate as its width, never less than scrollViewWidth. That edge is read from xPositions
     * when known and otherwise measured here item by item. Every other case takes the spec width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (viewId != width)
            viewId = width - getPaddingLeft() - getPaddingRight();

		// A positive candidateHeight overrides the spec height, and handwriting mode overrides
		// both.
		if (candidateHeight > 0) {
			if (isHandWriting) {
				pageSize = handWritingHeight - getPaddingTop() - getPaddingBottom();
			} else {
				pageSize = candidateHeight - getPaddingTop() - getPaddingBottom();
			}
        } else if (pageSize != height) {
			if (isHandWriting) {
				pageSize = handWritingHeight - getPaddingTop() - getPaddingBottom();
			} else {
				pageSize = height - getPaddingTop() - getPaddingBottom();
			}
        }
        
        // candidateId 1 is single-row mode, as in isSingleRowMode.
        boolean isSingleLine = candidateId == 1;
        if ((isSingleLine && candidateHeight > 0) 
        		|| candidateId == 3) {
            // The width taken from the candidates applies only when candidates exist and the view
            // is both measured and in the scrolling layout. Otherwise the spec width is used with
            // the row height.
            if (candidatesInfo == null || !measured || !fixedLayout) {
                if (candidateId == 1) {
					if (isHandWriting) {
						setMeasuredDimension(width, handWritingHeight);
					} else {
						setMeasuredDimension(width, candidateHeight);
					}
                } else {
					if (isHandWriting) {
						setMeasuredDimension(width, handWritingHeight);
					} else {
						setMeasuredDimension(width, height);
					}
                }
            } else {
                int size = candidatesInfo.getTotalCount();
                // With no candidates, or an xPositions that setCandidates has not seeded, there is
                // nothing to measure.
                if (size == 0 || xPositions.size() == 0) {
                    if (candidateId == 1) {
						if (isHandWriting) {
							setMeasuredDimension(width, handWritingHeight);
						} else {
							setMeasuredDimension(width, candidateHeight);
						}
                    } else {
						if (isHandWriting) {
							setMeasuredDimension(width, handWritingHeight);
						} else {
							setMeasuredDimension(width, height);
						}
                    }

                    return;
                }

                    // An entry past the last candidate means every candidate is already placed,
                    // and entry size is the total width. For example, widths 50, 60 and 40 from
                    // padding 0 give [0, 50, 110, 150], so three candidates measure 150.
                    if (xPositions.size() > size) {
                        float w = xPositions.get(size);

                        if (w < scrollViewWidth) {
                            w = scrollViewWidth;
                        }
                        if (candidateId == 1) {
							if (isHandWriting) {
								setMeasuredDimension((int) w, handWritingHeight);
							} else {
								setMeasuredDimension((int) w, candidateHeight);
							}
                        } else {
							if (isHandWriting) {
								setMeasuredDimension((int) w, handWritingHeight);
							} else {
								setMeasuredDimension((int) w, height);
							}
							// When candidateId is 3 and a candidate other than the first is
							// selected, the parent scroll view is moved by that candidate's left
							// edge. This happens only if the candidate's right edge lies beyond
							// scrollViewWidth or is not yet known.
							int curIndex = selectedIndex;
							if (curIndex > 0) {
								if (candidateId == 3) {
									if (xPositions.size() > curIndex) {
										HorizontalScrollView hView = 
												(HorizontalScrollView)this.getParent();
										if (hView != null) {
											float curPos = xPositions.get(curIndex);

											if (xPositions.size() > curIndex + 1) {
												if (xPositions.get(curIndex + 1) > scrollViewWidth)
													hView.scrollByAmount(curPos);
											} else {
												hView.scrollByAmount(curPos);
											}
										}
									}
								}
							}
                        }
                    } else {
                        // Otherwise only the candidates not yet placed are laid out, each spanning
                        // the full row height from the top padding.
                        float totalSize = pageSize / rowCount;
                        float topPos = getPaddingTop();
                        int startSize = 0;

                        // After a page has been appended (offset > 0), measuring restarts at the
                        // first candidate of the newest page. For example, 40 candidates with a
                        // page size of 20 restart at index 20, continuing from xPositions[20].
                        if (size >= candidatesInfo.pageSize
                                && candidatesInfo.offset > 0)
                            startSize = size - candidatesInfo.pageSize;

                        float lastWidth = getPaddingLeft();
                        if (xPositions.size() > startSize)
                            lastWidth = xPositions.get(startSize);

                        float paddingWidth = itemPadding;
                        for (int i = startSize; i < size; i++) {
                            CharSequence candidate = candidatesInfo.getCandidate(i);
							candidate = processCandidateText(candidate);
							if (candidate == null)
								continue;
							float w = 0;
                            // Known widths are reused from consecutive xPositions entries. A new
                            // width is the text width, plus any contact sign, plus itemPadding on
                            // both sides; candidate 0 in single-row mode also gets
                            // firstItemPadding on both sides. For example, text 40 wide with
                            // itemPadding 22.5 gives an item 85 wide.
                            if (xPositions.size() > i + 1) {
                                w = xPositions.get(i + 1)
                                        - xPositions.get(i);
                            } else {
                                w = textPaint.measureText(candidate, 0, candidate.length());
								if (isWideCandidate(i)) {
									w += contactSignWidth;
								}
                                w = w + paddingWidth * 2;
                                if (i == 0 && candidateId == 1) {
                                    w += firstItemPadding * 2;
                                }
                            }

                            // Hit rectangles are updated in place when present and appended
                            // otherwise, so findCandidateAt sees the same geometry that is drawn.
                            if (cachedItems.size() > i) {
                                cachedItems.elementAt(i).set(
                                        lastWidth, topPos,
                                        lastWidth + w,
                                        topPos + totalSize);
                            } else {
                                cachedItems.add(new RectF());
                                if (cachedItems.size() > i) {
                                    cachedItems.elementAt(i).set(
                                            lastWidth, topPos,
                                            lastWidth + w,
                                            topPos + totalSize);
                                }
                            }
                            lastWidth = lastWidth + w;

                            // xPositions[i+1] becomes the running right edge, so the list grows by
                            // one entry for each newly placed candidate.
                            if (xPositions.size() > i + 1) {
                                xPositions.setElementAt(lastWidth, i + 1);
                            } else {
                                xPositions.add(lastWidth);
                            }
                        }
                        // The strip is never narrower than the scroll view, so a short candidate
                        // list still fills it.
                        if (lastWidth < scrollViewWidth) {
                            lastWidth = scrollViewWidth;
                        }
                        if (candidateId == 1) {
							if (isHandWriting) {
								setMeasuredDimension((int) lastWidth, handWritingHeight);
							} else {
								setMeasuredDimension((int) lastWidth, candidateHeight);
							}
                        } else {
							if (isHandWriting) {
								setMeasuredDimension((int) lastWidth, handWritingHeight);
							} else {
								setMeasuredDimension((int) lastWidth, height);
							}
                        }
                    }
            }
        } else {
            setMeasuredDimension(width, height);
        }
        // Any measure completes a pending page load, letting loadMoreCandidates run again.
        pendingPageLoad = false;
    }

    /**
     * Value holding whether inputview is in single-line mode.
     * 
     * @return Boolean value indicating whether inputview is in single-line mode.
     */
    public final boolean isSingleRowMode() {
        return candidateId == 1;
    }

    public final int getDefaultHeight() {
    	return candidateDefaultHeight;
    }
    
    public final int getCandidateHeight() {
    	return candidateHeight;
    }
    
	/**
	 * 设置手写候选词区域开关
	 */
	public void setIsHandWriting(boolean enable) {
		isHandWriting = enable;
	}

	/**
	 * 设置手写候选词区域高度
	 */
	public void setHandWritingCandidateHeight(int height) {
		handWritingHeight = height;
	}

    /**
     * Applies a candidate style; a null style changes nothing. Text size is the style size plus
     * its baseline, and the footnote paint uses 40% of that (30 + 6 gives 36 and 14.4). Colours,
     * heights and the highlight drawable come from the style, and the preview popup and
     * contact-sign image are themed too. viewId and pageSize are then recomputed from the scroll
     * view size, and a new layout is requested.
     */
    @Override
    public void setTheme(ButtonImage buttons, KeyStyle candidates) {
        if (candidates != null) {
        	TextStyle textSub = candidates.textStyle;
            TextStyle textProc = candidates.highlightTextStyle;

            int textSize = textSub.size + candidates.baseline;
            textPaint.setTextSize(textSize);
            if (Environment.modelSupported)
                textPaint.setTypeface(textSub.typeface);
            fontMetrics = textPaint.getFontMetricsInt();
            // Width of three dots at the new text size.
            ellipsisWidth = textPaint.measureText("...", 0, 3);

            float shortcutTextSize = textSize * 0.4f;
            shortcutTextPaint.setTextSize(shortcutTextSize);
            shortcutFontMetrics = shortcutTextPaint.getFontMetricsInt();
            shortcutWidth = footnoteShown ? shortcutTextSize : 0.0f;
            mRowColor = textSub.color;
            mLineColor = textSub.color;
            // The selected-text colour comes from the highlight style when it exists, else stays
            // the normal colour.
            if (textProc != null) mLineColor = textProc.color;
            candidateDefaultHeight = candidates.horizontalRatio;
            candidateHeight = candidateDefaultHeight;
            highlight = candidates.backgroundImage;
            styleConfig = candidates.popupStyle;
            textProc = candidates.popupTextStyle;

            previewPopup.applyAppearance(candidates);
            // Only single-row mode keeps a fixed height; other modes get -1, so onMeasure falls
            // back to the spec height.
            if (candidateId != 1)
				candidateHeight = -1;
            setContactSignTheme(buttons);

            // The parent scroll view takes the style background, after the dark-mode check, and
            // the style paddings.
            HorizontalScrollView hscrollView = (HorizontalScrollView)getParent();
            if (null != hscrollView) {
                Rect padding = candidates.paddings;
                hscrollView.setTheme(DarkModeUtils.checkDarkMode(
                        candidates.background), padding.left, padding.top,
                        padding.right, padding.bottom);
            }            
            // These are only positive once setScrollViewWidth and setScrollViewHeight have
            // supplied the scroll view size.
            viewId = scrollViewWidth - getPaddingLeft() - getPaddingRight();
            pageSize = scrollViewHeight - getPaddingTop() - getPaddingBottom();
            
            invalidate();
            requestLayout();
        }
    }

    /**
     * Moves to the page given by the first parameter and stores the second as the selected
     * position within it. That position is clamped to the page's last candidate and to 0: asking
     * for 7 on a page of 5 selects 4. The third flag becomes skipHidden, which decides whether the
     * selected text is drawn in mLineColor.
     */
    @Override
    protected final void select(int selectedIndex, int highlight, boolean refresh) {
        if (candidatesInfo != null) {
            this.selectedIndex = highlight;
            this.highlightIndex = -1;
            // The selection highlight is never shown in single-row mode.
            this.highlighted = !isSingleRowMode()
            		&& this.selectedIndex >= 0 && this.selectedIndex != Integer.MAX_VALUE;

            int pageLength = candidatesInfo.getPageLength(selectedIndex);
            if (pageLength <= highlight) {
                --pageLength;
                this.selectedIndex = pageLength;
            }
            if (this.selectedIndex < 0) this.selectedIndex = 0;
            this.candidateIndex = selectedIndex;
            this.skipHidden = refresh;

            refresh();
        }
    }

    /**
     * Selects index and forces the highlight on. skipHidden is set before notifyIndexChanged
     * because that method returns early while it is false.
     */
    @Override
    public final void onSelectedIndexChanged(int index) {
        highlighted = true;
        selectedIndex = index;

        refresh();

        skipHidden = true;
        notifyIndexChanged();
    }

    /**
     * Notify listeners candidate index has update by changing hovered view
     * element and send callback event to view listeners.
     */
    private void notifyIndexChanged() {
        // The reported offset is absolute: in the scrolling layout selectedIndex already is,
        // otherwise it comes from getSelectedOffset. The listener is called only when the offset
        // differs from hoverIndex, so repeated calls for the same candidate report once.
        if (!skipHidden) return;
        int offset = fixedLayout ? selectedIndex : getSelectedOffset();

        if (hoverIndex != offset) {
            if (viewListener != null) {
                CharSequence candidate = candidatesInfo.getCandidate(offset);

                viewListener.onComposingUpdate(offset, candidate);
            }

            hoverIndex = offset;
        }
    }

    /**
     * Load new recognized candidates to candidate view. Upon load of
     * candidates, view state will be reset and forced to update.
     * 
     * @param newCandidates CandidatesInfo object with recognized candidates.
     * @param skipList Whether the selected candidate is highlighted.
     */
    public final void setCandidates(CandidatesInfo newCandidates, boolean skipList) {
        // Replaces the candidate list and resets the selection to 0; a null list is ignored. In
        // the scrolling layout the position caches restart at the padding origin and the parent
        // scroll view is stopped and returned to 0,0. In the paged layout renderer animations are
        // cleared instead.
        if (newCandidates == null) return;
            int startVal = 0;

            if (newCandidates != null) {
                candidatesInfo = newCandidates;
                pressedIndex = -1;
                hidePreviewHandler.cancelScheduled();
            }
            selectedIndex = startVal;

            if (fixedLayout) {
                    float xPos = getPaddingLeft();
                    float yPos = getPaddingTop();

                    if (candidatesInfo != null) {
                        cachedItems.clear();
                        xPositions.clear();
                        xPositions.add(xPos);
                        yPositions.clear();
                        yPositions.add(yPos);
                    }
                    // With measureEarlier, the view is marked measured and every candidate counts
                    // as visible. A layout is requested here only when loadMoreCandidates did not
                    // return true after requesting its own.
                    if (measureEarlier) {
                    	setHasScrolled(true);
                        HorizontalScrollView scrollView =
                            (HorizontalScrollView) getParent();
                    	if (scrollView != null) {
                    		scrollView.abortScroll();
                    		
                            if (scrollView.getScrollX() != 0
                                    || scrollView.getScrollY() != 0) {
                                scrollView.scrollTo(0, 0);
                            }
                            firstVisible = 0;
                            lastVisible = candidatesInfo.getTotalCount() - 1;
                            if (fixedLayout && !loadMoreCandidates()) {
                                requestLayout();
                            }
                        }
                    } else {
                        // Without measureEarlier, a measured view is marked unmeasured, so
                        // onMeasure uses the spec width until setHasScrolled(true) runs again. A
                        // relayout is requested when the current width differs from
                        // scrollViewWidth.
                        if (measured) {
                            setHasScrolled(false);
                            HorizontalScrollView scrollView =
                                (HorizontalScrollView) getParent();
                            if (scrollView != null) {
                                scrollView.abortScroll();
                                if (scrollView.getScrollX() != 0 || scrollView.getScrollY() != 0) {
                                    scrollView.scrollTo(0, 0);
                                }
                                if (fixedLayout
                                        && getMeasuredWidth() != scrollViewWidth) {
                                    requestLayout();
                                }
                            }
                            pendingPageLoad = false;
                        }
                    }
            } else
                renderer.clearAnimations();
            // With skipList true, candidate 0 counts as already reported, so the first
            // notifyIndexChanged for it calls no listener.
            hoverIndex = skipList ? 0 : -1;

            if (candidatesInfo != null) {
                highlightIndex = -1;
                selectedIndex = 0;
                highlighted = !isSingleRowMode() && selectedIndex >= 0
                        && selectedIndex != Integer.MAX_VALUE;

                skipHidden = skipList;

                candidateIndex = 0;
            }

            refresh();
    }

    /**
     * In the paged layout this marks the whole view as the dirty area and sets active, so the next
     * onDraw renders a fresh bitmap. The scrolling layout only invalidates.
     */
    @Override
    public final void refresh() {
        if (!fixedLayout) {
            clipRect.union(0, 0, getWidth(), getHeight());
            active = true;
        }

        invalidate();
    }

    /**
     * There are four paths. A measured scrolling layout draws only candidates meeting the scroll
     * window, tracking firstVisible and lastVisible by comparing the current and previous left
     * edges. An unmeasured scrolling layout lays out and draws from the left until the width is
     * filled. The paged layout renders the current page into renderer's bitmap. With no
     * candidates, the container's more button is turned off.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (candidatesInfo != null && !candidatesInfo.isEmpty()) {
            if (fixedLayout) {
                if (canvas != null) {
                    if (measured) {
                    switch (mode) {
                        case 1:
                        case 2:
                            if (!fixedLayout) break;
                            int actualSize = candidatesInfo.getTotalCount();

                            // A negative firstVisible, or a lastVisible beyond the count, restarts
                            // drawing at candidate 0. lastVisible is then clamped to the last
                            // index.
                            if (firstVisible < 0
                                    || lastVisible > actualSize) {
                                firstVisible = 0;
                            }

                            if (lastVisible >= actualSize)
                                lastVisible = actualSize - 1;
                            // Drawing needs a right edge for every candidate, that is at least
                            // count + 1 entries in xPositions.
                            if (actualSize < xPositions.size()) {
                                int horizontalScroll = scrollDrawRect.left;
                                int drawWidth = scrollDrawRect.right;
                                int lastHorizontalScroll = previousScrollDrawRect.left;

                                // Baseline offset that centres the font's top-to-bottom box in the
                                // row. A row of 60 with metrics top -28 and bottom 8 gives (60 -
                                // 36) / 2 + 28 = 40.
                                float yPos = getPaddingTop();
                                float totalHeight = pageSize / rowCount;
                                float drawPos =
                                        (totalHeight - (fontMetrics.bottom - fontMetrics.top)) / 2
                                                - fontMetrics.top;

                                // Scrolled right: walk forward from firstVisible, moving it past
                                // items whose right edge is left of the window, and stop at the
                                // first item starting beyond the window's right edge. When
                                // firstVisible reaches the count minus candidatesInfo.pageSize (20
                                // of 40 with a page size of 20), more candidates are requested.
                                if (horizontalScroll > lastHorizontalScroll) {
                                    for (int i = firstVisible; i < actualSize; i++) {
                                        float itemPos = xPositions.get(i);
                                        float itemWidth = xPositions.get(i + 1)
                                                - xPositions.get(i);

                                        if (itemPos + itemWidth < horizontalScroll) {
                                            ++firstVisible;
                                            if (firstVisible == actualSize
                                                    - candidatesInfo.pageSize) {
                                                loadMoreCandidates();
                                            }
                                        } else {
                                            if (i == actualSize - 1)
                                                lastVisible = i;
                                            if (itemPos > drawWidth) {
                                                lastVisible = i - 1;
                                                break;
                                            }
                                            CharSequence text = candidatesInfo.getCandidate(i);
                                            if (text != null) {
                                                drawCandidate(canvas, text, i, itemPos, yPos,
                                                        itemWidth, totalHeight, drawPos);
                                            }
                                        }
                                    }
                                } else if (horizontalScroll < lastHorizontalScroll) {
                                    // Scrolled left: walk back from lastVisible. Items starting
                                    // past the window shrink lastVisible, items inside are drawn,
                                    // and the first item wholly left of the window sets
                                    // firstVisible just after it. lastLastVisible remembers where
                                    // the walk began, so a missing text there also shrinks
                                    // lastVisible.
                                    int lastLastVisible = lastVisible;
                                    for (int i = lastVisible; i >= 0; i--) {
                                        float xPos = xPositions.get(i);
                                        float xPosNext = xPositions.get(i + 1);

                                        float width = xPosNext - xPos;
                                        float left = xPos;

                                        if (left > drawWidth) {
                                            --lastVisible;
                                            continue;
                                        } else if (left + width < horizontalScroll) {
                                            firstVisible = i + 1;
                                            // Near the start of the loaded range, with no load
                                            // pending, the previous page of candidatesInfo is
                                            // requested while its offset is positive.
                                            if (firstVisible <= actualSize
                                                    - candidatesInfo.candidates.size() - 1) {
                                                if (!pendingPageLoad) {
                                                    if (candidatesInfo != null) {
                                                        if (candidatesInfo.offset > 0) {
                                                            candidatesInfo.prevPage();
                                                        } else {
                                                            pendingPageLoad = false;
                                                            break;
                                                        }

                                                        pendingPageLoad = false;
                                                    } else {
                                                        pendingPageLoad = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            break;
                                        } else {
                                            if (i == 0)
                                                firstVisible = i;
                                            CharSequence text = candidatesInfo.getCandidate(i);
                                            if (text != null) {
                                                drawCandidate(canvas, text, i, xPos, yPos, width,
                                                        totalHeight, drawPos);
                                            } else if (i == lastLastVisible)
                                                lastVisible--;
                                        }
                                    }
                                } else if (horizontalScroll == lastHorizontalScroll) {
                                    // No horizontal movement: the same visible range is redrawn.
                                    for (int i = firstVisible; i <= lastVisible; i++) {
                                        float xPos = xPositions.get(i);
                                        float width = xPositions.get(i + 1) - xPositions.get(i);
                                        float drawWidthTemp = xPos;

                                        CharSequence text = candidatesInfo.getCandidate(i);
                                        if (text != null) {
                                            drawCandidate(canvas, text, i, drawWidthTemp, yPos,
                                                    width, totalHeight, drawPos);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    } else {
                        // Before measurement, candidates are laid out and drawn in one pass only
                        // when they all fit in one page of candidatesInfo. cachedItems is rebuilt
                        // from scratch for hit testing.
                        switch (mode) {
                            case 1:
                            case 2: {
                                cachedItems.clear();
                                float totalHeight = pageSize / rowCount;
                                float drawPos =
                                        (totalHeight - (fontMetrics.bottom - fontMetrics.top)) / 2
                                                - fontMetrics.top;
                                float yPos = getPaddingTop();
                                int actualSize = candidatesInfo.getTotalCount();
                                if (actualSize <= candidatesInfo.pageSize) {
                                    Drawable highlight = this.highlight;
                                    textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mRowColor));
                                    float paddingWidth = itemPadding;
                                    firstVisible = 0;
                                    float xPos = getPaddingLeft();
                                    // Lay out and draw candidates until the visible width is filled
                                    for (int i = 0; i < actualSize; i++) {
                                        CharSequence text =
                                                processCandidateText(candidatesInfo.getCandidate(i));
                                        if (text == null)
                                            continue;

                                        // The item is the text plus any contact sign plus
                                        // itemPadding on both sides. The text starts itemPadding
                                        // in, and firstItemPadding is added for candidate 0 in
                                        // single-row mode.
                                        boolean isWideCandidate = isWideCandidate(i);
                                        float signWidth = isWideCandidate ? contactSignWidth : 0.0f;
                                        float textWidth =
                                                textPaint.measureText(text, 0, text.length()) + signWidth;
                                        float x = xPos + paddingWidth;
                                        float itemWidth;
                                        if (i == 0 && candidateId == 1) {
                                            x += firstItemPadding;
                                            itemWidth = textWidth + 2 * paddingWidth + 2 * firstItemPadding;
                                        } else {
                                            itemWidth = textWidth + 2 * paddingWidth;
                                        }

                                        if (cachedItems.size() <= i)
                                            cachedItems.add(new RectF());
                                        cachedItems.elementAt(i).set(
                                                xPos, yPos, xPos + itemWidth, yPos + totalHeight);

                                        // In single-row mode the background is drawn only for
                                        // candidates whose state is not stateEmpty; in other modes
                                        // it is drawn for every candidate.
                                        int[] drawableState = getStateFor(i);
                                        if (isSingleRowMode()) {
                                            if (drawableState != DrawableStates.stateEmpty
                                                    && highlight != null) {
                                                highlight.setState(drawableState);
                                                highlight.setBounds((int) xPos, (int) yPos,
                                                        (int) (xPos + itemWidth), (int) (yPos + totalHeight));
                                                highlight = DarkModeUtils.checkDarkMode(highlight);
                                                highlight.draw(canvas);
                                            }
                                        } else if (highlight != null) {
                                            highlight.setState(drawableState);
                                            highlight.setBounds((int) xPos, (int) yPos,
                                                    (int) (xPos + itemWidth), (int) (yPos + totalHeight));
                                            highlight = DarkModeUtils.checkDarkMode(highlight);
                                            highlight.draw(canvas);
                                        }

                                        // The selected candidate uses mLineColor only while
                                        // skipHidden is set. The shared paint is switched back to
                                        // mRowColor afterwards so later items are not tinted.
                                        boolean override = i == selectedIndex && skipHidden;
                                        if (override) {
                                            textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mLineColor));
                                        }

                                        canvas.drawText(text, 0, text.length(), (int) x,
                                                (int) (yPos + drawPos), textPaint);

                                        if (override) {
                                            textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mRowColor));
                                        }

                                        // The contact sign sits at the right end of the cell,
                                        // inset by half the padding, shadowWidth tall from the row
                                        // top.
                                        if (isWideCandidate && background != null) {
                                            background.setBounds(
                                                    (int) (xPos + itemWidth - signWidth - paddingWidth / 2),
                                                    (int) yPos,
                                                    (int) (xPos + itemWidth - paddingWidth / 2),
                                                    (int) (shadowWidth + yPos));
                                            background.draw(canvas);
                                        }
                                        // In single-row mode this ends as the index of the last
                                        // candidate drawn.
                                        if (candidateId == 1) {
                                            candidateCount = i;
                                        }
                                        xPos += itemWidth;
                                        lastVisible = i;
                                        // Stops once the right edge passes viewId; the item that
                                        // crosses it is still drawn and recorded in lastVisible.
                                        if (xPos > viewId)
                                            break;
                                    }

                                    // Outside English input, the more button is turned off when
                                    // there is at most one candidate or everything fit within
                                    // viewId. Otherwise it is turned on.
                                    if (parentView != null) {
                                        CandidateViewContainer container =
                                                (CandidateViewContainer) parentView;
                                        if (!IMEInterface.isEnglishIME(SogouIME.sInstance.getCurrentImeType())
                                                && (actualSize <= 1 || xPos < viewId)) {
                                            if (container.isMoreButtonEnabled()) {
                                                container.setButtonMoreEnabled(false);
                                            }
                                        } else if (!container.isMoreButtonEnabled()) {
                                            container.setButtonMoreEnabled(true);
                                        }
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            } else {
                // The paged layout draws into a bitmap from renderer. The clip is set to the dirty
                // clipRect and cleared, and the selection is mapped into a page by
                // computeLayoutSize. If a page was found, its rows are drawn and the dirty area is
                // reset. A true result from renderer.drawFrame schedules another onDraw, which
                // keeps animations running.
                if (renderer != null) {
                    if (active) {
                        Bitmap bitmap = renderer.nextBitmap(true);
                        if (bitmap != null && drawCanvas != null) {
                            Canvas framebuffer = drawCanvas;

                            framebuffer.setBitmap(bitmap);
                            framebuffer.clipRect(clipRect, Region.Op.REPLACE);
                            framebuffer.drawColor(0, PorterDuff.Mode.CLEAR);

                            // Returns the selection relative to the page it finds and leaves that
                            // page in pressedIndex, or -1 when none could be laid out.
                            selectedIndex = computeLayoutSize(candidateIndex, selectedIndex);
                            // With pressedIndex at -1 nothing is drawn and active stays set, so
                            // the next frame tries again.
                            if (pressedIndex != -1) {
                                candidateIndex = pressedIndex;
                                notifyIndexChanged();
                                switch (mode) {
                                    case 1:
                                    case 2:
                                        drawPages(framebuffer, candidateIndex);
                                        break;
                                    default:
                                    	break;
                                }

                                active = false;

                                clipRect.setEmpty();
                            }
                        }
                    }

                    if (renderer.drawFrame(canvas))
                        invalidate();
                }
            }
        } else {
            // Without candidates the more button is turned off.
            if (parentView != null) {
                if (((CandidateViewContainer) parentView).isMoreButtonEnabled()) {
                    ((CandidateViewContainer) parentView).setButtonMoreEnabled(false);
                }
            }
        }
    }

    /**
     * Unless updateWhenUp is set, the selected candidate takes the selected text colour without
     * the pressed highlight. Any touch highlight is cleared either way.
     */
    public final void activateSelection() {
        if (!updateWhenUp) {
            skipHidden = true;
            highlighted = false;
        }

        highlightIndex = -1;
    }

    /**
     * Draws one scrolling-layout candidate at a cell already computed from xPositions. The
     * highlight covers the whole cell. The text is inset by itemPadding, plus firstItemPadding for
     * candidate 0 in single-row mode, on baseline yPos + drawPos2, and the contact sign follows
     * the text.
     */
    private void drawCandidate(Canvas canvas, CharSequence text, int i,
            float drawPos, float yPos, float width, float totalHeight, float drawPos2) {
        if (text != null) {
        	
            text = processCandidateText(text);

            Drawable highlight = this.highlight;
            
            float paddingWidth = itemPadding;

            boolean isWideCandidate = isWideCandidate(i);
            
            textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mRowColor));

            float x = drawPos + paddingWidth;
            if (i == 0 && candidateId == 1) {
                x += firstItemPadding;
            }

            int[] drawableState = getStateFor(i);
            if (isSingleRowMode()) {
                if (drawableState != DrawableStates.stateEmpty) {
                    if (highlight != null) {
                        highlight.setState(drawableState);
                        highlight.setBounds((int) drawPos, (int) yPos,
                                (int) (drawPos + width), (int) (yPos + totalHeight));
                        DarkModeUtils.checkDarkMode(highlight).draw(canvas);
                    }
                }
            } else if (highlight != null) {
                highlight.setState(drawableState);
                highlight.setBounds((int) drawPos, (int) yPos,
                        (int) (drawPos + width), (int) (yPos + totalHeight));
                DarkModeUtils.checkDarkMode(highlight).draw(canvas);
            }

            boolean override = i == selectedIndex && skipHidden;
            if (override) {
                textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mLineColor));
            }

            canvas.drawText(text, 0, text.length(), (int) x,
                    (int) (yPos + drawPos2), textPaint);

            if (override) {
                textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mRowColor));
            }
            
			// The sign is placed from the measured end of the text, whereas the unmeasured pass in
			// onDraw anchors it to the cell's right edge.
			if(isWideCandidate) {
				float signWidth = 0.0f;
				if (isWideCandidate) {
					signWidth = contactSignWidth;
				}
				float widthOfText = textPaint.measureText(text, 0, text.length()) + signWidth;
				
                if (background != null) {
                background.setBounds((int) (x + widthOfText - signWidth + paddingWidth / 2), (int) yPos, 
                        (int) (widthOfText + x + paddingWidth / 2), (int) (shadowWidth + yPos));
                background.draw(canvas);
                }
            }
        }
    }

    /**
     * Returns the index of the cached rectangle that strictly contains the point, or
     * Integer.MAX_VALUE when none does. In the scrolling layout the index is absolute and only
     * firstVisible to lastVisible are searched. In the paged layout it is relative to the current
     * page start.
     */
    private int findCandidateAt(int x, int y) {
        int xOff = x;
        int yOff = y;
        int hitIndex = Integer.MAX_VALUE;
        if (cachedItems.size() == 0) return hitIndex;

        if (fixedLayout) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                RectF bounds = cachedItems.elementAt(i);

                if (bounds.left < xOff
                        && bounds.right > xOff
                        && bounds.top < yOff
                        && bounds.bottom > yOff) {
                    hitIndex = i;
                    break;
                }
            }
        } else {
        	// The page length is the difference between the current and next page starts: offsets
        	// [0, 5, 11] on page 1 give 6.
        	if (!candidatesInfo.hasPageAt(candidateIndex))
        		return hitIndex;
        	
            int pageOffset =
                candidatesInfo.pageOffsets.get(candidateIndex);
            int pageSize =
                candidatesInfo.pageOffsets.get(candidateIndex + 1)
                    - pageOffset;

            // Rectangles must cover the whole page, otherwise nothing is hit.
            if (cachedItems.size() >= pageSize) {
                for (int i = 0; i < pageSize; i++) {
                    RectF bounds = cachedItems.elementAt(i);

                    if (bounds.left < xOff
                            && bounds.right > xOff
                            && bounds.top < yOff
                            && bounds.bottom > yOff) {
                        hitIndex = i;
                        break;
                    }
                }
            }
        }
        return hitIndex;
    }

    /**
     * Handle click event of candidate view.
     */
    public final void commitCandidate(int upX, int upY) {
        // onReset sets fullWidth after a composing commit; the up event that follows then only
        // clears the highlight.
        if (fullWidth) {
            clearHighlight();
            return;
        }
        // Uses the down position, so the candidate first touched is committed; the up position is
        // still passed to the listener.
        int hitIndex = findCandidateAt(touchX, touchY);
        hitIndex = Math.abs(hitIndex);
        if (hitIndex != Integer.MAX_VALUE) {
            // Paged hits are page-relative, so the page start is added to reach the absolute
            // candidate.
            int offset = fixedLayout ? hitIndex :
                candidatesInfo.pageOffsets.get(candidateIndex) + hitIndex;

            if (updateWhenUp)
                hidePreviewHandler.scheduleScroll(candidateIndex, hitIndex);

            boolean commited = false;
            if (viewListener != null) {
                CharSequence candidate = candidatesInfo.getCandidate(offset);
                commited = viewListener.onCandidateCommit(offset, candidate, upX, upY);
                // A selection is counted in the shared statistics on every listener call, whether
                // or not it committed.
                UpgradeDictionary$StatisticsData.getInstance(getContext()).candidateSelectCount++;
            }
            // After a commit the highlight is removed unless updateWhenUp keeps it.
            if (commited && !updateWhenUp) {
                highlighted = false;
                refresh();
            }
        } else {
            // A touch on no candidate commits the current selection instead, provided that
            // selection lies within the candidate count.
            int size = candidatesInfo.getTotalCount();
            int selected = fixedLayout ? selectedIndex :
                candidatesInfo.pageOffsets.get(candidateIndex) + selectedIndex;
            if (0 <= selected && selected < size) {
                if (viewListener != null) {
                    // A touch right of the last candidate does not commit the selection
                    boolean outside = cachedItems == null || cachedItems.isEmpty()
                            || touchX > cachedItems.lastElement().right;
                    if (!outside) {
                        CharSequence candidate = candidatesInfo.getCandidate(selected);
                        boolean commited = viewListener.onCandidateCommit(selected, candidate,
                                upX, upY);

                        if (commited && !updateWhenUp) {
                            highlighted = false;
							refresh();
                        }
                    }
                }
            }
        }

        highlightIndex = -1;
        // Every branch ends by closing the preview after the style's delayBeforeHide.
        int dismissDelay = styleConfig.delayBeforeHide;
        previewPopup.dismissAfter(dismissDelay);
    }

	/**
	 * Consumes every event. Down records the point and previews the hit candidate; up commits.
	 * Move is ignored in the scrolling layout, and otherwise closes the preview when the finger
	 * reaches a different candidate or page than hidePreviewHandler holds. Down and such moves end
	 * by passing the page and hit index to hidePreviewHandler.scheduleScroll.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (candidatesInfo == null)
        	return true;
        if (!fixedLayout && !candidatesInfo.hasPageAt(candidateIndex))
        	return true;

        int x = (int) event.getX();
        int y = (int) event.getY();
        int hitIndex;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                touchX = x;
                touchY = y;

                hitIndex = findCandidateAt(x, y);

                // With updateWhenUp, down only previews and highlights; the commit waits for up.
                if (updateWhenUp) {
                    hitIndex = Math.abs(hitIndex);
                    if (hitIndex != Integer.MAX_VALUE) {
                        showPreview(hitIndex);
                        highlighted = true;
                        highlightIndex = hitIndex;

                        refresh();
                        skipHidden = true;
                    }
                    return true;
                }

                // Clearing fullWidth lets the coming up event commit normally.
                fullWidth = false;

                hitIndex = Math.abs(hitIndex);
                if (hitIndex == Integer.MAX_VALUE)
                    return true;
                showPreview(hitIndex);
                break;
            case MotionEvent.ACTION_UP:
                commitCandidate(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (fixedLayout || fullWidth) return true;

                hitIndex = findCandidateAt(x, y);
                hitIndex = Math.abs(hitIndex);
                if (hitIndex != Integer.MAX_VALUE &&
                        (hitIndex != hidePreviewHandler.getOffset()
                                || candidateIndex != hidePreviewHandler.getPosition())) {
                    if (previewPopup.isShowing()) {
                        previewPopup.cancelScheduled();
                        previewPopup.dismiss();
                    }
                } else {
                    return true;
                }
                break;
            default:
                return true;
        }
        hidePreviewHandler.scheduleScroll(candidateIndex, hitIndex);
        return true;
    }

	/**
	 * 存贮，显示联系人签名
	 */
	public void setContactSignTheme(ButtonImage buttons) {
		if (buttons != null) {
			// Image 15 of the button set, after the dark-mode check; its size is used by every
			// drawing path that adds a contact sign.
			background = buttons.getStatedImage(IndexConstants.INDEX_15);
			background = DarkModeUtils.checkDarkMode(background);
			if (background != null) {
				// 存贮该图片的宽度和高度
				contactSignWidth = background.getIntrinsicWidth();
				shadowWidth = background.getIntrinsicHeight();
			}
		}
	}

    /**
     * Shows the preview for cached rectangle index, centred over it and just above it on screen.
     * An item 80 wide at left 100 with a popup 120 wide puts the popup at 100 - 20 = 80 plus the
     * view's screen x. The popup's text is the processed candidate, and its size is measured to
     * the item before positioning.
     */
    @Override
    public final void updatePreview(int index) {
        previewPopup.cancelScheduled();
        RectF rectF = cachedItems.elementAt(index);
        int rectFWidth = (int)(rectF.right - rectF.left);
        int rectFHeight = (int)(rectF.bottom - rectF.top);

        int candidatesIndex = absoluteIndex ? index :
            candidatesInfo.pageOffsets.get(candidateIndex) + index;

        CharSequence text = candidatesInfo.getCandidate(candidatesIndex);
        text = processCandidateText(text);

        previewPopup.setText(text);
        previewPopup.measureContent(rectFWidth, rectFHeight);

        getLocationOnScreen(tempLocation);
        location[0] = tempLocation[0] + (int)(rectF.left - 
                (previewPopup.getWidth() - rectFWidth)/2);
        location[1] = tempLocation[1] + (int)(rectF.top) - previewPopup.getHeight();

        previewPopup.dismiss();
        if (!previewPopup.isShowing()) {
            long delay = 0;
            previewPopup.showAt(delay, location);
        } else {
            previewPopup.updatePosition(location, -1, -1);
        }
    }
    
	/**
	 * When KeyboardManager notifies, the button images and the style for this candidateId are
	 * reloaded and applied through setTheme.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof KeyboardManager) {
			setTheme(KeyboardManager.getInstance(getContext()).loadButtonImage(),
					KeyboardManager.getInstance(getContext()).loadCandidateView(candidateId));
		}
	}

    public void setParent(View parent) {
        parentView = parent;
    }

    /**
     * Enabling, only when a parent scroll view exists, calls its setCanScrollhorizontal(false),
     * marks the view unmeasured, clears updateWhenUp and measureEarlier, and initialises drawing.
     * Disabling does nothing.
     */
    @Override
    public void setHardKeyboardEnable(boolean enable) {
        if (enable) {
            HorizontalScrollView scrollView = (HorizontalScrollView) getParent();
            if (null != scrollView) {
                scrollView.setCanScrollhorizontal(false);
                setHasScrolled(false);
                setUpdateWhenUp(false);
                setMeasureEarlier(false);
                initDrawing();
            }
        }
    }    
    
    private void drawPages(Canvas canvas, int startPage) {
        // Draws rows from startPage for up to rowCount pages, capped by the number of pages with
        // known offsets. cachedItems is rebuilt with page-relative rects.
        int endPage = startPage + rowCount;
        // endPage is capped at the last known offset: startPage 2 with three offsets gives endPage
        // 2 and draws no rows.
        if (endPage > candidatesInfo.pageOffsets.size() - 1)
            endPage = candidatesInfo.pageOffsets.size() - 1;

        int endVal = candidatesInfo.pageOffsets.get(endPage);

        // The selection is clamped to the last candidate before endVal.
        if (selectedIndex > endVal - 1)
            selectedIndex = endVal - 1;

        cachedItems.removeAllElements();
        float totalHeight = pageSize / rowCount;
        float drawPos =
                (totalHeight - (fontMetrics.bottom - fontMetrics.top)) / 2
                        - fontMetrics.top;
        // Footnote baseline chosen so the digit's top lines up with the top of the candidate text.
        float shortcutPos = fontMetrics.top + drawPos - shortcutFontMetrics.top;

        float yPos = getPaddingTop();

        Drawable highlight = this.highlight;
        textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mRowColor));
        shortcutTextPaint.setColor(DarkModeUtils.getDarkModeColor(this.mRowColor));

        // Index of the drawn candidate, counted over all rows
        int k = 0;
        for (int i = startPage; i < endPage; i++) {
            int pageOffset = candidatesInfo.pageOffsets.get(i);
            int pageSize = candidatesInfo.pageOffsets.get(i + 1) - pageOffset;
            // Extra per-side padding that computePageBreaks stored for this row in multi-line
            // mode; negative values and rows without an entry use 0.
            textScale =
                    i < candidatesInfo.pageSizes.size() ? candidatesInfo.pageSizes
                            .get(i) : 0;
			if (textScale < 0)
            	textScale = 0;

            float paddingWidth = baseItemPadding + textScale;
            float xPos = getPaddingLeft();

            firstVisible = pageOffset;
            lastVisible = pageOffset + pageSize - 1;

            int j;
            for (j = 0; j < pageSize; j++) {
                CharSequence candidate =
                    candidatesInfo.getCandidate(pageOffset + k);
                if (candidate != null) {
                    candidate = processCandidateText(candidate);
                    
                    boolean isWideCandidate = isWideCandidate(pageOffset + k);

                	float totalWidth = 0;
                	if (isWideCandidate) {
                		totalWidth = contactSignWidth;
                	}
                    float itemWidth = textPaint.measureText(
                            candidate, 0, candidate.length()) + shortcutWidth + totalWidth;
                    float widthDelta = 0;

                    // A narrow candidate is widened to minWidth and centred by shifting its text
                    // half the difference: text 20 wide with minWidth 36 gets widthDelta 8.
                    if (itemWidth < minWidth) {
                        widthDelta = (minWidth - itemWidth) / 2;
                        itemWidth = minWidth;
                    }

                    float x = xPos + paddingWidth;
                    if (k == 0 && candidateId == 1)
                        x += firstItemPadding;

                    float cellWidth;
                    // A candidate wider than the space left up to viewId is ellipsized, and its
                    // cell runs exactly to viewId.
                    if (itemWidth > (int) (viewId - x - widthDelta)) {
                        if (k == 0 && candidateId == 1) {
                            candidate = ellipsize(candidate, viewId - x - widthDelta
                                    - firstItemPadding);
                            itemWidth =
                                    (int) (viewId - x - widthDelta - paddingWidth
                                            - firstItemPadding);
                        } else {
                            candidate =
                                ellipsize(candidate, viewId - x - widthDelta);
                            itemWidth =
                                (int) (viewId - x - widthDelta - paddingWidth);
                        }
                        cellWidth = (int) (viewId - xPos);
                    } else if (k == 0 && candidateId == 1) {
                        cellWidth = 2 * paddingWidth + itemWidth + 2 * firstItemPadding;
                    } else {
                        cellWidth = 2 * paddingWidth + itemWidth;
                    }
                    
                    // cachedItems grows by one while below endVal, then slot k takes this cell.
                    if (cachedItems.size() < endVal)
                        cachedItems.add(new RectF());
                    
                    cachedItems.elementAt(k).set(
                            xPos, yPos, xPos + cellWidth, yPos + totalHeight);

					if (highlight != null) {
						highlight.setState(getStateFor(k));
						highlight.setBounds((int) xPos, (int) yPos, (int) (xPos + cellWidth),
								(int) (yPos + totalHeight));

						highlight = DarkModeUtils.checkDarkMode(highlight);
						highlight.draw(canvas);
					}

					// The first ten items are labelled 1 to 9 and then 0, from (k + 1) % 10.
					if (footnoteShown) {
						int shortcut = k;
						if (shortcut >= 0 && shortcut <= 9)
							canvas.drawText(Integer.toString((k + 1) % 10), x,
									yPos + shortcutPos, shortcutTextPaint);
					}

					boolean override = k == selectedIndex && skipHidden;
					if (override) {
						textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mLineColor));
					}

					// Text starts after the footnote space and is shifted right by widthDelta when
					// centred within minWidth.
					canvas.drawText(candidate, 0, candidate.length(), widthDelta + (shortcutWidth + x),
							yPos + drawPos, textPaint);

                    textPaint.setColor(DarkModeUtils.getDarkModeColor(this.mRowColor));

                    // The sign spans from two thirds of its width before x + itemWidth to one
                    // third after it.
                    if(isWideCandidate && background != null) {
                        background.setBounds((int) (x + itemWidth - 2 * totalWidth / 3), 
                                (int) yPos, (int) (x + itemWidth + totalWidth / 3), (int) (shadowWidth + yPos));
                        background.draw(canvas);
                    }
                    xPos += cellWidth;
                    k++;
                }
            }
            if (candidateId == 1) {
                candidateCount = j;
            }

            // The next page is drawn one row height lower.
            yPos = 0 + totalHeight + yPos;
        }
    }

    /**
     * Splits the candidates into pages up to the given page, storing the page
     * offsets and, in multi-line mode, the extra padding of each row.
     */
    private boolean computePageBreaks(int index, boolean isMultiline) {
        boolean success = true;
        textScale = 0;
        
        int size = candidatesInfo.getTotalCount();
        
        // Runs only while pageOffsets does not yet reach index + 1. It appends break points from
        // the last known offset, so pages already split are kept and pageOffsets must hold at
        // least the first start.
        if (candidatesInfo.pageOffsets.size() <= index + 1) {
            for (int i = candidatesInfo.pageOffsets.size() - 1; i <= index; i++) {
                int start = candidatesInfo.pageOffsets.elementAt(i);
                float breakPos = 0;
                int count = 0;

                for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                    // Candidates are added while the row stays under viewId. The first candidate
                    // of a row is always accepted even if wider. For example, viewId 300 with
                    // widths 100, 120 and 90 takes two, since 310 is not below 300. With footnotes
                    // shown, a row stops at 9.
                    while (breakPos < viewId && start + count < size) {
                        int future = start + count;
                        float itemWidth = measureWidth(candidatesInfo.getCandidate(future), future);
                        if (count == 0 && candidateId == 1) {
                            itemWidth += firstItemPadding * 2;
                        }

                        if (!(breakPos + itemWidth < viewId) && count != 0)
                            break;

                        breakPos += itemWidth + 0;
                        ++count;

                        if (footnoteShown && count == 9)
                            break;
                    }

                    // No candidates remain, so no offset is added.
                    if (count == 0)
                        break;

					start += count;
					candidatesInfo.pageOffsets.add(start);

                    if (isMultiline) {
						// The leftover width becomes extra padding per side: viewId 300 with 220
						// used by two items gives (300 - 220) / 2 / 2 = 20. A single item gets 0,
						// and the final page reuses the previous row's value when that is not
						// larger.
						float delta = (this.viewId - breakPos) / count / 2;

						if (count == 1)
							delta = 0;
						else if (start >= size && textScale <= delta)
							delta = textScale;

						textScale = delta;
						candidatesInfo.pageSizes.add(textScale);
					} else {
						textScale = 0;
					}
                }
            }

            // The more button is enabled when there is more than one candidate and pageOffsets is
            // not just one page ending at the total count.
            if (parentView != null) {
                if (size > 1 && (candidatesInfo.pageOffsets.size() != 2 || candidatesInfo.pageOffsets.get(1).intValue() != size)) {
                    if (!((CandidateViewContainer) parentView).isMoreButtonEnabled()) {
                        ((CandidateViewContainer) parentView).setButtonMoreEnabled(true);
                    }
                } else {
                    if (((CandidateViewContainer) parentView).isMoreButtonEnabled()) {
                        ((CandidateViewContainer) parentView).setButtonMoreEnabled(false);
                    }
                }
            }

            // pressedIndex records the page just laid out, so needsLayout skips it next time.
            pressedIndex = index;
        }

        return success;
    }

    /**
     * Works only in the paged layout. It moves candidatesInfo to page index, reselects with the
     * current position clamped to that page, and starts renderer's slide animation. It returns
     * false in the scrolling layout, without candidates, or when moveToPage fails; staying on the
     * same page returns true with no change.
     */
    @Override
    public final boolean scrollTo(boolean ignore, boolean dismiss, boolean delta, int index) {
        if (!fixedLayout && candidatesInfo != null) {
            if (index != candidateIndex) {
                if (!candidatesInfo.moveToPage(index))
                    return false;

                select(index, selectedIndex, dismiss);
                renderer.selectSlideAnimation(ignore, delta, this);
                renderer.startAnimations();
            }
        } else
            return false;
        return true;
    }

    /**
     * Maps a position counted from page start to a page and a position within it. It lays out
     * pages while needsLayout succeeds and subtracts each page's length until the position fits,
     * leaving that page in pressedIndex. Pages of 5 and 6 items with position 7 from page 0 give
     * page 1, position 2.
     */
    @Override
    public final int computeLayoutSize(int start, int selection) {
        int index = start;
        int size = pageStep;

        if (index >= candidatesInfo.pageOffsets.size())
            index = candidatesInfo.pageOffsets.size() - 1;
        int pageOffset =
            candidatesInfo.pageOffsets.elementAt(index);
        int pageCount =
        	candidatesInfo.getTotalCount() - 1 - pageOffset;

        // A position past the last candidate counted from this page's start resets to 0.
        if (selection > pageCount)
            selection = 0;

        while (needsLayout(index)) {
            // At the last known boundary the step shrinks; when no step is left, the position is
            // returned as is.
            if (index + size >= candidatesInfo.pageOffsets.size()) {
                size = candidatesInfo.pageOffsets.size() - 1 - index;
                if (index == index + size)
                    return selection;
            }

            int itemSize =
                    candidatesInfo.pageOffsets.elementAt(index + size)
                            - candidatesInfo.pageOffsets.elementAt(index);
            if (selection < itemSize || itemSize == 0) {
                pressedIndex = index;
                return selection;
            } else {
                selection = selection - itemSize;
            }

            index += size;
        }

        // needsLayout failed because no size is known yet, so no page is current.
        pressedIndex = -1;
        return selection;
    }

    /**
     * Returns true at once when page was the last laid out. Otherwise it needs a positive viewId
     * and pageSize, and for modes 1 and 2 computes page breaks, with row padding only in mode 2.
     * Other modes return true without computing anything.
     */
    private boolean needsLayout(int page) {
        boolean status = true;
        if (page != pressedIndex) {
            if (viewId > 0 && pageSize > 0) {
                if (rowCount <= 0)
                    rowCount = 1;

                switch (mode) {
                    case 1:
                        status = computePageBreaks(page, false);
                        break;
                    case 2:
                        status = computePageBreaks(page, true);
                        break;
                    default:
                        break;

                }
            } else {
                status = false;
            }
        }
        return status;
    }

    /**
     * Clear selection offset of view component and in internals.
     */
    public final void clearSelection() {
        // Only while shown and with a non-negative selection, this turns off the selected-text
        // colour and the highlight. It also forgets the reported hover, so the next
        // notifyIndexChanged reports again.
        if (isShown()) {
            if (selectedIndex >= 0) {
                hoverIndex = -1;
                skipHidden = false;
                highlighted = false;
                refresh();
            }
        }
    }

    /**
     * While shown, this marks the selection with the selected-text colour but without the pressed
     * highlight.
     */
    public void setFocusState() {
        if (isShown()) {
            skipHidden = true;
            highlighted = false;
            refresh();
        }
    }
    
    /**
     * isScrollable and setCanScrollhorizontal read and write fixedLayout, the flag that picks the
     * scrolling layout over the paged one.
     */
    public final boolean isScrollable() {
    	return fixedLayout;
    }

	public void setCanScrollhorizontal(boolean canScrollhorizontal) {
		fixedLayout = canScrollhorizontal;
	}

	/**
	 * setHasScrolled and hasScrolled write and read measured, which onMeasure and onDraw check
	 * before using candidate widths.
	 */
	public void setHasScrolled(boolean hasScrolled) {
		measured = hasScrolled;
	}
    
	public final boolean hasScrolled() {
		return measured;
	}

	public void setScrollViewWidth(int scrollViewWidth) {
		this.scrollViewWidth = scrollViewWidth;
	}

	public void setScrollViewHeight(int scrollViewHeight) {
		this.scrollViewHeight = scrollViewHeight;
	}

    /**
     * The old rectangle is kept so onDraw can tell which way the window moved. Two calls with the
     * same values make the next draw see no movement.
     */
    public void setScrollDrawRect(int left, int top, int right, int bottom) {
        previousScrollDrawRect.set(scrollDrawRect);
        scrollDrawRect.set(left, top, right, bottom);
    }
    
    /**
     * Requests the next page from candidatesInfo unless a load is pending, there is no list, or
     * the end was reached. It returns true when new candidates may have arrived, and in the
     * scrolling layout it then requests a layout, leaving pendingPageLoad set until onMeasure
     * runs. It returns false and clears the flag when nothing new came, or when xPositions already
     * covers the new count.
     */
    public final boolean loadMoreCandidates() {
        boolean ret = false;
        if (!pendingPageLoad) {
            if (candidatesInfo == null) {
                pendingPageLoad = false;
            } else if (candidatesInfo.endReached) {
                pendingPageLoad = false;
            } else {
                pendingPageLoad = true;

                int oldSize = candidatesInfo.getTotalCount();
                candidatesInfo.nextPage();

                int newSize = candidatesInfo.getTotalCount();

                if (oldSize == newSize && candidatesInfo.endReached) {
                    pendingPageLoad = false;
                } else {
                    if (fixedLayout) {
                        if (xPositions.size() > newSize) {
                            pendingPageLoad = false;
                            return ret;
                        }
                        requestLayout();
                    }

                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Commits the candidate under the last down position as composing text through
     * onComposingCommit, converting a page-relative index to an absolute one in the paged layout.
     * On success it sets fullWidth so the following up event only clears the highlight, and it
     * closes the preview at once.
     */
    @Override
    public final void onReset() {
        int hitIndex = findCandidateAt(touchX, touchY);
        hitIndex = Math.abs(hitIndex);
        if (hitIndex != Integer.MAX_VALUE) {
            if (!fixedLayout)
            {
                hitIndex = candidatesInfo.pageOffsets.get(candidateIndex)
                        + hitIndex;
            }

            boolean commited = false;
            if (viewListener != null) {
                CharSequence candidate = candidatesInfo.getCandidate(hitIndex);
                commited = viewListener.onComposingCommit(hitIndex, candidate);
                UpgradeDictionary$StatisticsData.getInstance(getContext()).candidateSelectCount++;
            }
            if (commited) {
                highlighted = false;
				refresh();
                fullWidth = true;
                previewPopup.dismissAfter(0);
            }
        }
    }
}
