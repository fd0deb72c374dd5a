/*
 * Holds the up and down triangle icons from two INI sections, up at index 0 and down at index 1.
 * release drops them and sets a flag that isReleased reports.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

public class TriangleDrawables {
    private Drawable[] drawables;

    private boolean released = false;

    public TriangleDrawables(INIFile ini) {
        drawables = new Drawable[] {
                ThemeUtils.getImage(ini, "IME_Function_Up_Triangle", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Down_Triangle", "ICON")
        };
    }

    public final Drawable getDrawable(int index) {
        assert index >= 0 && index < 2;
        // After release the array is null, so this throws NullPointerException; check isReleased
        // first.
        return drawables[index];
    }

    public final boolean isReleased() {
        return released;
    }

    public final void release() {
        drawables = null;
        released = true;
    }
}
