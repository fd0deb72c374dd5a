/*
 * Dialog click listener whose only action is a call to PlatformEntryActivity.noop; it changes no
 * state here.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.platform.PlatformEntryActivity;

public final class PlatformCancelDialogListener
implements android.content.DialogInterface.OnClickListener
{

    public PlatformCancelDialogListener(PlatformEntryActivity platformEntryActivity)
    {
        activity = platformEntryActivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        PlatformEntryActivity.noop();
    }

    private PlatformEntryActivity activity;
}
