/*
 * Shared arrays of Android state attribute ids. Each array names one combination, such as pressed
 * plus checkable plus checked, to be matched against a view's or drawable's current states.
 */
package unnamed;

public final class DrawableStates {

    public static final int[] statePressedCheckableChecked = new int[] {
        android.R.attr.state_pressed, android.R.attr.state_checkable,
        android.R.attr.state_checked
    };

    public static final int[] stateCheckableChecked = new int[] {
        android.R.attr.state_checkable, android.R.attr.state_checked
    };

    public static final int[] stateCheckable = new int[] {
        android.R.attr.state_checkable
    };

    public static final int[] statePressedCheckable = new int[] {
        android.R.attr.state_pressed, android.R.attr.state_checkable
    };

    public static final int[] stateSelected = new int[] {
        android.R.attr.state_selected
    };

    public static final int[] stateSelectedPressed = new int[] {
        android.R.attr.state_selected, android.R.attr.state_pressed
    };

    public static final int[] statePressed = new int[] {
        android.R.attr.state_pressed
    };

    public static final int[] stateFocused = new int[] {
        android.R.attr.state_focused
    };

    public static final int[] stateEnabled = new int[] {
        android.R.attr.state_enabled
    };

    /**
     * An empty state set, which StateListDrawable treats as matching any state. Because the first
     * matching entry wins, it belongs last, after the more specific sets, as the fallback.
     */
    public static final int[] stateEmpty = new int[] {
            /* No states */
    };
}
