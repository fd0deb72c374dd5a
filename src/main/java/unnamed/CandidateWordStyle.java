package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.KeyPool;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

/**
 * Look of a candidate word, read from the "CandidateWordView" section of the theme's cands.ini:
 * the stated background (BG_IMAGES) and the normal and highlighted text styles.
 */
public final class CandidateWordStyle {
    public Drawable background;
    public TextStyle textStyle;
    public TextStyle highlightTextStyle;

    public CandidateWordStyle(INIFile ini) {
        background = ThemeUtils.getStatedImages(ini, "CandidateWordView", false);
        textStyle = KeyPool.getTextStyle(ini, "CandidateWordView", "TEXT_STYLE", null);
        highlightTextStyle = KeyPool.getTextStyle(ini, "CandidateWordView", "TEXT_HIGHLIGHT_STYLE", textStyle);
    }

    public final void release() {
        background = null;
        textStyle = null;
        highlightTextStyle = null;
    }
}
