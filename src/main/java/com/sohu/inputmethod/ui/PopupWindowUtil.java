/*
 * Static helpers that cap popup sizes at a density-scaled limit and place the popup's arrow inside
 * its container.
 */
package com.sohu.inputmethod.ui;

import android.content.Context;
import android.graphics.Rect;

/**
 * 一些popupwindow 工具方法
 */
public class PopupWindowUtil {

	public static int correctWidth(Context ctx,int w) {
		 // The default caps are 400 dp wide and 225 dp high.
		 return correctWidth (ctx, w,400);
	}
	
	public static int correctHeight(Context ctx,int h) {
		return correctHeight (ctx, h,225);
	}
	
	public static int correctWidth(Context ctx,int w,int fixwidth) {

		if (ctx != null) {
			float density = ctx.getResources().getDisplayMetrics().density;
			// The dp limit times density gives the pixel cap: at density 3, 400 dp caps widths at
			// 1200 px. A null context returns the value unchanged.
			int correctwidth = (int)(fixwidth*density);
			if(w>correctwidth){
				w=correctwidth;
			}
		}
		return w;
	}
	
	public static int correctHeight(Context ctx,int h, int fixheight) {

		if (ctx != null) {
			float density = ctx.getResources().getDisplayMetrics().density;
			int correctheight = (int)(fixheight*density);
			if(h>correctheight){
				h=correctheight;
			}
		}
		
		return h;
	}
	
	
	/**
	 * 计算triangle的location
	 * @param width 容器宽度
	 * @param screenWidth 屏幕宽度
	 * @param triangleWidth triangle的宽度
	 * @param triangleXPos 初始的triangle的x坐标
	 * @param paddings 标准padding
	 * @param margins 标准margin
	 * @return triangle在容器中的x坐标
	 */
	public static int calculateTriangleLocation(int width, int screenWidth, int triangleWidth,
			 int triangleXPos, Rect paddings, Rect margins) {
		
		// Defaults to the centre and moves toward the anchor when the box is offset.
		int xPos = width / 2;
		// Right-leaning case: the arrow sits at the anchor's distance from the right edge, capped
		// so that it and the right padding and margin fit. With width 1000, screenWidth 1080 and
		// anchor 1000, i is 920.
		if(width / 2 < triangleXPos && width / 2 > screenWidth -triangleXPos) { // box偏右的情况
			int i = width - (screenWidth - triangleXPos);
			int j = width - (triangleWidth / 2 + paddings.right + margins.right);
			xPos = i > j ? j:i;
		}else if(width / 2 > triangleXPos) { // box偏左的情况
			// Left case: the arrow follows the anchor, but no closer to the left edge than half
			// its width plus the left padding and margin.
			int i = triangleWidth / 2 + paddings.left + margins.left;
			xPos = triangleXPos < i ? i : triangleXPos;
		}
		return xPos;
	}
	
}
