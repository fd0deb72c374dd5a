/*
 * Holds one integer variant, zero by default, copied into style baselines.
 */
package unnamed;

public final class ThemeOptions {
    public int variant;

    public ThemeOptions() {
        variant = 0;
    }
}
