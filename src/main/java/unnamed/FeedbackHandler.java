/*
 * Turns numbered messages into feedback dialog changes on FeedBackActivity, reaching the
 * activity's dialogs, task and listeners only through its static accessors. Code 0 shows progress,
 * 3 swaps progress for a result dialog, 5 offers wait or try later, 4 rebuilds the progress
 * dialog, and 1 only closes progress.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.FeedBackActivity;
import com.sohu.inputmethod.settings.SettingManager;

public final class FeedbackHandler extends Handler {
	final FeedBackActivity activity;

	public FeedbackHandler(FeedBackActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0: // 启动进度提示
			// An alert stored on the activity, such as the case 5 warning, is closed before
			// progress is shown.
			if (FeedBackActivity.getAlertDialog(activity) != null) {
				FeedBackActivity.getAlertDialog(activity).dismiss();
			}
			FeedBackActivity.getProgressDialog(activity).show();
			break;
		case 3:
			FeedBackActivity.getProgressDialog(activity).dismiss();
			SettingManager.getInstance(activity.getApplicationContext());
			AlertDialog alertDialog = SettingManager.getAlertDialog(activity);
			alertDialog.setIcon(R.drawable.logo);
			alertDialog.setTitle(activity.getString(R.string.title_feedback));
			// -2 is DialogInterface.BUTTON_NEGATIVE, so OK occupies the negative slot.
			alertDialog.setButton(-2, activity.getString(R.string.ok),
							FeedBackActivity.getDialogClickListener(activity));
			// arg1 0 shows the internet-failure text and 7 shows the task's content; any other
			// code leaves the dialog without a message.
			switch (message.arg1) {
			case 0:
				alertDialog.setMessage(activity.getResources().getString(
						R.string.msg_internet_fail));
				break;
			case 7:
				alertDialog.setMessage(
						FeedBackActivity.getFeedbackTask(activity).getContent());
				break;
			default:
				break;
			}
			// Because case 3 falls through, every result also rebuilds the progress dialog,
			// exactly as case 4 does.
			alertDialog.show();
			// falls through
		case 4:
			FeedBackActivity.initProgressDialog(activity);
			break;
		case 5:
			SettingManager.getInstance(activity);
			// Unlike the case 3 dialog, this alert is stored on the activity, so a later code 0
			// dismisses it.
			FeedBackActivity.setAlertDialog(activity,
					SettingManager.getAlertDialog(activity));
			FeedBackActivity.getAlertDialog(activity).setTitle(
					activity.getResources().getString(
							R.string.title_upgrade_dict));
			FeedBackActivity.getAlertDialog(activity).setMessage(
					activity.getResources().getString(
							R.string.msg_warning_tips));
			// Waiting posts 4 then 0, which rebuilds progress before showing it; trying later
			// cancels the pending request.
			FeedBackActivity.getAlertDialog(activity).setButton(
					DialogInterface.BUTTON_POSITIVE,
					activity.getString(R.string.btn_wait),
					new FeedbackRetryClickListener(this));
			FeedBackActivity.getAlertDialog(activity).setButton(
					DialogInterface.BUTTON_NEGATIVE,
					activity.getString(R.string.btn_try_later),
					new FeedbackCancelClickListener(this));
			FeedBackActivity.getAlertDialog(activity).show();
			break;
		case 1:
			FeedBackActivity.getProgressDialog(activity).dismiss();
			break;
		default:
			break;
		}
	}
}
