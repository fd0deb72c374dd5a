/*
 * Plain holder for one row's icon, container, title, summary and layout references.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ContactViewHolder {
	public ImageView icon;
	public LinearLayout container;
	public TextView title;
	public TextView summary;
	public RelativeLayout row;
}
