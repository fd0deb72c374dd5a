/*
 * Keeps the picker's checkedPositions in step with the ListView's checked rows, storing checked
 * positions and deleting unchecked ones. Rows that are not ContactItemView, such as the header
 * rows rebuildList creates, are unchecked at once so they never join the selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sohu.inputmethod.ui.ContactItemView;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	private ContactPickerPopup picker;
	
	ContactItemClickListener(ContactPickerPopup picker) {
        this.picker = picker;
    }
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
	    if (view instanceof ContactItemView) {
	        String msg = "onClick, checked:" + ((ContactItemView)view).isChecked() + ",list, checked:" + picker.listView.isItemChecked(position);
	        if (picker.listView.isItemChecked(position)) {
	            // Only reached when the row is checked, so the stored value is always true.
	            picker.checkedPositions.put(position, picker.listView.isItemChecked(position));
	        } else {
	            picker.checkedPositions.delete(position);
	        }
	    } else {
	        picker.listView.setItemChecked(position, false);
	    }
	}
}
