/*
 * Handles broadcasts about multimedia messages and their transfers, turning each action string
 * into a notification, a system-level dialog, a sound-and-vibration cue, a forwarded broadcast or
 * a started viewer. onReceive stores the context and system services in fields before dispatching,
 * and the dialog, notification and upload helpers read them, so they work only after a broadcast
 * has arrived. The static accessors let the listener classes reach that state and the private
 * helpers. One static dialog reference links the upload-progress dialog with the later view action
 * that dismisses it, and upload results feed statistics, notifications and any open send view's
 * handler.
 */
package com.sohu.inputmethod.multimedia;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.NotificationStatus;
import com.sohu.inputmethod.platform.PlatformView;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.sms.SogouMessageItem;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.AlertTypeCheckedListener;
import unnamed.TransferDialogConfirmListener;
import unnamed.TransferDialogCancelListener;
import unnamed.TransferDialogAcceptListener;
import unnamed.OpenMultimediaSettingsClickListener;
import unnamed.TransferAlertClickListener;
import unnamed.TransferDialogDeclineListener;
import unnamed.DismissDialogClickListener;
import unnamed.CancelTransferListener;
import unnamed.TransferProgressHandler;
import unnamed.TransferDialogRetryListener;
import unnamed.MmsSendThread;

public class MultiMediaTransferReceiver extends BroadcastReceiver
{
	/**
	 * Vibrator pattern: wait 1 ms, then vibrate 20 ms; used with repeat index -1 so it plays once.
	 */
	private static final long[] vibratePattern = new long[] { 1, 20 };
	
	/**
	 * Progress dialog shared across receiver instances; set by showUploadProgressDialog, then
	 * dismissed and cleared when the downloaded data is opened.
	 */
	private static Dialog progressDialog = null;
	
	/**
	 * Created lazily by the first onReceive and then reused, so it stays bound to the receiver
	 * instance that created it.
	 */
	private static CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
	
	private Vibrator vibrator;
	/**
	 * Set on each onReceive; the helpers below use it, so they need a broadcast to have arrived
	 * first.
	 */
	private Context context;
	private NotificationManager notificationManager;
	private PackageManager packageManager;
	
	/**
	 * Drops the shared progress dialog reference without dismissing it, and always returns null.
	 */
	public static Dialog clearProgressDialog()
	{
		progressDialog = null;
		return null;
	}
	
	public static NotificationManager getNotificationManager(MultiMediaTransferReceiver receiver)
	{
		return receiver.notificationManager;
	}
	
	public static Context getContext(MultiMediaTransferReceiver receiver)
	{
		return receiver.context;
	}
	
	/**
	 * Entry point for listeners: shows the alert with the checkbox option and goes straight into
	 * the progress view.
	 */
	public static void showMediaAlert(MultiMediaTransferReceiver receiver, Bundle bundle)
	{
		receiver.showMediaAlertDialog(bundle, true, true);
	}
	
	public static void showUploadProgress(MultiMediaTransferReceiver receiver, Bundle bundle, AlertDialog alert)
	{
		receiver.showUploadProgressDialog(bundle, alert);
	}
	
	public static void forwardUploadBroadcast(MultiMediaTransferReceiver receiver, Bundle bundle)
	{
		receiver.sendUploadBroadcast(bundle);
	}
	
