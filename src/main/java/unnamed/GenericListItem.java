/*
 * ContactListItem subtype with no additions; the caller chooses the type.
 */
package unnamed;

public final class GenericListItem extends ContactListItem {
	public GenericListItem() {
	}
	
	public GenericListItem(int type, String text, String data) {
		super(type, text, data);
	}
}
