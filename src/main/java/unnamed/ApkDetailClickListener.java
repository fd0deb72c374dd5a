/*
 * View click that asks the panel's handler, through message 211, to show the loading state.
 */
package unnamed;

import android.view.View;

final class ApkDetailClickListener implements View.OnClickListener {
	private QrResultPanel owner;

	ApkDetailClickListener(QrResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.downloadHandler.sendEmptyMessage(211);
	}
}
