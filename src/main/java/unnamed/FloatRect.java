/*
 * Mutable float rectangle stored as four public edges: left, right, top, bottom.
 */
package unnamed;

public final class FloatRect {

    public float left;
    public float right;
    public float top;
    public float bottom;
}
