/*
 * Builds text shadow styles named by INI sections and caches them. A lookup that misses clones a
 * shared all-zero base style and fills each field from one key in the named section, falling back
 * to the base value. It then keeps the result, so later lookups with the same name return the same
 * object. The base style is static and each constructor replaces it. release drops both the cache
 * and the base, so a new buffer must be built before the next lookup.
 */
package com.sohu.inputmethod.ui;

import com.sohu.util.INIFile;

import java.util.HashMap;

import unnamed.TextShadowStyle;

public class KeyPool$TextShadowStyleBuffer
{
    /**
     * Shared by every buffer and overwritten by each constructor; the zero values here are the
     * fallbacks for every shadow key.
     */
    static TextShadowStyle baseStyle;
    /**
     * Maps section name to its TextShadowStyle; it is filled on first lookup and becomes null
     * after release.
     */
    HashMap cache;
    
    public KeyPool$TextShadowStyleBuffer() {
        this.cache = new HashMap();
        final TextShadowStyle baseStyle = new TextShadowStyle();
        baseStyle.fontName = null;
        baseStyle.radius = 0.0f;
        baseStyle.textSize = 0.0f;
        baseStyle.shadowX = 0.0f;
        baseStyle.strokeWidth = 0.0f;
        baseStyle.shadowY = 0.0f;
        baseStyle.letterSpacing = 0.0f;
        baseStyle.color = 0;
        baseStyle.alpha = 0;
        KeyPool$TextShadowStyleBuffer.baseStyle = baseStyle;
    }
    
    public static TextShadowStyle getBaseTextShadowStyle() {
        return KeyPool$TextShadowStyleBuffer.baseStyle;
    }
    
    /**
     * Entries are never re-read, so INI changes after the first lookup of a name are not seen
     * until release.
     */
    TextShadowStyle getShadowStyle(final String fontName) {
        TextShadowStyle style = (TextShadowStyle)this.cache.get(fontName);
        if (style == null) {
            final INIFile inifile = KeyPool.getSharedINIFile();
            final TextShadowStyle baseStyle = KeyPool$TextShadowStyleBuffer.baseStyle;
            // The clone keeps the shared base unchanged while the copy's fields are overwritten
            // below.
            style = (TextShadowStyle)baseStyle.clone();
            style.fontName = fontName;
            style.radius = ThemeUtils.getFloat(inifile, fontName, "SHADOW_RADIUS_NORMAL", baseStyle.radius);
            style.textSize = ThemeUtils.getFloat(inifile, fontName, "SHADOW_RADIUS_PRESSED", baseStyle.textSize);
            // Both colour-like fields go through getShadowColor rather than getFloat, falling back
            // to base 0.
            style.color = ThemeUtils.getShadowColor(inifile, fontName, "SHADOW_COLOR_NORMAL", baseStyle.color);
            style.alpha = ThemeUtils.getShadowColor(inifile, fontName, "SHADOW_COLOR_PRESSED", baseStyle.alpha);
            style.shadowX = ThemeUtils.getFloat(inifile, fontName, "SHADOW_DX_NORMAL", baseStyle.shadowX);
            style.strokeWidth = ThemeUtils.getFloat(inifile, fontName, "SHADOW_DX_PRESSED", baseStyle.strokeWidth);
            style.shadowY = ThemeUtils.getFloat(inifile, fontName, "SHADOW_DY_NORMAL", baseStyle.shadowY);
            style.letterSpacing = ThemeUtils.getFloat(inifile, fontName, "SHADOW_DY_PRESSED", baseStyle.letterSpacing);
            // The same instance is returned to every later caller, so changes a caller makes to it
            // are seen by all users of this name.
            this.cache.put(fontName, style);
        }
        return style;
    }
    
    public final void release() {
        this.cache.clear();
        this.cache = null;
        KeyPool$TextShadowStyleBuffer.baseStyle = null;
    }
}
