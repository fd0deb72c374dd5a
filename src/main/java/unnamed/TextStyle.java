/*
 * Font family, colours, size, weight, alignment and typeface for label text.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextStyle implements Cloneable {

    public String familyName;
    public int color;
    public int strokeColor;
    public int size;
    public boolean bold;
    public Paint.Align align;
    public Typeface typeface;

    /**
     * Shallow copy; the clone shares the Typeface and Paint.Align references.
     */
    @Override
    public final Object clone() {
        TextStyle obj = null;
        try {
            obj = (TextStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
