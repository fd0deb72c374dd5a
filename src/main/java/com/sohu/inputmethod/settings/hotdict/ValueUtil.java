/*
 * Converts attribute strings into Android view values: text sizes, typeface styles, colours,
 * orientations, flags, pixel lengths and padding. Every method is static and stands alone, and
 * none throws on bad input. Null or unparsable text yields a fallback that each method fixes for
 * itself. Length conversions scale dp values by the caller's densityScale and round to the nearest
 * pixel by adding 0.5 before truncating.
 */
package com.sohu.inputmethod.settings.hotdict;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ValueUtil
{
    /**
     * Strips a trailing "sp" and parses the rest as a float, so "14sp" gives 14.0 and "12.5" gives
     * 12.5. Null or unparsable text such as "largesp" keeps the default of 18. The value stays in
     * sp; no density scaling happens here.
     */
    public static float getTextSize(String textsize)
    {
    	float resultTextSize = 18;
    	if(textsize != null)
    	{
    	    if(textsize.endsWith("sp"))
    	    {
    	        textsize = textsize.substring(0, textsize.indexOf("sp"));
    	    }
    		try
    		{
    		    resultTextSize = Float.valueOf(textsize);
    		}
    		catch(NumberFormatException ex)
    		{
    		}
    	}
    	return resultTextSize;
    }
    
	/**
	 * Matches the four names exactly and case-sensitively. "Bold", null or any other text yields
	 * Typeface.NORMAL.
	 */
	public static int getTextStyle(String textstyle)
	{
		int resultTextStyle = Typeface.NORMAL;
		if(textstyle != null)
		{
			if(textstyle.equals("normal"))
			{
				resultTextStyle = Typeface.NORMAL;
			}
			else if(textstyle.equals("bold"))
			{
				resultTextStyle = Typeface.BOLD;
			}
			else if(textstyle.equals("italic"))
			{
				resultTextStyle = Typeface.ITALIC;
			}
			else if(textstyle.equals("bold_italic"))
			{
				resultTextStyle = Typeface.BOLD_ITALIC;
			}
		}
		return resultTextStyle;
	}
	
	/**
	 * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of colour names. Null or text it
	 * rejects gives Color.BLUE; the two-argument overload lets the caller pick the fallback.
	 */
	public static int getColor(String color)
    {
        int result = Color.BLUE;
        if(color != null)
        {
            try{
                result = Color.parseColor(color);
            }catch(IllegalArgumentException ex)
            {
            }
        }
        return result;
    }
	
    public static int getColor(String color, int defaultColor)
    {
        int result = defaultColor;
        if(color != null)
        {
            try{
                result = Color.parseColor(color);
            }catch(IllegalArgumentException ex)
            {
            }
        }
        return result;
    }
	
	/**
	 * Accepts either the words or the digits "1" and "0", which equal LinearLayout.VERTICAL and
	 * LinearLayout.HORIZONTAL. Anything else, including null, gives VERTICAL.
	 */
	public static int getLinearLayoutOrientation(String orientation)
	{
	    int reusltOrientation = LinearLayout.VERTICAL;
	    if(orientation != null)
	    {
	        if(orientation.equals("vertical") || orientation.equals("1"))
	        {
	            reusltOrientation = LinearLayout.VERTICAL;
	        }
	        else if(orientation.equals("horizontal") || orientation.equals("0"))
	        {
	            reusltOrientation = LinearLayout.HORIZONTAL;
	        }
	    }
	    return reusltOrientation;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException, a subclass of IllegalArgumentException, so
	 * text like "12px" becomes 0 instead of failing.
	 */
	public static int convertStringToInt(String value)
    {
        int result = 0;
        if(value != null)
        {
            try
            {
                result = Integer.valueOf(value);
            }
            catch(IllegalArgumentException ex)
            {
            }
        }
        return result;
    }
	
	public static float convertFromStringToFloat(String value)
	{
	    float result = 0;
	    if(value != null)
	    {
	        try
	        {
	            result = Float.valueOf(value);
	        }
	        catch(IllegalArgumentException ex)
	        {
	            
	        }
	    }
	    return result;
	}
    
    /**
     * Returns -1, the value of RelativeLayout.TRUE expected by addRule, for "true", "1" or "-1".
     * Everything else gives 0, so unrecognised text counts as false.
     */
    public static int convertBoolForRelativeLayout(String value)
    {
        int result = 0;
        if(value != null)
        {
            if(value.equals("true") || value.equals("1") || value.equals("-1"))
            {
                result = -1;
            }
            else if(value.equals("false") || value.equals("0"))
            {
                result = 0;
            }
        }
        return result;
    }
    
    public static boolean convertStringToBoolean(String value)
    {
        boolean result = false;
        if(value != null)
        {
            if(value.equals("true") || value.equals("1"))
            {
                result = true;
            }
            else if(value.equals("false") || value.equals("0"))
            {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Picks the unit from the suffix: "px" is taken as raw pixels, while "dp", "dip" or no suffix
     * is scaled by densityScale. "dip" is caught by its own test because it ends in "ip", not
     * "dp". At density 1.5, "10dp" gives (int)(15 + 0.5) = 15 and "10.6px" gives (int)11.1 = 11.
     * Null or an unparsable number returns 20 scaled without rounding, e.g. 30 at density 1.5.
     */
    public static int convertFromDPorDIPorPXtoPX(String value, float densityScale)
    {
        int result = (int)(20 * densityScale);
        if(value != null)
        {
            int DPorDIPorPX = 1; // 1 = dp or 1 = dip, 0 = px
            if(value.endsWith("px"))
            {
                DPorDIPorPX = 0;
                value = (String)value.subSequence(0, value.indexOf("px"));
            }
            else if(value.endsWith("dp"))
            {
                value = (String)value.subSequence(0, value.indexOf("dp"));
            }
            else if(value.endsWith("dip"))
            {
                value = (String)value.subSequence(0, value.indexOf("dip"));
            }
            try
            {
                if(value != null)
                {
                    if(DPorDIPorPX == 0)
                    {
                        result = (int)(Float.valueOf(value) + 0.5f); // 这样做目的是: 对浮点数四舍五入
                    }
                    else
                    {
                        result = (int)(Float.valueOf(value) * densityScale + 0.5f);
                    }
                }
            }
            catch(NumberFormatException ex)
            {
            }
        }
        
        return result;
    }
    
    /**
     * Null and "wrap_content" give WRAP_CONTENT, while "match_parent" and "fill_parent" give
     * FILL_PARENT, the same constant as MATCH_PARENT. Any other text is parsed with the suffix and
     * rounding rules of convertFromDPorDIPorPXtoPX.
     */
    public static int getLayout_Length(String length, float densityScale)
    {
        int result = ViewGroup.LayoutParams.FILL_PARENT;
        if(length == null)
        {
            result = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else if(length.equals("wrap_content"))
        {
            result = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else if(length.equals("match_parent") || length.equals("fill_parent"))
        {
            result = ViewGroup.LayoutParams.FILL_PARENT;
        }
        else
        {
            int DPorDIPorPX = 1; // 1 = dp or 1 = dip, 0 = px
            if(length.endsWith("px"))
            {
                DPorDIPorPX = 0;
                length = (String)length.subSequence(0, length.indexOf("px"));
            }
            else if(length.endsWith("dp"))
            {
                length = (String)length.subSequence(0, length.indexOf("dp"));
            }
            else if(length.endsWith("dip"))
            {
                length = (String)length.subSequence(0, length.indexOf("dip"));
            }
            // The fallback in this branch: if the number cannot be parsed, e.g. "autodp", the
            // result is WRAP_CONTENT rather than a pixel default.
            result = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            try
            {
                if(length != null)
                {
                    if(DPorDIPorPX == 0)
                    {
                        result = (int)(Float.valueOf(length) + 0.5f); // 这样做目的是: 对浮点数四舍五入
                    }
                    else
                    {
                        result = (int)(Float.valueOf(length) * densityScale + 0.5f);
                    }
                }
            }
            catch(NumberFormatException ex)
            {
                
            }
        }
        
        return result;
    }
    
    /**
     * The regex admits only four comma-separated groups of digits and dots, with no spaces;
     * anything else leaves all zeros. Each part is treated as dp, so "4,8,4,8" at density 2 gives
     * {8, 16, 8, 16}. A group like "1..2" passes the regex but parses to 0 via
     * convertFromStringToFloat.
     */
    public static int[] getPadding(String padding, float densityScale)
    {
        int[] result = {0, 0, 0, 0};
        if(padding != null && padding.matches("([\\d.]+),([\\d.]+),([\\d.]+),([\\d.]+)"))
        {
            String[] paddings = padding.split(",");
            if(paddings.length == 4)
            {
                result[0] = (int) (convertFromStringToFloat(paddings[0]) * densityScale + 0.5f);
                result[1] = (int) (convertFromStringToFloat(paddings[1]) * densityScale + 0.5f);
                result[2] = (int) (convertFromStringToFloat(paddings[2]) * densityScale + 0.5f);
                result[3] = (int) (convertFromStringToFloat(paddings[3]) * densityScale + 0.5f);
            }
        }
        return result;
    }
    
}
