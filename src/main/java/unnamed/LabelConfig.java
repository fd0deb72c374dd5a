/*
 * Holds the layout of a key label and its minor label: box size, positions, orientation,
 * visibility, text and shadow styles, and a mode, read per INI section.
 */
package unnamed;

public final class LabelConfig implements Cloneable {

    public String sectionName;

    public int width;
    public int height;

    public int labelOrientation;

    public int labelX;
    public int labelY;
    public boolean labelVisible;
    public TextStyle labelStyle;
    public TextShadowStyle labelShadowStyle;

    public int minorX;
    public int minorY;
    public boolean minorVisible;
    public TextStyle minorStyle;
    public TextShadowStyle minorShadowStyle;

    public int mode;

    /**
     * Shallow copy; the clone shares the TextStyle and TextShadowStyle objects.
     */
    @Override
    public final Object clone() {
        LabelConfig obj = null;
        try {
            obj = (LabelConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
