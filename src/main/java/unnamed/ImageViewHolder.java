/*
 * Holds the three views of one image row; the adapter stores it as the row's tag so recycled rows
 * skip the view lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ImageViewHolder { // SUPPRESS CHECKSTYLE VisibilityModifier

    public ImageView image;
    public LinearLayout defaultLayout;
    public LinearLayout refreshLayout;

}
