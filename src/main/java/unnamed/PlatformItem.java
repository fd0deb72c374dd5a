/*
 * Data for one entry on the platform screen; itemType stays -1 until set, and only type 3 gets a
 * delete tag.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class PlatformItem {

    public PlatformItem()
    {
        itemType = -1;
    }

    public int itemType;
    public String packageName;
    public String name;
    public Drawable icon;
}
