/*
 * Dialog button listener that starts a DictionaryUpgrader with the uploader's context when
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

final class UploadUpgradeClickListener implements DialogInterface.OnClickListener {
	private DictUploadHandler handler;

	UploadUpgradeClickListener(DictUploadHandler uploadHandler2) {
		handler = uploadHandler2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new DictionaryUpgrader(handler.uploader.context).upgrade(); // 升级
	}
}
