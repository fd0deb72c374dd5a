/*
 * Fills the public style fields for the composing text area from the ComposingView section of a
 * theme INI in a single constructor pass, using built-in default colors when keys are missing.
 * Only baseline comes from the ThemeOptions argument instead of the file.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.ui.KeyPool;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

public final class ComposingViewStyle {
    public int backgroundColor;
    public int baseline;
    public Drawable background;
    public int foregroundColor;
    public Rect padding;
    public TextStyle committedTextStyle;
    public TextStyle textStyle;



    public ComposingViewStyle(INIFile ini, ThemeOptions options) {
        int fractionBase = Environment.fractionBase;
        backgroundColor = ThemeUtils.getColor(ini, "ComposingView", "BG_COLOR", 0xffc8e0e8);
        foregroundColor = ThemeUtils.getColor(ini, "ComposingView", "FG_COLOR", 0xff000000);
        textStyle = KeyPool.getTextStyle(ini, "ComposingView", "TEXT_STYLE", null);
        committedTextStyle = KeyPool.getTextStyle(ini, "ComposingView", "COMMITTED_TEXT_STYLE", null);
        baseline = options.variant;


        background = ThemeUtils.getStatedImages(ini, "ComposingView", "BG_IMAGE", false);

        // Without a BG_IMAGE drawable, background falls back to what getColorObject gives for the
        // BG_COLOR key of the same section.
        if (background == null) {
            background = ThemeUtils.getColorObject(ini, "ComposingView", "BG_COLOR");
        }

        padding = ThemeUtils.getPaddings(ini, "ComposingView", "PADDINGS", fractionBase, ThemeUtils.emptyRect);
    }


}
