/*
 * Caches the three child views of one platform row so PlatformItemAdapter can rebind a recycled
 * view without findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class PlatformItemViewHolder
{

    private PlatformItemViewHolder()
    {
    }

    PlatformItemViewHolder(byte unused)
    {
        this();
    }

    public ImageView iconView;
    public TextView nameView;
    public ImageView deleteView;
}
