package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the child views of one list row. AppIconLoadListener reads it from the row view's tag and
 * sets a loaded bitmap on its icon.
 */
final class ViewHolder
{
    /**
     * Container of the cell.
     */
    public LinearLayout container;

    /**
     * Image view of the icon.
     */
    public ImageView icon;

    /**
     * Name of the application.
     */
    public TextView title;

    /**
     * Version name of the application.
     */
    public TextView versionText;

    /**
     * Size of the application.
     */
    public TextView sizeText;

    /**
     * Brief description of the application.
     */
    public TextView summary;

    /**
     * Image view of the illustrative thumbnail.
     */
    public ImageView thumbnail;

    /**
     * Text view of the action.
     */
    public TextView actionText;

}