	// hands the transfer to TransferService, without a progress handler
	public static void startUploadThread(MultiMediaTransferReceiver receiver, Bundle bundle)
	{
		Intent intent = new Intent(receiver.context, TransferService.class);
		intent.putExtras(bundle);
		intent.putExtra("action", "com.sohu.inputmethod.multimedia.transferservice.add");
		receiver.context.startService(intent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only the first receiver to run creates the shared checkbox listener.
		if (checkedChangeListener == null)
			checkedChangeListener = new AlertTypeCheckedListener(this);
		
		this.context = context;
	    notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		packageManager = context.getPackageManager();
		
	    String action = intent.getAction();
	    
	    // New message: with alerts off a notification is posted; with alerts on, the first one
	    // ever gets the one-time setup dialog (clearing the flag so it appears only once), and
	    // later ones get the detail alert with the checkbox.
	    if (action.equals("com.sohu.inputmethod.sms.new"))
	    {
	    	if (!SettingManager.getInstance(this.context).isMultimediaAlertOn())
	    	{
	    		// no alert, send notification instead!!
	    		sendMediaNotification(intent.getExtras(), false);
	    	} 
	    	else
	    	{
	    		// need popup immediately
	    		if (SettingManager.getInstance(this.context).isMultimediaFirstTime())
	    		{
	    			SettingManager.getInstance(this.context).clearMultimediaFirstTime();
	    			
	    			showFirstTimeDownloadDialog(intent.getExtras());
	    		} 
	    		else
		    		showMediaAlertDialog(intent.getExtras(), true, false);
	    	}
	    }
	    else if (action.equals("com.sohu.inputmethod.sms.alert"))
		{
			// need popup alert
    		if (SettingManager.getInstance(this.context).isMultimediaFirstTime())
    		{
    			// Same first-time handling as a new message, but the alert shown here hides the
    			// checkbox; this is the action the posted notification fires.
    			SettingManager.getInstance(this.context).clearMultimediaFirstTime();
    			
    			showFirstTimeDownloadDialog(intent.getExtras());
    		} 
    		else
	    		showMediaAlertDialog(intent.getExtras(), false, false);
		}
	    else if (action.equals("com.sohu.inputmethod.sms.soundvibrate"))
		{
			try 
			{
				// The default notification sound plays once, and the completion listener releases
				// the player. Any failure here is only printed, and vibration still follows.
				MediaPlayer mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(this.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					public void onCompletion(MediaPlayer mp)
					{
						mp.release();
					}
				});
				mediaPlayer.start();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// The vibrator service is fetched once per receiver instance.
			if (vibrator == null)
				vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			
			vibrator.vibrate(vibratePattern, -1);
		}
	    else if (action.equals("com.sohu.inputmethod.sms.TOUPLOAD"))
		{
	    	// Upload requests are relayed unchanged to the upgrade receiver.
	    	sendUploadBroadcast(intent.getExtras());
		}
	    else if (action.equals("com.sohu.inputmethod.sms.UPLOADED"))
		{
	    	Bundle extras = intent.getExtras();
	    	
	    	// Only a result of 200 counts as success; a missing result defaults to 1 and takes the
	    	// failure path.
	    	if (extras.getInt("uploadResult", 1) == 200)
			{
				UpgradeDictionary$StatisticsData.getInstance(context).multimediaUploadSuccessCount++;
				UpgradeDictionary$StatisticsData.getInstance(context).uploadSuccessCount++;
				SettingManager manager = SettingManager.getInstance(context);
				// Appends an entry like "1,<mode-one info>|" to the success log; any other mode is
				// logged with the other info string instead.
				if (manager.getUploadMode() == 1)
				{
					UpgradeDictionary$StatisticsData.getInstance(context).uploadSuccessModes += manager.getUploadMode() + "," + manager.getUploadModeOneInfo() + "|";
				} 
				else
				{
					UpgradeDictionary$StatisticsData.getInstance(context).uploadSuccessModes += manager.getUploadMode() + "," + manager.getUploadModeOtherInfo() + "|";
				}
				// just update the media here
				SogouMedia media = extras.getParcelable("sogouMedia");
				String notificationTag = extras.getString("upload_serial_no");
				// A missing flag is treated as background here.
				boolean isBackground = extras.getBoolean("isbackground", true);
				int messageType = extras.getInt("filetype", -1);
				int transferType = extras.getInt("transfertype");
				
				// The uploaded media is stored under its transfer type, and the voice view is
				// refreshed before any notice is shown.
				PlatformView.mediaMap.put(transferType, media);
				SogouIME.instance.requestVoiceRefresh();
				if (isBackground )
				{
					SogouIME.instance.refreshFunctionCandidates2();
					String pname = extras.getString("packageName");
					Intent i;
					// The notification's tap target is the source app's launch intent. It is an
					// empty intent when the package is null, "UNKNOWN", this app itself, or has no
					// launch intent.
					if ( null == pname || "UNKNOWN".equals(pname) || this.context.getPackageName().equals(pname) )
					{
						i = new Intent();
					}
					else
					{
						i = packageManager.getLaunchIntentForPackage(pname);
						if (i == null)
						{
							i = new Intent();
						}
					}
					PendingIntent pIntent = PendingIntent.getActivity(this.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification = new Notification(R.drawable.logo_ok, this.context.getString(R.string.multimedia_upload_done, getSingleMediaTypeContent(this.context, messageType)), System.currentTimeMillis());
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(this.context, this.context.getString(R.string.multimedia_upload_done_title),
							this.context.getString(R.string.multimedia_upload_done, getSingleMediaTypeContent(this.context, messageType)), pIntent);
					// Tagged by upload serial with id 8, so a later result for the same serial
					// replaces this notice.
					notificationManager.notify(notificationTag, 8, notification);
					// Clears the stored failure for the matching view: 1 is audio, 2 is image, 3
					// is photo; other types change nothing.
					switch (transferType)
					{
					case 1:
						AudioSendView.setFailInfo(null);
						break;
					case 2: 
						ImageSendView.setFailInfo(null);
						break;
					case 3:
						PhotoSendView.setFailInfo(null);
						break;
					}
				} 
				
				{
					// This block runs for background and foreground uploads alike: message 2 with
					// the result extras goes to the open view's handler, if that view exists.
					Message uploadMessage = null;
					switch (transferType)
					{
					case 1:
						if (AudioSendView.instance != null)
							uploadMessage = AudioSendView.instance.handler.obtainMessage(2);
						break;
					case 2: 
						if (ImageSendView.currentView != null)
							uploadMessage = ImageSendView.currentView.handler.obtainMessage(2);
						break;
					case 3:
						if (PhotoSendView.instance != null)
							uploadMessage = PhotoSendView.instance.handler.obtainMessage(2);
						break;
					}
					if (uploadMessage != null)
					{
						uploadMessage.setData(extras);
						uploadMessage.sendToTarget();
					}
				}
			} 
			else
			{
				UpgradeDictionary$StatisticsData.getInstance(context).multimediaUploadFailCount++;
				UpgradeDictionary$StatisticsData.getInstance(context).uploadFailCount++;
				SettingManager manager = SettingManager.getInstance(context);
				if (manager.getUploadMode() == 1)
				{
					UpgradeDictionary$StatisticsData.getInstance(context).uploadFailModes += manager.getUploadMode() + "," + manager.getUploadModeOneInfo() + "|";
				} else
				{
					UpgradeDictionary$StatisticsData.getInstance(context).uploadFailModes += manager.getUploadMode() + "," + manager.getUploadModeOtherInfo() + "|";
				}
				String notificationTag = extras.getString("upload_serial_no");
				// Unlike the success path, a missing flag means foreground here.
				boolean isBackground = extras.getBoolean("isbackground");
				int transferType = extras.getInt("transfertype");
				int messageType = extras.getInt("filetype", -1);
				
				if (isBackground )
				{
					SogouIME.instance.refreshFunctionCandidates2();
					// Tapping the failure notification sends UPLOADFAIL back to this receiver with
					// the same extras, which opens the retry dialog.
					Intent fail = new Intent(this.context, MultiMediaTransferReceiver.class).setAction("com.sohu.inputmethod.sms.UPLOADFAIL");
					fail.putExtras(extras);
					// The request code comes from the serial's hash, so each failed upload keeps
					// its own pending intent; a null serial hashes the string "null".
					PendingIntent pIntent = PendingIntent.getBroadcast(this.context, String.valueOf(notificationTag).hashCode(), fail, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification = new Notification(R.drawable.logo_error, this.context.getString(R.string.multimedia_upload_fail, getSingleMediaTypeContent(this.context, messageType)), System.currentTimeMillis());
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(this.context, this.context.getString(R.string.multimedia_upload_fail_title),
							this.context.getString(R.string.multimedia_upload_fail, getSingleMediaTypeContent(this.context, messageType)), pIntent);
					notificationManager.notify(notificationTag, 8, notification);
					// Stores the result extras as the matching view's failure info; unknown
					// transfer types store nothing.
					switch (transferType)
					{
					case 1:
						AudioSendView.setFailInfo(extras);
						break;
					case 2: 
						ImageSendView.setFailInfo(extras);
						break;
					case 3:
						PhotoSendView.setFailInfo(extras);
						break;
					}
				} else
				{
					// Foreground failures go to the open view's handler as message 3 instead of a
					// notification.
					Message uploadMessage = null;
					switch (transferType)
					{
					case 1:
						if (AudioSendView.instance != null)
							uploadMessage = AudioSendView.instance.handler.obtainMessage(3);
						break;
					case 2: 
						if (ImageSendView.currentView != null)
							uploadMessage = ImageSendView.currentView.handler.obtainMessage(3);
						break;
					case 3:
						if (PhotoSendView.instance != null)
							uploadMessage = PhotoSendView.instance.handler.obtainMessage(3);
						break;
					}
					if (uploadMessage != null)
					{
						uploadMessage.setData(extras);
						uploadMessage.sendToTarget();
					}
				}
			}
		}
	    else if (action.equals("com.sohu.inputmethod.sms.UPLOADFAIL"))
		{
	    	Bundle bundle = intent.getExtras();
    		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    		builder.setCancelable(true);
    		builder.setIcon(R.drawable.logo);
    		// Yes retries with the failed bundle; No just closes the dialog.
    		builder.setPositiveButton(R.string.multimedia_yes, new TransferDialogRetryListener(this, bundle));
    		builder.setNegativeButton(R.string.multimedia_no, null);
    		int messageType = bundle.getInt("filetype", -1);
    		String message = this.context.getString(R.string.multimedia_reupload, getSingleMediaTypeContent(this.context, messageType));
    		builder.setMessage(message);
    		builder.setTitle(R.string.multimedia_title);
    		AlertDialog alert = builder.create();
    		// The system-alert window type lets a dialog show from a receiver context, which has
    		// no activity window; FLAG_ALT_FOCUSABLE_IM inverts whether the window interacts with
    		// the input method.
    		alert.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    		alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    		alert.show();
		}
	    else if (action.equals("com.sohu.inputmethod.sms.DOWNLOADFAIL"))
		{
	    	// With alerts on, a notification is posted with the redownload text; otherwise a
	    	// redownload dialog opens at once.
	    	if (SettingManager.getInstance(this.context).isMultimediaAlertOn())
	    	{
	    		// send notification
	    		sendMediaNotification(intent.getExtras(), true);
	    	} 
	    	else
	    	{
	    		// show the dialog !!
	    		Bundle bundle = intent.getExtras();
	    		String requestSerial = bundle.getString("multimedia_serial_no");
	    		SogouMedia media = bundle.getParcelable("sogouMedia");
	    		// Removes the media's notification (tag is its url, id 6) before the dialog
	    		// appears.
	    		notificationManager.cancel(media.url, 6);
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
	    		builder.setCancelable(true);
	    		builder.setIcon(R.drawable.logo);
	    		builder.setPositiveButton(R.string.multimedia_yes, new TransferDialogConfirmListener(this, bundle));
	    		builder.setNegativeButton(R.string.multimedia_no, null);
	    		// Cancelling with back uses its own listener, while the No button does nothing
	    		// beyond closing.
	    		builder.setOnCancelListener(new TransferDialogCancelListener(this, bundle));
	    		String message = this.context.getString(R.string.multimedia_redownload, getSingleMediaTypeContent(this.context, media.type));
	    		builder.setMessage(message);
	    		builder.setTitle(R.string.multimedia_title);
	    		AlertDialog alert = builder.create();
	    		alert.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	    		alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	    		alert.show();
	    	}
		}
	    else if (action.equals("com.sohu.inputmethod.sms.READDOWNLOADDIALOG"))
		{
	    	Bundle bundle = intent.getExtras();
	    	
            // Restores Dialog's showing flag, which showUploadProgressDialog cleared, so dismiss
            // really removes the window; a reflection failure is printed and dismiss still runs.
            if (progressDialog != null)
            {
                try
                {
                	Field field = progressDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                	field.setAccessible(true);
                	field.set(progressDialog, true);
                } catch (Exception ex)
                {
                	ex.printStackTrace();
                }
                progressDialog.dismiss();
                progressDialog = null;
            }
            
	    	// Opens the downloaded data in whatever activity handles viewing it; NEW_TASK is
	    	// required when starting an activity from a non-activity context.
	    	Uri uri = bundle.getParcelable("dataUri");
	    	Intent viewIntent = new Intent(Intent.ACTION_VIEW);
	    	viewIntent.setData(uri);
	    	viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	this.context.startActivity(viewIntent);
		}
	}
	
	/**
	 * Built only for the first multimedia alert: both buttons get listeners bound to this receiver
	 * and the bundle, and the text names the sender and media type.
	 */
	private void showFirstTimeDownloadDialog(Bundle bundle)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setIcon(R.drawable.logo);
		builder.setPositiveButton(R.string.multimedia_firsttime_download_now, new TransferDialogAcceptListener(this, bundle));
		builder.setNegativeButton(R.string.multimedia_firsttime_toggle_autodownload, new OpenMultimediaSettingsClickListener(this, bundle));
		String sender = bundle.getString("multimedia_sender");
		int type = bundle.getInt("multimedia_type");
		String mediaType = TransferService.getMediaTypeStringContent(context, type);
		String message = context.getString(R.string.multimedia_setting_tip, sender, mediaType);
		builder.setMessage(message);
		builder.setTitle(R.string.multimedia_title);
		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alert.show();
	}
	
	/**
	 * firstime shows the alert-type checkbox; need_progress skips filling in the details and turns
	 * the just-shown dialog into the progress view.
	 */
	private void showMediaAlertDialog(Bundle bundle, boolean firstime, boolean need_progress)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setIcon(R.drawable.logo);
		builder.setTitle(R.string.multimedia_title);
		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.multimedia_alert, null);
		// Buttons are set on the created dialog rather than the builder, so the positive listener
		// can be handed the dialog itself.
		alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.voice_warning_download_googlevoice), new TransferAlertClickListener(this, bundle, alert));
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
		alert.setOnCancelListener(new TransferDialogDeclineListener(this, bundle));
		alert.setView(view);
		alert.show();
		
		if (need_progress)
		{
			showUploadProgressDialog(bundle, alert);
		}
		else
		{
			long listSize = bundle.getLong("media_list_size");
			String sender = bundle.getString("multimedia_sender");
			int type = bundle.getInt("multimedia_type");
			String mediaType = TransferService.getMediaTypeStringContent(context, type);
			String sizeString = null;
			// The size uses the largest unit that holds at least one whole unit and rounds up.
			// Math.ceil gives a double, so 1,500,000 bytes shows "2.0M", 5,000 shows "5.0K", 500
			// shows "500.0B", and 0 or less shows the unknown-size text.
			if ((listSize / 1048576) >= 1L)
			{
				sizeString = Math.ceil((double)listSize / 1048576) + "M";
			} else if ((listSize / 1024) >= 1L)
			{
				sizeString = Math.ceil((double)listSize / 1024) + "K";
			} else if (listSize > 0)
			{
				sizeString = Math.ceil((double)listSize) + "B";
			} else
				sizeString = context.getString(R.string.multimedia_upload_size_unknown);
	
			String message = context.getString(R.string.multimedia_new_detail, sender, mediaType, sizeString);
			TextView textView = (TextView) view.findViewById(R.id.TVAlert);
			CheckBox checker = (CheckBox) view.findViewById(R.id.CBAlertType);
			if (firstime)
			{
				checker.setVisibility(View.VISIBLE);
				
				// Shared listener, bound to the receiver that created it.
				checker.setOnCheckedChangeListener(checkedChangeListener);
			} 
			else
				checker.setVisibility(View.GONE);
			
			textView.setText(message);
		}
	}
	
	/**
	 * Posts the new-media notification, or the redownload text when needChecked is set; tapping it
	 * sends the alert action back here with the same extras.
	 */
	public final void sendMediaNotification(Bundle bundle, boolean needChecked)
	{
		String requestSerial = bundle.getString("multimedia_serial_no");
		int type = bundle.getInt("multimedia_type");
		
		Intent intent = new Intent(this.context, MultiMediaTransferReceiver.class);
		intent.setAction("com.sohu.inputmethod.sms.alert");
		intent.putExtras(bundle);
		// Using the serial as data keeps intents for different messages distinct, so request code
		// 0 with FLAG_UPDATE_CURRENT does not overwrite another message's pending intent.
		intent.setData(Uri.parse(requestSerial));	// just for notification
		PendingIntent pIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.logo_error, this.context.getString(R.string.multimedia_title), System.currentTimeMillis());
		notification.contentIntent = pIntent;
		// Assigns rather than ORs, leaving only auto-cancel set.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		String alertMessage = this.context.getString(R.string.multimedia_redownload, TransferService.getMediaTypeStringContent(this.context, type));
		String normalMessage = this.context.getString(R.string.multimedia_new, TransferService.getMediaTypeStringContent(this.context, type));
		notification.setLatestEventInfo(this.context, this.context.getString(R.string.multimedia_title), needChecked ? alertMessage : normalMessage, pIntent);
		// Tag is the serial with id 4, the same pair that showUploadProgressDialog cancels.
		NotificationStatus.notifyNotification(notificationManager, requestSerial, 4, notification);
	}
	
	/**
	 * Reuses the shown alert as the shared progress dialog, then starts the send thread; if
	 * converting the dialog fails, the thread runs without a progress handler.
	 */
	private void showUploadProgressDialog(Bundle bundle, AlertDialog alert)
	{
		TransferProgressHandler handler = null;
		progressDialog = alert;
		try
		{
			// Clearing Dialog's showing flag makes the automatic dismiss after a button click do
			// nothing, so the window stays up while sending.
			Field field = alert.getClass().getSuperclass().getDeclaredField("mShowing");
        	field.setAccessible(true);
        	field.set(alert, false);
        	alert.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
    		alert.getButton(DialogInterface.BUTTON_POSITIVE).setText(android.R.string.ok);
    		
    		// The OK button gets its own click listener on the view, which replaces the dialog's
    		// usual button handling.
    		alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DismissDialogClickListener(alert));
    		
    		alert.setOnCancelListener(new CancelTransferListener());
    		
    		alert.findViewById(R.id.LLAlert).setVisibility(View.GONE);
    		alert.findViewById(R.id.LLProgress).setVisibility(View.VISIBLE);
    		SeekBar seeker = (SeekBar) alert.findViewById(R.id.SBUpload);
    		TextView status = (TextView) alert.findViewById(R.id.TVUpload);
	    	handler = new TransferProgressHandler(this, alert, seeker, status);
	    	// The handler holds the bar and status text; an empty message 0 is queued to it before
	    	// the thread starts.
	    	handler.sendEmptyMessage(0);
	    	
		} catch(Exception e)
		{
			e.printStackTrace();
			handler = null;
			try
			{
				// Restores the flag so the dialog can still be dismissed normally after a failed
				// conversion.
				Field field = alert.getClass().getSuperclass().getDeclaredField("mShowing");
	        	field.setAccessible(true);
	        	field.set(alert, true);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		String requestSerial = bundle.getString("multimedia_serial_no");
		// cancel download notification
		notificationManager.cancel(requestSerial, 4);
		ArrayList<Parcelable> sogouMediaList = bundle.getParcelableArrayList("sogoumedia_list");
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The thread gets the serial, message item, media list and total size from the bundle,
		// plus the handler, which may be null.
		MmsSendThread sendThread = new MmsSendThread(context, telephonyManager, requestSerial, (SogouMessageItem) bundle.getParcelable("sogoumessage_item"), sogouMediaList, bundle.getLong("media_list_size"), handler); 
		sendThread.start();
	}
	
	private void sendUploadBroadcast(Bundle bundle)
	{
		// Explicit intent to the upgrade receiver, carrying the upload action and all extras.
		Intent intent = new Intent(context, AutoUpgradeReceiver.class);
		intent.setAction("sogou.action.upload.multimedia");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Maps 1 to image, 2 to audio and 3 to video text; any other type, including the -1 default
	 * that callers pass, gets the generic multimedia text.
	 */
	public static String getSingleMediaTypeContent(Context context, int type)
	{
		String ret = null;
		switch (type)
		{
		case 1:
			ret = context.getString(R.string.mutlimedia_image_cn);
			break;
		case 2:
			ret = context.getString(R.string.mutlimedia_audio_cn);
			break;
		case 3:
			ret = context.getString(R.string.mutlimedia_video_cn);
			break;
		default:
			ret = context.getString(R.string.multimedia_cn);
			break;
		}
		return ret;
	}
}
