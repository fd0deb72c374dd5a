/*
 * Final KeyboardView subclass that adds no behavior. Both constructors forward to the superclass,
 * so the view can be inflated from XML with or without a default style.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.inputmethod.ui.KeyboardView;

public final class SogouKeyboardView extends KeyboardView {

    public SogouKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SogouKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
