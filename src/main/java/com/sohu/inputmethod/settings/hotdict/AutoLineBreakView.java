/*
 * Lays out children left to right and wraps to a new row when a child would reach the view's
 * width. onMeasure computes one Bounds per child into childRects and sets the height to the last
 * child's bottom. onLayout then places each child at its stored Bounds, so it relies on a measure
 * pass having run first.
 */
package com.sohu.inputmethod.settings.hotdict;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.Bounds;

/**
 * 有些时候第一行的个数不够，把剩下的个数自动均分到前面的几行
 * 当前不作处理
 *
 */
public class AutoLineBreakView extends RelativeLayout{
	private Map childRects = new HashMap();  
	private int lineSpacing = 15;
	private int itemSpacing = 15;
	
	public AutoLineBreakView(Context context,int _lineSpacing,int _itemSpacing) {
		super(context);
		lineSpacing = _lineSpacing;
		itemSpacing = _itemSpacing;
	}
	
	/**
	 * Returns the left edge of child coumputedViewLast when computedViewCount children precede it
	 * on its row. It recurses over those children, adding each width plus itemSpacing. With widths
	 * 100 and 80 and spacing 15, the third child on a row gets 0+100+15+80+15 = 210.
	 */
	private int computeLeftOffset(int computedViewCount,int coumputedViewLast){
		int result = 0;
		if(computedViewCount > 0){
			int lastLeft = computeLeftOffset(computedViewCount - 1,coumputedViewLast - 1);
			int lastWidth = getChildAt(coumputedViewLast - 1).getMeasuredWidth();
			
			result = lastLeft + lastWidth + itemSpacing;
		}

		return result;
	}
	
	@Override 
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		for (int i=0; i<n; i++) {
	        View child = getChildAt(i);
	        Bounds rect = (Bounds) childRects.get(child);
	        if (rect != null)
	        	child.layout(rect.left, rect.top, rect.right, rect.bottom);
		}		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//FlowLayout默认为填充父组件,如果在布局中内当前组件指定了宽高，这里得不到正确的宽高
	    int width = MeasureSpec.getSize(widthMeasureSpec);
	    int height = 0;
		
	    int n = getChildCount();
		int lineCount = 0;
		int top = 0;
		int right = 0;
		int left = 0;
		
		for (int i=0; i<n; i++) {
			Bounds r = new Bounds();
			View child = getChildAt(i);
			
			// lineCount holds the index of the current row's first child, so i - lineCount counts
			// the children before i on this row.
			left = computeLeftOffset(i - lineCount,i);
			right = left + child.getMeasuredWidth();
			// A child whose right edge reaches or passes the width starts a new row at left 0. The
			// top advances by this child's own height plus lineSpacing.
			if (right >= width) {
				right = 0 + child.getMeasuredWidth();
				
				top += getChildAt(i).getMeasuredHeight() + lineSpacing;
				lineCount = i;
				left = 0;
			}
			
			int bottom = top + child.getMeasuredHeight();
			
			right = left + child.getMeasuredWidth();
			
			r.left = left;
			r.top = top;
			r.right = right;
			r.bottom = bottom;
			
			
			childRects.put(child, r);
			height = bottom;
		}
		
		setMeasuredDimension(width,height);
	}
}
