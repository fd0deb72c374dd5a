/*
 * Caches a download row's title, status, icons, progress bar and container so a recycled row skips
 * the lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载列表的一项
 */
public final class ItemViewHolder {
    public TextView titleView;
    public TextView statusView;
    public ImageView iconView;
    public ProgressBar progressBar;
    public ImageView actionIcon;
    public LinearLayout container;
}
