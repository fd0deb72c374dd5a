/*
 * Dialog button listener that starts a DictionaryUpgrader with the download manager's context when
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

final class DownloadUpgradeClickListener implements DialogInterface.OnClickListener {
	private DownloadHandler handler;

	DownloadUpgradeClickListener(DownloadHandler downloadHandler) {
		handler = downloadHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new DictionaryUpgrader(handler.downloader.context).upgrade(); // 升级
	}
}
