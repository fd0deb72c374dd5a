/*
 * Receives commands as intents and turns them into status-bar notifications for theme, APK and
 * multimedia transfers. onStartCommand reads an int "action" extra and dispatches on it. Theme and
 * APK downloads go through showNotification, which fills a caller-supplied Notification's content
 * view and posts it. Multimedia upload and download progress is written into the supplied view and
 * posted through NotificationStatus, keyed by serial number or media URL. The size, title and id
 * fields are overwritten from each intent's extras before use, so they hold only the values of the
 * latest command.
 */
package com.sohu.inputmethod.internet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.result.URIResultHandler;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;

public class NotifyProgressService extends Service {

	/**
	 * Fetched once in onCreate. showNotification fetches it again before posting, and the
	 * multimedia branches pass it to NotificationStatus.
	 */
	private NotificationManager notificationManager;
	// APK下载通知该用到的参数信息，分别是：通知记录id，总大小，已下载大小，显示名字
	private int notificationId,totalSize,downloadedSize;
	private String title;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, so it is driven only through start
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no action, so nothing is shown and the default start result is
		// returned.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		// A missing action yields -1, which matches no case, so the intent is ignored.
		int action = intent.getIntExtra("action", -1);
		switch (action) {
		// Theme download progress is drawn in the supplied notification under the fixed id 8. It
		// is skipped when the notification or its content view is absent.
		case 18:
			Bundle themeBundle = intent.getExtras();
			totalSize = themeBundle.getInt(ThemeDimCodeController.TOTAL_PROGRESS, 0);
			downloadedSize = themeBundle.getInt(ThemeDimCodeController.DOWNLOAD_SIZE, 0);
			Notification themeNotification = (Notification) themeBundle.getParcelable("THEMEDIMCODENOTIFICATION");
			if (themeNotification != null && themeNotification.contentView != null) {
				showNotification(themeNotification, 8, totalSize,
						downloadedSize, getString(R.string.result_theme), false);
			}
			break;
		// Same as case 18, but passes isFullDownload true, so the id 8 notification switches to
		// the finished state instead of showing progress.
		case 19:
			Bundle sharedThemeBundle = intent.getExtras();
			totalSize = sharedThemeBundle.getInt(ThemeDimCodeController.TOTAL_PROGRESS, 0);
			downloadedSize = sharedThemeBundle.getInt(ThemeDimCodeController.DOWNLOAD_SIZE, 0);
			Notification notification = (Notification) sharedThemeBundle.getParcelable("THEMEDIMCODENOTIFICATION");
			if (notification != null && notification.contentView != null) {
				showNotification(notification, 8, totalSize,
						downloadedSize, getString(R.string.result_theme), true);
			}
			break;
		// APK download progress uses the notification id taken from the extras, so each APK
		// download can keep its own entry.
		case 20:
			Bundle apkDownloadBundle = intent.getExtras();
			totalSize = apkDownloadBundle.getInt(URIResultHandler.TOTAL_KEY, 0);
			downloadedSize = apkDownloadBundle.getInt(URIResultHandler.DOWNLOAD_SIZE_KEY, 0);
			title = apkDownloadBundle.getString("TITLE");
			notificationId = apkDownloadBundle.getInt("NOTIFICATIONID");
			Notification apkNotification = (Notification) apkDownloadBundle.getParcelable("APKDIMCODENOTIFICATION");			
			showNotification(apkNotification, notificationId, totalSize,downloadedSize, title,false);
			break;
		// Removes the APK notification with the given id. The sizes and title are read into the
		// fields, but only the id is used for cancelling.
		case 21:
			Bundle cancelBundle = intent.getExtras();
			totalSize = cancelBundle.getInt(URIResultHandler.TOTAL_KEY, 0);			
			downloadedSize = cancelBundle.getInt(URIResultHandler.DOWNLOAD_SIZE_KEY, 0);
			title = cancelBundle.getString("TITLE");
			notificationId = cancelBundle.getInt("NOTIFICATIONID");
			int mNotificationId=notificationId;
			int mTotalSize = totalSize;
			int mDownloadedSize = downloadedSize;
			String mTitle = title;
			NotificationManager nm = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
			nm.cancel(mNotificationId);
			break;
		// Replaces the entry under the given id with an auto-cancelling error notification.
		// Tapping it broadcasts the suspend action to AutoUpgradeReceiver.
		case 22:
			Bundle cancelNetworkBundle = intent.getExtras();			
			title = cancelNetworkBundle.getString("TITLE");
			notificationId = cancelNetworkBundle.getInt("NOTIFICATIONID");
			int mNetworkNotificationId = notificationId;
			int mNetworkTotalSize = totalSize;
			int mNetworkDownloadedSize = downloadedSize;
			String mNetworkTitle = title;
			// 设置通知内容
			Notification networkExceptionNotification = new Notification(R.drawable.logo_error, getString(R.string.msg_apk_download_suspend), System.currentTimeMillis());
			// 点击后自动清除这个Notification
			networkExceptionNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 触发通知的意图
			Intent it = new Intent(this, AutoUpgradeReceiver.class);
			it.setAction("sogou.action.qrcode.apkdownload.suspend");
			networkExceptionNotification.setLatestEventInfo(getApplicationContext(), getString(R.string.msg_apk_download_suspend),
					mNetworkTitle + getString(R.string.msg_apk_network_exception),
					PendingIntent.getBroadcast(this, 0, it, 0));
			networkExceptionNotification.when = 0;
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(mNetworkNotificationId, networkExceptionNotification);
			break;
		// Multimedia upload progress is posted through NotificationStatus with the upload serial
		// number and category 7, the same pair that case 14 cancels.
		case 13:
			Bundle uploadBundle = intent.getExtras();
			long transferredSize = uploadBundle.getLong("transferredSize");
			long allSize = uploadBundle.getLong("allSize");
			Notification notify = uploadBundle.getParcelable("notification");
			String serialNo = uploadBundle.getString("upload_serial_no");
			int mediaType = uploadBundle.getInt("sogouMediaType");
			if (notify.contentView != null) {
				// The percentage is computed in long arithmetic before the int cast. For example,
				// 150 of 600 bytes gives 25, and an allSize of 0 gives 0 instead of dividing by
				// zero.
				int progress = (int) (allSize == 0 ? 0 : (transferredSize * 100 / allSize));
				if (progress == 100) {
					// 如果到了100，把它显示成99
					progress--;
				}
				notify.contentView.setProgressBar(R.id.progress, 100, progress, false);
				notify.contentView.setTextViewText(R.id.message, getString(R.string.multimedia_uploading,
						MultiMediaTransferReceiver.getSingleMediaTypeContent(this, mediaType)));
				notify.contentView.setTextViewText(R.id.progress_percent, progress + "%");
				NotificationStatus.notifyNotification(notificationManager, serialNo, 7, notify);
				// The start toast is shown only on an update that reports zero bytes transferred.
				if (transferredSize == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.multimedia_upload_start,
							MultiMediaTransferReceiver.getSingleMediaTypeContent(this, mediaType)), 0).show();
				}
			}
			break;
		case 14:
			Bundle uploadCancelBundle = intent.getExtras();
			String cancelSerialNo = uploadCancelBundle.getString("upload_serial_no");
			NotificationStatus.cancelNotification(notificationManager, cancelSerialNo, 7);
			break;
		// Cancels a multimedia download notification keyed by media URL with category 5, matching
		// what case 16 posts.
		case 17:
			Bundle downloadCancelBundle = intent.getExtras();
			String cancelMediaUrl = downloadCancelBundle.getString("media_url");
			NotificationStatus.cancelNotification(notificationManager, cancelMediaUrl, 5);
			break;
		// Start of a multimedia download: shows a toast, then has no break, so it runs case 16 as
		// well and posts the first progress.
		case 15:
			Bundle downloadBundle = intent.getExtras();
			int startMediaType = downloadBundle.getInt("sogouMediaType");				
			Toast.makeText(getApplicationContext(), getString(R.string.multimedia_download_start, MultiMediaTransferReceiver.getSingleMediaTypeContent(this, startMediaType)), 0).show();
			// 继续显示下载进度
		case 16:
			Bundle downloadDoingBundle = intent.getExtras();
			long downloadTransferredSize = downloadDoingBundle.getLong("transferredSize");
			long downloadAllSize = downloadDoingBundle.getLong("allSize");
			Notification downloadNotify = downloadDoingBundle.getParcelable("notification");
			String currentMediaUrl = downloadDoingBundle.getString("media_url");
			int currentMediaType = downloadDoingBundle.getInt("sogouMediaType");
			// Unlike uploads, 100 is shown as is; for example, 600 of 600 bytes gives 100%.
			int downloadDoingProgress = (int) (downloadAllSize == 0 ? 0 : (downloadTransferredSize * 100 / downloadAllSize));
			if (downloadNotify.contentView != null) {
				downloadNotify.contentView.setProgressBar(R.id.progress, 100, downloadDoingProgress, false);
				downloadNotify.contentView.setTextViewText(R.id.message, getString(R.string.multimedia_downloading, MultiMediaTransferReceiver.getSingleMediaTypeContent(this, currentMediaType)));
				downloadNotify.contentView.setTextViewText(R.id.progress_percent, downloadDoingProgress + "%");
				NotificationStatus.notifyNotification(notificationManager, currentMediaUrl, 5, downloadNotify);
			}
			break;
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Posts a theme or APK notification under notificationId. When isFullDownload is false, the
	 * bar uses totalSize as max and downloadedSize as progress, and becomes indeterminate when
	 * totalSize is -1; for example, 300 of 1200 fills a quarter of the bar and reads "25%". When
	 * it is true, the bar and text are hidden and the success title, tip and icon are shown. The
	 * notification must carry a contentView with these view ids.
	 */
	private void showNotification(Notification notification, int notificationId, int totalSize, int downloadedSize,
			String title, boolean isFullDownload) {
		// Adds the ongoing flag while keeping any flags the caller already set.
		notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
		int progressMax = 0;
		int progress = 0;
		if (!isFullDownload) {
			progressMax = totalSize;
			progress = downloadedSize;
			boolean indeterminate = false;
			if (progressMax == -1) {
				indeterminate = true;
			}
			notification.contentView.setProgressBar(R.id.progress_bar, progressMax, progress, indeterminate);
			notification.contentView.setTextViewText(R.id.progress_text, getDownloadingText(totalSize, downloadedSize));
			notification.contentView.setTextViewText(R.id.title, title);
			notification.contentView.setImageViewResource(R.id.appIcon, R.drawable.download);
			notification.contentView.setViewVisibility(R.id.description, View.GONE);
		} else {
			notification.contentView.setViewVisibility(R.id.progress_bar, View.GONE);
			notification.contentView.setViewVisibility(R.id.progress_text, View.GONE);
			notification.contentView.setViewVisibility(R.id.description, View.VISIBLE);
			notification.contentView.setTextViewText(R.id.title, getString(R.string.msg_theme_start_success));
			notification.contentView.setTextViewText(R.id.description, getString(R.string.msg_theme_user_tip));
			notification.contentView.setImageViewResource(R.id.appIcon, R.drawable.logo_ok);
		}
		// The content intent broadcasts "sogou.action.nothing" to AutoUpgradeReceiver, which gives
		// the notification a tap target.
		Intent it = new Intent(this, AutoUpgradeReceiver.class);
		it.setAction("sogou.action.nothing");
		notification.contentIntent = PendingIntent.getBroadcast(this, 0, it, 0);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * To get downloading text.
	 * 
	 * @param appTotalSize total app size.
	 * @param downloadedSize downloaded size.
	 * @return The downloading text of downloading app.
	 */
	public static String getDownloadingText(long appTotalSize, long downloadedSize) {
		// A non-positive total returns an empty string, which also covers the -1 indeterminate
		// size. Otherwise the result is truncated toward zero; for example, 45 of 180 gives "25%".
		if (appTotalSize <= 0) {
			return "";
		}
		long progress = (downloadedSize * 100) / appTotalSize;
		return progress + "%";
	}

	/**
	 * To get downloading percent text.
	 * 
	 * @param appTotalSize total app size.
	 * @param downloadedSize downloaded size.
	 * @return The downloading percent text of downloading app.
	 */
	public static String getDownloadingPrecent(long appTotalSize, long downloadedSize) {
		// Uses the same formula as getDownloadingText, but a non-positive total reads as "0%"
		// instead of empty.
		if (appTotalSize <= 0) {
			return "0%";
		}
		long progress = (downloadedSize * 100) / appTotalSize;
		return progress + "%";
	}
}
