/*
 * Runnable that hands the panel's result text to the result activity's handleUrl.
 */
package unnamed;

final class ApkDownloadStartTask implements Runnable {
	private QrResultPanel owner;

	ApkDownloadStartTask(QrResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.resultActivity.handleUrl(owner.resultText);
	}
}
