/*
 * Adapter that renders the tab's displayList as rows, each with a title, a summary and a select
 * icon. Row text comes from the map at that position under title_key and summary_key. The icon
 * depends on selectionMode and on whether the row's file is in installedList. Each bind attaches
 * new icon and content click listeners that carry the row position, so taps reach the tab's state
 * through this adapter.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.CellDictManagerTab;

import java.util.Map;

public final class CellListAdapter extends BaseAdapter {
    /**
     * Shared screen state; listeners reach it through this field.
     */
    final CellDictManagerTab tab;

    public CellListAdapter(CellDictManagerTab cellDictManagerTab) {
        super();
        tab=cellDictManagerTab;
    }

    @Override
    public final int getCount() {
        // The row count follows displayList, not fileNames; rows map to files through
        // rowToFileIndex.
        return tab.displayList.size();
    } 

    @Override
    public final Object getItem(int position) {
        // Items are not exposed, because getView binds rows directly from displayList.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
    	// A recycled row reuses the holder stored in its tag, so inflating and findViewById run
    	// only for a new row.
    	ContactViewHolder viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ContactViewHolder();
            convertView = tab.layoutInflater.inflate(R.layout.cell_list_item, null, false);
    	    viewHolder.icon = (ImageView)convertView.findViewById(R.id.cell_select_image);
            viewHolder.title = (TextView)convertView.findViewById(R.id.cell_title);
            viewHolder.summary = (TextView)convertView.findViewById(R.id.cell_summary);
            viewHolder.container = (LinearLayout)convertView.findViewById(R.id.cell_linear_content);
            viewHolder.row = (RelativeLayout)convertView.findViewById(R.id.cell_linear_image);
            convertView.setTag(viewHolder);
        } else {
        	 viewHolder = (ContactViewHolder) convertView.getTag();
        }
        
        // Each displayList entry must be a Map with non-null title_key and summary_key values, or
        // toString throws a NullPointerException.
        viewHolder.title.setText(((Map) tab.displayList.get(position)).get("title_key").toString());
        viewHolder.summary.setText(((Map) tab.displayList.get(position)).get("summary_key").toString());
        // 0 is install mode, anything else is delete mode
        if(tab.selectionMode == 0)
        {
            // A file in installedList shows the installed image; any other file shows the cancel
            // image.
            if(tab.installedList.contains(tab.fileNames.get(tab.rowToFileIndex(position))))
            {
            	viewHolder.icon.setImageResource(R.drawable.cell_install_image);
            }
            else
            {
                viewHolder.icon.setImageResource(R.drawable.cell_cancel_image);
            }
        }
        else
        {
        	// Delete mode uses the same delete image on every row.
        	viewHolder.icon.setImageResource(R.drawable.delete_circle_button_selector);
        }
        // The listeners are replaced on every bind, because a recycled view would otherwise keep
        // the position of its old row.
        viewHolder.icon.setOnClickListener(new CellIconClickListener(this,position));
        viewHolder.container.setOnClickListener(new CellInfoClickListener(this,position));
        
        return convertView;
    }
    
}
