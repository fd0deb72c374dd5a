/*
 * Reads theme resources for eleven fixed INI sections, among them the slip button, the cloud input
 * switch parts, the popup triangle and the function-switch lines. It keeps each section's image
 * and LABEL text in two arrays that share one index order, 0 to 10 as listed. Callers fetch
 * entries by index with getDrawable and getLabel. After release drops both arrays, either getter
 * throws NullPointerException.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.KeyPool;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

public class SwitchThemeResources {
    private Drawable[] drawables;

    private String[] labels;

    public SwitchThemeResources(INIFile ini) {
        LabelConfig[] labelsConfigs = {
                KeyPool.getFG(ini, "Settings_SlipButton_Image", "FG_STYLE", null),
                KeyPool.getFG(ini, "Settings_SlipButton_Square", "FG_STYLE", null),
                KeyPool.getFG(ini, "Cloud_Input_Switch_Area_Frame", "FG_STYLE", null),
                KeyPool.getFG(ini, "Cloud_Input_Switch_Left", "FG_STYLE", null),
                KeyPool.getFG(ini, "Cloud_Input_Switch_Middle", "FG_STYLE", null),
                KeyPool.getFG(ini, "Cloud_Input_Switch_Right", "FG_STYLE", null),
                KeyPool.getFG(ini, "Slip_Button_Transparent_Layer", "FG_STYLE", null),
                KeyPool.getFG(ini, "Slip_Button_Boundary", "FG_STYLE", null),
                KeyPool.getFG(ini, "Pop_Window_Trangle", "FG_STYLE", null),
                KeyPool.getFG(ini, "IME_Function_Switch_Horizontal_Line", "FG_STYLE", null),
                KeyPool.getFG(ini, "IME_Function_Switch_Vertical_Line", "FG_STYLE", null),
        };

        // Sections 2 (area frame) and 7 (boundary) are read through getStatedImages from the ICONS
        // key, and every other section is read as a single image from ICON. Keep this order in
        // step with labels below, since both arrays are read with the same index.
        drawables = new Drawable[] {
                ThemeUtils.getImage(ini, "Settings_SlipButton_Image", "ICON"),
                ThemeUtils.getImage(ini, "Settings_SlipButton_Square", "ICON"),
                ThemeUtils.getStatedImages(ini, "Cloud_Input_Switch_Area_Frame", "ICONS"),
                ThemeUtils.getImage(ini, "Cloud_Input_Switch_Left", "ICON"),
                ThemeUtils.getImage(ini, "Cloud_Input_Switch_Middle", "ICON"),
                ThemeUtils.getImage(ini, "Cloud_Input_Switch_Right", "ICON"),
                ThemeUtils.getImage(ini, "Slip_Button_Transparent_Layer", "ICON"),
                ThemeUtils.getStatedImages(ini, "Slip_Button_Boundary", "ICONS"),
                ThemeUtils.getImage(ini, "Pop_Window_Trangle", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Switch_Horizontal_Line", "ICON"),
                ThemeUtils.getImage(ini, "IME_Function_Switch_Vertical_Line", "ICON"),
        };

        Drawable[] statedImages = {
                ThemeUtils.getStatedImages(ini, "Settings_SlipButton_Image", false),
                ThemeUtils.getStatedImages(ini, "Settings_SlipButton_Square", false),
                ThemeUtils.getStatedImages(ini, "Cloud_Input_Switch_Area_Frame", false),
                ThemeUtils.getStatedImages(ini, "Cloud_Input_Switch_Left", false),
                ThemeUtils.getStatedImages(ini, "Cloud_Input_Switch_Middle", false),
                ThemeUtils.getStatedImages(ini, "Cloud_Input_Switch_Right", false),
                ThemeUtils.getStatedImages(ini, "Slip_Button_Transparent_Layer", false),
                ThemeUtils.getStatedImages(ini, "Slip_Button_Boundary", false),
                ThemeUtils.getStatedImages(ini, "Pop_Window_Trangle", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Switch_Horizontal_Line", false),
                ThemeUtils.getStatedImages(ini, "IME_Function_Switch_Vertical_Line", false),
        };

        // A section with no LABEL entry yields the default passed here, so no element is null
        // unless getText itself returns null.
        labels = new String[] {
                ThemeUtils.getText(ini, "Settings_SlipButton_Image", "LABEL", ""),
                ThemeUtils.getText(ini, "Settings_SlipButton_Square", "LABEL", ""),
                ThemeUtils.getText(ini, "Cloud_Input_Switch_Area_Frame", "LABEL", ""),
                ThemeUtils.getText(ini, "Cloud_Input_Switch_Left", "LABEL", ""),
                ThemeUtils.getText(ini, "Cloud_Input_Switch_Middle", "LABEL", ""),
                ThemeUtils.getText(ini, "Cloud_Input_Switch_Right", "LABEL", ""),
                ThemeUtils.getText(ini, "Slip_Button_Transparent_Layer", "LABEL", ""),
                ThemeUtils.getText(ini, "Slip_Button_Boundary", "LABEL", ""),
                ThemeUtils.getText(ini, "Pop_Window_Trangle", "LABEL", ""),
                ThemeUtils.getText(ini, "IME_Function_Switch_Horizontal_Line", "LABEL", ""),
                ThemeUtils.getText(ini, "IME_Function_Switch_Vertical_Line", "LABEL", ""),
        };

        String[] labels2 = {
            ThemeUtils.getText(ini, "Settings_SlipButton_Image", "LABEL2", ""),
            ThemeUtils.getText(ini, "Settings_SlipButton_Square", "LABEL2", ""),
            ThemeUtils.getText(ini, "Cloud_Input_Switch_Area_Frame", "LABEL2", ""),
            ThemeUtils.getText(ini, "Cloud_Input_Switch_Left", "LABEL2", ""),
            ThemeUtils.getText(ini, "Cloud_Input_Switch_Middle", "LABEL2", ""),
            ThemeUtils.getText(ini, "Cloud_Input_Switch_Right", "LABEL2", ""),
            ThemeUtils.getText(ini, "Slip_Button_Transparent_Layer", "LABEL2", ""),
            ThemeUtils.getText(ini, "Slip_Button_Boundary", "LABEL2", ""),
            ThemeUtils.getText(ini, "Pop_Window_Trangle", "LABEL2", ""),
            ThemeUtils.getText(ini, "IME_Function_Switch_Horizontal_Line", "LABEL2", null),
            ThemeUtils.getText(ini, "IME_Function_Switch_Vertical_Line", "LABEL2", null),
        };

    }

    public final Drawable getDrawable(int index) {
        // The assert checks only when assertions are enabled. Otherwise an index outside 0 to 10
        // fails at the array access with ArrayIndexOutOfBoundsException.
        assert index >= 0 && index < 11;
        return drawables[index];
    }

    public final String getLabel(int index) {
        assert index >= 0 && index < 11;
        return labels[index];
    }

    /**
     * No released flag is kept here, so callers cannot ask whether the arrays are gone and must
     * not call the getters after this.
     */
    public final void release() {
        drawables = null;
        labels = null;
    }
}
