package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns DictUploader's numbered messages into dialogs and updates the preference summary after a
 * full upload.
 */
final class DictUploadHandler extends Handler {
	final DictUploader uploader;

	DictUploadHandler(DictUploader dictUploader) {
		uploader = dictUploader;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0: // 启动上传提示
			uploader.progressDialog.show();
			break;
		case 1:
			uploader.progressDialog.setMax(message.arg1);
			break;
		case 2:
			// arg2 is the maximum and arg1 the progress, set in that order so the bar is scaled
			// before it moves.
			uploader.progressDialog.setMax(message.arg2);
			uploader.progressDialog.setProgress(message.arg1);
			break;
		case 3: // 上传完成
			uploader.progressDialog.setMax(message.arg2);
			uploader.progressDialog.setProgress(message.arg1);
			break;
		case 4: // 接收消息
			SettingManager.getInstance(uploader.context);
			// The result dialog is built before the progress dialog is closed.
			uploader.dialog = SettingManager.getAlertDialog(uploader.context);
			uploader.dialog.setTitle(uploader.context
					.getString(R.string.title_dict_upload));

			uploader.progressDialog.dismiss();
			// BUTTON1 and BUTTON2 are the positive and negative slots.
			uploader.dialog.setButton(uploader.dialog.BUTTON1,
					uploader.context.getString(R.string.ok), uploader.okListener);

			// arg1 is the result code; unlisted codes show only the title and OK.
			switch (message.arg1) {
			case 1:
				uploader.dialog.setMessage(uploader.context
						.getString(R.string.msg_new_sw));
				uploader.dialog.setButton(uploader.dialog.BUTTON1,
						uploader.context
								.getString(R.string.btn_upgrade_sw),
						new UploadUpgradeClickListener(this));
				uploader.dialog.setButton(uploader.dialog.BUTTON2,
						uploader.context
								.getString(R.string.btn_upgrade_sw_cancel),
						uploader.okListener);
				uploader.dialog.show();
				break;
			case 12:
				uploader.dialog.setMessage(uploader.context
						.getString(R.string.msg_upload_all));
				final SettingManager instance = SettingManager
						.getInstance(uploader.context);
				final long newUploadSuccessTime = instance
						.getLastUploadTime();
				// A time of 0 or less shows the label with no date appended.
				if (newUploadSuccessTime > 0) {
					final Date date = new Date(newUploadSuccessTime);
					// Formats in the device's default time zone, e.g. "2010-03-05 14:07".
					final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");

					uploader.preference
							.setSummary(uploader.context
									.getString(R.string.sum_latest_upload_time)
									+ simpleDateFormat.format(date));
				} else {
					uploader.preference
							.setSummary(uploader.context
									.getString(R.string.sum_latest_upload_time));
				}
				break;
			case 13:
				// Text comes from the backup controller rather than a resource.
				uploader.dialog.setMessage(uploader.backupController
						.getErrorMessage());
				break;
			case 14:
				uploader.dialog.setMessage(uploader.context
						.getString(R.string.msg_upload_partial));
				break;
			case 15:
				uploader.dialog.setMessage(uploader.context
						.getString(R.string.msg_user_dict_uploaded));
				break;
			case 20:
				uploader.dialog.setMessage(uploader.context
						.getString(R.string.msg_user_dict_error));
				break;
			default:
				break;
			}

			uploader.dialog.show();
			break;
		case 6:
			// Closes any alert so the progress dialog is not stacked under it.
			if (uploader.dialog != null) {
				uploader.dialog.dismiss();
			}
			uploader.initProgressDialog();
			break;
		case 7:
			SettingManager.getInstance(uploader.context);
			uploader.dialog = SettingManager.getAlertDialog(uploader.context);
			uploader.dialog.setTitle(uploader.context.getResources()
					.getString(R.string.title_upgrade_dict));
			uploader.dialog.setMessage(uploader.context.getResources()
					.getString(R.string.msg_warning_tips));
			uploader.dialog.setButton(uploader.dialog.BUTTON1,
					uploader.context.getString(R.string.btn_wait),
					new UploadWaitClickListener(this));
			uploader.dialog.setButton(uploader.dialog.BUTTON2,
					uploader.context.getString(R.string.btn_try_later),
					new UploadCancelClickListener(this));
			uploader.dialog.show();
			break;
		case 5:
			// Either dialog may still be null here.
			if (uploader.progressDialog != null) {
				uploader.progressDialog.dismiss();
			}
			if (uploader.dialog != null) {
				uploader.dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
