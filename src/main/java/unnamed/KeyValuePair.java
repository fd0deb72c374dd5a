/*
 * Mutable pair of public strings; the no-argument constructor leaves both fields null.
 */
package unnamed;

public final class KeyValuePair {
    public String first;

    public String second;

    public KeyValuePair() {
    }

    public KeyValuePair(final String k, final String v) {
        this.first = k;
        this.second = v;
    }
}
