/*
 * ContactListItem subtype with no additions; type, text and data come from the caller.
 */
package unnamed;

public final class TypedListItem extends ContactListItem {
	public TypedListItem() {
	}
	
	public TypedListItem(int type, String text, String data) {
		super(type, text, data);
	}
}
