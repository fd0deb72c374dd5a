/*
 * Click listener with an empty body, so pressing the button only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class NoOpDialogListenerThree implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
