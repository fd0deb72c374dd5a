/*
 * Named contact group that files items into five vectors by their type, 1 to 5, and gives each
 * filed item a back-reference to the group. addItem is the routing entry point; an item of any
 * other type is left out and keeps no group. totalCount and getItemsByType read those vectors back
 * for the picker's list.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.Vector;

public final class ContactGroup {
	public String name;
	public Drawable icon;
	public Vector firstItems;
	public Vector secondItems;
	public Vector thirdItems;
	public Vector fourthItems;
	public Vector fifthItems;
	
	public ContactGroup() {
		firstItems = new Vector();
		secondItems = new Vector();
		thirdItems = new Vector();
		fourthItems = new Vector();
		fifthItems = new Vector();
	}
	
	public final int totalCount() {
		return firstItems.size() + secondItems.size() + thirdItems.size() + fourthItems.size() + fifthItems.size();
	}
	
	/**
	 * Returns the group's own vector, not a copy, and null for a type outside 1 to 5.
	 */
	public final Vector getItemsByType(int type) {
		switch (type) {
		case 1:
			return firstItems;
		case 2:
			return secondItems;
		case 3:
			return thirdItems;
		case 4:
			return fourthItems;
		case 5:
			return fifthItems;
		default:
			return null;
		}
	}
	
	/**
	 * For example, an item of type 3 lands in thirdItems and its group becomes this one, while
	 * type 0 is ignored.
	 */
	public final void addItem(ContactListItem item) {
		switch (item.type) {
		case 1:
			addFirstItem(item);
			break;
		case 2:
			secondItems.add(item);
			item.group = this;
			break;
		case 3:
			thirdItems.add(item);
			item.group = this;
			break;
		case 4:
			fourthItems.add(item);
			item.group = this;
			break;
		case 5:
			addFifthItem(item);
			break;
		default:
			// do nothing
			break;
		}
	}

	public final void addFirstItem(ContactListItem item) {
		firstItems.add(item);
		item.group = this;
	}
	
	public final void addFifthItem(ContactListItem item) {
		fifthItems.add(item);
		item.group = this;
	}
}
