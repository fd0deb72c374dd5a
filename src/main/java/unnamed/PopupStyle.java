package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Look and timing of a key or candidate preview popup, read by PopupManager from a template.ini
 * section. Sizes are in pixels; an alpha of -1 keeps the drawable's own alpha.
 */
public final class PopupStyle implements Cloneable {
    public String styleName;
    public int offset;
    public Rect paddings;
    public int minHeight;
    public int minWidth;
    public int alpha;
    public int delayBeforeShow;
    public int delayBeforeHide;
    public Drawable backgroundImages;

    /**
     * Shallow copy: the paddings rect and the drawable are shared with the copy.
     */
    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
