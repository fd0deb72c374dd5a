/*
 * Contact item fixed to type 5, so ContactGroup.addItem files it in fifthItems.
 */
package unnamed;

public final class ExtraContactItem extends ContactListItem {
	public ExtraContactItem() {
	}
	
	public ExtraContactItem(String text, String data) {
		super(5, text, data);
	}
}
