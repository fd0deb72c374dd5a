/*
 * Receives the result of an icon load started by the adapter and, if that row is still on screen,
 * draws the bitmap into the row's icon view. The Integer it gets back is the adapter position
 * passed to startLoading, ad header row included, which is what the list view's visible range uses
 * too.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.sohu.inputmethod.platform.AppIconSyncLoader$OnIconLoadListener;
import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

final class IconLoadCallback implements AppIconSyncLoader$OnIconLoadListener {
    private PlatformAppListAdapter adapter = null;
    
    IconLoadCallback(PlatformAppListAdapter adapter)
    {
	this.adapter = adapter;
    }

	@Override
	public final void onIconLoaded(Integer position, Bitmap bmp) {
		String logText = "position:" + position + " bitmap:" + bmp;
		PlatformAppDownloadActivity.logDebug();
		// Nothing is drawn for a null bitmap or a missing list view, so the row keeps the default
		// icon that getView set.
		if (bmp != null && PlatformAppDownloadActivity.getAppListView(adapter.activity) != null) {
			int firstItem = PlatformAppDownloadActivity.getAppListView(adapter.activity).getFirstVisiblePosition();
			int lastItem = PlatformAppDownloadActivity.getAppListView(adapter.activity).getLastVisiblePosition();
			if(position.intValue() >= firstItem && position.intValue() <= lastItem)
			{
				// Visible rows are the list's children in order, so the child index is the offset
				// from the first visible row: position 12 with first visible 10 gives child 2.
				int index = position.intValue() - firstItem;
				View view = PlatformAppDownloadActivity.getAppListView(adapter.activity).getChildAt(index);
				AppItemViewHolder viewHolder = (AppItemViewHolder) view.getTag();     
				if(viewHolder != null)
				{
					viewHolder.icon.setBackgroundDrawable(new BitmapDrawable(bmp));
				}
			}
		}
	}

	@Override
	public final void onIconFailed() {
	}
}
