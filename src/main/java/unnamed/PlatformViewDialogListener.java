/*
 * On a dialog click, removes the item whose index PlatformView has marked for deletion, only when
 * that index is above 0 and below the item count; with 5 items, only indices 1 to 4 are removed.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.platform.PlatformView;

public final class PlatformViewDialogListener
implements android.content.DialogInterface.OnClickListener
{

    public PlatformViewDialogListener(PlatformView platformView)
    {
        view = platformView;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        if(PlatformView.getPendingDeleteIndex(view) > 0 && PlatformView.getPendingDeleteIndex(view) < PlatformView.getItemCount(view))
            PlatformView.removeItem(view, PlatformView.getPendingDeleteIndex(view));
    }

    private PlatformView view;
}
