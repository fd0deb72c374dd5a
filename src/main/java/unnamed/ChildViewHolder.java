/*
 * Caches an expanded child row's cancel and more-info buttons, stored as the view's tag.
 */
package unnamed;

import android.widget.Button;

/**
 *  子窗口
 */
public final class ChildViewHolder {
    public Button cancelButton;
    public Button moreInfoButton;
}
