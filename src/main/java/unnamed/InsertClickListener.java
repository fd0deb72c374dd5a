/*
 * Inserts the checked contacts as text through the IME when Insert is pressed. Rows are taken in
 * ascending position order. A group's name is written before its first checked row and again
 * whenever the group changes, and each row adds its label, a colon and its data. With nothing
 * checked, it calls requestCloudStart, sets result to 2 and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.evrovan.inputmethod.luo.SogouIME;

final class InsertClickListener implements DialogInterface.OnClickListener {
	private ContactPickerPopup picker;
	
	InsertClickListener(ContactPickerPopup picker) {
        this.picker = picker;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SparseBooleanArray checkedPositions = picker.checkedPositions;
		// SparseBooleanArray keeps its keys sorted ascending, so the text follows list order.
		int checkedPosArray[] = new int[checkedPositions.size()];
		for (int i = 0; i < checkedPositions.size(); i++) {
			checkedPosArray[i] = checkedPositions.keyAt(i);
		}
		
		if (checkedPosArray.length > 0) {
			ContactGroup group = ((ContactListItem)picker.listItems.get(checkedPosArray[0])).group;
			picker.ime.prepareInsert();
			picker.ime.insertText(
					(CharSequence) (group.name + " "));
			String msg1 = ("singleLine:" + picker.singleLine);
			for (int i = 0; i < checkedPosArray.length; i++) {
				int index = checkedPosArray[i];
				msg1 = ("position:" + index);
				ContactListItem item = (ContactListItem)picker.listItems.get(index);
				// Example: checked rows a/x and b/y in group R, then c/z in group B, insert "R a:x
				// b:y B c:z ".
				if (item.group != group) {
					group = ((ContactListItem)picker.listItems.get(index)).group;
					picker.ime.insertText(
							(CharSequence) (group.name + " "));
				}
				picker.ime.insertText(
						(CharSequence) (item.text + ":"));
				picker.ime.insertText(
						(CharSequence) (item.data + " "));
			}
			if (SogouIME.instance != null) {
				// Called only after at least one contact was inserted.
				SogouIME.instance.requestCloudRefresh();
			}
			picker.dialog.dismiss();
		} else {
			if (SogouIME.instance != null) {
				SogouIME.instance.requestCloudStart();
			}
			picker.result = 2;
			picker.dialog.dismiss();
		}
	}
}
