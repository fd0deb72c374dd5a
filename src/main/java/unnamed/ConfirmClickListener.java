/*
 * Dialog button listener that ignores the dialog and button index. It forwards the attribute map,
 * value and extra captured at construction, unchanged, to the owner's dispatchAction.
 */
package unnamed;

import android.content.DialogInterface;

import org.w3c.dom.NamedNodeMap;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private HotDictManager owner;
	private NamedNodeMap params;
	private String value;
	private String extra;
	ConfirmClickListener(HotDictManager owner, NamedNodeMap params,	String value, String extra){
		this.owner = owner;
		this.params = params;
		this.value = value;
		this.extra = extra;
	}
	
	public final void onClick(
		DialogInterface dialog, 
		int which) {
		
		owner.dispatchAction(params, value, extra);
	}
}
