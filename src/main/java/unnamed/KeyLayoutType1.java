package unnamed;

/**
 * Button sizes of the keyboard switch panel's two-by-two layout. Sizes are in the panel's reference units (a 456 x 257 button area) and are scaled by the
 * caller.
 */
public final class KeyLayoutType1 {
    public static int getImageAreaWidth() {
        return 150;
    }

    public static int getImageAreaHeight() {
        return 110;
    }

    public static int getImageWidth() {
        return 56;
    }

    public static int getImageHeight() {
        return 56;
    }

    public static int getImageMarginY() {
        return 14;
    }

    public static int getTextAreaHeight() {
        return 30;
    }
}
