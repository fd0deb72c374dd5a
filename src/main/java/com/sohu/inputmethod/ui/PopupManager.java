/*
 * Builds and caches popup styles read from a theme INI file, one per section name, behind a single
 * shared instance. The constructor fixes a default style. getPopupStyle clones that default for an
 * unseen name, overrides each field from the named section and stores the result, so each section
 * is read once until clear() drops the instance.
 */
package com.sohu.inputmethod.ui;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.util.INIFile;

import java.util.HashMap;
import java.util.Map;

import unnamed.PopupStyle;

public class PopupManager {
    private INIFile iniFile;
    private Map popupStyles;
    private PopupStyle defaultStyle;

    private static PopupManager instance;

    /**
     * The INI file from the first call is kept; later arguments are ignored until clear() resets
     * the instance.
     */
    public static PopupManager getInstance(INIFile iniFile) {
        if (instance == null) {
            instance = new PopupManager(iniFile);
        }
        return instance;
    }

    public final PopupStyle getPopupStyle(String styleName) {
        PopupStyle style = (PopupStyle) popupStyles.get(styleName);
        if (style == null) {
            PopupStyle defaultPopupStyle = defaultStyle;
            // The defaults are cloned, then overridden from the named section. Paddings fall back
            // to an empty rect rather than the default's paddings, and a missing BG_IMAGE reuses
            // the default images.
            style = (PopupStyle) defaultPopupStyle.clone();
            style.styleName = styleName;
            INIFile iNIFile = this.iniFile;
            style.offset = ThemeUtils.getFraction(iNIFile, styleName, "OFFSET", Environment.fractionBase, defaultPopupStyle.offset);
            style.paddings = ThemeUtils.getPaddings(iNIFile, styleName, "PADDINGS", Environment.fractionBase, ThemeUtils.emptyRect);
            style.minHeight = ThemeUtils.getFraction(iNIFile, styleName, "MIN_HEIGHT", Environment.fractionBase, defaultPopupStyle.minHeight);
            style.minWidth = ThemeUtils.getFraction(iNIFile, styleName, "MIN_WIDTH", Environment.fractionBase, defaultPopupStyle.minWidth);
            style.alpha = ThemeUtils.getInteger(iNIFile, styleName, "ALPHA", defaultPopupStyle.alpha);
            style.delayBeforeShow = ThemeUtils.getInteger(iNIFile, styleName, "DELAY_BEFORE_SHOW", defaultPopupStyle.delayBeforeShow);
            style.delayBeforeHide = ThemeUtils.getInteger(iNIFile, styleName, "DELAY_BEFORE_HIDE", defaultPopupStyle.delayBeforeHide);
            style.backgroundImages = ThemeUtils.getStatedImages(iNIFile, styleName, "BG_IMAGE");
            if (style.backgroundImages == null && defaultPopupStyle != null) {
                style.backgroundImages = defaultPopupStyle.backgroundImages;
            }
            popupStyles.put(styleName, style);
        }
        return style;
    }

    public static void clear() {
        instance = null;
    }

    private PopupManager(INIFile iniFile) {
        this.iniFile = iniFile;
        popupStyles = new HashMap();
        PopupStyle style = new PopupStyle();
        // Defaults are in fractionBase units: an offset of -0.2 and minimum sizes of 0.25 of the
        // base. Alpha is -1, the delays are 70 and 60, and the background comes from the PopupBG
        // section.
        style.offset = (int) (-0.2f * Environment.fractionBase);
        style.paddings = ThemeUtils.emptyRect;
        style.minHeight = (int) (Environment.fractionBase * 0.25f);
        style.minWidth = (int) (Environment.fractionBase * 0.25f);
        style.alpha = -1;
        style.delayBeforeShow = 70;
        style.delayBeforeHide = 60;
        style.backgroundImages = ThemeUtils.getStatedImages(this.iniFile, "PopupBG", "BG_IMAGE");
        defaultStyle = style;
    }
}
