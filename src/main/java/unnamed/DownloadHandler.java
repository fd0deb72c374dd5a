/*
 * Turns numbered messages from a DictDownloadManager into dialog changes: showing and advancing
 * the progress dialog, replacing it with a result dialog, or offering a wait-or-later choice. It
 * reads and writes the manager's dialog, progressDialog and context fields directly, and swaps the
 * manager's dialog reference when it builds a new one. The button listeners it creates receive
 * this handler so that they reach the same manager.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;

final class DownloadHandler extends Handler {

	final DictDownloadManager downloader;

	DownloadHandler(DictDownloadManager dictDownloader) {
		downloader = dictDownloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 启动下载提示
			// Any earlier result or warning dialog is closed first. progressDialog must already
			// exist; the wait button makes sure of this by posting 9 before 0.
			if (downloader.dialog != null) {
				downloader.dialog.dismiss();
			}

			downloader.progressDialog.show();
			break;
		case 1: // 最大值
			downloader.progressDialog.setMax(msg.arg1);
			break;
		case 2: // 接收数据
			// The bar moves only on exact multiples of 102400: 204800 updates it, while 204801 is
			// dropped.
			if ((msg.arg1 % 102400) == 0) {
				downloader.progressDialog.setProgress(msg.arg1);
			}
			break;
		case 3: // 接收完成
			if (msg.arg1 == msg.arg2) {
				int i = msg.arg1;
			}
			// The final progress is always set, whatever arg1 and arg2 hold.
			downloader.progressDialog.setProgress(msg.arg1);
			break;
		case 4:// 接收消息
			// The progress dialog is closed and a new dialog replaces downloader.dialog. Its
			// positive button defaults to OK with cancelListener, and case 1 overrides it.
			downloader.progressDialog.dismiss();

			SettingManager.getInstance(downloader.context);
			downloader.dialog = SettingManager
					.getAlertDialog(downloader.context);
			downloader.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					downloader.context.getString(R.string.ok),
					downloader.cancelListener);
			downloader.dialog.setTitle(R.string.title_dict_download);

			// Code 0 and any unlisted code both show the internet-failure text.
			switch (msg.arg1) {
			// Code 1 offers an upgrade: the positive button starts DictionaryUpgrader, and the
			// negative button uses cancelListener.
			case 1:
				downloader.dialog
						.setMessage(downloader.context
								.getResources()
								.getString(R.string.msg_new_sw));
				downloader.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						downloader.context
								.getString(R.string.btn_upgrade_sw),
						new DownloadUpgradeClickListener(this));
				downloader.dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						downloader.context
								.getString(R.string.btn_upgrade_sw_cancel),
						downloader.cancelListener);
				break;
			case 0:
				downloader.dialog.setMessage(downloader.context
						.getString(R.string.msg_internet_fail));
				break;
			case 23:
				downloader.dialog.setMessage(downloader.context
						.getString(R.string.msg_no_user_dict));
				break;
			case 17:
				downloader.dialog.setMessage(downloader.context
						.getString(R.string.msg_user_dict_download));
				break;
			case 11:
				downloader.dialog.setMessage(downloader.context
						.getString(R.string.msg_login_error));
				break;
			default:
				downloader.dialog.setMessage(downloader.context
						.getString(R.string.msg_internet_fail));
				break;
			}

			downloader.dialog.show();
			break;
		// Warning dialog with two choices: waiting posts 9 then 0 to build and show progress, and
		// trying later cancels the manager's request.
		case 10:
			SettingManager.getInstance(downloader.context);
			downloader.dialog = SettingManager
					.getAlertDialog(downloader.context);
			downloader.dialog.setTitle(downloader.context.getResources()
					.getString(R.string.title_upgrade_dict));
			downloader.dialog.setMessage(downloader.context.getResources()
					.getString(R.string.msg_warning_tips));
			downloader.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					downloader.context.getString(R.string.btn_wait),
					new DownloadWaitClickListener(this));
			downloader.dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					downloader.context.getString(R.string.btn_try_later),
					new DownloadCancelClickListener(this));
			downloader.dialog.show();
			break;
		case 9:
			downloader.initProgressDialog();
			break;
		case 8:
			// The null checks let this close whatever dialogs exist, even if none were ever built.
			if (downloader.progressDialog != null) {
				downloader.progressDialog.dismiss();
			}
			if (downloader.dialog != null) {
				downloader.dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
