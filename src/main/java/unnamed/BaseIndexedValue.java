/*
 * Abstract base holding one integer index fixed at construction.
 */
package unnamed;

public abstract class BaseIndexedValue {
    public final int index;

    public BaseIndexedValue(int value) {
        index = value;
    }
}
