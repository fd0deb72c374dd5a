/*
 * Dispatches the download screen's numbered messages on the thread it is bound to. These cover
 * loading and showing the app list, loading visible icons, starting or refusing a download,
 * refreshing status, showing download toasts, and ending a root-check scan. Each case reaches the
 * activity's state through its static accessors. Several cases post further messages to this same
 * handler: 105 leads to 106 when there is no SD card, and 112 queues a 105. Codes 111, 112 and 113
 * also remove pending copies of one another.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;
import com.sohu.inputmethod.platform.PlatformAppInfo;
import com.sohu.inputmethod.settings.SettingManager;

public final class DownloadMessageHandler extends Handler {
	private PlatformAppDownloadActivity activity;
	
	/**
	 * The no-argument Handler constructor binds to the constructing thread's looper, so this must
	 * be created on the UI thread for the view updates below to be legal.
	 */
	public DownloadMessageHandler(PlatformAppDownloadActivity activity) {
		super();
		this.activity = activity;
	}
	
    /*
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            // 101 hands off to the activity's list loader, and 102 passes on the result code
            // carried in arg1.
            case 101:
            	PlatformAppDownloadActivity.loadAppList(activity);
                break;

            case 102:
            	PlatformAppDownloadActivity.handleAppListResult(activity, msg.arg1);
                break;

            case 104:
                // Load the icons of the visible items
                int start = PlatformAppDownloadActivity.getAppListView(activity).getFirstVisiblePosition();
                int end = PlatformAppDownloadActivity.getAppListView(activity).getLastVisiblePosition();
                String string = "start is:" + start + " end is:" + end;
                PlatformAppDownloadActivity.logDebug();
                // The range is read when the message runs, not when it was posted, so the scroll
                // listener's 200 ms delay picks up the final resting position.
                PlatformAppDownloadActivity.getIconSyncLoader(activity).setSizeRange(start, end);
                PlatformAppDownloadActivity.getIconSyncLoader(activity).start();
                break;

            case 105:
                if (msg.obj == null || !(msg.obj instanceof PlatformAppInfo)) {
                    break;
                }
                PlatformAppInfo appInfo = (PlatformAppInfo) msg.obj;
                if (!Environment.isCanUseSdCard()) {
                    // No SD card: warn the user and drop the download
                	AlertDialog alertDialog = SettingManager.getInstance(PlatformAppDownloadActivity
                			.getContext(activity)).getAlertDialog(activity);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            activity.getString(R.string.ok),
                            PlatformAppDownloadActivity.getDialogClickListener(activity));
                    alertDialog.setTitle(activity.getResources().getString(
                            R.string.platform_need_sdcard_dialog_title));
                    alertDialog.setIcon(R.drawable.logo);
                    alertDialog.setMessage(activity.getString(
                            R.string.platform_need_sdcard_dialog_content));
                    alertDialog.show();
                    
                	// The queued entry is removed and a 106 is posted at once, so the list redraws
                	// without the waiting state. The return here skips super.handleMessage for
                	// this path.
                	PlatformAppDownloadActivity.getApkDownloaderManager(activity).dequeue(appInfo.downloadUrl);
                	PlatformAppDownloadActivity.getHandler(activity).sendEmptyMessageDelayed(106, 0);
                	return;
                }
                // With storage available, the download manager takes over the selected app.
                PlatformAppDownloadActivity.getApkDownloaderManager(activity).startDownload(activity, appInfo);
                break;

            case 106:
            	// Statuses are refreshed before the adapter is notified, so the rebuilt rows show
            	// the new state.
            	PlatformAppDownloadActivity.refreshDownloadStatus(activity);
            	PlatformAppDownloadActivity.logDebug();
            	PlatformAppDownloadActivity.logDebug();
            	PlatformAppDownloadActivity.getAppListAdapter(activity).notifyDataSetChanged();
            	break;

            case 107:
                String url = (String) msg.obj;
                PlatformAppDownloadActivity.showDownloadingState(activity, url);

            case 108:
                // arg1 selects the toast: 101 for a paused download and 102 for a wait timeout.
                // Any other value shows nothing. These inner codes are separate from the outer
                // message codes.
                int status = msg.arg1;
                String downloadErroUrl = (String) msg.obj;
                switch (status) {
                    case 101:
                        PlatformAppDownloadActivity.showToast(activity, activity
                        		.getString(R.string.error_toast_download_pause));
                        break;

                    case 102:
                    	String name = "";
                    	int size = PlatformAppDownloadActivity.getAppInfoList(activity).size();
                    	int index = -1;
                    	// The app is looked up by download URL only to name it in the toast. If no
                    	// entry matches, the name stays empty, so a URL that is no longer in the
                    	// list shows the timeout text with a blank name.
                    	for (int i = 0; i < size; i++) {
                    		if (PlatformAppDownloadActivity.getAppInfoList(activity).get(i).downloadUrl.equals(downloadErroUrl)) {
                    			index = i;
                    			break;
                    		}
                    	}
                    	if (index != -1) {
                    		name = PlatformAppDownloadActivity.getAppInfoList(activity).get(index).appName;
                    	}
                        PlatformAppDownloadActivity.showToast(activity, activity
                        		.getString(R.string.error_toast_waiting_download_timeout, name));
                        break;
                }
                break;

            case 109:
                // obj carries the app name as a String, which is inserted into the success text.
                String successName = (String) msg.obj;
                PlatformAppDownloadActivity.showToast(activity, activity
                		.getString(R.string.toast_add_success, successName));
                break;

            case 111:
            	// 111, 112 and 113 all end a root check. Each stops the scan thread and root
            	// process if present, then removes pending copies of the other outcome codes.
            	if (PlatformAppDownloadActivity.getScanThread(activity) != null &&
            			!PlatformAppDownloadActivity.getScanThread(activity).isInterrupted()) {
            		PlatformAppDownloadActivity.getScanThread(activity).interrupt();
            		// Nulling the thread after interrupting it means a later 111 to 113 message
            		// skips this block.
            		PlatformAppDownloadActivity.setScanThread(activity, null);
            	}
            	if (PlatformAppDownloadActivity.getRootProcess(activity) != null) {
                    PlatformAppDownloadActivity.getRootProcess(activity).destroy();
                    PlatformAppDownloadActivity.clearRootProcess(activity);
            	}
            	PlatformAppDownloadActivity.getHandler(activity).removeMessages(112);
            	PlatformAppDownloadActivity.getHandler(activity).removeMessages(113);
            	
            	String title = PlatformAppDownloadActivity.getContext(activity)
                		.getString(R.string.platform_need_root_dialog_title);
                String content = PlatformAppDownloadActivity.getContext(activity)
                		.getString(R.string.platform_need_root_dialog_content);
                PlatformAppDownloadActivity.getInfoDialog(activity).setTitle(title);
                PlatformAppDownloadActivity.getInfoDialog(activity).setMessage(content);
                PlatformAppDownloadActivity.getInfoDialog(activity).show();
                break;

            case 112:
            	if (PlatformAppDownloadActivity.getScanThread(activity) != null &&
            			!PlatformAppDownloadActivity.getScanThread(activity).isInterrupted()) {
            		PlatformAppDownloadActivity.getScanThread(activity).interrupt();
            		PlatformAppDownloadActivity.setScanThread(activity, null);
            	}
            	if (PlatformAppDownloadActivity.getRootProcess(activity) != null) {
                    PlatformAppDownloadActivity.getRootProcess(activity).destroy();
                    PlatformAppDownloadActivity.clearRootProcess(activity);
            	}
            	PlatformAppDownloadActivity.getHandler(activity).removeMessages(111);

            	// 112 is the success path. It reuses the 105 download flow with the selected app
            	// and then shows that row as waiting.
            	Message newMsg = PlatformAppDownloadActivity.getHandler(activity).obtainMessage();
                newMsg.what = 105;
                newMsg.obj = PlatformAppDownloadActivity.getSelectedAppInfo(activity);
                PlatformAppDownloadActivity.getHandler(activity).sendMessage(newMsg);
                int selectedPosition = PlatformAppDownloadActivity.getSelectedPosition(activity);

                // selectedPosition counts the ad header while the app list does not, so with a
                // header, position 4 maps to index 3.
                int appListPosition = -1;
                if (PlatformAppDownloadActivity.hasAdHeader(activity)) {
                	appListPosition = selectedPosition - 1;
                } else {
                	appListPosition = selectedPosition;
                }

                // Refresh the item if it is visible
                int childIndex = -1;
                int startPosition = PlatformAppDownloadActivity.getAppListView(activity).getFirstVisiblePosition();
                int endPosition = PlatformAppDownloadActivity.getAppListView(activity).getLastVisiblePosition();

                // childIndex converts the list position into an index among the on-screen child
                // views. For example, with first visible 10 and selected 12, the child index is 2.
                // Off-screen rows keep -1 and are not touched here.
                if (selectedPosition >= startPosition && selectedPosition <= endPosition) {
                    childIndex = selectedPosition - startPosition;
                }
                PlatformAppInfo info = PlatformAppDownloadActivity.getAppInfoList(activity).get(appListPosition);
                // Status 1 and the enqueue mark the app as waiting before the 105 sent above is
                // processed, because that message only runs after this case returns.
                info.status = 1;
                PlatformAppDownloadActivity.getApkDownloaderManager(activity).enqueue(info.downloadUrl);

                if (childIndex >= 0) {
                    View v = PlatformAppDownloadActivity.getAppListView(activity).getChildAt(childIndex);
                    // Only rows whose tag holds a view holder are updated.
                    if (v.getTag() != null) {
                        AppItemViewHolder holder = (AppItemViewHolder) v.getTag();

                        holder.buttonLayout.setVisibility(View.GONE);
                        holder.progressLayout.setVisibility(View.VISIBLE);

                        ProgressRange range = PlatformAppDownloadActivity.getApkDownloaderManager(activity).loadProgressFromDb(
                        		PlatformAppDownloadActivity.getAppInfoList(activity).get(appListPosition).downloadUrl);
                        String localPath = PlatformAppDownloadActivity.getApkDownloaderManager(activity).getApkFileLocalPath(
                        		PlatformAppDownloadActivity.getAppInfoList(activity).get(appListPosition).packageName, 
                        		PlatformAppDownloadActivity.getAppInfoList(activity).get(appListPosition).versionCode);
                        boolean hasApkFile = PlatformAppDownloadActivity.getAppInfoManager(activity).hasApkFile(localPath);
                        // The defaults show an empty bar at 0%, with max 1 so the maximum is never
                        // zero. Stored progress is used only when both a saved range and the APK
                        // file exist, so a record whose file is missing displays as zero.
                        int downloadedProgress = 0;
                        int totalProgress = 1;
                        String progressInfo = "0%";
                        if (range != null && hasApkFile) {
                            downloadedProgress = range.downloaded;
                            totalProgress = range.total;
                            progressInfo = PlatformAppDownloadActivity.getApkDownloaderManager(activity).getDownloadProgressShowText(
                            		totalProgress, downloadedProgress);
                        }
                        holder.progressBar.setMax(totalProgress);
                        holder.progressBar.setProgress(downloadedProgress);
                        holder.progressText.setText(progressInfo);
                        holder.progressBottomText.setText(activity.getString(R.string.platform_app_waiting_download));
                    }
                }
                break;
                
            case 113:
            	if (PlatformAppDownloadActivity.getScanThread(activity) != null &&
            			!PlatformAppDownloadActivity.getScanThread(activity).isInterrupted()) {
            		PlatformAppDownloadActivity.getScanThread(activity).interrupt();
            		PlatformAppDownloadActivity.setScanThread(activity, null);
            	}
            	if (PlatformAppDownloadActivity.getRootProcess(activity) != null) {
                    PlatformAppDownloadActivity.getRootProcess(activity).destroy();
                    PlatformAppDownloadActivity.clearRootProcess(activity);
            	}
            	PlatformAppDownloadActivity.getHandler(activity).removeMessages(111);
            	
            	// 113 shows the same root-required dialog as 111, but it removes only pending 111
            	// messages.
            	String title2 = PlatformAppDownloadActivity.getContext(activity)
                		.getString(R.string.platform_need_root_dialog_title);
                String content2 = PlatformAppDownloadActivity.getContext(activity)
                		.getString(R.string.platform_need_root_dialog_content);
                PlatformAppDownloadActivity.getInfoDialog(activity).setTitle(title2);
                PlatformAppDownloadActivity.getInfoDialog(activity).setMessage(content2);
                PlatformAppDownloadActivity.getInfoDialog(activity).show();
                break;
        }

        // Every case reaches this line except the no-SD-card branch of 105, which returns early;
        // the base Handler implementation does nothing.
        super.handleMessage(msg);
    }	
}
