/*
 * Adjusts drawables and colors for the keyboard's dark mode, which is driven by the static
 * SogouIME.darkKeyboardMode flag.
 */
package com.sohu.inputmethod.ui;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouIME;

public class DarkModeUtils {

    public static Drawable checkDarkMode(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        
        // Clearing first means a drawable that was filtered earlier loses the filter when dark
        // mode is off; the passed drawable itself is changed and returned.
        drawable.clearColorFilter();
        if (SogouIME.darkKeyboardMode) {
            drawable.setColorFilter(new ColorMatrixColorFilter(Environment.rotationMatrix));
        }

        return drawable;
    }
    
    public static int getDarkModeColor(int color) {
        if (SogouIME.darkKeyboardMode) {
            int a = Color.alpha(color);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            
            // Each channel drops by 90 and stops at 0 while alpha is kept, e.g. red 128, green 64,
            // blue 200 become 38, 0, 110.
            r -= 90;
            if (r < 0)
                r = 0;
            g -= 90;
            if (g < 0)
                g = 0;
            b -= 90;
            if (b < 0)
                b = 0;
            
            color = Color.argb(a, r, g, b);
        }
        
        return color;
    }
}
