/*
 * Dialog button listener that cancels the uploader's current request through BackgroundService,
 * reading the request from the uploader when clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;

final class UploadCancelClickListener implements DialogInterface.OnClickListener {
	private DictUploadHandler handler;

	UploadCancelClickListener(DictUploadHandler uploadHandler2) {
		handler = uploadHandler2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BackgroundService.getInstance(handler.uploader.context).cancelRequest(
				handler.uploader.request);
	}
}
