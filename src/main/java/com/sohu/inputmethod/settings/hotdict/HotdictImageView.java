/*
 * Carries display settings for hot-dictionary images: size, stroke colour, stroke width and corner
 * radius, all kept as strings, plus a required size, a rounded-corner flag and an ad flag. The
 * view draws nothing itself; callers set these values and read them back through its accessors.
 */
package com.sohu.inputmethod.settings.hotdict;

import android.content.Context;
import android.widget.ImageView;

public class HotdictImageView extends ImageView{
	
	private String imgSize				= "1";
	private String shapeStrokeColor		= "#FF6600";
	private String shapeStrokeWidth		= "4";
	private String shapeCornerRadius	= "2";
	private int requireSize				= 0;
	
	private boolean roundCornered		= true;
	
	private boolean imgAD				= false;
	
	public HotdictImageView(Context context) {
		super(context);
	}
	
	public void setImgSize(String _imgSize)
	{
		imgSize = _imgSize;
	}
	
	public final String getImgSize()
	{
		return imgSize;
	}
	
	
	public final String getShapeStrokeColor()
	{
		return shapeStrokeColor;
	}
	
	public void setShapeStrokeColor(String _shapeStrokeColor)
	{
		shapeStrokeColor = _shapeStrokeColor;
	}
	
	
	public final String getShapeStrokeWidth()
	{
		return shapeStrokeWidth;
	}
	
	public void setShapeStrokeWidth(String _shapeStrokeWidth)
	{
		shapeStrokeWidth = _shapeStrokeWidth;
	}
	
	
	public final String getShapeCornerRadius()
	{
		return shapeCornerRadius;
	}
	
	public void setShapeCornerRadius(String _shapeCornerRadius)
	{
		shapeCornerRadius = _shapeCornerRadius;
	}
	
	public final int getRequireSize()
	{
		return requireSize;
	}
	
	/**
	 * Stores the smaller of the two dimensions, so 120 by 80 gives 80.
	 */
	public void setRequireSize(int _requireWidth,int _requireHeight)
	{
		requireSize = (_requireWidth > _requireHeight ? _requireHeight : _requireWidth);
	}
	
	public final boolean isRoundCornered()
	{
		return roundCornered;
	}
	
	public void setRoundCornered(boolean _roundCornered)
	{
		roundCornered = _roundCornered;
	}
	
	
	public final boolean isImgAD()
	{
		return imgAD;
	}
	
	public void setImgAD(boolean _imgAD)
	{
		imgAD = _imgAD;
	}
}
