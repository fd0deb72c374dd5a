package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

/**
 * Images and labels of the keyboard switch panel, read from the theme's cands.ini: item i comes
 * from section "KeyboardSwitch_Item" + i (BG_IMAGES for the stated background, ICON for the
 * image, LABEL for the text).
 */
public final class CandidateImageProvider {
    private static final int COUNT = 7;
    private Drawable[] backgrounds;
    private Drawable[] images;
    private String[] texts;

    public CandidateImageProvider(INIFile ini) {
        backgrounds = new Drawable[COUNT];
        images = new Drawable[COUNT];
        texts = new String[COUNT];
        for (int i = 0; i < COUNT; i++) {
            String section = "KeyboardSwitch_Item" + i;
            backgrounds[i] = ThemeUtils.getStatedImages(ini, section, false);
            images[i] = ThemeUtils.getImage(ini, section, "ICON");
            texts[i] = ThemeUtils.getText(ini, section, "LABEL", "");
        }
    }

    public final Drawable getBackgroundDrawable(int index) {
        return backgrounds[index];
    }

    public final Drawable getImageDrawable(int index) {
        return images[index];
    }

    public final String getText(int index) {
        return texts[index];
    }

    /**
     * The getters must not be called afterwards.
     */
    public final void release() {
        backgrounds = null;
        images = null;
        texts = null;
    }
}
