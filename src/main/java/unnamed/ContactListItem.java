/*
 * One picker row: type 0 is a group header, and types 1 to 5 choose a ContactGroup vector.
 */
package unnamed;

import android.view.View;

public class ContactListItem {
	public String data;
	int type;
	String text;
	public View view;
	ContactGroup group;
	
	public ContactListItem() {
	}
	
	public ContactListItem(int type, String text, String data) {
		this.type = type;
		this.text = text;
		this.data = data;
	}
}
