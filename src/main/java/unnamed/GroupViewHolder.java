/*
 * Caches a downloaded-app row's icon, name, description and action button; DownloadedAppsAdapter
 * stores it as the row's tag.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *  App窗口
 */
public final class GroupViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView descriptionView;
    public Button operationButton;
}
