/*
 * Loads the nine function-bar icons from a theme INI file into a fixed array that callers read by
 * index. The Mic and Switch entries come from stated image lists under ICONS, and the rest from
 * single images under ICON. The constructor also reads a stated background for each function.
 * release() drops the array and sets the flag that isReleased reports.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

public class FunctionIcons {
    /**
     * The load order fixes the indexes: 0 Edit, 1 Qrcode, 2 Mic, 3 Theme, 4 Hotdict, 5 Multimedia,
     * 6 Switch_Settings, 7 Switch, 8 Switch_Dict.
     */
    private Drawable[] icons;

    private boolean released = false; // 是否已释放。

    public FunctionIcons(INIFile iniFile) {
        icons = new Drawable[9];
        int i = 0;
        icons[i++] = ThemeUtils.getImage(iniFile, "IME_Function_Edit", "ICON");
        icons[i++] = ThemeUtils.getImage(iniFile, "IME_Function_Qrcode", "ICON");
        icons[i++] = ThemeUtils.getStatedImages(iniFile, "IME_Function_Mic", "ICONS");
        icons[i++] = ThemeUtils.getImage(iniFile, "IME_Function_Theme", "ICON");
        icons[i++] = ThemeUtils.getImage(iniFile, "IME_Function_Hotdict", "ICON");
        icons[i++] = ThemeUtils.getImage(iniFile, "IME_Function_Multimedia", "ICON");
        icons[i++] = ThemeUtils.getImage(iniFile, "IME_Function_Switch_Settings", "ICON");
        icons[i++] = ThemeUtils.getStatedImages(iniFile, "IME_Function_Switch", "ICONS");
        icons[i] = ThemeUtils.getImage(iniFile, "IME_Function_Switch_Dict", "ICON");

        final Drawable[] backgrounds = {
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Edit", false),
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Qrcode", false),
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Mic", false),
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Theme", false),
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Hotdict", false),
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Multimedia", false),
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Switch_Settings", false),
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Switch", false),
                ThemeUtils.getStatedImages(iniFile, "IME_Function_Switch_Dict", false),
        };
    }

    /**
     * The assert runs only when assertions are enabled; otherwise an index outside 0..8 throws
     * ArrayIndexOutOfBoundsException. Call only before release(), because release() nulls the
     * array.
     */
    public final Drawable getIcon(int index) {
        assert index >= 0 && index < 9;
        return icons[index];
    }

    public final boolean isReleased() {
        return released;
    }

    /**
     * Once this runs, getIcon can no longer index the array, so check isReleased before reading
     * icons.
     */
    public final void release() {
        icons = null;
        released = true;
    }
}
