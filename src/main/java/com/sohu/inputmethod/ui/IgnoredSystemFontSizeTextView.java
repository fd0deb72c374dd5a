/*
 * A text view that cancels the system font scale so text keeps a density-based size; each
 * constructor re-applies its inflated size through the overridden setTextSize.
 */
package com.sohu.inputmethod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class IgnoredSystemFontSizeTextView extends TextView {
	private Context context;
	public IgnoredSystemFontSizeTextView(Context context) {
		super(context);
		this.context=context;
		setTextSize(getTextSize());
	}

	public IgnoredSystemFontSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		setTextSize(getTextSize());
	}
	
	public IgnoredSystemFontSizeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		setTextSize(getTextSize());
	}
	
	@Override
    public void setTextSize(float size) {
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The argument is taken as pixels: with density 2 and scaledDensity 2.6, 26 px gives 10,
        // then 10/1.3 ≈ 7.7 sp, which TextView turns back into 20 px (10 dp).
        float nSize = size / metrics.scaledDensity;
		if(metrics.scaledDensity>0 && metrics.scaledDensity!=metrics.density) {
			nSize /= metrics.scaledDensity/metrics.density;
		}
		super.setTextSize(nSize);
	}
}
