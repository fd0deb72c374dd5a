package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one theme card's subviews. needsPreviewUpdate is set while a warning image stands in for
 * the preview, so the next scroll pass loads the real one.
 */
public final class ThemeItemViewHolder {
	public RelativeLayout itemLayout;
	public ImageView squarePreview;
	public ImageView installTag;
	public ImageView recommendTag;
	public ImageView deleteTag;
	public TextView nameView;
	public TextView nameAdditionView;
	public boolean needsPreviewUpdate = false;
}
