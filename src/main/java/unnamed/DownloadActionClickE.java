/*
 * View click listener forwarding the captured attribute map and value to handleClick on the owner,
 * with the download action string as the action.
 */
package unnamed;

import android.view.View;

import org.w3c.dom.NamedNodeMap;

final class DownloadActionClickE implements View.OnClickListener {

	private HotDictManager owner;
	private NamedNodeMap params;
	private String value;
	DownloadActionClickE(HotDictManager owner,NamedNodeMap params,String value){
		this.owner = owner;
		this.params = params;
		this.value = value;
	}
	public final void onClick (View view){
		owner.handleClick(params, "sogouime:action_download", value);
	}
}
