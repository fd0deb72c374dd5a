/*
 * Sizes the layout holding the keyboard view to the full screen width, using either the keyboard's
 * own height or a platform-state height. findKeyboardView must run after inflation; until then, or
 * while the view has no keyboard, measuring yields only the padding. The registered listener is
 * told before each measure.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.sohu.inputmethod.ui.Keyboard;
import com.sohu.inputmethod.ui.KeyboardView;

public class KeyboardViewContainer extends RelativeLayout {
    private KeyboardView v;
    private Context context;
    private KeyboardViewContainer$OnMeasureListener listener;
    private int platformStateHeight;

    public KeyboardViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void findKeyboardView() {
        this.v = (KeyboardView)this.findViewById(R.id.keyboardView);
    }

    public void setOnMeasureListener(KeyboardViewContainer$OnMeasureListener listener) {
        this.listener = listener;
    }

    public void setPlatformStateHeight(int platformStateHeight) {
        this.platformStateHeight = platformStateHeight;
        // Requests layout so the next measure pass applies the height.
        this.requestLayout();
    }

    public final int getPlatformStateHeight() {
        return this.platformStateHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(this.listener != null) {
            this.listener.onBeforeMeasure();
        }

        if(this.v != null) {
            Keyboard kb = this.v.getKeyboard();
            if(kb != null) {
                DisplayMetrics dis = this.context.getResources().getDisplayMetrics();
                int newHeightSpec;
                // The stored height is used only when it is positive, the sliding panel is visible
                // and input is fullscreen.
                if(this.platformStateHeight > 0 && SogouIME.instance.isSlidingPanelVisible() && SogouIME.instance.isFullscreenInput()) {
                    newHeightSpec = MeasureSpec.makeMeasureSpec(this.platformStateHeight, MeasureSpec.EXACTLY);
                    int newWidthSpec1 = MeasureSpec.makeMeasureSpec(dis.widthPixels, MeasureSpec.EXACTLY);
                    super.onMeasure(newWidthSpec1, newHeightSpec);
                    return;
                }

                // Any other measure sets the stored height to -1, so it must be set again before
                // it applies.
                this.platformStateHeight = -1;
                newHeightSpec = kb.getKeyboardHeight();
                newHeightSpec = MeasureSpec.makeMeasureSpec(newHeightSpec, MeasureSpec.EXACTLY);
                int newWidthSpec = MeasureSpec.makeMeasureSpec(dis.widthPixels, MeasureSpec.EXACTLY);
                super.onMeasure(newWidthSpec, newHeightSpec);
                return;
            }
        }

        // No keyboard view or keyboard yet, so the size covers just the padding.
        this.setMeasuredDimension(this.getPaddingLeft() + this.getPaddingRight(), this.getPaddingTop() + this.getPaddingBottom());
    }
}
