/*
 * Carries a keyboard background bitmap and its two three-value cut layouts between processing
 * steps.
 */
package unnamed;

import android.graphics.Bitmap;

final class BgLayoutHolder {
    public Bitmap bitmap;
    public int[] horizontalCut;
    public int[] verticalCut;

    BgLayoutHolder() {
        bitmap = null;
        horizontalCut = null;
        verticalCut = null;
    }
}
