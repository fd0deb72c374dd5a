/*
 * Mutable holder for scan positions, flags, a current char and an offset; it is built through the
 * byte-taking constructor, which delegates to the private empty one.
 */
package unnamed;

public final class ScanState {
    public int left;

    public int right;

    public int start;

    public int end;

    public int flags;

    public int index;

    public int length;

    public char ch;

    public int offset;

    private ScanState() {
    }

    public ScanState(final byte unused) {
        this();
    }
}
