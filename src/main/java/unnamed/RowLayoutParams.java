/*
 * Resolves one keyboard row's offsets, size and gaps from the INI file, as fractions of screen
 * width or keyboard height, with the keyboard's metrics as fallbacks. It also holds the list of
 * the row's keys.
 */
package unnamed;

import com.sohu.inputmethod.ui.Keyboard;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

import java.util.ArrayList;
import java.util.List;

public final class RowLayoutParams {

    public int hOffset;
    public int vOffset;
    public int width;
    public int height;
    /**
     * Starts empty; this class never adds to it.
     */
    public List<KeyState> keys;
    /**
     * Not set by the constructor, so it stays zero until assigned elsewhere.
     */
    public int columnPadding;
    public int rowPadding;
    public Keyboard keyboard;
    public int hGap;
    public int hGapQwerty;
    public int vGap;
    public boolean loaded = false;

    /**
     * hOffset falls back to 0 and vOffset to -1, the reverse of KeyboardLayoutParams. keys is
     * assigned before any lookup, so a swallowed NullPointerException leaves it non-null while any
     * fields not yet read stay zero.
     */
    public RowLayoutParams(Keyboard keyboard, String sectionName, INIFile iniFile) {
        try {
            this.keyboard = keyboard;
            this.keys = new ArrayList();
            this.hOffset = ThemeUtils.getFraction(iniFile, sectionName, "H_OFFSET",
                    Keyboard.screenWidthOf(this.keyboard), 0);
            this.vOffset = ThemeUtils.getFraction(iniFile, sectionName, "V_OFFSET",
                    Keyboard.keyboardHeightOf(this.keyboard), -1);
            this.width = ThemeUtils.getFraction(iniFile, sectionName, "W",
                    Keyboard.screenWidthOf(this.keyboard), Keyboard.keyWidthOf(this.keyboard));
            this.height = ThemeUtils.getFraction(iniFile, sectionName, "H",
                    Keyboard.keyboardHeightOf(this.keyboard), Keyboard.keyHeightOf(this.keyboard));
            this.hGapQwerty = ThemeUtils.getFraction(iniFile, sectionName, "H_GAP_QWERTY",
                    Keyboard.screenWidthOf(this.keyboard), Keyboard.qwertyHorizontalGapOf(this.keyboard));
            this.hGap = ThemeUtils.getFraction(iniFile, sectionName, "H_GAP",
                    Keyboard.screenWidthOf(this.keyboard), Keyboard.horizontalGapOf(this.keyboard));
            this.vGap = ThemeUtils.getFraction(iniFile, sectionName, "V_GAP",
                    Keyboard.keyboardHeightOf(this.keyboard), Keyboard.verticalGapOf(this.keyboard));
        } catch (NullPointerException npe) {
        }
    }
}
