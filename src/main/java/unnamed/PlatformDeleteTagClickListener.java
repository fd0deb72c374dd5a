/*
 * Handles taps on an item's delete tag. The tag's view id holds the item position, set by
 * PlatformItemAdapter. For a type 3 item it stores the package as selected, puts the item name
 * into the delete dialog's message and shows the dialog. The dialog's confirm listener then
 * performs the deletion.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformEntryActivity;

final class PlatformDeleteTagClickListener
implements android.view.View.OnClickListener
{

    PlatformDeleteTagClickListener(PlatformItemAdapter platformItemAdapter)
    {
        adapter = platformItemAdapter;
    }

    public final void onClick(View view)
    {
        // Reading the position from getId relies on getView having called setId(position) on this
        // tag view.
        int position = view.getId();
        String logText = "click position is:";
        logText = (new StringBuilder()).append(logText).append(position).toString();
        PlatformEntryActivity.noop();
        // Only type 3 items can be deleted; for other types the tap does nothing.
        if(((PlatformItem)PlatformEntryActivity.getItems(adapter.activity).get(position)).itemType==3)
        {
            PlatformEntryActivity.setSelectedPackage(adapter.activity, ((PlatformItem)PlatformEntryActivity.getItems(adapter.activity).get(position)).packageName);
            PlatformEntryActivity.getDeleteDialog(adapter.activity).setMessage(adapter.activity.getString(R.string.platform_app_delete_message, new Object[] {
                ((PlatformItem)PlatformEntryActivity.getItems(adapter.activity).get(position)).name
            }));
            PlatformEntryActivity.getDeleteDialog(adapter.activity).show();
        }
    }

    private PlatformItemAdapter adapter;
}
