/*
 * Reads the key style of one named theme INI section into public fields in a single constructor
 * pass: spacing fractions and paddings against Environment.fractionBase, background drawables, an
 * optional popup style, and text and shadow styles. The baseline is copied from
 * ThemeOptions.variant rather than read from the file.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.inputmethod.ui.KeyPool;
import com.sohu.inputmethod.ui.PopupManager;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

public final class KeyStyle {
    public TextShadowStyle  labelShadowStyle;
    public int baseline;
    public Drawable background;
    public StateListDrawable backgroundImage;
    public StateListDrawable specialBackgroundImage;
    public PopupStyle popupStyle;
    public TextStyle textStyle;
    public TextStyle usTextStyle;
    public TextStyle highlightTextStyle;
    public TextStyle selectedTextStyle;
    public TextStyle popupTextStyle;
    public Rect paddings;
    public Rect margins;
    public int horizontalRatio;


    public KeyStyle(INIFile ini, String section, ThemeOptions tStyle) {
        int fractionBase = Environment.fractionBase;
        ThemeUtils.getFraction(ini, section, "HORIZONTAL_SPACING", fractionBase, 0);
        ThemeUtils.getFraction(ini, section, "VERTICAL_SPACING", fractionBase, 0);
        horizontalRatio = ThemeUtils.getFraction(ini, section, "H", fractionBase, 0.15625f);
        paddings = ThemeUtils.getPaddings(ini, section, "PADDINGS", fractionBase, ThemeUtils.emptyRect);
        margins = ThemeUtils.getPaddings(ini, section, "MARGINS", fractionBase, ThemeUtils.emptyRect);
        background = ThemeUtils.getStatedImages(ini, section, "BG_IMAGE", false);
        // Without a BG_IMAGE drawable, background falls back to getColorObject for the section's
        // BG_COLOR key.
        if (background == null) {
            background = ThemeUtils.getColorObject(ini, section, "BG_COLOR");
        }

        // These casts throw ClassCastException if the returned Drawable is not a
        // StateListDrawable; a null result casts without error.
        backgroundImage = (StateListDrawable) ThemeUtils.getStatedImages(ini, section);
        specialBackgroundImage = (StateListDrawable) ThemeUtils.getStatedImagesSpecial(ini, section);


        {
            String styleName = ThemeUtils.getText(ini, section, "POPUP_BG_STYLE", null);
            // popupStyle stays null when POPUP_BG_STYLE is absent. When the key is present, the
            // name is resolved through a PopupManager built from the theme file template.ini
            // obtained via UserThemeManager, not from the ini passed in.
            if (styleName != null) {
                PopupManager manager = PopupManager.getInstance(UserThemeManager.getInstance().getThemeFile((CharSequence) "template.ini"));
                popupStyle = manager.getPopupStyle(styleName);
            }
        }
        textStyle = KeyPool.getTextStyle(ini, section, "TEXT_STYLE", null);
        usTextStyle = KeyPool.getTextStyle(ini, section, "US_TEXT_STYLE", null);
        highlightTextStyle = KeyPool.getTextStyle(ini, section, "TEXT_HIGHLIGHT_STYLE", null);
        popupTextStyle = KeyPool.getTextStyle(ini, section, "POPUP_TEXT_STYLE", null);



        KeyPool.getTextShadowStyle(ini, section, "TEXT_SHADOW_STYLE", null);
        labelShadowStyle = KeyPool.getTextShadowStyle(ini, section, "LABEL_SHADOW_STYLE", null);

        {
            // TEXT_STYLE_SELECTED falls back to textStyle, so textStyle must be read first; read
            // later, the fallback would be null.
            TextStyle style = KeyPool.getTextStyle(ini, section, "TEXT_STYLE_SELECTED", textStyle);
            selectedTextStyle = style;
        }

        baseline = tStyle.variant;
    }
}
