/*
 * Lays out, draws and handles touches for a popup panel of text-editing buttons: direction keys, a
 * select toggle, select-all or copy, paste and delete. A KeyboardManager notification arrives
 * through update and supplies the skins, paddings, margins and text paints. setData then picks one
 * of four layouts that fits the keyboard height and screen width, and scales every metric from
 * that layout's base size. onDraw paints the chosen layout and records each button's hit rectangle
 * in buttonRects; onTouchEvent searches those rectangles to turn touches into button ids, and
 * handleAction sends the matching key codes to the SogouIME service. So update must run before
 * setData, and setService and setData before the first draw.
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
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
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

import unnamed.DrawableStates;
import unnamed.EditFunctionIcons;
import unnamed.KeyStyle;
import unnamed.RepeatingUpdateHandler;
import unnamed.TextStyle;
import unnamed.TriangleDrawables;

/**
 * Receives skin changes as an Observer of KeyboardManager. Every visible element is painted
 * directly on the canvas from fields that setData computes.
 */
public class EditViewContainer extends RelativeLayout implements Observer {
	// Repeats the action of a held direction or delete key.
	public static void performPendingAction(EditViewContainer editViewContainer) {
		// Only ids 1, 2, 4, 5 and 6 are dispatched. Any other value does nothing, including -1
		// after reset or cancelPress and the initial 0.
		switch (editViewContainer.pendingAction) {
			case 1:
				editViewContainer.handleAction(1);
				break;

			case 2:
				editViewContainer.handleAction(2);
				break;

			case 4:
				editViewContainer.handleAction(4);
				break;

			case 5:
				editViewContainer.handleAction(5);
				break;

			case 6:
				editViewContainer.handleAction(6);
				break;

			default:
				break;
		}
	}

