/*
 * Shadow and stroke settings for label text: font, alpha, radius, colour, size, spacing, offset
 * and stroke width.
 */
package unnamed;

public final class TextShadowStyle implements Cloneable {

    public String fontName;
    public int alpha;
    public float radius;
    public int color;
    public float textSize;
    public float letterSpacing;
    public float shadowX;
    public float shadowY;
    public float strokeWidth;

    /**
     * Shallow copy; the fields are primitives and one immutable string, so the copy is
     * independent.
     */
    @Override
    public final Object clone() {
        TextShadowStyle obj = null;
        try {
            obj = (TextShadowStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
