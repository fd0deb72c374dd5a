/*
 * Shows a floating, non-touchable preview above an anchor view that holds either a text label or
 * one icon. The look comes from style objects passed to applyStyle, applyTextStyle and
 * applyShadow. measureContent then sizes the window from the measured content, the padding and the
 * style minimums, so a non-null style must be applied before it is called. showAt, updatePosition
 * and dismissAfter share one PreviewAnimationHandler, and each cancels the pending step first, so
 * at most one delayed show, dismiss or update waits at a time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.ui.DarkModeUtils;

public final class CandidatePreviewPopup extends PopupWindow {
    View anchor;
    private boolean needsResize;
    private int[] screenLocation = new int[2];
    private PopupStyle style;
    private int drawableHeight = 0;
    private int textSize = 0;
    private Context context;
    private int measureMode;
    private TextView previewText;
    private PreviewAnimationHandler previewAnimationHandler;
    private int[] anchorInWindow = new int[2];

    public CandidatePreviewPopup(Context context, View view, int measureMode) {
        super(context);
        this.anchor = view;
        this.context = context;
        this.measureMode = measureMode;
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not interact with the
        // input method window.
        setInputMethodMode(2);
        setTouchable(false);
        setBackgroundDrawable(null);
        this.previewText = (TextView) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.candidate_preview, null);
        this.previewText.setClickable(false);
        // measured before it is first shown, it needs layout params for a later setText
        this.previewText.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
        setContentView(this.previewText);
        this.previewAnimationHandler = new PreviewAnimationHandler(this, (byte) 0);
    }

    public final void applyStyle(PopupStyle popupStyle) {
        if (popupStyle != null) {
            this.style = popupStyle;
            Drawable drawable = popupStyle.backgroundImages;
            if (!(drawable == null || popupStyle.alpha == -1)) {
                drawable.setAlpha(popupStyle.alpha);
            }
            this.previewText.setBackgroundDrawable(DarkModeUtils.checkDarkMode(drawable));
            Rect rect = popupStyle.paddings;
            this.previewText.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public final void applyTextStyle(TextStyle textStyle) {
        if (textStyle != null) {
            // The stored size is the style size divided by screen density, truncated to an int,
            // e.g. 48 at density 2.0 gives 24. setText reuses it to undo the size of 1 that
            // setIconDrawable sets.
            this.textSize = (int) (textStyle.size / Environment.density);
            this.previewText.setTextSize(this.textSize);
            this.previewText.setTextColor(DarkModeUtils.getDarkModeColor(textStyle.color));
            this.previewText.setTypeface(textStyle.typeface);
        }
    }

    public final void applyShadow(TextShadowStyle textShadowStyle) {
        if (textShadowStyle != null) {
            this.previewText.setShadowLayer(textShadowStyle.radius, textShadowStyle.shadowX, textShadowStyle.shadowY, DarkModeUtils.getDarkModeColor(textShadowStyle.color));
        }
    }

    /**
     * Each of the three parts is skipped when null, so a key can keep the background, text style
     * or shadow applied earlier.
     */
    public final void applyAppearance(KeyStyle keyStyle) {
        if (keyStyle != null) {
            applyStyle(keyStyle.popupStyle);
            applyTextStyle(keyStyle.popupTextStyle);
            applyShadow(keyStyle.labelShadowStyle);
        }
    }

    public final void clearBackground() {
        this.previewText.setBackgroundDrawable(null);
    }

    public final void setAnchor(View view) {
        this.anchor = view;
    }

    public final void setText(CharSequence charSequence) {
        this.previewText.setCompoundDrawables(null, null, null, null);
        this.previewText.setText(charSequence);
        this.previewText.setTextSize(this.textSize);
        this.drawableHeight = 0;
    }

    public final void setIconDrawable(Drawable drawable) {
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set to its intrinsic size here. A null drawable removes the icon but leaves
            // drawableHeight as it was.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.drawableHeight = drawable.getIntrinsicHeight();
        }
        this.previewText.setCompoundDrawables(null, null, null, drawable);
        this.previewText.setText(null);
        this.previewText.setTextSize(1.0f);
    }

    public final boolean needsResize() {
        return this.needsResize;
    }

    /**
     * Returns the anchor's window y minus its screen y. Callers add this to position[1], shifting
     * it by the gap between the two coordinate systems, e.g. window y 0 and screen y 60 give -60.
     */
    final int getAnchorYOffset() {
        this.anchor.getLocationInWindow(this.anchorInWindow);
        this.anchor.getLocationOnScreen(this.screenLocation);
        return this.anchorInWindow[1] - this.screenLocation[1];
    }

    public final void showAt(long delay, int[] position) {
        if (this.previewAnimationHandler.isPending()) {
            this.previewAnimationHandler.cancel();
        }
        if (delay <= 0) {
            if (this.anchor.getWindowToken() != null && this.anchor.getWindowToken().isBinderAlive()) {
                // Gravity 51 is Gravity.TOP | Gravity.LEFT, so x and y are offsets from the
                // top-left. The live window-token check skips the show once the anchor's window is
                // gone.
                showAtLocation(this.anchor, 51, position[0], position[1] + getAnchorYOffset());
            }
        } else {
            this.previewAnimationHandler.schedule(delay, 1, position, -1, -1);
        }
    }

    public final void updatePosition(int[] position, int width, int height) {
        this.previewText.invalidate();
        if (this.previewAnimationHandler.isPending()) {
            this.previewAnimationHandler.cancel();
        }
        if (0 <= 0) {
            // The new position and size take effect at once, after any queued show, dismiss or
            // update has been dropped.
            update(position[0], position[1] + getAnchorYOffset(), width, height);
        } else {
            this.previewAnimationHandler.schedule(0, 3, position, width, height);
        }
    }

    public final void dismissAfter(long delay) {
        if (this.previewAnimationHandler.isPending()) {
            this.previewAnimationHandler.cancel();
            int action = this.previewAnimationHandler.getAction();
            // When a delayed dismiss replaces a pending show or update, that step runs at once, so
            // the popup reaches that state before it closes. For example, a show queued for 100 ms
            // followed by dismissAfter(300) shows now and closes 300 ms later. With a delay of 0
            // the pending step is dropped instead.
            if (!(0 == delay || 2 == action)) {
                this.previewAnimationHandler.run();
            }
        }
        if (delay <= 0) {
            dismiss();
        } else {
            this.previewAnimationHandler.schedule(delay, 2, null, -1, -1);
        }
    }

    public final void cancelScheduled() {
        if (this.previewAnimationHandler.isPending()) {
            this.previewAnimationHandler.cancel();
        }
    }

    public final int swapMeasureMode(int mode) {
        int previous = this.measureMode;
        this.measureMode = mode;
        return previous;
    }

    public final void measureContent(int width, int height) {
        // Reapplying the style restores its padding, which undoes the extra bottom padding left by
        // an earlier icon measure.
        applyStyle(this.style);
        Rect rect = this.style.paddings;
        int horizontalPadding = rect.left + rect.right;
        int verticalPadding = rect.top + rect.bottom;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, this.measureMode);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, this.measureMode);
        // Caps the text at the screen width less the padding, so a long label wraps rather than
        // widening the popup past the display.
        this.previewText.setMaxWidth(this.context.getResources().getDisplayMetrics().widthPixels - horizontalPadding);
        this.previewText.measure(widthSpec, heightSpec);
        int oldWidth = getWidth();
        int newWidth = this.previewText.getMeasuredWidth() + horizontalPadding;
        int newHeight = verticalPadding + this.previewText.getMeasuredHeight();
        if (newWidth < this.style.minWidth) {
            newWidth = this.style.minWidth;
        }
        if (newHeight < this.style.minHeight) {
            newHeight = this.style.minHeight;
        }
        setWidth(newWidth);
        setHeight(newHeight);
        if (this.drawableHeight > 0) {
            // Center the icon vertically by growing the bottom padding
            int extraSpace = (newHeight - verticalPadding) - this.drawableHeight;
            this.previewText.setPadding(rect.left, rect.top, rect.right, (extraSpace / 2) + rect.bottom);
        }
        this.needsResize = false;
        if (isShowing()) {
            int widthDelta = oldWidth - newWidth;
            // Set only while showing and only when the width changed by more than 1 px either way.
            // For example, 120 to 121 leaves it false, while 120 to 125 sets it.
            if (widthDelta > 1) {
                this.needsResize = true;
            } else if (newWidth - oldWidth > 1) {
                this.needsResize = true;
            }
        }
    }
}
