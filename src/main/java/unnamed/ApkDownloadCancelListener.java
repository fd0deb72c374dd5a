/*
 * Dialog click that looks up the download controller for the panel's result text and resumes its
 * thread; with no controller registered it does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;

final class ApkDownloadCancelListener implements DialogInterface.OnClickListener {
	private QrResultPanel owner;

	ApkDownloadCancelListener(QrResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		QrAPKDownloadController controller = owner.downloadManager.getController(owner.resultText);
		if (controller != null) {
			controller.resumeThread();
		}
	}
}
