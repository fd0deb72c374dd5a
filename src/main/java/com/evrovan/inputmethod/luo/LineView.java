/*
 * Checked text view that strikes a horizontal line across its vertical middle and then draws its
 * normal content over it. The line stops one and a half radio-button widths short of the right
 * edge. Its stroke width and color come from the two setters and take effect at the next draw.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class LineView extends CheckedTextView {

	private Paint paint = new Paint();

	/**
	 * Stays 0 until setStrokeWidth is called, and Paint treats width 0 as a one-pixel hairline.
	 */
	private int strokeWidth;
	
	public LineView(Context context){
		super(context);
	}
	
	public LineView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public LineView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		Resources res = getResources();
		Drawable buttonDrawable = res.getDrawable(android.R.drawable.btn_radio);
		
		paint.setStrokeWidth(strokeWidth);
		int h = this.getHeight();
		int w = this.getWidth();
		int buttonWidth = buttonDrawable.getIntrinsicWidth();
		// With a 300 px wide view and a 32 px radio drawable, the line runs from x 0 to 300 - 48 =
		// 252; drawing it before super.onDraw keeps the text on top.
		canvas.drawLine(0, h/2, w - (int)(1.5 * buttonWidth), h/2, paint);
		super.onDraw(canvas);
	}
	
	public void setStrokeWidth(int width) {
		strokeWidth = width;
	}
	

	public void setColor(int color) {
		paint.setColor(color);
	}
}