	/**
	 * Caches the display density; update divides the style's text size by it before applying the
	 * size to the paints.
	 */
	public EditViewContainer(Context context) {
		super(context);
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Selects which key style update asks KeyboardManager for, so it has to be set before the
	 * notification arrives.
	 */
	public void setCandidateId(int i) {
		candidateId = i;
	}

	/**
	 * onDraw and setSelectingState call the service without a null check; only handleAction
	 * tolerates a missing service.
	 */
	public void setService(SogouIME sogouIME) {
		ime = sogouIME;
	}

	/**
	 * Chooses a layout index from 0 to 3 and its scale so the panel fits, then derives every
	 * button size from that choice. flag seeds the selecting state and xpos is the x the triangle
	 * must point at. Only coordinate[0] is read, as extra height the panel may take beyond
	 * keyboardHeight. Requires update to have set paddingRect, marginRect and both paints already.
	 */
	public void setData(boolean flag, int keyboardHeight, int candHeight, int xpos, int coordinate[]) {
		selecting = flag;
		this.keyboardHeight = keyboardHeight;
		candidateHeight = candHeight;
		triangleXPos = xpos;
		extraHeight = coordinate[0];
		orientation = context.getResources().getConfiguration().orientation;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// In device mode the width budget is 70% of the screen, e.g. 1080 px becomes 756 px.
		// screenHeight is left unchanged.
		if (Environment.deviceMode) {
			screenWidth = (int) (0.7F * (float) screenWidth);
		}
		lineThickness = 2;
		// The skin is fetched again when it is missing or released. The triangle's intrinsic size
		// feeds every height sum below, and it stays at its previous value when no drawable is
		// available.
		if (keyboardSkin == null || keyboardSkin.isReleased())
			keyboardSkin = KeyboardManager.getInstance(context).getCandidateWeixin();
		if (keyboardSkin != null && !keyboardSkin.isReleased()) {
			Drawable triangleDrawable = keyboardSkin.getDrawable(0);
			if (triangleDrawable != null) {
				triangleHeight = triangleDrawable.getIntrinsicHeight();
				triangleWidth = triangleDrawable.getIntrinsicWidth();
			}
		}
		String s = "----------------mKeyboardHeight = " + keyboardHeight + "     mHeight = " + contentHeight;
		s = "----------------mCandHeight = " + candHeight;
		// Ends up holding the chosen layout, which the switch further down turns into concrete
		// metrics.
		int layoutIndex = 0;

		// Portrait (1) tries layouts 0, 1 and 2 in turn, each scaled to fill the width budget. The
		// total height is the button area plus vertical padding, bottom margin and triangle, and
		// the search stops at the first layout whose total minus extraHeight fits in
		// keyboardHeight.
		if (orientation == 1) {
			contentWidth = applyWidthLayout(0, screenWidth);
			contentHeight = (buttonAreaHeight + (paddingRect.top + paddingRect.bottom) + marginRect.bottom) + triangleHeight;
			s = "----------------i = 0   ---------   mHeight = " + contentHeight;
			// For example, with keyboardHeight 500, extraHeight 0, small paddings and a 586 px
			// button area for layout 0, the total exceeds 500. Layout 1 is tried next, and its
			// base height 191 scales to about 435.
			while ((contentHeight - extraHeight) > keyboardHeight) {
				layoutIndex++;
				contentWidth = applyWidthLayout(layoutIndex, screenWidth);
				contentHeight = (buttonAreaHeight + (paddingRect.top + paddingRect.bottom) + marginRect.bottom) + triangleHeight;
				s = "----------------i = " + layoutIndex + "   ---------   mHeight = " + contentHeight;
				if (layoutIndex == 2) {
					break;
				}
			}

			// If even layout 2 is too tall, the scale is taken from the available height instead
			// and the width is recomputed from it, so the panel ends up narrower than the screen.
			if ((contentHeight - extraHeight) > keyboardHeight && layoutIndex == 2) {
				applyHeightLayout(2);
				contentWidth = (buttonAreaWidth + (paddingRect.left + paddingRect.right) + marginRect.left) + marginRect.right;
				s = "----------------i = 2   ---------   mWidth = " + contentWidth;
			}
		} else if (orientation == 2) {
			// Landscape (2) scales layouts 0 to 2 to screenHeight as their width basis, and layout
			// 3 to screenWidth.
			layoutIndex = 0;
			contentWidth = applyWidthLayout(0, screenHeight);
			contentHeight = (buttonAreaHeight + (paddingRect.top + paddingRect.bottom) + marginRect.bottom) + triangleHeight;
			s = "----------------i = 0   ---------   mHeight = " + contentHeight;
			while ((contentHeight - extraHeight) > keyboardHeight) {
				// The index is advanced before the test. Layout 3 ends the search whatever its
				// height; in device mode the search stops at layout 2 instead.
				if (++layoutIndex == 3) {
					contentWidth = applyWidthLayout(3, screenWidth);
					contentHeight = (buttonAreaHeight + (paddingRect.top + paddingRect.bottom) + marginRect.bottom) + triangleHeight;
					break;
				}
				contentWidth = applyWidthLayout(layoutIndex, screenHeight);
				contentHeight = (buttonAreaHeight + (paddingRect.top + paddingRect.bottom) + marginRect.bottom) + triangleHeight;
				s = "----------------i = " + layoutIndex + "   ---------   mHeight = " + contentHeight;
				if (Environment.deviceMode && layoutIndex == 2) {
					break;
				}
			}

			// If the panel is still too tall, it is refit by height at the last index tried. Then,
			// while the height-fitted width exceeds screenWidth, the loop steps back to smaller
			// indices and refits, stopping at layout 0 even if that layout is still too wide.
			if ((contentHeight - extraHeight) > keyboardHeight) {
				if (layoutIndex == 2 && Environment.deviceMode) {
					applyHeightLayout(layoutIndex);
					contentWidth = (buttonAreaWidth + (paddingRect.left + paddingRect.right) + marginRect.left) + marginRect.right;
					s = "----------------i = " + layoutIndex + "   ---------   mWidth = " + contentWidth;
				} else if (layoutIndex == 3) {
					applyHeightLayout(layoutIndex);
					contentWidth = (buttonAreaWidth + (paddingRect.left + paddingRect.right) + marginRect.left) + marginRect.right;
					s = "----------------i = " + layoutIndex + "   ---------   mWidth = " + contentWidth;
				}
				do {
					if (contentWidth <= screenWidth) {
						break;
					}
					layoutIndex--;
					applyHeightLayout(layoutIndex);
					contentWidth = (buttonAreaWidth + (paddingRect.left + paddingRect.right) + marginRect.left) + marginRect.right;
					s = "----------------i = " + layoutIndex + "   ---------   mWidth = " + contentWidth;
				} while (layoutIndex != 0);

			}
		}
		int k = getResources().getDisplayMetrics().widthPixels;
		// Places the triangle inside the panel for the anchor xpos across the full display width.
		int xPos = PopupWindowUtil.calculateTriangleLocation(contentWidth, k, triangleWidth, triangleXPos, paddingRect, marginRect);
		// The anchor minus the triangle's position inside the panel, e.g. anchor 500 with the
		// triangle at 120 gives 380.
		showXPos = triangleXPos - xPos;
		s = (new StringBuilder()).append("-------------ssssssssss   ---------triangleXPos = ").append(xPos).append("      ").append("mTriangleXPos = ").append(triangleXPos).append("          mShowXPos = ").append(showXPos).toString();
		// From here on triangleXPos is relative to the panel, which is what onDraw expects.
		triangleXPos = xPos;
		// Every size is a base value multiplied by offsetScale and truncated to int.
		// adjustTextSize runs first in each case, so textHeight and fontMetrics match the chosen
		// text size. Layout 0 leaves dividerHeight and lineLength as they were, and layout 3
		// leaves lineLength, selectWidth and selectHeight; none of these are read by that layout's
		// drawing.
		switch (layoutIndex) {
			case 0: // '\0'
				layoutType = 0;
				// For example, offsetScale 2.28 gives a text target of int(33 × 2.28) = 75 and
				// buttons of int(64 × 2.28) = 145.
				targetTextSize = (int) ((float) 33 * offsetScale);
				adjustTextSize();
				buttonWidth = (int) ((float) 64 * offsetScale);
				buttonHeight = (int) ((float) 64 * offsetScale);
				directionWidth = (int) ((float) 34 * offsetScale);
				directionHeight = (int) ((float) 48 * offsetScale);
				selectWidth = (int) ((float) 92 * offsetScale);
				selectHeight = (int) ((float) 64 * offsetScale);
				directionMarginSX = (int) ((float) 12 * offsetScale);
				directionMarginLX = (int) ((float) 18 * offsetScale);
				verticalGap = (int) ((float) 14 * offsetScale);
				bottomGap = (int) ((float) 18 * offsetScale);
				backWidth = (int) ((float) 148 * offsetScale);
				backHeight = (int) ((float) 60 * offsetScale);
				imageWidth = (int) ((float) 40 * offsetScale);
				imageHeight = (int) ((float) 32 * offsetScale);
				leftGap = (int) ((float) 13 * offsetScale);
				rightGap = (int) ((float) 16 * offsetScale);
				labelTopOffset = (int) ((float) 14 * offsetScale);
				labelBottomOffset = (int) ((float) 18 * offsetScale);
				iconTopOffset = (int) ((float) 23 * offsetScale);
				break;

			case 1: // '\001'
				layoutType = 1;
				targetTextSize = (int) ((float) 33 * offsetScale);
				adjustTextSize();
				buttonWidth = (int) ((float) 88 * offsetScale);
				buttonHeight = (int) ((float) 62 * offsetScale);
				directionWidth = (int) ((float) 34 * offsetScale);
				directionHeight = (int) ((float) 48 * offsetScale);
				directionMarginSX = (int) ((float) 16 * offsetScale);
				directionMarginLX = (int) ((float) 24 * offsetScale);
				verticalGap = (int) ((float) 9 * offsetScale);
				bottomGap = (int) ((float) 9 * offsetScale);
				backWidth = (int) ((float) 88 * offsetScale);
				backHeight = (int) ((float) 86 * offsetScale);
				imageWidth = (int) ((float) 40 * offsetScale);
				imageHeight = (int) ((float) 32 * offsetScale);
				leftGap = (int) ((float) 16 * offsetScale);
				rightGap = (int) ((float) 24 * offsetScale);
				labelTopOffset = (int) ((float) 11 * offsetScale);
				labelBottomOffset = (int) ((float) 13 * offsetScale);
				iconTopOffset = (int) ((float) 12 * offsetScale);
				dividerHeight = (int) ((float) 58 * offsetScale);
				lineLength = (int) ((float) 430 * offsetScale);
				break;

			case 2: // '\002'
				layoutType = 2;
				targetTextSize = (int) ((float) 27 * offsetScale);
				adjustTextSize();
				buttonWidth = (int) ((float) 88 * offsetScale);
				buttonHeight = (int) ((float) 40 * offsetScale);
				directionWidth = (int) ((float) 32 * offsetScale);
				directionHeight = (int) ((float) 22 * offsetScale);
				directionMarginSX = (int) ((float) 16 * offsetScale);
				directionMarginLX = (int) ((float) 24 * offsetScale);
				verticalGap = (int) ((float) 4 * offsetScale);
				bottomGap = (int) ((float) 4 * offsetScale);
				backWidth = (int) ((float) 88 * offsetScale);
				backHeight = (int) ((float) 60 * offsetScale);
				imageWidth = (int) ((float) 32 * offsetScale);
				imageHeight = (int) ((float) 26 * offsetScale);
				leftGap = (int) ((float) 16 * offsetScale);
				rightGap = (int) ((float) 24 * offsetScale);
				labelTopOffset = (int) ((float) 6 * offsetScale);
				labelBottomOffset = (int) ((float) 8 * offsetScale);
				iconTopOffset = (int) ((float) 6 * offsetScale);
				dividerHeight = (int) ((float) 43 * offsetScale);
				lineLength = (int) ((float) 430 * offsetScale);
				break;

			case 3: // '\003'
				layoutType = 3;
				targetTextSize = (int) ((float) 27 * offsetScale);
				adjustTextSize();
				buttonWidth = (int) ((float) 70 * offsetScale);
				buttonHeight = (int) ((float) 76 * offsetScale);
				directionWidth = (int) ((float) 40 * offsetScale);
				directionHeight = (int) ((float) 32 * offsetScale);
				directionMarginSX = (int) ((float) 12 * offsetScale);
				directionMarginLX = (int) ((float) 14 * offsetScale);
				verticalGap = (int) ((float) 8 * offsetScale);
				bottomGap = (int) ((float) 10 * offsetScale);
				backWidth = (int) ((float) 86 * offsetScale);
				backHeight = (int) ((float) 76 * offsetScale);
				imageWidth = (int) ((float) 32 * offsetScale);
				imageHeight = (int) ((float) 26 * offsetScale);
				leftGap = (int) ((float) 12 * offsetScale);
				rightGap = (int) ((float) 14 * offsetScale);
				labelTopOffset = (int) ((float) 6 * offsetScale);
				labelBottomOffset = (int) ((float) 7 * offsetScale);
				iconTopOffset = (int) ((float) 10 * offsetScale);
				dividerHeight = (int) ((float) 66 * offsetScale);
				break;
		}
		// The button grid starts inside the left padding and margin, directly below the triangle.
		contentLeft = paddingRect.left + marginRect.left;
		contentTop = triangleHeight;
	}

	public final int getContentHeight() {
		return contentHeight;
	}

	public final int getContentWidth() {
		return contentWidth;
	}

	/**
	 * Valid only after setData has run.
	 */
	public final int getShowXPos() {
		return showXPos;
	}

	public final boolean isSelecting() {
		return selecting;
	}

	@Override
	public void update(Observable observable, Object obj) {
		// Only KeyboardManager notifications that yield a key style for candidateId change
		// anything. In that case the skins, insets, background and both paints are replaced
		// together, and a redraw and relayout are requested.
		if (observable instanceof KeyboardManager) {
			KeyStyle keyStyle = ((KeyboardManager) observable).getKeyStyle(candidateId);
			EditFunctionIcons editFunctionIcons = ((KeyboardManager) observable).getCandidateBar();
			TriangleDrawables triangleDrawables = ((KeyboardManager) observable).getCandidateWeixin();
			if (keyStyle != null) {
				buttonSkin = editFunctionIcons;
				keyboardSkin = triangleDrawables;
				paddingRect = keyStyle.paddings;
				marginRect = keyStyle.margins;
				String log = (new StringBuilder()).append("----------------------------------- padding rect = ").append(paddingRect).toString();
				log = (new StringBuilder()).append("----------------------------------- margin rect = ").append(marginRect).toString();
				backgroundDrawable = keyStyle.background;
				TextStyle textStyle = keyStyle.textStyle;
				int color = DarkModeUtils.getDarkModeColor(textStyle.color);
				// Size = style size / density × 0.8, e.g. 48 at density 3 gives 12.8. This is only
				// a starting point: adjustTextSize later resizes it to the layout's target.
				float size = (float) ((double) (textStyle.size / density) * 0.80000000000000004D);
				textPaint = new Paint();
				textPaint.setColor(color);
				textPaint.setTextSize(size);
				textPaint.setAntiAlias(true);
				// The selected paint differs only in color; adjustTextSize keeps its size equal to
				// textPaint's.
				color = DarkModeUtils.getDarkModeColor(keyStyle.selectedTextStyle.color);
				selectedTextPaint = new Paint();
				selectedTextPaint.setColor(color);
				selectedTextPaint.setTextSize(size);
				selectedTextPaint.setAntiAlias(true);
				invalidate();
				requestLayout();
			}
		}
	}

	/**
	 * Steps textPaint one unit at a time until the font's line height, bottom minus top, crosses
	 * targetTextSize. When growing, it overshoots by one step and then backs off, e.g. heights 70,
	 * 73, 76 at sizes 24, 25, 26 with target 75 end at size 25. A height already equal to the
	 * target also steps down once. When shrinking, it stops at the first size whose height is at
	 * or below the target.
	 */
	private void adjustTextSize() {
		float textSize = textPaint.getTextSize();
		textHeight = measureTextHeight();
		if (textHeight > (double) targetTextSize) {
			for (; textHeight > (double) targetTextSize; textHeight = measureTextHeight()) {
				textSize--;
				textPaint.setTextSize(textSize);
			}

		} else {
			for (; textHeight < (double) targetTextSize; textHeight = measureTextHeight()) {
				textSize++;
				textPaint.setTextSize(textSize);
			}

			textSize -= 1.0F;
			textPaint.setTextSize(textSize);
			textHeight = measureTextHeight();
		}
		selectedTextPaint.setTextSize(textSize);
	}

	/**
	 * Fits layout i to the height budget keyboardHeight + extraHeight, after passing it through
	 * PopupWindowUtil.correctHeight with the layout's base height. It derives the scale from the
	 * button area left after paddings, bottom margin and triangle, then scales the base width by
	 * it. E.g. a 400 px area for layout 2 (base 456 × 123) gives a scale of about 3.25 and a width
	 * of 1482.
	 */
	private void applyHeightLayout(int i) {
		contentHeight = keyboardHeight + extraHeight;
		contentHeight = PopupWindowUtil.correctHeight(context, contentHeight, EDIT_KEYBOARD_HEIGHTS[i]);
		buttonAreaHeight = contentHeight - paddingRect.top - paddingRect.bottom - marginRect.bottom - triangleHeight;
		offsetScale = (float) buttonAreaHeight / (float) EDIT_KEYBOARD_HEIGHTS[i];
		buttonAreaWidth = (int) ((float) EDIT_KEYBOARD_WIDTHS[i] * offsetScale);
		String s = (new StringBuilder()).append("------------------------------------------------mButtonAreaWidth = ").append(buttonAreaWidth).append("      ").append("mButtonAreaHeight = ").append(buttonAreaHeight).append("    mOffsetScale = ").append(offsetScale).toString();
	}

	/**
	 * Width-driven counterpart. j is the width budget, corrected only in device mode, and the
	 * budget actually used is returned for callers to store as contentWidth. A 1080 budget with 40
	 * px of horizontal insets leaves 1040, giving scale 1040 / 456 ≈ 2.28 and, for layout 0, a
	 * button area height of int(257 × 2.28) = 586.
	 */
	private int applyWidthLayout(int i, int j) {
		if (Environment.deviceMode) {
			j = PopupWindowUtil.correctWidth(context, j, EDIT_KEYBOARD_WIDTHS[i]);
		}
		buttonAreaWidth = j - paddingRect.left - paddingRect.right - marginRect.left - marginRect.right;
		offsetScale = (float) buttonAreaWidth / (float) EDIT_KEYBOARD_WIDTHS[i];
		String s = (new StringBuilder()).append("--------------------------------moffsetScale-------------").append(offsetScale).toString();
		buttonAreaHeight = (int) ((float) EDIT_KEYBOARD_HEIGHTS[i] * offsetScale);
		s = (new StringBuilder()).append("------------------------------------------------mButtonAreaWidth = ").append(buttonAreaWidth).append("      ").append("mButtonAreaHeight = ").append(buttonAreaHeight).append("    mOffsetScale = ").append(offsetScale).toString();
		return j;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Accepts the spec as-is only when it exactly matches the size setData computed. Any other
		// spec falls back to RelativeLayout's measuring.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if (width == contentWidth && height == contentHeight)
			setMeasuredDimension(width, height);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hit-tests against the rectangles recorded by the last onDraw and takes the first match
		// in HashMap iteration order. Points on an edge count as inside.
		float x = event.getX();
		float y = event.getY();
		boolean consumed = false;
		int id = -1;
		Iterator iterator = buttonRects.entrySet().iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Map.Entry entry = (Map.Entry) iterator.next();
			RectF rect = (RectF) entry.getValue();
			if (rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y) {
				id = ((Integer) entry.getKey()).intValue();
				break;
			}
		} while (true);
		// A touch outside every button clears all press state, redrawing only if something was
		// shown pressed, and the event is always consumed.
		if (id == -1) {
			if (pressedIndex != -1 || selectedIndex != -1) {
				reset();
				invalidate();
			}
			consumed = true;
		} else {
			boolean drawPressed = false;
			// Direction ids 1, 2, 4, 5 and delete 6 can repeat. A down schedules message 0 after
			// 400 ms, an up removes it, and a cancel or a move onto another button stops the
			// repeat. Touching any other button cancels a pending repeat.
			if (id == 1 || id == 5 || id == 2 || id == 4 || id == 6) {
				drawPressed = true;
			}
			if (drawPressed) {
				// The action values are MotionEvent's ACTION_DOWN 0, ACTION_UP 1, ACTION_MOVE 2
				// and ACTION_CANCEL 3.
				switch (event.getAction()) {
					case 0: // 按下
						pendingAction = id;
						Message msg = handler.obtainMessage(0);
						handler.sendMessageDelayed(msg, 400L);
						break;

					case 1: // 抬起
						handler.removeMessages(0);
						break;

					case 3: // 取消
						cancelPress();
						break;

					case 2: // 移动
						if (id != pendingAction) {
							cancelPress();
						}
						break;

				}
			} else {
				cancelPress();
			}

			// Independently of repeating, down marks the button pressed and moves carry the
			// highlight to the button under the finger. Up fires handleAction for the last pressed
			// button, so a held key that has repeated still gets one more action on release.
			switch (event.getAction()) {
				case 0: // 按下
					pressedIndex = id;
					invalidate();
					break;

				case 1: // 抬起
					if (id != -1) {
						selectedIndex = pressedIndex;
						handleAction(selectedIndex);
						selectedIndex = -1;
						pressedIndex = -1;
						invalidate();
					}
					break;

				case 2: // 移动
					if (id != pressedIndex) {
						pressedIndex = id;
						invalidate();
					}
					break;
			}
			// Inside a button the result is whatever RelativeLayout reports, not a forced true.
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// buttonRects is rebuilt from scratch on every pass, so only buttons drawn in the current
		// layout can be hit.
		super.onDraw(canvas);
		int orig_content_left = contentLeft;
		int orig_content_top = contentTop;
		buttonRects.clear();
		// The background spans from paddingLeft to contentWidth - paddingRight, and from
		// paddingTop + triangle - marginTop down to contentHeight - paddingBottom.
		if (backgroundDrawable != null) {
			int left = paddingRect.left;
			int top = (paddingRect.top + triangleHeight) - marginRect.top;
			Rect rect = new Rect(left, top, (contentWidth + left) - paddingRect.left - paddingRect.right, ((contentHeight + top) - triangleHeight - paddingRect.top - paddingRect.bottom) + marginRect.top);
			drawDrawable(canvas, backgroundDrawable, getBackgroundState(-1), rect);
			String s = (new StringBuilder()).append("background    -------rect left = ").append(rect.left).append("    right = ").append(rect.right).append("   top = ").append(rect.top).append("   bottom = ").append(rect.bottom).append("      width = ").append(rect.right - rect.left).append("   height = ").append(rect.bottom - rect.top).toString();
		}
		int triangleXPos = this.triangleXPos;
		// The triangle sits at the top edge, centred on the panel-relative triangleXPos. A width
		// of 0 left by setData is filled in here from the drawable.
		Drawable triangleDrawable = keyboardSkin.getDrawable(0);
		if (triangleWidth <= 0)
			triangleWidth = triangleDrawable.getIntrinsicWidth();
		Rect rect = new Rect(triangleXPos - triangleWidth / 2, 0, triangleXPos + triangleWidth / 2, 0 + triangleHeight);
		drawDrawable(canvas, triangleDrawable, getBackgroundState(-1), rect);
		String s = (new StringBuilder()).append("triangle    -------rect left = ").append(rect.left).append("    right = ").append(rect.right).append("   top = ").append(rect.top).append("   bottom = ").append(rect.bottom).append("      width = ").append(rect.right - rect.left).append("   height = ").append(rect.bottom - rect.top).toString();
		// layoutType equals the index setData chose.
		switch (layoutType) {
			case 0: { // '\0'
				// Layout 0 is a cross of direction keys around the select key (3). Id 1 sits above
				// it, 2 and 4 beside it and 5 below, matching the up, left, right and down
				// counters in handleAction. left centres the keys above and below over the select
				// key: margin, one key width, the gap, then half of selectWidth - buttonWidth.
				int left = directionMarginSX + orig_content_left + buttonWidth + directionMarginLX + (selectWidth - buttonWidth) / 2;
				drawButton(canvas, left, orig_content_top + verticalGap, buttonWidth, buttonHeight, directionWidth, directionHeight, 1, 0);
				drawButton(canvas, orig_content_left + directionMarginSX, verticalGap + orig_content_top + buttonHeight + bottomGap, buttonWidth, buttonHeight, directionHeight, directionWidth, 2, 2);
				int selectLeft = directionMarginSX + orig_content_left + buttonWidth + directionMarginLX;
				int selectTop = verticalGap + orig_content_top + buttonHeight + bottomGap;
				// The select key records its hit rect and draws only its face here, with no icon
				// overlay as drawButton would add.
				buttonRects.put(3, new RectF(selectLeft, selectTop, selectWidth + selectLeft, selectHeight + selectTop));
				Drawable selectDrawable = buttonSkin.getPlainIcon(4);
				Rect rect1 = new Rect(selectLeft, selectTop, selectWidth + selectLeft, selectHeight + selectTop);
				drawDrawable(canvas, selectDrawable, getButtonState(3), rect1);
				s = (new StringBuilder()).append("background    --id = ").append(3).append("  -----rect left = ").append(rect1.left).append("    right = ").append(rect1.right).append("   top = ").append(rect1.top).append("   bottom = ").append(rect1.bottom).append("      width = ").append(rect1.right - rect1.left).append("   height = ").append(rect1.bottom - rect1.top).toString();
				drawButton(canvas, selectLeft + selectWidth + directionMarginLX, selectTop, buttonWidth, buttonHeight, directionHeight, directionWidth, 4, 3);
				drawButton(canvas, left, selectTop + selectHeight + bottomGap, buttonWidth, buttonHeight, directionWidth, directionHeight, 5, 1);
				s = (new StringBuilder()).append("dividing line  vertical -------------------------- xpos = ").append(orig_content_left).append("  width = ").append((directionMarginSX << 1) + (directionWidth << 1) + (directionMarginLX << 1) + selectWidth).toString();
				int lineLeft = orig_content_left + ((directionMarginSX << 1) + (buttonWidth << 1) + (directionMarginLX << 1) + selectWidth);
				s = (new StringBuilder()).append("dividing line  vertical-------------- mDirectionMarginSX= ").append(directionMarginSX).append("    mDirectionWidth = ").append(directionWidth).append("   mDirectionMarginLX = ").append(directionMarginLX).append("   mSelectWidth = ").append(selectWidth).toString();
				s = (new StringBuilder()).append("dividing line  vertical end-------------------------- xpos = ").append(lineLeft).toString();
				// The vertical divider spans the button area height minus verticalGap at the top
				// and at the bottom.
				drawSkinImage(canvas, lineLeft, orig_content_top + verticalGap, lineThickness, buttonAreaHeight - (verticalGap << 1));
				int keyLeft = lineThickness + lineLeft + leftGap;
				int top = orig_content_top + labelTopOffset;
				// The right column holds delete (6, skin 5), a horizontal rule, id 7 with skin 7
				// while the service has a selection and skin 6 otherwise, then paste (8).
				drawIconButton(canvas, keyLeft, top, 6, 5);
				s = (new StringBuilder()).append("------------------!!!!!!!!!---------------   yPos = ").append(top).toString();
				top += backHeight + labelTopOffset;
				drawAltSkinImage(canvas, keyLeft, top, backWidth, lineThickness);
				if (ime.hasSelection()) {
					top += lineThickness + labelTopOffset;
					drawIconButton(canvas, keyLeft, top, 7, 7);
				} else {
					top += lineThickness + labelTopOffset;
					drawIconButton(canvas, keyLeft, top, 7, 6);
				}
				drawIconButton(canvas, keyLeft, top + (backHeight + labelBottomOffset), 8, 8);
				break;
			}

			case 1: // '\001'
				// Layouts 1 and 2 share one drawing routine and differ only in the metrics setData
				// assigned.
				drawButtonRow(canvas, orig_content_left, orig_content_top);
				break;

			case 2: // '\002'
				drawButtonRow(canvas, orig_content_left, orig_content_top);
				break;

			case 3: { // '\003'
				// Layout 3 is a single row: select (3), keys 2, 4, 1 and 5, a divider, ids 7 and
				// 8, another divider, then delete (6).
				int left1 = orig_content_left + directionMarginLX;
				int top1 = orig_content_top + bottomGap;
				drawTextButton(canvas, left1, top1, 3, 11);
				int backRight = left1 + backWidth;
				left1 = backRight + directionMarginLX;
				drawButton(canvas, left1, top1, buttonWidth, buttonHeight, directionHeight, directionWidth, 2, 2);
				left1 += buttonWidth + directionMarginLX;
				drawButton(canvas, left1, top1, buttonWidth, buttonHeight, directionHeight, directionWidth, 4, 3);
				left1 += buttonWidth + directionMarginLX;
				drawButton(canvas, left1, top1, buttonWidth, buttonHeight, directionWidth, directionHeight, 1, 0);
				drawButton(canvas, left1 + (buttonWidth + directionMarginLX), top1, buttonWidth, buttonHeight, directionWidth, directionHeight, 5, 1);
				// Recomputed from backRight rather than advanced: four keys and four gaps after
				// the select button, plus the small margin.
				left1 = backRight + ((buttonWidth << 2) + (directionMarginLX << 2) + directionMarginSX);
				drawSkinImage(canvas, left1, top1 + (buttonHeight - dividerHeight) / 2, lineThickness, dividerHeight);
				left1 += lineThickness + directionMarginSX;
				if (ime.hasSelection())
					drawTextButton(canvas, left1, top1, 7, 7);
				else
					drawTextButton(canvas, left1, top1, 7, 6);
				left1 += backWidth + rightGap;
				drawTextButton(canvas, left1, top1, 8, 8);
				s = (new StringBuilder()).append("------------------!!!!!!!!!---------------   xPos = ").append(left1).toString();
				left1 += backWidth + leftGap;
				drawSkinImage(canvas, left1, top1 + (backHeight - dividerHeight) / 2, lineThickness, dividerHeight);
				drawTextButton(canvas, left1 + (lineThickness + rightGap), top1, 6, 5);
				break;
			}
		}
	}

	/**
	 * Clears every press and repeat state and drops queued repeat messages. It does not redraw, so
	 * callers invalidate when needed.
	 */
	public final void reset() {
		pendingAction = -1;
		selectedIndex = -1;
		pressedIndex = -1;
		handler.removeMessages(0);
	}

	/**
	 * Stops repeating only; the pressed highlight is left in place.
	 */
	private void cancelPress() {
		pendingAction = -1;
		handler.removeMessages(0);
	}

	/**
	 * Pressing takes precedence over selecting. Only the select key (3) shows stateSelected while
	 * selecting is on.
	 */
	private int[] getButtonState(int index) {
		int buttonState[] = DrawableStates.stateEnabled;
		if (selectedIndex == index || pressedIndex == index) {
			buttonState = DrawableStates.statePressed;
		} else if (selecting && index == 3) {
			buttonState = DrawableStates.stateSelected;
		}
		return buttonState;
	}

	/**
	 * An index of -1 always yields stateEnabled, and ids 1 to 5 switch to stateSelected while
	 * selecting. The returned array is the DrawableStates field itself, which is why callers can
	 * compare it with ==.
	 */
	private int[] getBackgroundState(int index) {
		int backgroundState[] = DrawableStates.stateEnabled;
		if (selecting && (index == 1 || index == 2 || index == 4 || index == 5 || index == 3)) {
			backgroundState = DrawableStates.stateSelected;
		}
		return backgroundState;
	}

	/**
	 * Also stores the metrics in fontMetrics, which label baselines read later, so it has to run
	 * after every size change.
	 */
	private double measureTextHeight() {
		Paint.FontMetricsInt fontmetricsint = textPaint.getFontMetricsInt();
		fontMetrics = fontmetricsint;
		return fontmetricsint.bottom - fontmetricsint.top;
	}

	/**
	 * Null drawables are skipped. Otherwise the state and bounds are set, and whatever
	 * DarkModeUtils.checkDarkMode returns is drawn.
	 */
	private static void drawDrawable(Canvas canvas, Drawable drawable, int state[], Rect rect) {
		if (drawable != null) {
			drawable.setState(state);
			drawable.setBounds(rect);
			DarkModeUtils.checkDarkMode(drawable).draw(canvas);
		}
	}

	// Shrinks the rect to the drawable's aspect ratio, centred, before drawing.
	private static void drawCenteredDrawable(Canvas canvas, Drawable drawable, int state[], Rect rect) {
		if (drawable != null) {
			drawable.setState(state);
			int drawWidth = drawable.getIntrinsicWidth();
			int drawHeight = drawable.getIntrinsicHeight();
			int rectWidth = rect.right - rect.left;
			int rectHeight = rect.bottom - rect.top;
			String s = (new StringBuilder()).append("correctRect----------------------rectWidth = ").append(rectWidth).append("    rectHeight = ").append(rectHeight).toString();
			s = (new StringBuilder()).append("correctRect----------------------drawWidth = ").append(drawWidth).append("    drawHeight = ").append(drawHeight).toString();
			// Compares how far the drawable exceeds the rect in each dimension and trims the other
			// dimension. E.g. a 40×30 rect with a 20×20 drawable: -20 is not greater than -10, so
			// the width trim is 40 - 20×30/20 = 10, split 5 and 5, leaving 30×30. The rect
			// argument is modified in place.
			if (drawWidth - rectWidth > drawHeight - rectHeight) {
				rectWidth = rectHeight - (drawHeight * rectWidth) / drawWidth;
				// An odd trim puts the extra pixel at the bottom (or at the right in the other
				// branch), e.g. a trim of 7 gives 3 at the top and 4 at the bottom.
				rect.top += rectWidth / 2;
				rect.bottom -= rectWidth - rectWidth / 2;
			} else {
				rectHeight = rectWidth - (drawWidth * rectHeight) / drawHeight;
				rect.left += rectHeight / 2;
				rect.right -= rectHeight - rectHeight / 2;
			}
			s = (new StringBuilder()).append("end--------correctRect----------------------rectWidth = ").append(rect.right - rect.left).append("    rectHeight = ").append(rect.bottom - rect.top).toString();
			drawable.setBounds(rect);
			DarkModeUtils.checkDarkMode(drawable).draw(canvas);
		}
	}

	/**
	 * Stretches state icon 10 over the rect, always in the enabled state. Callers pass a height of
	 * lineThickness, so it serves as a horizontal rule.
	 */
	private void drawAltSkinImage(Canvas canvas, int xPos, int yPos, int width, int height) {
		Drawable altSkinIcon = buttonSkin.getStateIcon(10);
		int backgroundState[] = getBackgroundState(-1);
		Rect rect = new Rect(xPos, yPos, xPos + width, yPos + height);
		drawDrawable(canvas, altSkinIcon, backgroundState, rect);
	}

	/**
	 * Same as above with state icon 9. Callers pass a width of lineThickness, so it serves as a
	 * vertical divider.
	 */
	private void drawSkinImage(Canvas canvas, int xPos, int yPos, int width, int height) {
		Drawable altSkinIcon = buttonSkin.getStateIcon(9);
		int backgroundState[] = getBackgroundState(-1);
		Rect rect = new Rect(xPos, yPos, xPos + width, yPos + height);
		drawDrawable(canvas, altSkinIcon, backgroundState, rect);
	}

	/**
	 * Registers the hit rect for id, then draws plain icon skinIndex as the key face in its button
	 * state. State icon skinIndex goes on top, centred in an iconWidth × iconHeight box and shrunk
	 * to its aspect ratio. Callers swap directionWidth and directionHeight for ids 2 and 4
	 * relative to 1 and 5, so the icon box is transposed for those keys.
	 */
	private void drawButton(Canvas canvas, int xPos, int yPos, int width, int height, int iconWidth, int iconHeight, int id, int skinIndex) {
		buttonRects.put(id, new RectF(xPos, yPos, xPos + width, yPos + height));
		Drawable plainIcon = buttonSkin.getPlainIcon(skinIndex);
		Rect rect = new Rect(xPos, yPos, xPos + width, yPos + height);
		drawDrawable(canvas, plainIcon, getButtonState(id), rect);
		String s = (new StringBuilder()).append("background    --id = ").append(id).append("  -----rect left = ").append(rect.left).append("    right = ").append(rect.right).append("   top = ").append(rect.top).append("   bottom = ").append(rect.bottom).append("      width = ").append(rect.right - rect.left).append("   height = ").append(rect.bottom - rect.top).toString();
		Drawable stateIcon = buttonSkin.getStateIcon(skinIndex);
		// Integer halving, e.g. a 145 px key with a 77 px icon box gives a 34 px offset.
		rect = new Rect(xPos + (width - iconWidth) / 2, yPos + (height - iconHeight) / 2, (xPos + (width - iconWidth) / 2) + iconWidth, yPos + (height - iconHeight) / 2 + iconHeight);
		drawCenteredDrawable(canvas, stateIcon, getBackgroundState(id), rect);
		s = (new StringBuilder()).append("image    --id = ").append(id).append("  -----rect left = ").append(rect.left).append("    right = ").append(rect.right).append("   top = ").append(rect.top).append("   bottom = ").append(rect.bottom).append("      width = ").append(rect.right - rect.left).append("   height = ").append(rect.bottom - rect.top).toString();
	}

	private void drawTextButton(Canvas canvas, int xPos, int yPos, int id, int skinIndex) {
		// The face and hit rect are backWidth × backHeight. The icon is centred horizontally
		// iconTopOffset below the top, with the label beneath it.
		buttonRects.put(id, new RectF(xPos, yPos, xPos + backWidth, yPos + backHeight));
		Drawable plainIcon = buttonSkin.getPlainIcon(skinIndex);
		Rect rect = new Rect(xPos, yPos, xPos + backWidth, yPos + backHeight);
		drawDrawable(canvas, plainIcon, getButtonState(id), rect);
		String s = (new StringBuilder()).append("back    --id = ").append(id).append("  -----rect left = ").append(rect.left).append("    right = ").append(rect.right).append("   top = ").append(rect.top).append("   bottom = ").append(rect.bottom).append("      width = ").append(rect.right - rect.left).append("   height = ").append(rect.bottom - rect.top).toString();
		yPos += iconTopOffset;
		Drawable stateIcon = buttonSkin.getStateIcon(skinIndex);
		Rect iconRect = new Rect(xPos + (backWidth - imageWidth) / 2, yPos, (xPos + (backWidth - imageWidth) / 2) + imageWidth, yPos + imageHeight);
		drawCenteredDrawable(canvas, stateIcon, getBackgroundState(id), iconRect);
		yPos += imageHeight + labelTopOffset;
		String label = buttonSkin.getLabel(skinIndex);
		float x = textPaint.measureText(label);
		x = xPos + ((backWidth - x) / 2.0F);
		// The baseline centres textHeight in the space below the icon and label gap, minus
		// verticalGap. Subtracting fontMetrics.top, which is negative, moves from the text's top
		// down to its baseline. E.g. space 40, textHeight 20 and verticalGap 4 put the text top
		// (40 - 20 - 4) / 2 = 8 px below yPos.
		float y = (float) ((double) yPos + (((double) (backHeight - iconTopOffset - imageHeight - labelTopOffset) - textHeight - (double) verticalGap) / 2D - fontMetrics.top));
		Paint textpaint = textPaint;
		// Among the text buttons, only the select key (3) gets this paint, and only while
		// selecting.
		if (getBackgroundState(id) == DrawableStates.stateSelected) {
			textpaint = selectedTextPaint;
		}
		canvas.drawText(label, x, y, textpaint);
	}

	private void drawButtonRow(Canvas canvas, int xOffset, int yOffset) {
		// The top row is select (3), id 7, paste (8), a divider and delete (6). Below it come a
		// centred rule of lineLength and a row of keys 2, 4, 1 and 5.
		int x0 = xOffset + leftGap;
		int y0 = yOffset + labelBottomOffset;
		drawTextButton(canvas, x0, y0, 3, 11);
		x0 += backWidth + rightGap;
		if (ime.hasSelection())
			drawTextButton(canvas, x0, y0, 7, 7);
		else
			drawTextButton(canvas, x0, y0, 7, 6);
		x0 += backWidth + rightGap;
		drawTextButton(canvas, x0, y0, 8, 8);
		String s = (new StringBuilder()).append("------------------!!!!!!!!!---------------   xPos = ").append(x0).toString();
		// Centres the divider in the gap, e.g. a rightGap of 54 with thickness 2 leaves 26 px on
		// each side.
		x0 += backWidth + (rightGap - lineThickness) / 2;
		drawSkinImage(canvas, x0, y0 + (backHeight - dividerHeight) / 2, lineThickness, dividerHeight);
		x0 += lineThickness + (rightGap - lineThickness) / 2;
		drawTextButton(canvas, x0, y0, 6, 5);
		y0 = yOffset + (labelBottomOffset + backHeight + verticalGap);
		// The rule is centred across the button area: (buttonAreaWidth - lineLength) / 2 from the
		// left edge.
		drawAltSkinImage(canvas, xOffset + (buttonAreaWidth - lineLength) / 2, y0, lineLength, lineThickness);
		y0 += lineThickness + verticalGap;
		x0 = xOffset + directionMarginSX;
		drawButton(canvas, x0, y0, buttonWidth, buttonHeight, directionHeight, directionWidth, 2, 2);
		x0 += buttonWidth + directionMarginLX;
		drawButton(canvas, x0, y0, buttonWidth, buttonHeight, directionHeight, directionWidth, 4, 3);
		x0 += buttonWidth + directionMarginLX;
		drawButton(canvas, x0, y0, buttonWidth, buttonHeight, directionWidth, directionHeight, 1, 0);
		x0 += buttonWidth + directionMarginLX;
		drawButton(canvas, x0, y0, buttonWidth, buttonHeight, directionWidth, directionHeight, 5, 1);
	}

	/**
	 * Horizontal variant used by layout 0. The icon sits iconTopOffset from the face's left edge
	 * and is vertically centred. The label starts rightGap after the icon, with textHeight centred
	 * in backHeight.
	 */
	private void drawIconButton(Canvas canvas, int xPos, int yPos, int id, int skinIndex) {
		buttonRects.put(id, new RectF(xPos, yPos, xPos + backWidth, yPos + backHeight));
		Drawable plainIcon = buttonSkin.getPlainIcon(skinIndex);
		Rect rect = new Rect(xPos, yPos, xPos + backWidth, yPos + backHeight);
		drawDrawable(canvas, plainIcon, getButtonState(id), rect);
		xPos += iconTopOffset;
		Drawable drawable = buttonSkin.getStateIcon(skinIndex);
		rect = new Rect(xPos, yPos + (backHeight - imageHeight) / 2, xPos + imageWidth, yPos + (backHeight + imageHeight) / 2);
		drawCenteredDrawable(canvas, drawable, getBackgroundState(id), rect);
		xPos += imageWidth;
		Paint paint = textPaint;
		if (getBackgroundState(id) == DrawableStates.stateSelected) {
			paint = selectedTextPaint;
		}
		canvas.drawText(buttonSkin.getLabel(skinIndex), xPos + rightGap, (float) ((double) yPos + ((double) backHeight - textHeight) / 2D - fontMetrics.top), paint);
	}

	/**
	 * Plays key feedback, then sends the key code for the button id and increments the matching
	 * statistics counter. Ids without a case get only the feedback, and without a service nothing
	 * is sent or counted.
	 */
	private void handleAction(int action) {
		if (ime != null) {
			ime.playKeyFeedback(0);
		}
		switch (action) {
		case 1: // '\001'
			if (ime != null) {
				ime.onKey(61810, null, false, 0, 0);
				UpgradeDictionary$StatisticsData.getInstance(context).editUpCount++;
			}
			break;

		case 2: // '\002'
			if (ime != null) {
				ime.onKey(61808, null, false, 0, 0);
				UpgradeDictionary$StatisticsData.getInstance(context).editLeftCount++;
			}
			break;

		case 4: // '\004'
			if (ime != null) {
				ime.onKey(61809, null, false, 0, 0);
				UpgradeDictionary$StatisticsData.getInstance(context).editRightCount++;
			}
			break;

		case 5: // '\005'
			if (ime != null) {
				ime.onKey(61811, null, false, 0, 0);
				UpgradeDictionary$StatisticsData.getInstance(context).editDownCount++;
			}
			break;

		// With a selection, the delete code is sent first and selecting ends afterwards. Without
		// one, an active selecting mode is ended before the code is sent. Either way the delete is
		// counted, and counted again per phone or QWERTY keyboard type, read from
		// SogouIME.instance rather than ime.
		case 6: // '\006'
			if (ime != null) {
				if (ime.hasSelection()) {
					ime.onKey(-5, null, false, 0, 0);
					ime.releaseModifiers();
					setSelectingState(false);
				} else {
					if (selecting) {
						ime.releaseModifiers();
						setSelectingState(false);
					}
					ime.onKey(-5, null, false, 0, 0);
				}
				UpgradeDictionary$StatisticsData.getInstance(context).editDeleteCount++;
				if (IMEInterface.isPhoneKeyboard(SogouIME.instance.getKeyboardType()))
					UpgradeDictionary$StatisticsData.getInstance(context).phoneKeyboardEditDeleteCount++;
				else if (IMEInterface.isQwertyKeyboard(SogouIME.instance.getKeyboardType()))
					UpgradeDictionary$StatisticsData.getInstance(context).qwertyKeyboardEditDeleteCount++;
			}
			break;

		case 7: // '\007'
			// The code chosen depends on whether a selection exists at the moment of the press,
			// the same check onDraw uses to pick skin 7 or 6.
			if (ime != null)
				if (ime.hasSelection()) {
					ime.onKey(-30, null, false, 0, 0);
					UpgradeDictionary$StatisticsData.getInstance(context).editCopyCount++;
				} else {
					ime.onKey(-43, null, false, 0, 0);
					UpgradeDictionary$StatisticsData.getInstance(context).editSelectAllCount++;
				}
			break;

		case 8: // '\b'
			if (ime != null) {
				ime.onKey(-31, null, false, 0, 0);
				UpgradeDictionary$StatisticsData.getInstance(context).editPasteCount++;
			}
			break;

		case 3: // '\003'
			// Toggles selecting locally and sends -37. Unlike setSelectingState, it neither
			// presses alt nor collapses a selection, and only entering the mode is counted.
			if (ime != null) {
				selecting = !selecting;
				ime.onKey(-37, null, false, 0, 0);
				if (selecting) {
					UpgradeDictionary$StatisticsData.getInstance(context).editSelectCount++;
				}
			}
			break;
		}
	}

	public void setSelectingState(boolean select) {
		// Acts on the new value on every call, even when it is unchanged. true presses the alt key
		// through the service. false collapses any non-empty selection to its start, e.g. a
		// selection 3–8 becomes a cursor at 3.
		if (selecting != select)
			selecting = select;
		if (selecting) {
			ime.pressAltKey();
		} else {
			InputConnection conn = ime.getCurrentInputConnection();
			ExtractedText extractedText = conn.getExtractedText(new ExtractedTextRequest(), 0);
			if (extractedText != null && extractedText.selectionStart != extractedText.selectionEnd) {
				conn.setSelection(extractedText.selectionStart, extractedText.selectionStart);
			}
		}
	}

	private Context context;
	private Drawable backgroundDrawable;
	private int candidateId;
	private Paint textPaint;
	private Paint selectedTextPaint;
	/**
	 * Line height of textPaint at its last measured size; -1 until adjustTextSize runs.
	 */
	private double textHeight = -1.0;
	/**
	 * Metrics from the last measurement; label baselines use its top.
	 */
	private Paint.FontMetricsInt fontMetrics;
	/**
	 * Scaled line height that adjustTextSize aims for in the current layout.
	 */
	private int targetTextSize;
	private TriangleDrawables keyboardSkin;
	private EditFunctionIcons buttonSkin;
	private int buttonWidth;
	private int buttonHeight;
	private int directionWidth;
	private int directionHeight;
	private int directionMarginSX;
	private int directionMarginLX;
	private int selectWidth;
	private int selectHeight;
	private int backWidth;
	private int backHeight;
	private int imageWidth;
	private int imageHeight;
	private int lineThickness;
	private int lineLength;
	private int buttonAreaWidth;
	private int buttonAreaHeight;
	private int contentHeight;
	private int contentWidth;
	private int labelTopOffset;
	private int labelBottomOffset;
	private int verticalGap;
	private int bottomGap;
	private int leftGap;
	private int rightGap;
	private int iconTopOffset;
	/**
	 * One of 0 to 3; selects the drawing branch in onDraw.
	 */
	private int layoutType;
	private int dividerHeight;
	private float density;
	private int triangleHeight;
	private int triangleWidth;
	/**
	 * Holds the anchor x until setData adjusts it, and the panel-relative x afterwards.
	 */
	private int triangleXPos;
	/**
	 * Extra height, taken from coordinate[0], that the panel may use beyond keyboardHeight.
	 */
	private int extraHeight;
	/**
	 * Selection mode; it highlights the select key and ids 1 to 5, and changes how delete behaves.
	 */
	private boolean selecting = false;
	private int orientation;
	private int screenHeight;
	private int screenWidth;
	private int keyboardHeight;
	private int candidateHeight;
	private Rect paddingRect;
	private Rect marginRect;
	/**
	 * Pixels per base unit of the current layout, set by applyWidthLayout or applyHeightLayout.
	 */
	private float offsetScale = 1.0F;
	private SogouIME ime;
	private int showXPos;
	/**
	 * Top-left corner of the button grid inside the panel, set at the end of setData.
	 */
	private int contentLeft;
	private int contentTop;
	/**
	 * Id that performPendingAction repeats; -1, or the initial 0, means none.
	 */
	private int pendingAction;
	/**
	 * Button currently drawn pressed; -1 for none.
	 */
	private int pressedIndex = -1;
	private int selectedIndex = -1;
	/**
	 * Receives the delayed message 0 that onTouchEvent schedules for held keys.
	 */
	private Handler handler = new RepeatingUpdateHandler(this);
	/**
	 * Maps Integer button ids to their last drawn RectF, used for hit testing.
	 */
	private HashMap buttonRects = new HashMap<>();
	/**
	 * Base widths of layouts 0 to 3 in design units. Together with the heights at the same index
	 * they fix each layout's aspect ratio, e.g. 456 × 257 for layout 0.
	 */
	private static final int EDIT_KEYBOARD_WIDTHS[] = {
		456, 456, 456, 776
	};
	private static final int EDIT_KEYBOARD_HEIGHTS[] = {
		257, 191, 123, 95
	};

}
