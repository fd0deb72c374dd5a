/*
 * Confirms a deletion on the platform entry screen. It deletes the package that
 * PlatformDeleteTagClickListener stored as selected.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.platform.PlatformEntryActivity;

public final class PlatformDeleteConfirmListener
implements android.content.DialogInterface.OnClickListener
{

    public PlatformDeleteConfirmListener(PlatformEntryActivity platformEntryActivity)
    {
        activity = platformEntryActivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        PlatformEntryActivity.noop();
        PlatformEntryActivity.deleteSelectedPackage(activity);
        // This must follow the delete so the adapter view rebuilds its rows from the shortened
        // item list.
        PlatformEntryActivity.getAdapter(activity).notifyDataSetChanged();
    }

    private PlatformEntryActivity activity;
}
