/*
 * Wait button for the upload: it posts 6 then 0 to the uploader's handler, the same pair
 * DictUploader sends when starting or resuming.
 */
package unnamed;

import android.content.DialogInterface;

final class UploadWaitClickListener implements DialogInterface.OnClickListener {
	private DictUploadHandler handler;

	UploadWaitClickListener(DictUploadHandler uploadHandler2) {
		handler = uploadHandler2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.uploader.handler.sendEmptyMessage(6);
		handler.uploader.handler.sendEmptyMessage(0);
	}
}
