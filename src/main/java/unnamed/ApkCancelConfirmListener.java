/*
 * Dialog click that sends the panel's handler message 227 or 226, chosen from the panel's stored
 * byte counts.
 */
package unnamed;

import android.content.DialogInterface;

final class ApkCancelConfirmListener implements DialogInterface.OnClickListener {
	private QrResultPanel owner;

	ApkCancelConfirmListener(QrResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only positive counts with downloaded above total take 227, zeroing both counts first;
		// e.g. 50 of 100 sends 226.
		if (owner.downloadedBytes > 0 && owner.totalBytes > 0
				&& owner.downloadedBytes > owner.totalBytes) {
			owner.downloadedBytes = 0;
			owner.totalBytes = 0;
			owner.downloadHandler.sendEmptyMessage(227);
		} else {
			owner.downloadHandler.sendEmptyMessage(226);
		}
	}
}
