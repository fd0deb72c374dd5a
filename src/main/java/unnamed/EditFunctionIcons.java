/*
 * Loads twelve edit-function sections of a theme INI into three parallel arrays, so one index
 * picks the stated icon, the plain icon and the label of the same section. The getters return
 * entries by that index. release drops all three arrays, after which any getter throws
 * NullPointerException.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

public class EditFunctionIcons {
    /**
     * True when assertions are disabled for this class, so the index checks in the getters run
     * only with assertions enabled; otherwise a bad index reaches the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean assertionsDisabled = !EditFunctionIcons.class.desiredAssertionStatus();
    private String[] labels;
    private Drawable[] plainIcons;
    private Drawable[] stateIcons;


    public EditFunctionIcons(INIFile ini) {

        // This order fixes the index shared by all three arrays. The four arrows and the final
        // entry read the ICONS key with getStatedImages, and the seven entries in between read a
        // single ICON key with getImage.
        stateIcons = new Drawable[] {
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Up", "ICONS"),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Down", "ICONS"),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Left", "ICONS"),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Right", "ICONS"),
                ThemeUtils.getImage(ini, "IME_Function_Edit_Select_Normal", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Edit_Delete", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Edit_SelectAll", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Edit_Copy", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Edit_Paste", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Edit_Vertical_Line", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Edit_Horizontal_Line", "ICON"),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Select", "ICONS")
        };

        // Same twelve sections in the same order, read with the keyless getStatedImages overload,
        // so index i here matches index i in stateIcons.
        plainIcons = new Drawable[] {
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Up", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Down", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Left", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Right", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Select_Normal", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Delete", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_SelectAll", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Copy", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Paste", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Vertical_Line", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Horizontal_Line", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Edit_Select", false)
        };

        // Labels follow the same order, with null passed as the fallback for a missing LABEL key.
        labels = new String[] {
                ThemeUtils.getText(ini, "IME_Function_Edit_Up", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Down", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Left", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Right", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Select_Normal", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Delete", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_SelectAll", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Copy", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Paste", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Vertical_Line", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Horizontal_Line", "LABEL", null),
                ThemeUtils.getText(ini, "IME_Function_Edit_Select", "LABEL", null)
        };
    }

    public final Drawable getPlainIcon(int index) {
        // Valid indices are 0 to 11, one per entry; index 12 fails this check when assertions are
        // on.
        if (!assertionsDisabled && (index < 0 || index >= 12)) {
            throw new AssertionError();
        }
        return plainIcons[index];
    }

    public final Drawable getStateIcon(int index) {
        if (!assertionsDisabled && (index < 0 || index >= 12)) {
            throw new AssertionError();
        }
        return stateIcons[index];
    }

    public final String getLabel(int index) {
        if (!assertionsDisabled && (index < 0 || index >= 12)) {
            throw new AssertionError();
        }
        return labels[index];
    }

    /**
     * Drops the array references; call no getter afterwards, since indexing a null array throws.
     */
    public final void release() {
        stateIcons = null;
        plainIcons = null;
        labels = null;
    }
}
