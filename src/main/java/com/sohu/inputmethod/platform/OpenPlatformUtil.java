/*
 * Converts the four edges of a RectF into integer pixel paddings, either as absolute values or as
 * fractions of one dimension.
 */
package com.sohu.inputmethod.platform;

import android.graphics.Rect;
import android.graphics.RectF;

public class OpenPlatformUtil {
    
    /**
     * 获取带有参考值的四边像素值
     * @param dimension 总共宽度或者高度
     * @param pixel 百分比
     */
    public static final Rect getPaddings(final int dimension, final RectF pixel) {
        final Rect padding = new Rect(0, 0, 0, 0);
        final double left = pixel.left;
        final double top = pixel.top;
        final double right = pixel.right;
        final double bottom = pixel.bottom;
        
    	// If any edge exceeds 1, all four edges are taken as pixels and truncated, so 12.7 becomes
    	// 12; otherwise each is a fraction of dimension, so 0.1 with dimension 200 gives 20, and
    	// exactly 1 gives 200.
    	if (left > 1 || top > 1 || right > 1 || bottom > 1) {
    		padding.left = (int) left;
    		padding.top = (int) top;
    		padding.right = (int) right;
    		padding.bottom = (int) bottom;
    	} else {
    		padding.left = (int)(left * dimension);
    		padding.top = (int)(top * dimension);
    		padding.right = (int)(right * dimension);
    		padding.bottom = (int)(bottom * dimension);
    	}
        
        return padding;
    }
    
}
