/*
 * Dialog button listener that asks BackgroundService to cancel the DictDownloadManager's current
 * request, read when clicked rather than when the listener is built.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;

final class DownloadCancelClickListener implements DialogInterface.OnClickListener {
	private DownloadHandler handler;

	DownloadCancelClickListener(DownloadHandler downloadHandler) {
		handler = downloadHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BackgroundService.getInstance(handler.downloader.context)
				.cancelRequest(handler.downloader.request);
	}

}
