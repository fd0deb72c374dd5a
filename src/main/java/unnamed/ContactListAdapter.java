/*
 * Exposes picker.listItems to the ListView. Every row's view is created beforehand by rebuildList,
 * so getView only hands back the stored view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class ContactListAdapter extends BaseAdapter {
	private ContactPickerPopup picker;
	
	public ContactListAdapter(ContactPickerPopup picker) {
		this.picker = picker;
	}
	
	@Override
	public final int getCount() {
		return picker.listItems.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return picker.listItems.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
        // The row id is simply its position.
        return (long)position;
    }
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and views are not recycled; item.view stays null until
		// rebuildList sets it.
		ContactListItem item = (ContactListItem)picker.listItems.get(position);
		return item.view;
	}
}
