package unnamed;

/**
 * Plain mutable width and height pair; no unit or range is enforced.
 */
public final class Size
{
    /**
     * Represent the width of this instance.
     */
    public int width;

    /**
     * Represent the height of this instance.
     */
    public int height;

}
