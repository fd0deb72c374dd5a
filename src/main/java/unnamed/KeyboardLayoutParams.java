/*
 * Resolves a keyboard section's offsets, size and gaps from the INI file. Horizontal values are
 * fractions of screen width and vertical values fractions of keyboard height, and each falls back
 * to the keyboard's own metrics.
 */
package unnamed;

import com.sohu.inputmethod.ui.Keyboard;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

public final class KeyboardLayoutParams {

    public int hOffset;
    public int vOffset;
    public int width;
    public int height;
    public int hGap;
    public int vGap;
    public Keyboard keyboard;

    /**
     * hOffset falls back to -1 and vOffset to 0. A NullPointerException during the lookups is
     * swallowed, so fields assigned before it keep their values and the rest stay zero.
     */
    public KeyboardLayoutParams(Keyboard keyboard, String sectionName, INIFile iniFile) {
        try {
            this.keyboard = keyboard;
            this.hOffset = ThemeUtils.getFraction(iniFile, sectionName, "H_OFFSET",
                    Keyboard.screenWidthOf(this.keyboard), -1);
            this.vOffset = ThemeUtils.getFraction(iniFile, sectionName, "V_OFFSET",
                    Keyboard.keyboardHeightOf(this.keyboard), 0);
            this.width = ThemeUtils.getFraction(iniFile, sectionName, "W",
                    Keyboard.screenWidthOf(this.keyboard), Keyboard.keyWidthOf(this.keyboard));
            this.height = ThemeUtils.getFraction(iniFile, sectionName, "H",
                    Keyboard.keyboardHeightOf(this.keyboard), Keyboard.keyHeightOf(this.keyboard));

            this.hGap = ThemeUtils.getFraction(iniFile, sectionName, "H_GAP",
                    Keyboard.screenWidthOf(this.keyboard), Keyboard.horizontalGapOf(this.keyboard));
            this.vGap = ThemeUtils.getFraction(iniFile, sectionName, "V_GAP",
                    Keyboard.keyboardHeightOf(this.keyboard), Keyboard.verticalGapOf(this.keyboard));
        } catch (NullPointerException npe) {
        }
    }
}
