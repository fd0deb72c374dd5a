/*
 * Adapter for the detail image strip: its count and items come from the activity's image URL list,
 * and each row's look comes from the parallel load-state list. Rows are reused through an
 * ImageViewHolder kept in the view's tag. State 1 decodes and shows the cached file for the URL,
 * state 0 shows the default placeholder, and state 2 shows the placeholder plus the refresh
 * layout.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.util.BitmapUtil;

import java.io.File;

public final class AppDetailImagesAdapter extends BaseAdapter {
    private AppDetailActivity activity;

    public AppDetailImagesAdapter(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null URL list counts as zero rows rather than failing.
        int count = 0;
        if (AppDetailActivity.getImageUrls(activity) != null) {
            count = AppDetailActivity.getImageUrls(activity).size();
        }

        String logText = "adapter count:" + count;
        AppDetailActivity.noOp();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the URL string at that position, or null while the list is null.
        if (AppDetailActivity.getImageUrls(activity) != null) {
            return AppDetailActivity.getImageUrls(activity).get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are equal to positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String logText = "get view:" + position;
        AppDetailActivity.noOp();

        ImageViewHolder holder = null;
        View currentView = convertView;
        // A tagged convertView is reused. A null or untagged one gets a freshly inflated layout,
        // with its three views looked up once and cached in a new holder on the tag.
        if (currentView != null && currentView.getTag() != null) {
            holder = (ImageViewHolder) currentView.getTag();
        } else {
            currentView = AppDetailActivity.getInflater(activity).inflate(R.layout.platform_app_detail_images, null);
            holder = new ImageViewHolder();
            holder.image = (ImageView) currentView.findViewById(R.id.platform_app_detail_image);
            holder.defaultLayout = (LinearLayout) currentView.findViewById(R.id.platform_app_detail_image_default_ly);
            holder.refreshLayout = (LinearLayout) currentView.findViewById(R.id.platform_app_detail_image_refresh_ly);
            currentView.setTag(holder);
        }

        // The load-state list must have an entry for every position the URL list reports. Any
        // state other than 0, 1 or 2 leaves the views as the recycled row last set them.
        switch (((Integer) AppDetailActivity.getImageLoadStates(activity).get(position)).intValue()) {
            case 1:
                String url = (String) AppDetailActivity.getImageUrls(activity).get(position);
                // The file name is the text after the last slash: a URL ending in /img/b.png gives
                // b.png. A URL with no slash is used whole, because lastIndexOf returns -1 and
                // substring(0) keeps everything.
                String name = url.substring(url.lastIndexOf('/') + 1);
                String localPath = Environment.platformImgCacheDir + name;
                File imageFile = new File(localPath);
                // If the cached file is missing, state 1 shows the default layout.
                if (imageFile.exists()) {
                    // The file is decoded against the activity's detailImageWidth, and the bitmap
                    // is set as the image's background drawable, not its source.
                    Bitmap bitmap = BitmapUtil.decodeFile(imageFile, AppDetailActivity.detailImageWidth);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.defaultLayout.setVisibility(View.GONE);
                    holder.refreshLayout.setVisibility(View.GONE);

                    Drawable drawable = new BitmapDrawable(bitmap);
                    holder.image.setBackgroundDrawable(drawable);
                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.defaultLayout.setVisibility(View.VISIBLE);
                    holder.refreshLayout.setVisibility(View.GONE);
                }
                break;

            case 0:
                holder.image.setVisibility(View.GONE);
                holder.defaultLayout.setVisibility(View.VISIBLE);
                holder.refreshLayout.setVisibility(View.GONE);
                break;

            case 2:
                holder.image.setVisibility(View.GONE);
                holder.defaultLayout.setVisibility(View.VISIBLE);
                holder.refreshLayout.setVisibility(View.VISIBLE);
                break;
        }

        return currentView;
    }

}
