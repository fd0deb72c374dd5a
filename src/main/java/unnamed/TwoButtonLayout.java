package unnamed;

/**
 * Button sizes of the multimedia panel with two buttons (voice, picture) and a separator. Sizes are in the panel's reference units (a 456 x 257 button area) and are scaled by the
 * caller.
 */
public final class TwoButtonLayout {
    public static int getItemWidth() {
        return 170;
    }

    public static int getItemHeight() {
        return 170;
    }

    public static int getImageWidth() {
        return 80;
    }

    public static int getImageHeight() {
        return 80;
    }

    public static int getSuccessIconSize() {
        return 24;
    }

    public static int getImageMarginY() {
        return 30;
    }

    public static int getTextHeight() {
        return 36;
    }

    public static int getSeparatorHeight() {
        return 150;
    }
}
