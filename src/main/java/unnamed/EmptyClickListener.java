/*
 * Dialog click handler with an empty body. It gives a button a non-null listener that has no side
 * effects beyond the dialog's own dismissal.
 */
package unnamed;

import android.content.DialogInterface;

// empty implementation for onclicklistener
public final class EmptyClickListener
        implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
