/*
 * Turns numbered messages into changes on one AppDetailActivity, reaching its views, download
 * manager, app info and root-check state through that activity's static accessors; because it is
 * built with the default Handler constructor, it runs on the looper of the thread that created it.
 * A download request (101) either starts a download or, when the SD card cannot be used, shows a
 * dialog, drops the URL from the queue and posts 102 to redraw the buttons. Messages 111, 112 and
 * 113 first stop the root-check thread and process. After that, 112 posts 101 to itself and shows
 * a queued, zero-progress state, while 111 and 113 show the root dialog. Image-load results and
 * toasts are passed straight to the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.platform.PlatformApkFileDownloaderManager;
import com.sohu.inputmethod.platform.PlatformAppInfo;
import com.sohu.inputmethod.settings.SettingManager;

public final class AppDetailHandler extends Handler {
	/**
	 * Activity whose state every case reads and changes; it is set once in the constructor.
	 */
	private AppDetailActivity activity;
	
	public AppDetailHandler(AppDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Codes not listed here fall to default and are ignored.
		switch (msg.what) {
		case 103:
			AppDetailActivity.showDetailImagesResult(activity, msg.arg1);
			break;
		case 101:
			if (msg.obj != null && msg.obj instanceof PlatformAppInfo) {
				PlatformAppInfo tmpInfo = (PlatformAppInfo)msg.obj;
				if (!Environment.isCanUseSdCard()) {
					// The returned instance is not kept; the dialog itself comes from the static
					// getAlertDialog call below.
					SettingManager.getInstance(AppDetailActivity.getAppContext(activity));
					AlertDialog noSdCardDialog = SettingManager.getAlertDialog(activity);
					noSdCardDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), AppDetailActivity.getDialogClickListener(activity));
					noSdCardDialog.setTitle(activity.getResources().getString(R.string.platform_need_sdcard_dialog_title));
					noSdCardDialog.setIcon(R.drawable.logo);
					noSdCardDialog.setMessage(activity.getString(R.string.platform_need_sdcard_dialog_content));
					noSdCardDialog.show();
					
					// Takes the URL back out of the queue so it does not wait for a download that
					// was never started. Posting 102 with zero delay refreshes the buttons as a
					// separate message, after this one finishes.
					AppDetailActivity.getApkDownloaderManager(activity).dequeue(tmpInfo.downloadUrl);
					AppDetailActivity.getHandler(activity).sendEmptyMessageDelayed(102, 0);
				} else {
					AppDetailActivity.getApkDownloaderManager(activity).startDownload(activity, tmpInfo);
				}
			}
			break;
		case 108:
			String errorMsg = (String)msg.obj;
			AppDetailActivity.showToast(activity, activity.getString(R.string.toast_add_success, errorMsg));
			break;
		case 104:
			// Status 2 is stored before the views switch, so later messages and dialog clicks see
			// the new state.
			AppDetailActivity.getAppInfo(activity).status = 2;
			AppDetailActivity.getBottomButtonLayout(activity).setVisibility(View.GONE);
			AppDetailActivity.getBottomProgressLayout(activity).setVisibility(View.VISIBLE);
			AppDetailActivity.getDownloadProgressLabel(activity).setText(AppDetailActivity.getAppContext(activity).getString(R.string.platform_app_detail_downloading_text));
			// If either the progress text or the bar is null, neither the progress nor the
			// clickability is touched.
			if (AppDetailActivity.getDownloadProgressText(activity) != null && AppDetailActivity.getDownloadProgressBar(activity) != null) {
				// getProgress can return null; then the sizes are skipped but the controls are
				// still made clickable. Example: total 2000 and downloaded 500 give a bar with max
				// 2000 and progress 500, a quarter full.
				ProgressRange downloadProgress = AppDetailActivity.getApkDownloaderManager(activity).getProgress(AppDetailActivity.getAppInfo(activity).downloadUrl);
				if (downloadProgress != null) {
					int totalSize = downloadProgress.total;
					int downloadedSize = downloadProgress.downloaded;
					// Its return value is not kept; the text comes from the static helper on the
					// next line.
					AppDetailActivity.getApkDownloaderManager(activity);
					AppDetailActivity.getDownloadProgressText(activity).setText(PlatformApkFileDownloaderManager.getDownloadProgressShowText(totalSize, downloadedSize));
					AppDetailActivity.getDownloadProgressBar(activity).setMax(totalSize);
					AppDetailActivity.getDownloadProgressBar(activity).setProgress(downloadedSize);
				}
				AppDetailActivity.getDownloadControlLayout(activity).setClickable(true);
				AppDetailActivity.getCancelLayout(activity).setClickable(true);
			}
			break;
		case 102:
			AppDetailActivity.refreshButtonState(activity);
			break;
		case 107:
			// The error code comes in arg1. Only 101 and 102 show a toast; any other code does
			// nothing.
			int errorCode = msg.arg1;
			Object errorObject = msg.obj;
			switch (errorCode) {
			case 101:
				AppDetailActivity.showToast(activity, activity.getString(R.string.error_toast_download_pause));
				break;
			case 102:
				AppDetailActivity.showToast(activity, activity.getString(R.string.error_toast_waiting_download_timeout, AppDetailActivity.getAppInfo(activity).appName));
				break;
			}
			break;
		case 105:
			int loadedImageIndex = msg.arg1;
			Object loadedError = msg.obj;
			// The image index arrives in arg1 and is boxed before being handed to the activity.
			AppDetailActivity.markImageLoaded(activity, Integer.valueOf(loadedImageIndex));
			break;
		case 106:
			int failImageIndex = msg.arg1;
			AppDetailActivity.markImageFailed(activity, Integer.valueOf(failImageIndex));
			break;
		case 111:
			// The thread is interrupted and its reference cleared only if it is non-null and not
			// yet interrupted; a thread that is already interrupted stays referenced.
			if (AppDetailActivity.getRootCheckThread(activity) != null && !AppDetailActivity.getRootCheckThread(activity).isInterrupted()) {
				AppDetailActivity.getRootCheckThread(activity).interrupt();
				AppDetailActivity.setRootCheckThread(activity, null);
			}
			if (AppDetailActivity.getRootProcess(activity) != null) {
				AppDetailActivity.getRootProcess(activity).destroy();
				AppDetailActivity.clearRootProcess(activity);
			}
			// Removing pending 113 and 112 keeps the other root outcomes from running after this
			// one.
			AppDetailActivity.getHandler(activity).removeMessages(113);
			AppDetailActivity.getHandler(activity).removeMessages(112);
			
			String title = AppDetailActivity.getAppContext(activity).getString(R.string.platform_need_root_dialog_title);
			String message = AppDetailActivity.getAppContext(activity).getString(R.string.platform_need_root_dialog_content);

			AppDetailActivity.getOkDialog(activity).setTitle(title);
			AppDetailActivity.getOkDialog(activity).setMessage(message);
			AppDetailActivity.getOkDialog(activity).show();
			break;
		case 112:
			if (AppDetailActivity.getRootCheckThread(activity) != null && !AppDetailActivity.getRootCheckThread(activity).isInterrupted()) {
				AppDetailActivity.getRootCheckThread(activity).interrupt();
				AppDetailActivity.setRootCheckThread(activity, null);
			}
			if (AppDetailActivity.getRootProcess(activity) != null) {
				AppDetailActivity.getRootProcess(activity).destroy();
				AppDetailActivity.clearRootProcess(activity);
			}
			// Only 111 is removed here, so a pending 113 can still run afterwards.
			AppDetailActivity.getHandler(activity).removeMessages(111);

			// The download is requested by posting 101 rather than by calling it directly. It
			// therefore passes the SD-card check above, and it runs only after the UI changes
			// below.
			Message netDownloadMsg = AppDetailActivity.getHandler(activity).obtainMessage();
			netDownloadMsg.what = 101;
			netDownloadMsg.obj = AppDetailActivity.getAppInfo(activity);
			AppDetailActivity.getHandler(activity).sendMessage(netDownloadMsg);

			// Status 1 is set and the URL is queued before 101 is handled. That is why 101's
			// no-SD-card path has a queued entry to dequeue.
			AppDetailActivity.getAppInfo(activity).status = 1;
			AppDetailActivity.getApkDownloaderManager(activity).enqueue(AppDetailActivity.getAppInfo(activity).downloadUrl);
			AppDetailActivity.getBottomButtonLayout(activity).setVisibility(View.GONE);
			AppDetailActivity.getBottomProgressLayout(activity).setVisibility(View.VISIBLE);
			AppDetailActivity.getDownloadProgressLabel(activity).setText(AppDetailActivity.getAppContext(activity).getString(R.string.platform_app_detail_wating_download_text));
			
			if (AppDetailActivity.getDownloadProgressText(activity) != null && AppDetailActivity.getDownloadProgressBar(activity) != null) {
				// A max of 1 with progress 0 draws an empty bar until 104 supplies the real sizes.
				AppDetailActivity.getDownloadProgressText(activity).setText("0%");
				AppDetailActivity.getDownloadProgressBar(activity).setMax(1);
				AppDetailActivity.getDownloadProgressBar(activity).setProgress(0);
				
				// The controls stay unclickable until a 104 message makes them clickable again.
				AppDetailActivity.getDownloadControlLayout(activity).setClickable(false);
				AppDetailActivity.getCancelLayout(activity).setClickable(false);
			}
			AppDetailActivity.getDownloadControlImage(activity).setImageResource(R.drawable.apk_download_pause_normal);
			break;
		case 113:
			if (AppDetailActivity.getRootCheckThread(activity) != null && !AppDetailActivity.getRootCheckThread(activity).isInterrupted()) {
				AppDetailActivity.getRootCheckThread(activity).interrupt();
				AppDetailActivity.setRootCheckThread(activity, null);
			}
			if (AppDetailActivity.getRootProcess(activity) != null) {
				AppDetailActivity.getRootProcess(activity).destroy();
				AppDetailActivity.clearRootProcess(activity);
			}
			// Like 112, this removes only 111 and leaves any pending 112 in the queue.
			AppDetailActivity.getHandler(activity).removeMessages(111);
			
			String tmp_title = AppDetailActivity.getAppContext(activity).getString(R.string.platform_need_root_dialog_title);
			String tmp_message = AppDetailActivity.getAppContext(activity).getString(R.string.platform_need_root_dialog_content);

			AppDetailActivity.getOkDialog(activity).setTitle(tmp_title);
			AppDetailActivity.getOkDialog(activity).setMessage(tmp_message);
			AppDetailActivity.getOkDialog(activity).show();
			break;
		default:
			break;
		}
	}
}
