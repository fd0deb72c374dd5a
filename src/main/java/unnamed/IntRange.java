/*
 * Plain mutable holder of two public int bounds, both starting at zero.
 */
package unnamed;

public final class IntRange {
    public int min;
    public int max;
}
