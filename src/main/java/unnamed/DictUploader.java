/*
 * Runs a dictionary upload as a BackgroundService request of type 1. upload() either creates and
 * queues a new request or, if one of that type already exists, resumes it and attaches this object
 * as its foreground listener. The request's lifecycle callbacks land on this object and only post
 * message codes to handler. The handler keeps a back-reference to this uploader, and its button
 * listeners read context and request from it. initProgressDialog builds the shared progress dialog
 * lazily and runs before any message is posted.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.DictBackupController;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

/**
 * Starts or re-attaches to the type-1 upload request and relays its callbacks to
 * DictUploadHandler as numbered messages.
 */
public final class DictUploader implements ForegroundWindowListener {

	Context context;

	Request request;
	AlertDialog dialog;
	ThemedProgressDialog progressDialog;

	DictBackupController backupController;
	CheckBoxPreference preference;
	DialogInterface.OnClickListener okListener = new DictNoOpClickListener();
	Handler handler = new DictUploadHandler(this);

	public DictUploader(Context context, CheckBoxPreference preference) {
		this.context = context;
		this.preference = preference;
	}

	public final void upload() {
		// A result of -1 means BackgroundService holds no type-1 request, so a fresh upload is set
		// up; otherwise the existing request is resumed below.
		if (BackgroundService.getInstance(context).findRequestIndex(1) == -1) {
			SettingManager settingManager = SettingManager
					.getInstance(context);
			// State is cleared and the start recorded before the request is built or inserted, so
			// a failed insert still leaves a recorded start.
			settingManager.clearUploadState();
			settingManager.recordUploadStart();

			// The controller is passed to the request in the slot that the resume branch later
			// reads back with getWorkProcess.
			backupController = new DictBackupController(context);
			backupController.setListener(this);
			initProgressDialog(); // 初始化上传进度对话框
			request = Request.Builder.build(1, null,
					null, null, backupController, false);
			DictBackupController.bindRequest();
			// Nothing is posted unless insertRequest returns a positive value. If the running
			// request type is 5, message 7 is sent; otherwise the 6-then-0 pair is sent, the same
			// pair onResume2 sends.
			if (BackgroundService.getInstance(context).insertRequest(request) > 0) {
				if (BackgroundService.getInstance(context)
						.getRunningRequestType() != 5) {
					handler.sendEmptyMessage(6);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(7);
				}
			}
		} else {
			// resumeRequest may return null; then nothing happens and the fields keep whatever
			// they held before.
			request = BackgroundService.getInstance(context).resumeRequest(1);

			if (request != null) {
				// The cast relies on every type-1 request carrying a DictBackupController, which
				// the branch above guarantees for requests it builds.
				backupController = (DictBackupController) request
						.getWorkProcess();
				initProgressDialog();
				request.setForegroundListener(this);
				request.release();
			}
		}
	}

	final void initProgressDialog() {
		// Only the first call builds and configures the dialog; later calls keep the existing one
		// and its settings.
		if (progressDialog == null) {
			SettingManager.getInstance(context);
			progressDialog = SettingManager.getAlertProgressDialog(context);
			progressDialog.setTitle(R.string.title_dict_upload);
			progressDialog.setIcon(R.drawable.logo);
			progressDialog.setStyle(0);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(context.getString(R.string.msg_uploading));
		}
	}

	/**
	 * Each callback only posts codes, so the dialog work runs on the thread whose looper the
	 * handler was created on.
	 */
	@Override
	public final void onStart2() {
		handler.sendEmptyMessage(6);
	}

	/**
	 * Completion posts nothing; outcomes reach the handler only through onResult.
	 */
	@Override
	public final void onComplete() {
	}

	@Override
	public final void onSuspend() {
		handler.sendEmptyMessage(5);
	}

	@Override
	public final void onResume2() {
		handler.sendEmptyMessage(6);
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onWorkStart() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onResult(int resultCode) {
		Message message = new Message();
		// arg1 carries the code that DictUploadHandler case 4 switches on.
		message.what = 4;
		message.arg1 = resultCode;
		handler.sendMessage(message);
	}

}
