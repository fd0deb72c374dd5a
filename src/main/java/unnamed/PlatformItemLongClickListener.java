/*
 * A long press on any item toggles the activity's edit mode, which decides whether
 * PlatformItemAdapter shows delete tags on type 3 items. Returning true consumes the long press so
 * no ordinary item click follows.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sohu.inputmethod.platform.PlatformEntryActivity;

public final class PlatformItemLongClickListener
implements android.widget.AdapterView.OnItemLongClickListener
{

    public PlatformItemLongClickListener(PlatformEntryActivity platformEntryActivity)
    {
        activity = platformEntryActivity;
    }

    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        PlatformEntryActivity.noop();
        String logText = "long click position:";
        logText = (new StringBuilder()).append(logText).append(position).toString();
        // The item lookup for the log text throws if the position is outside the activity's list.
        logText = (new StringBuilder()).append(logText).append("&itemName=").append(((PlatformItem)PlatformEntryActivity.getItems(activity).get(position)).name).toString();
        PlatformEntryActivity.noop();
        PlatformEntryActivity.toggleEditMode(activity);
        return true;
    }

    private PlatformEntryActivity activity;
}
