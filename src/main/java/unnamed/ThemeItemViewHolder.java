package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one row's subviews; recycled starts false for a new holder.
 */
public final class ThemeItemViewHolder {
	public RelativeLayout itemLayout;
	public ImageView previewView;
	public ImageView statusIcon;
	public ImageView shareIcon;
	public ImageView deleteIcon;
	public TextView nameView;
	public TextView infoView;
	public boolean recycled = false;
}
