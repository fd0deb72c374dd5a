/*
 * Builds text label styles named by INI sections and caches them. A lookup that misses clones a
 * static base style and overlays the size, colours, alignment, typeface and bold flag read from
 * the named section. The size is scaled against Environment.fractionBase. Each constructor
 * replaces the static base, and release empties the cache and drops the base.
 */
package com.sohu.inputmethod.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.util.INIFile;

import java.util.HashMap;

import unnamed.TextStyle;

public class KeyPool$TextStyleBuffer
{
    static TextStyle baseStyle;
    HashMap cache;
    
    public KeyPool$TextStyleBuffer() {
        this.cache = new HashMap();
        final TextStyle baseStyle = new TextStyle();
        baseStyle.familyName = null;
        // The default size is 0.06875 of fractionBase, truncated by the int cast; a fractionBase
        // of 1000 would give 68.
        baseStyle.size = (int)(0.06875 * Environment.fractionBase);
        baseStyle.color = -1;
        baseStyle.strokeColor = -1;
        baseStyle.typeface = Typeface.DEFAULT;
        baseStyle.align = Paint.Align.CENTER;
        baseStyle.bold = false;
        KeyPool$TextStyleBuffer.baseStyle = baseStyle;
    }
    
    public static TextStyle getBaseTextStyle() {
        return KeyPool$TextStyleBuffer.baseStyle;
    }
    
    TextStyle getStyle(final String styleName) {
        TextStyle style = (TextStyle)this.cache.get(styleName);
        if (style == null) {
            final INIFile inifile = KeyPool.getSharedINIFile();
            final TextStyle baseStyle = KeyPool$TextStyleBuffer.baseStyle;
            (style = (TextStyle)baseStyle.clone()).familyName = styleName;
            style.size = ThemeUtils.getFraction(inifile, styleName, "TEXT_SIZE", Environment.fractionBase, baseStyle.size);
            style.color = ThemeUtils.getColor(inifile, styleName, "TEXT_COLOR", baseStyle.color);
            // The pressed colour falls back to this style's own resolved TEXT_COLOR, not to the
            // base, so a section without TEXT_COLOR_PRESSED uses one colour for both states.
            style.strokeColor = ThemeUtils.getColor(inifile, styleName, "TEXT_COLOR_PRESSED", style.color);
            style.align = ThemeUtils.getAlign(inifile, styleName, "ALIGN", baseStyle.align);
            style.typeface = ThemeUtils.getTypeface(inifile, styleName, "TYPEFACE", baseStyle.typeface);
            // BOLD defaults to false directly, not to the base style's flag.
            style.bold = ThemeUtils.getBoolean(inifile, styleName, "BOLD", false);
            // The cached instance is shared by all later callers that use this style name.
            this.cache.put(styleName, style);
        }
        return style;
    }
    
    public final void release() {
        this.cache.clear();
        this.cache = null;
        KeyPool$TextStyleBuffer.baseStyle = null;
    }
}
