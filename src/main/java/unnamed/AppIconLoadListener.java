/*
 * Receives bitmaps from AppIconSyncLoader and paints each one onto the icon of its list row, but
 * only while that row is on screen. Null bitmaps and load failures change nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;

final class AppIconLoadListener implements AppIconSyncLoader.OnIconLoadListener
{
    /**
     * Reference to the holder of this listener.
     */
    private RecommendListAdapter holder;

    /**
     * Create a listener for the holder.
     *
     * @param holder The holder of this listener.
     */
    AppIconLoadListener(RecommendListAdapter holder)
    {
        this.holder = holder;
    }

    @Override
    public final void onIconLoaded(Integer position, Bitmap bitmap)
    {
        String message = "position:" + position + " bitmap:" + bitmap;
        if ((bitmap != null) && (this.holder.panel.downloadList != null))
        {
            int first = this.holder.panel.downloadList.getFirstVisiblePosition();
            int last = this.holder.panel.downloadList.getLastVisiblePosition();
            // List positions map to child views by their offset from the first visible position:
            // position 12 with first visible 10 becomes child index 2. Rows outside the visible
            // range have no child to update, so their bitmap is dropped.
            if ((position.intValue() >= first) && (position.intValue() <= last))
            {
                int i = position.intValue() - first;
                View c = this.holder.panel.downloadList.getChildAt(i);
                if (c.getTag() != null)
                {
                    ViewHolder tag = (ViewHolder)c.getTag();
                    tag.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        }
    }

    @Override
    public final void onIconLoadFailed()
    {
    }

}
