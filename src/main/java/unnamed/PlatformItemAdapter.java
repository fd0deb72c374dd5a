/*
 * Supplies rows for the platform entry screen from the activity's item list, read on every call
 * rather than copied, so changes appear after notifyDataSetChanged. Each row is inflated once and
 * reused through a PlatformItemViewHolder kept as the view's tag. In edit mode, type 3 items show
 * a delete tag whose id is the row position, which the shared PlatformDeleteTagClickListener
 * reads.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformEntryActivity;

public final class PlatformItemAdapter extends BaseAdapter
{

    public PlatformItemAdapter(PlatformEntryActivity platformEntryActivity)
    {
        deleteClickListener = new PlatformDeleteTagClickListener(this);
        activity = platformEntryActivity;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        PlatformItemViewHolder holder;
        // A null view means there is nothing to recycle, so the layout is inflated and its child
        // views are looked up once and cached in the holder.
        if(view == null)
        {
            view = PlatformEntryActivity.getInflater(activity).inflate(R.layout.platform_main_item, null);
            Object owner = activity;
            holder = new PlatformItemViewHolder((byte)0);
            holder.iconView = (ImageView)view.findViewById(R.id.platform_item_image);
            holder.nameView = (TextView)view.findViewById(R.id.platform_item_name);
            holder.deleteView = (ImageView)view.findViewById(R.id.platform_item_delete_tag);
            view.setTag(holder);
        } else
        {
            holder = (PlatformItemViewHolder)view.getTag();
        }
        PlatformItem item = (PlatformItem)PlatformEntryActivity.getItems(activity).get(position);
        // Both branches set the background, so a recycled row never keeps an earlier row's icon;
        // items without an icon get a placeholder.
        if(item.icon != null)
            holder.iconView.setBackgroundDrawable(item.icon);
        else
            holder.iconView.setBackgroundResource(R.drawable.temp_no_img_s);
        holder.nameView.setText(item.name);
        if(PlatformEntryActivity.isInEditMode(activity) && item.itemType == 3) {
            holder.deleteView.setVisibility(View.VISIBLE);
            // the view id carries the position for the delete click listener
            holder.deleteView.setId(position);
            holder.deleteView.setOnClickListener(deleteClickListener);
        } else {
            // GONE hides the tag and frees its space; a hidden view receives no taps, so its old
            // id and listener do no harm.
            holder.deleteView.setVisibility(View.GONE);
        }
        return view;
    }

    public final int getCount()
    {
        // A null item list counts as empty, and getItem then returns null.
        if(PlatformEntryActivity.getItems(activity) != null)
            return PlatformEntryActivity.getItems(activity).size();
        else
            return 0;
    }

    public final Object getItem(int position)
    {
        if(PlatformEntryActivity.getItems(activity) != null)
            return PlatformEntryActivity.getItems(activity).get(position);
        else
            return null;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    final PlatformEntryActivity activity;
    private android.view.View.OnClickListener deleteClickListener;
}
