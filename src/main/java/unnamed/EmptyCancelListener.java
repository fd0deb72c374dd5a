/*
 * Dialog click handler that ignores the click. The dialog still closes, because AlertDialog
 * dismisses itself after a button's listener returns.
 */
package unnamed;

import android.content.DialogInterface;

// empty implementation for dialoginterface.onclicklistener
public final class EmptyCancelListener
        implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
