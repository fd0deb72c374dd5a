package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

/**
 * Images and labels of the multimedia panel's buttons, read from the theme's cands.ini. The index
 * picks the section: 0 camera, 1 QR code, 2 barcode, 3 unused, 4 voice, 5 picture, 6 the
 * separator line. BG_IMAGES gives the stated background, ICON the foreground, LABEL the text.
 */
public final class CandidateResources {
    private static final String[] SECTIONS = {
            "MultiMedia_Camera",
            "MultiMedia_Qrcode",
            "MultiMedia_Barcode",
            "MultiMedia_Unused",
            "MultiMedia_Voice",
            "MultiMedia_Picture",
            "MultiMedia_Separator",
    };
    private Drawable[] backgrounds;
    private Drawable[] foregrounds;
    private String[] texts;

    public CandidateResources(INIFile ini) {
        int count = SECTIONS.length;
        backgrounds = new Drawable[count];
        foregrounds = new Drawable[count];
        texts = new String[count];
        for (int i = 0; i < count; i++) {
            backgrounds[i] = ThemeUtils.getStatedImages(ini, SECTIONS[i], false);
            foregrounds[i] = ThemeUtils.getImage(ini, SECTIONS[i], "ICON");
            texts[i] = ThemeUtils.getText(ini, SECTIONS[i], "LABEL", "");
        }
    }

    public final Drawable getBackground(int index) {
        return backgrounds[index];
    }

    public final Drawable getForeground(int index) {
        return foregrounds[index];
    }

    public final String getText(int index) {
        return texts[index];
    }

    public final void release() {
        backgrounds = null;
        foregrounds = null;
        texts = null;
    }
}
