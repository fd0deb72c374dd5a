/*
 * Passes a tapped item's position to the activity's onItemClicked; while the activity is in edit
 * mode, taps do nothing here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sohu.inputmethod.platform.PlatformEntryActivity;

public final class PlatformItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    public PlatformItemClickListener(PlatformEntryActivity platformEntryActivity)
    {
        activity = platformEntryActivity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        String logText = "click position=" + position;
        // Building the log text reads the item name, so a position outside the activity's list
        // throws before the edit-mode check.
        logText = (new StringBuilder()).append(logText).append("&itemName=").append(((PlatformItem)PlatformEntryActivity.getItems(activity).get(position)).name).toString();
        PlatformEntryActivity.noop();
        if(!PlatformEntryActivity.isInEditMode(activity))
            PlatformEntryActivity.onItemClicked(activity, position);
    }

    private PlatformEntryActivity activity;
}
