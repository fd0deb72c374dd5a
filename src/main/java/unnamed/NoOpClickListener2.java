/*
 * Dialog click listener with no state whose onClick ignores both arguments.
 */
package unnamed;

import android.content.DialogInterface;

public final class NoOpClickListener2 implements DialogInterface.OnClickListener {

    public NoOpClickListener2() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // intentionally empty
    }
}
