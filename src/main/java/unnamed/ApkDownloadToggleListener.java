/*
 * Dialog click that cancels the download for the panel's result text, taking one of three paths
 * depending on whether a controller exists and what state it reports.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;

final class ApkDownloadToggleListener implements DialogInterface.OnClickListener {
	private QrResultPanel owner;

	ApkDownloadToggleListener(QrResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		QrAPKDownloadController controller = owner.downloadManager.getController(owner.resultText);
		if (controller != null) {
			QrAPKDownloadController.ignore();
			// State 3 clears everything at once: the panel resets through 226, the controller and
			// record are removed, and the notification is cancelled. Any other state resumes the
			// thread and then stops it.
			if (controller.getState() == 3) {
				owner.downloadHandler.sendEmptyMessage(226);
				owner.downloadManager.removeController(owner.resultText);// 释放资源
				owner.downloadManager.removeController(owner.resultText);
				owner.downloadManager.deleteRecord(owner.resultText);
				// The notification id is the result text's hashCode, the same value used in both
				// branches.
				owner.cancelNotification(owner.resultText.hashCode());
			} else {
				controller.resumeThread();
				controller.stop();
			}
		} else {
			// With no controller, the stored row and record are deleted, the status is set to 4,
			// the counts are zeroed and the notification is cancelled.
			QrApkDownloadDao download = new QrApkDownloadDao(owner.resultActivity);
			download.deleteByUrl(owner.resultText);
			if (owner.resultActivity.getApkInfo(owner.resultText) != null) {
				owner.resultActivity.getApkInfo(owner.resultText).status = 4;
			}
			owner.downloadManager.deleteRecord(owner.resultText);
			owner.downloadHandler.sendEmptyMessage(226);
			owner.downloadedBytes = 0;
			owner.totalBytes = 0;
			owner.cancelNotification(owner.resultText.hashCode());
		}
	}
}
