/*
 * Settings preference that, when clicked, queues a dictionary upgrade request with
 * BackgroundService, or reattaches to one already queued, and reports its progress through
 * dialogs. The preference registers itself as the foreground window listener of the upgrade work.
 * Each listener callback becomes a numbered message posted to the handler, which is given this
 * instance. The static accessors let that handler and the dialog listeners reach the private
 * dialogs, request and context. release detaches everything and dismisses the dialogs, and
 * onBindView shows the time of the latest upgrade as the summary.
 */
package com.sohu.inputmethod.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.UpgradeDictCancelClickListener;
import unnamed.DictDialogHandler;
import unnamed.ProgressCancelListener;
import unnamed.ThemedProgressDialog;

public class UpgradeDictDialog extends Preference implements ForegroundWindowListener{
	
	private Context context;
	
	private ThemedProgressDialog progressDialog;
	private AlertDialog alertDialog;
	
	private UpgradeDictionary upgradeDictionary;
	private Request request;
	
	/**
	 * Minute-precision pattern used for the summary built in onBindView; release sets it to null.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private DialogInterface.OnClickListener cancelListener = new UpgradeDictCancelClickListener();
	
	/**
	 * Every message posted by onClick and by the listener callbacks below goes through this
	 * handler.
	 */
	private Handler handler = new DictDialogHandler(this);

	public static ThemedProgressDialog getProgressDialog(UpgradeDictDialog dialog) {
		return dialog.progressDialog;
	}

	public static AlertDialog getAlertDialog(UpgradeDictDialog dialog) {
		return dialog.alertDialog;
	}

	public static AlertDialog setAlertDialog(UpgradeDictDialog dialog, AlertDialog alertDialog) {
		dialog.alertDialog = alertDialog;
		return alertDialog;
	}

	public static Context getHostContext(UpgradeDictDialog dialog) {
		return dialog.context;
	}

	public static DialogInterface.OnClickListener getCancelListener(UpgradeDictDialog dialog) {
		return dialog.cancelListener;
	}

	public static Handler getHandler(UpgradeDictDialog dialog) {
		return dialog.handler;
	}

	public static Request getRequest(UpgradeDictDialog dialog) {
		return dialog.request;
	}

	public static UpgradeDictionary getUpgradeDictionary(UpgradeDictDialog dialog) {
		return dialog.upgradeDictionary;
	}

	// Lazily creates the non-cancelable progress dialog shown while the dictionary upgrades
	public static void createProgressDialog(UpgradeDictDialog dialog) {
		if(dialog.progressDialog == null){
			SettingManager.getInstance(dialog.getContext());
			dialog.progressDialog = SettingManager.getAlertProgressDialog(dialog.context);
			dialog.progressDialog.setTitle(R.string.title_upgrade_dict);
			dialog.progressDialog.setStyle(0);
			// Back cannot dismiss this dialog; the negative button set below carries the cancel
			// path.
			dialog.progressDialog.setCancelable(false);
			dialog.progressDialog.setMessage(dialog.getContext().getResources().getString(R.string.sum_upgrade_dict));
			// Button id -2 is DialogInterface.BUTTON_NEGATIVE.
			dialog.progressDialog.setButton(-2, dialog.getContext().getString(R.string.cancel), new ProgressCancelListener(dialog));
		}
	}
	
	public UpgradeDictDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public UpgradeDictDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}
	
	@Override
	protected void onClick() {
		super.onClick();
		
		// request type 4 is the dictionary upgrade
		int id = BackgroundService.getInstance(getContext()).findRequestIndex(4);
		
		// No upgrade request is queued yet, so the work object and its request are built to point
		// at each other, with this preference as window listener, and then inserted.
		if(id == -1){
			upgradeDictionary = new UpgradeDictionary(getContext());
			upgradeDictionary.setWindowListener(this);
			request = Request.Builder.build(4, null, null, null, upgradeDictionary, false);
			upgradeDictionary.setRequest(request);
			long ret = BackgroundService.getInstance(getContext()).insertRequest(request);
			// A result of zero or less posts no message.
			if(ret > 0){
				int runningType = BackgroundService.getInstance(getContext()).getRunningRequestType();
				String runningInfo = "[[onClick]] The running request type = " + Request.getTypeString(runningType);
				// Unless the running request is of type 5, messages 3 then 0 are posted, the same
				// pair that onResume2 sends; otherwise only message 4 is posted.
				if(runningType != 5){
					handler.sendEmptyMessage(3);
					handler.sendEmptyMessage(0);
				}
				else{
					handler.sendEmptyMessage(4);
				}
			}
		}
		else{
			request = BackgroundService.getInstance(getContext()).resumeRequest(4);
			// On a null result no listener is attached and nothing is posted; otherwise the work
			// object is taken from the request and this preference becomes the request's
			// foreground listener.
			if(request != null){
				upgradeDictionary = (UpgradeDictionary)request.getWorkProcess();
				request.setForegroundListener(this);
				request.release();
			}
		}
	}
	
	@Override
	public final void onStart2() {
		// Listener callbacks only post messages and leave the dialog work to the handler; a start
		// posts message 3.
		handler.sendEmptyMessage(3);
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onSuspend() {
		handler.sendEmptyMessage(1);
	}

	@Override
	public final void onResume2() {
		handler.sendEmptyMessage(3);
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onWorkStart() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onResult(int result) {
		// The result code rides in arg1 of message 2; notifyHierarchyChanged then asks the list to
		// refresh, so onBindView can show a new upgrade time.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = result;
		handler.sendMessage(msg);
		notifyHierarchyChanged();
	}
	
	/**
	 * Listeners are cleared before the work object is released, so callbacks through them no
	 * longer reach this preference; showing dialogs are dismissed before their references are
	 * dropped.
	 */
	public final void release(){
		
		if(cancelListener != null)
			cancelListener = null;
		if(request != null){
			request.setForegroundListener(null);
			request = null;
		}
		if(upgradeDictionary != null){
			upgradeDictionary.setWindowListener(null);
			upgradeDictionary.release();
			upgradeDictionary = null;
		}
		if(progressDialog != null){
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
		if(alertDialog != null){
			if(alertDialog.isShowing())
				alertDialog.dismiss();
			alertDialog = null;
		}
		dateFormat = null;
	}

	@Override
	protected void onBindView(View view) {
		long latestUpgradeTime = SettingManager.getInstance(getContext()).getLatestUpgradeDictTime();
		// A stored time of zero or less leaves the summary unchanged.
		if(latestUpgradeTime > 0){
			setSummary(getContext().getString(R.string.sum_latest_upgrade_dict) + dateFormat.format(new Date(latestUpgradeTime)));
		}
		// The summary is set before the superclass binds the view, so the new text appears in this
		// pass.
		super.onBindView(view);
	}
}
