/*
 * Wait button for the download warning: it posts 9 then 0 to the manager's handler, so the
 * progress dialog is built before it is shown.
 */
package unnamed;

import android.content.DialogInterface;

final class DownloadWaitClickListener implements DialogInterface.OnClickListener {
	private DownloadHandler handler;

	DownloadWaitClickListener(DownloadHandler downloadHandler) {
		handler = downloadHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.downloader.handler.sendEmptyMessage(9);
		handler.downloader.handler.sendEmptyMessage(0);
	}
}
