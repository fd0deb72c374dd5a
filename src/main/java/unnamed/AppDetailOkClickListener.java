package unnamed;

import android.content.DialogInterface;

/**
 * Ignores the click and the button index passed with it.
 */
public final class AppDetailOkClickListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
