package unnamed;

/**
 * Button sizes of the keyboard switch panel's one-row, three-button layout. Sizes are in the panel's reference units (a 456 x 257 button area) and are scaled by the
 * caller.
 */
public final class KeyLayoutType3 {
    public static int getImageAreaWidth() {
        return 120;
    }

    public static int getImageAreaHeight() {
        return 150;
    }

    public static int getImageWidth() {
        return 72;
    }

    public static int getImageHeight() {
        return 72;
    }

    public static int getImageMarginY() {
        return 24;
    }

    public static int getTextAreaHeight() {
        return 36;
    }
}
