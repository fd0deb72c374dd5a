/*
 * Holds the views of one app row in the download list so that a recycled row can be refilled
 * without looking each view up again. The adapter creates one per inflated row and stores it as
 * the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// 保存列表项中各View对象的引用，避免重复查找
public final class AppItemViewHolder {		
		public ImageView icon;
		public TextView nameText;
		public TextView descriptionText;
		public LinearLayout buttonLayout;
		public ImageView buttonIcon;
		public TextView buttonText;
		public LinearLayout progressLayout;
		public ProgressBar progressBar;
		public TextView progressText;
		public TextView progressBottomText;

		private AppItemViewHolder() {
		}

		/**
		 * Package-private constructor taking an ignored byte; the adapter calls it with 0 to get a
		 * holder with all fields still null.
		 */
		AppItemViewHolder(byte unused) {
			this();
		}
	}
