/*
 * Click listener that calls the owner's resetAdShown and then its openUrl with the text captured
 * at construction.
 */
package unnamed;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	private HotDictManager owner;
	private String text;
	
	ActionClickListener(HotDictManager owner, String text){
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void onClick(View view) {
		owner.resetAdShown();
		owner.openUrl(text);
	}
}
