/*
 * Shows one platform app's detail page: icon, name, version and size, description, a strip of
 * detail images, and a bottom bar whose buttons or download progress depend on the app's download
 * status. onCreate reads a PlatformAppInfo from the launching intent, splits its ';'-delimited
 * image list into imageUrls with a parallel imageLoadStates list, and wires click listeners and
 * three reusable dialogs. Callbacks from the image download controller and the APK downloaders do
 * not touch views; they post numbered messages to the AppDetailHandler, which calls back into the
 * static accessors and actions here. updateButtonState re-queries the status on each resume and
 * redraws the bottom bar, and onStop dismisses dialogs and ends any running root check.
 */
package com.sohu.inputmethod.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.FileOperator;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppDetailCancelDownloadClickListener;
import unnamed.AppDetailDeleteCacheClickListener;
import unnamed.AppDetailDownloadClickListener;
import unnamed.AppDetailExpandClickListener;
import unnamed.AppDetailHandler;
import unnamed.AppDetailImageItemClickListener;
import unnamed.AppDetailImagesAdapter;
import unnamed.AppDetailResumeDownloadClickListener;
import unnamed.AppDetailWorkerThread;
import unnamed.BackKeyDismissListener;
import unnamed.DelimitedTokenizer;
import unnamed.DismissOnTouchListener;
import unnamed.DownloadDialogClickListener;
import unnamed.AppDetailBackClickListener;
import unnamed.AppDetailOkClickListener;
import unnamed.NoOpDialogListenerFour;
import unnamed.NoOpDialogListenerThree;
import unnamed.NoOpDialogListenerTwo;
import unnamed.ProgressRange;
import unnamed.UninstallDialogClickListener;

/**
 * Implements three listener interfaces so the image download controller and each APK downloader
 * report to this activity; most of these callbacks only forward to the downloader manager or to
 * the handler.
 */
public class AppDetailActivity extends Activity implements
		AppDetailImagesDownloadController$OnDetailImageLoadListener,
		PlatformApkFileDownloader$PlatformApkFileDownloadListener, ForegroundWindowListener
{
	/**
	 * Detail image width in pixels: 176 density-independent units scaled by screen density and
	 * truncated, so at density 1.5 this is 264.
	 */
	public static final int detailImageWidth = (int) (176 * Environment.density);
	/**
	 * Application context taken in onCreate; used for inflation, toasts, strings and the manager
	 * and service singletons.
	 */
	private Context context = null;
	private LayoutInflater inflater = null;
	private PlatformAppInfoManager appInfoManager = null;
	private PlatformApkFileDownloaderManager apkDownloaderManager = null;
	private AppDetailImagesDownloadController imagesDownloadController = null;
	private AlertDialog okDialog = null;
	private AlertDialog confirmDialog = null;
	private AlertDialog installDialog = null;
	private PlatformAppInfo appInfo = null;
	/**
	 * Detail image URLs in the order they appear in appInfo.detailImages; stays null when the app
	 * has no detail images.
	 */
	private List imageUrls = null;
	/**
	 * One Integer per entry of imageUrls at the same index: 0 when created, set to 1 by
	 * markImageLoaded and to 2 by markImageFailed.
	 */
	private ArrayList imageLoadStates = null;
	private SharedPreferences preferences = null;
	private Thread imageListThread = null;
	/**
	 * Interrupted and cleared in onStop unless it is already interrupted.
	 */
	private Thread rootCheckThread = null;
	/**
	 * The su process while checkRootAccess waits on it; null at other times, and destroyed by
	 * onStop if still set.
	 */
	private Process rootProcess = null;
	private LinearLayout backButtonLayout = null;
	private ImageView iconView = null;
	private TextView nameText = null;
	private TextView versionSizeText = null;
	private TextView descText = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private AppDetailImagesView imagesView = null;
	private AppDetailImagesAdapter imagesAdapter = null;
	private LinearLayout imagesProgressContainer = null;
	private LinearLayout imagesErrorLayout = null;
	private Button reloadButton = null;
	private ImageView largeImageView = null;
	private LinearLayout bottomButtonLayout = null;
	private RelativeLayout bottomProgressLayout = null;
	private TextView downloadProgressLabel = null;
	private ProgressBar downloadProgressBar = null;
	private TextView downloadProgressText = null;
	private LinearLayout downloadControlLayout = null;
	private ImageView downloadControlImage = null;
	private LinearLayout cancelLayout = null;
	/**
	 * Replaced with a new popup each time showLargeImage runs.
	 */
	private PopupWindow largeImagePopup = null;
	/**
	 * The background request for all detail images, built in startDetailImagesDownload.
	 */
	private Request imageRequest = null;
	private DialogInterface.OnClickListener dialogClickListener = new NoOpDialogListenerFour();
	/**
	 * Bound to this activity; background callbacks post their results here so view changes happen
	 * on the handler's thread.
	 */
	private Handler handler = new AppDetailHandler(this);

	// Accessors and actions used by the handler and listener classes.

	public static AlertDialog getOkDialog(AppDetailActivity activity)
	{
		return activity.okDialog;
	}

	public static Context getAppContext(AppDetailActivity activity)
	{
		return activity.context;
	}

	public static DialogInterface.OnClickListener getDialogClickListener(AppDetailActivity activity)
	{
		return activity.dialogClickListener;
	}

	public static Handler getHandler(AppDetailActivity activity)
	{
		return activity.handler;
	}

	public static LayoutInflater getInflater(AppDetailActivity activity)
	{
		return activity.inflater;
	}

	public static ImageView getDownloadControlImage(AppDetailActivity activity)
	{
		return activity.downloadControlImage;
	}

	public static LinearLayout getBottomButtonLayout(AppDetailActivity activity)
	{
		return activity.bottomButtonLayout;
	}

	public static PopupWindow getLargeImagePopup(AppDetailActivity activity)
	{
		return activity.largeImagePopup;
	}

	public static ProgressBar getDownloadProgressBar(AppDetailActivity activity)
	{
		return activity.downloadProgressBar;
	}

	public static RelativeLayout getBottomProgressLayout(AppDetailActivity activity)
	{
		return activity.bottomProgressLayout;
	}

	public static TextView getDownloadProgressLabel(AppDetailActivity activity)
	{
		return activity.downloadProgressLabel;
	}

	public static PlatformApkFileDownloaderManager getApkDownloaderManager(AppDetailActivity activity)
	{
		return activity.apkDownloaderManager;
	}

	public static PlatformAppInfo getAppInfo(AppDetailActivity activity)
	{
		return activity.appInfo;
	}

	public static PlatformAppInfoManager getAppInfoManager(AppDetailActivity activity)
	{
		return activity.appInfoManager;
	}

	public static Process getRootProcess(AppDetailActivity activity)
	{
		return activity.rootProcess;
	}

	public static Thread getRootCheckThread(AppDetailActivity activity)
	{
		return activity.rootCheckThread;
	}

	/**
	 * Stores the thread and returns the same reference, so a caller can assign and use it in one
	 * expression.
	 */
	public static Thread setRootCheckThread(AppDetailActivity activity, Thread thread)
	{
		activity.rootCheckThread = thread;
		return thread;
	}

	public static ArrayList getImageLoadStates(AppDetailActivity activity)
	{
		return activity.imageLoadStates;
	}

	public static List getImageUrls(AppDetailActivity activity)
	{
		return activity.imageUrls;
	}

	public static AppDetailImagesAdapter getImagesAdapter(AppDetailActivity activity)
	{
		return activity.imagesAdapter;
	}

	public static void noOp()
	{
	}

	/**
	 * Lets outside classes run the private updateButtonState.
	 */
	public static void refreshButtonState(AppDetailActivity activity)
	{
		activity.updateButtonState();
	}

	/**
	 * Result 35 hides the spinner, reveals the image strip and refreshes the adapter so it
	 * re-reads imageLoadStates; 36 hides the spinner and shows the error layout that holds the
	 * reload button; any other value changes nothing. Only the spinner container is null-checked,
	 * so the images view and error layout must have been found in onCreate.
	 */
	public static void showDetailImagesResult(AppDetailActivity activity, int result)
	{
		String msg = "displaty detail images, download result:" + result;
		switch (result)
		{
		case 35:
			if (activity.imagesProgressContainer != null)
				activity.imagesProgressContainer.setVisibility(View.GONE);
			activity.imagesView.setVisibility(View.VISIBLE);
			activity.imagesAdapter.notifyDataSetChanged();
			break;
		case 36:
			if (activity.imagesProgressContainer != null)
				activity.imagesProgressContainer.setVisibility(View.GONE);
			activity.imagesErrorLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the state at index to 1 and redraws the strip; index must lie within imageLoadStates,
	 * or set throws IndexOutOfBoundsException.
	 */
	public static void markImageLoaded(AppDetailActivity activity, Integer index)
	{
		activity.imageLoadStates.set(index, 1);
		activity.imagesAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses the application context, so the toast does not depend on this activity's window.
	 */
	public static void showToast(AppDetailActivity activity, String text)
	{
		Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();
	}

	public static AlertDialog getInstallDialog(AppDetailActivity activity)
	{
		return activity.installDialog;
	}

	public static LinearLayout getDownloadControlLayout(AppDetailActivity activity)
	{
		return activity.downloadControlLayout;
	}

	public static TextView getDownloadProgressText(AppDetailActivity activity)
	{
		return activity.downloadProgressText;
	}

	/**
	 * Clears the field and returns null, letting the caller assign the result in the same
	 * expression.
	 */
	public static Process clearRootProcess(AppDetailActivity activity)
	{
		activity.rootProcess = null;
		return null;
	}

	public static Thread getImageListThread(AppDetailActivity activity)
	{
		return activity.imageListThread;
	}

	public static Thread setImageListThread(AppDetailActivity activity, Thread thread)
	{
		activity.imageListThread = thread;
		return thread;
	}

	/**
	 * Runs the root check on the caller's thread, which blocks until su exits.
	 */
	public static void checkRoot(AppDetailActivity activity)
	{
		activity.checkRootAccess();
	}

	/**
	 * Builds a full-screen popup for the detail image at position, read only from the local cache
	 * and never fetched here.
	 */
	public static void showLargeImage(AppDetailActivity activity, int position)
	{
		View view = activity.inflater.inflate(R.layout.platform_app_detail_large_image, null, false);
		view.setOnTouchListener(new DismissOnTouchListener(activity));
		activity.largeImageView = (ImageView) view.findViewById(R.id.large_imageview);
		String imageUrl = (String) activity.imageUrls.get(position);
		// The cache file name is the URL's last path segment: a URL ending in /a/b/shot.png maps
		// to Environment.detailImagePath + "shot.png".
		String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
		String filePath = Environment.detailImagePath + fileName;
		// If the file is missing or fails to decode, the popup still opens with the layout's
		// default image view content.
		if (new File(filePath).exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap != null)
				activity.largeImageView.setImageBitmap(bitmap);
		}
		RelativeLayout mainView = (RelativeLayout) view.findViewById(R.id.large_image_pop_main_view);
		// Making the root focusable in touch mode lets it receive key events, so the key listener
		// set next is reached.
		mainView.setFocusable(true);
		mainView.setFocusableInTouchMode(true);
		mainView.setOnKeyListener(new BackKeyDismissListener(activity));
		// The final true makes the popup focusable, so it takes key input from the activity while
		// shown.
		activity.largeImagePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		activity.largeImagePopup.setBackgroundDrawable(null);
		activity.largeImagePopup.setAnimationStyle(R.style.platform_app_detail_large_image_animation);
		// imagesView only supplies the window to attach to; Gravity.CENTER with zero offsets
		// centres the popup on screen.
		activity.largeImagePopup.showAtLocation(activity.imagesView, Gravity.CENTER, 0, 0);
		activity.largeImagePopup.update();
	}

	/**
	 * Sets the state at index to 2 and redraws; the same index rule as markImageLoaded applies.
	 */
	public static void markImageFailed(AppDetailActivity activity, Integer index)
	{
		activity.imageLoadStates.set(index, 2);
		activity.imagesAdapter.notifyDataSetChanged();
	}

	public static AlertDialog getConfirmDialog(AppDetailActivity activity)
	{
		return activity.confirmDialog;
	}

	public static LinearLayout getCancelLayout(AppDetailActivity activity)
	{
		return activity.cancelLayout;
	}

	/**
	 * Makes sure the image directory exists, then queues at most one background request covering
	 * every URL in imageUrls.
	 */
	public static void startDetailImagesDownload(AppDetailActivity activity)
	{
		FileOperator.createDirectory(Environment.detailImagePath, true, false);
		// Only start a new download if none is already queued
		if (BackgroundService.getInstance(activity.context).findRequestIndex(178) == -1)
		{
			// A fresh controller per request gets the same URL list the adapter reads; this
			// activity is both its foreground-window listener and its image listener, so results
			// come back through onResult, onImageLoaded and onImageUnavailable.
			activity.imagesDownloadController = new AppDetailImagesDownloadController(
					activity.context, activity.imageUrls);
			activity.imagesDownloadController.setForegroundListener(activity);
			activity.imagesDownloadController.setListener(activity);
			activity.imageRequest = Request.Builder.build(24, null, null, null,
					activity.imagesDownloadController, false);
			activity.imageRequest.setReady(false);
			// The request is queued on the shared BackgroundService, so it outlives this call and
			// runs off the main thread.
			BackgroundService.getInstance(activity.context).addRequest(activity.imageRequest);
		}
	}

	public static LinearLayout getImagesErrorLayout(AppDetailActivity activity)
	{
		return activity.imagesErrorLayout;
	}

	public static LinearLayout getImagesProgressContainer(AppDetailActivity activity)
	{
		return activity.imagesProgressContainer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.platform_app_detail_page);
		// The application context, not the activity, is kept for later use by views, dialogs'
		// strings and singletons.
		context = this.getApplicationContext();
		inflater = LayoutInflater.from(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		appInfoManager = PlatformAppInfoManager.getInstance(context);
		apkDownloaderManager = PlatformApkFileDownloaderManager
				.getInstance(context);
		Intent intent = getIntent();
		// Everything below dereferences appInfo, so the intent must carry a PlatformAppInfo under
		// "appDetailData" or onCreate throws NullPointerException.
		appInfo = (PlatformAppInfo) intent
				.getParcelableExtra("appDetailData");
		SettingManager settingManager = SettingManager.getInstance(context);
		settingManager.loadSettings();
		backButtonLayout = (LinearLayout) findViewById(R.id.platform_app_detail_back_bt_ly);
		iconView = (ImageView) findViewById(R.id.platform_app_detail_icon);
		nameText = (TextView) findViewById(R.id.platform_app_detail_name);
		versionSizeText = (TextView) findViewById(R.id.platform_app_detail_version_size);
		descText = (TextView) findViewById(R.id.platform_app_detail_desc_text);
		leftButton = (Button) findViewById(R.id.platform_app_detail_left_button);
		rightButton = (Button) findViewById(R.id.platform_app_detail_right_button);
		View imagesLayout = findViewById(R.id.platform_app_detail_imgs_ly);
		imagesView = (AppDetailImagesView) findViewById(R.id.platform_app_detail_images_view);
		imagesProgressContainer = (LinearLayout) findViewById(R.id.platform_app_detail_imgs_progress_container);
		imagesErrorLayout = (LinearLayout) findViewById(R.id.platform_app_detail_imgs_error_ly);
		reloadButton = ((Button) findViewById(R.id.platform_app_detail_imgs_reload_button));
		View bottomLayout = findViewById(R.id.platform_app_detail_bottom_ly);
		bottomButtonLayout = ((LinearLayout) findViewById(R.id.platform_app_detail_bottom_bt_ly));
		bottomProgressLayout = ((RelativeLayout) findViewById(R.id.platform_app_detail_bottom_progress_ly));
		downloadProgressLabel = ((TextView) findViewById(R.id.platform_app_download_progress_label));
		downloadProgressBar = ((ProgressBar) findViewById(R.id.platform_app_download_progressbar));
		downloadControlLayout = ((LinearLayout) findViewById(R.id.platform_app_download_control_ly));
		downloadControlImage = ((ImageView) findViewById(R.id.platform_app_download_control_image));
		cancelLayout = ((LinearLayout) findViewById(R.id.platform_app_download_cancel_ly));
		downloadProgressText = ((TextView) findViewById(R.id.platform_app_download_progress_text));
		// Without a detail image string, imageUrls and imageLoadStates stay null and no worker
		// thread starts.
		if (appInfo.detailImages != null)
		{
			imageUrls = new ArrayList();
			imageLoadStates = new ArrayList();
			// Each ';'-delimited token becomes one URL with a matching state 0, so both lists
			// always have equal length.
			DelimitedTokenizer detailImageTokenizer = new DelimitedTokenizer(
					appInfo.detailImages, ';');
			while (detailImageTokenizer.hasMoreTokens())
			{
				String imageUrl = detailImageTokenizer.nextToken();
				imageUrls.add(new String(imageUrl));
				imageLoadStates.add(Integer.valueOf(0));
			}
			// Started only after both lists are filled, so the worker never sees a partial URL
			// list.
			imageListThread = new AppDetailWorkerThread(this);
			imageListThread.start();
		}
		String iconUrl = appInfo.iconUrl;
		// The icon comes from the file cache keyed by package name, version code and icon URL; on
		// a miss the default icon is shown and nothing is downloaded here.
		String iconName = AppIconSyncLoader.assembleAppIconMapKey(
				appInfo.packageName, appInfo.versionCode, iconUrl);
		Bitmap iconBitmap = AppIconSyncLoader.getIconBitmapFromFS(iconName);
		if (iconBitmap != null)
			iconView.setImageDrawable(new BitmapDrawable(iconBitmap));
		else
			iconView.setImageResource(R.drawable.recommend_app_default_icon);
		nameText.setText(appInfo.appName);
		String versionName = appInfo.versionName;
		String versionSize = appInfo.appSize;
		// The version name and size fill the two placeholders of the format string in that order.
		String versionSizeMsg = getString(R.string.platform_app_detail_version_size, 
				new Object [] { versionName, versionSize });
		versionSizeText.setText(versionSizeMsg);
		descText.setText(appInfo.detailDesc);
		backButtonLayout.setOnClickListener(new AppDetailBackClickListener(this));
		leftButton.setOnClickListener(new AppDetailDownloadClickListener(this));
		rightButton.setOnClickListener(new AppDetailDeleteCacheClickListener(
				this));
		downloadControlLayout
				.setOnClickListener(new AppDetailResumeDownloadClickListener(this));
		cancelLayout
				.setOnClickListener(new AppDetailCancelDownloadClickListener(
						this));
		// Created after imageUrls and imageLoadStates, which are both still null when the app has
		// no detail images.
		imagesAdapter = new AppDetailImagesAdapter(this);
		imagesView.setAdapter(imagesAdapter);
		imagesAdapter.notifyDataSetChanged();
		imagesView
				.setOnItemClickListener(new AppDetailImageItemClickListener(this));
		reloadButton.setOnClickListener(new AppDetailExpandClickListener(this));
		// The three dialogs are built once here with an empty title and message and reused through
		// the static getters; each has its own positive-button listener.
		okDialog = new AlertDialog.Builder(this).setIcon(R.drawable.logo)
				.setTitle("").setMessage("")
				.setPositiveButton(context.getString(R.string.button_ok),
						new AppDetailOkClickListener()).create();
		// OK runs DownloadDialogClickListener; Cancel uses a listener that does nothing.
		confirmDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.logo).setTitle("").setMessage("").setPositiveButton(
						context.getString(R.string.button_ok),
						new DownloadDialogClickListener(this)).setNegativeButton(
						context.getString(R.string.button_cancel),
						new NoOpDialogListenerTwo()).create();
		// OK runs UninstallDialogClickListener; Cancel uses a listener that does nothing.
		installDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.logo).setTitle("").setMessage("").setPositiveButton(
						context.getString(R.string.button_ok),
						new UninstallDialogClickListener(this)).setNegativeButton(
						context.getString(R.string.button_cancel),
						new NoOpDialogListenerThree()).create();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The status is re-queried on every resume, so a state change made while the page was
		// hidden shows on return.
		updateButtonState();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		// Any of the three dialogs still showing is dismissed before the activity stops.
		if ((okDialog != null) && (okDialog.isShowing()))
			okDialog.dismiss();
		if ((confirmDialog != null) && (confirmDialog.isShowing()))
			confirmDialog.dismiss();
		if ((installDialog != null) && (installDialog.isShowing()))
			installDialog.dismiss();
		// The thread is interrupted and its reference cleared only when it is not already
		// interrupted; an already interrupted thread keeps its reference.
		if ((rootCheckThread != null) && (!rootCheckThread.isInterrupted()))
		{
			rootCheckThread.interrupt();
			rootCheckThread = null;
		}
		if (rootProcess != null)
		{
			// Destroying the su process ends a root check that is still blocked in waitFor.
			rootProcess.destroy();
			rootProcess = null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public final void onStart2()
	{
	}

	@Override
	public final void onWorkStart()
	{
	}

	@Override
	public final void onResult(int errno)
	{
		// Forwards the image request's result code as arg1 of message 103; the handler reads it
		// there.
		Message msg = handler.obtainMessage(103);
		msg.arg1 = errno;
		handler.sendMessage(msg);
	}

	@Override
	public final void onComplete()
	{
	}

	@Override
	public final void onResume2()
	{
	}

	@Override
	public final void onSuspend()
	{
	}

	@Override
	public final void onDownloadStart(String entry, int downloaded, int total)
	{
		String msg = "url:" + entry;
		// Start and progress both just record bytes in the manager; updateProgress feeds the
		// in-memory progress that updateButtonState reads through getProgress in status 2.
		apkDownloaderManager.updateProgress(entry, downloaded, total);
	}

	@Override
	public final void onDownloadProgress(String entry, int downloaded, int total)
	{
		apkDownloaderManager.updateProgress(entry, downloaded, total);
	}

	@Override
	public final void onDownloadSuccess(String entry, int downloaded, int total)
	{
		// The final counts are recorded, the entry leaves the queue, and only then is message 104
		// posted.
		apkDownloaderManager.updateProgress(entry, downloaded, total);
		apkDownloaderManager.dequeue(entry);
		handler.sendEmptyMessage(104);
	}

	@Override
	public final void onDownloadPause(String entry, int downloaded, int total)
	{
		// Pause, cancel and finish all drop the downloader and post 102 with zero delay, which
		// queues it behind messages already pending.
		apkDownloaderManager.removeDownloader(entry);
		handler.sendEmptyMessageDelayed(102, 0L);
	}

	@Override
	public final void onDownloadCancel(String entry, int downloaded, int total)
	{
		apkDownloaderManager.removeDownloader(entry);
		handler.sendEmptyMessageDelayed(102, 0L);
	}

	@Override
	public final void onDownloadFinish(String entry, int downloaded, int total)
	{
		apkDownloaderManager.removeDownloader(entry);
		handler.sendEmptyMessageDelayed(102, 0L);
	}

	@Override
	public final void onDownloadError(String entry, int err)
	{
		// Message 107 carries the error code and URL and is queued before 102, so the handler
		// receives the error before the refresh; the downloader is removed and dequeued in
		// between.
		Message msg = handler.obtainMessage(107);
		msg.arg1 = err;
		msg.obj = entry;
		handler.sendMessage(msg);
		apkDownloaderManager.removeDownloader(entry);
		apkDownloaderManager.dequeue(entry);
		handler.sendEmptyMessageDelayed(102, 0L);
	}

	@Override
	public final void onImageLoaded(Integer index, Bitmap bitmap)
	{
		String msg = "detail image load success! index:" + index;
		// Passes the index and the decoded bitmap to the handler as message 105.
		Message bmsg = handler.obtainMessage(105);
		bmsg.arg1 = index.intValue();
		bmsg.obj = bitmap;
		handler.sendMessage(bmsg);
	}

	@Override
	public final void onImageUnavailable(Integer index)
	{
		String msg = "detail image load error! index:" + index;
		// Passes the index of the failed image to the handler as message 106.
		Message bmsg = handler.obtainMessage(106);
		bmsg.arg1 = index.intValue();
		handler.sendMessage(bmsg);
	}

	private void updateButtonState()
	{
		// The previous status is kept so two transitions can be detected: 7 to 4 and 4 to 6 each
		// trigger extra work below.
		int privStatus = appInfo.status;
		appInfo.status = appInfoManager.checkDownloadState(
				appInfo.downloadUrl, appInfo.packageName,
				appInfo.versionCode);
		// On a change from 7 to 4 the cached APK file, the package entry and the download record
		// are removed and the status is queried again, so the switch draws the state after that
		// cleanup.
		if ((privStatus == 7)
				&& (appInfo.status == 4))
		{
			String path = PlatformApkFileDownloaderManager.getApkFileLocalPath(
					appInfo.packageName, appInfo.versionCode);
			PlatformAppInfoManager.deletePlatformApkCacheFile(path);
			appInfoManager.removePackage(appInfo.packageName);
			apkDownloaderManager.removeDownloadRecord(appInfo.downloadUrl);
			appInfo.status = appInfoManager.checkDownloadState(
					appInfo.downloadUrl, appInfo.packageName,
					appInfo.versionCode);
		}
		// Statuses 0, 4, 5, 7 and most cases of 6 show the single left button with their own text
		// and hide the right one; 1, 2 and 3 show the progress panel; any other value leaves the
		// views as they were.
		switch (appInfo.status)
		{
		default:
			break;
		case 0:
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomProgressLayout.setVisibility(View.GONE);
			leftButton.setText(getString(R.string.platform_app_download));
			leftButton.setClickable(true);
			leftButton.setEnabled(true);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			break;
		case 1:
			bottomButtonLayout.setVisibility(View.GONE);
			bottomProgressLayout.setVisibility(View.VISIBLE);
			downloadProgressLabel.setText(context.getString(R.string.platform_app_detail_wating_download_text));
			PlatformApkFileDownloader downloader = apkDownloaderManager
					.getDownloader(appInfo.downloadUrl);
			int totalBytes;
			int recvBytes;
			String progressStr;
			if (downloader != null)
			{
				// Routes this downloader's further callbacks to this activity.
				downloader.listener = this;
				if ((downloadProgressText != null)
						&& (downloadProgressBar != null))
				{
					ProgressRange dbProgress = apkDownloaderManager.loadProgressFromDb(appInfo.downloadUrl);
					String apkPath = PlatformApkFileDownloaderManager.getApkFileLocalPath(
							appInfo.packageName, appInfo.versionCode);
					boolean hasApkFile = PlatformAppInfoManager.hasApkFile(apkPath);
					// Stored progress is used only when the APK file also exists; otherwise the
					// bar shows 0 of max 1 with the text "0%", an empty bar.
					if ((dbProgress != null) && hasApkFile)
					{
						totalBytes = dbProgress.total;
						recvBytes = dbProgress.downloaded;
						progressStr = PlatformApkFileDownloaderManager
								.getDownloadProgressShowText(
										totalBytes, recvBytes);
					} else
					{
						totalBytes = 1;
						recvBytes = 0;
						progressStr = "0%";
					}
					downloadProgressText.setText(progressStr);
					downloadProgressBar.setMax(totalBytes);
					downloadProgressBar.setProgress(recvBytes);
					// In status 1 the pause and cancel controls are not clickable; if no
					// downloader exists, only the label and control icon change.
					downloadControlLayout.setClickable(false);
					cancelLayout.setClickable(false);
				}
			}
			downloadControlImage
					.setImageResource(R.drawable.apk_download_pause_normal);
			break;
		case 2:
			bottomButtonLayout.setVisibility(View.GONE);
			bottomProgressLayout.setVisibility(View.VISIBLE);
			downloadProgressLabel.setText(context.getString(R.string.platform_app_detail_downloading_text));
			PlatformApkFileDownloader crtDownloader = apkDownloaderManager
					.getDownloader(appInfo.downloadUrl);
			if (crtDownloader != null)
			{
				crtDownloader.listener = this;
				if ((downloadProgressText != null)
						&& (downloadProgressBar != null))
				{
					// Status 2 reads the manager's in-memory progress, kept current by the
					// onDownload callbacks, instead of the database copy used by statuses 1 and 3.
					ProgressRange apkProgress = apkDownloaderManager
							.getProgress(appInfo.downloadUrl);
					if (apkProgress != null)
					{
						totalBytes = apkProgress.total;
						recvBytes = apkProgress.downloaded;
						progressStr = PlatformApkFileDownloaderManager
								.getDownloadProgressShowText(
										totalBytes, recvBytes);
					} else
					{
						totalBytes = 1;
						recvBytes = 0;
						progressStr = "0%";
					}
					downloadProgressText.setText(progressStr);
					downloadProgressBar.setMax(totalBytes);
					downloadProgressBar.setProgress(recvBytes);
					// Unlike status 1, the pause and cancel controls respond to taps while
					// downloading.
					downloadControlLayout.setClickable(true);
					cancelLayout.setClickable(true);
				}
			}
			downloadControlImage
					.setImageResource(R.drawable.apk_download_pause_normal);
			break;
		case 3:
			bottomButtonLayout.setVisibility(View.GONE);
			bottomProgressLayout.setVisibility(View.VISIBLE);
			downloadProgressLabel.setText(context.getString(R.string.platform_app_detail_downloading_text));
			// Status 3 reads stored progress without checking for a downloader or the APK file,
			// and shows a different control icon from statuses 1 and 2.
			ProgressRange pausedProgress = apkDownloaderManager
					.loadProgressFromDb(appInfo.downloadUrl);
			if (pausedProgress != null)
			{
				totalBytes = pausedProgress.total;
				recvBytes = pausedProgress.downloaded;
				progressStr = PlatformApkFileDownloaderManager
						.getDownloadProgressShowText(totalBytes, recvBytes);
			} else
			{
				recvBytes = 0;
				totalBytes = 1;
				progressStr = "0%";
			}
			downloadProgressText.setText(progressStr);
			downloadProgressBar.setMax(totalBytes);
			downloadProgressBar.setProgress(recvBytes);
			downloadControlImage
					.setImageResource(R.drawable.apk_download_left_normal);
			downloadControlLayout.setClickable(true);
			cancelLayout.setClickable(true);
			break;
		case 4:
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomProgressLayout.setVisibility(View.GONE);
			leftButton.setText(getString(R.string.platform_app_need_install));
			leftButton.setClickable(true);
			leftButton.setEnabled(true);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			break;
		case 5:
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomProgressLayout.setVisibility(View.GONE);
			leftButton.setText(getString(R.string.platform_app_need_update));
			leftButton.setClickable(true);
			leftButton.setEnabled(true);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			break;
		case 6:
			// A change from 4 to 6 registers the package, posts 108 with the app name and then
			// 102, and redraws nothing here; reaching 6 from any other status shows the left
			// button with its add text.
			if (privStatus == 4)
			{
				appInfoManager.addPackage(appInfo.packageName);
				Message msg = handler.obtainMessage(108);
				msg.obj = appInfo.appName;
				handler.sendMessage(msg);
				handler.sendEmptyMessage(102);
			} else
			{
				bottomButtonLayout.setVisibility(View.VISIBLE);
				bottomProgressLayout.setVisibility(View.GONE);
				leftButton.setText(getString(R.string.platform_app_add));
				leftButton.setClickable(true);
				leftButton.setEnabled(true);
				leftButton.setTextColor(Color.WHITE);
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.GONE);
			}
			break;
		case 7:
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomProgressLayout.setVisibility(View.GONE);
			leftButton
					.setText(getString(R.string.platform_app_detail_has_add));
			leftButton.setClickable(true);
			leftButton.setEnabled(true);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}
	}

	// Runs su and then looks for the su binary; reports the result through the handler.
	private synchronized void checkRootAccess()
	{
		// Synchronized, so two checks never overlap on rootProcess. Message 111 is scheduled 2
		// seconds ahead before su starts, so it arrives whether or not the check has finished by
		// then.
		handler.sendEmptyMessageDelayed(111, 2000L);
		rootProcess = null;
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec("su");
			// Published to the field so onStop can destroy the process while this thread waits in
			// waitFor.
			rootProcess = process;
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(
					"echo \"Do I have root?\" >/system/sd/temporary.txt\n");
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			// Blocks until su exits; an interrupt here ends in the InterruptedException branch,
			// which posts no result.
			process.waitFor();
			// Exit value 255 posts 113; any other exit still needs an su file in one of five
			// directories, checked in order, with the first hit posting 112. For example, exit 0
			// with only /system/xbin/su present posts 112 on the second check.
			if (process.exitValue() != 255)
			{
				String[] suPaths = { "/system/bin/", "/system/xbin/",
						"/system/sbin/", "/sbin/", "/vendor/bin/" };
				for (int i = 0; i < suPaths.length; ++i)
				{
					File suFile = new File(suPaths[i] + "su");
					boolean fileExists = suFile.exists();
					if (fileExists)
					{
						handler.sendEmptyMessage(112);
						return;
					}
				}
				handler.sendEmptyMessage(113);
			} else
			{
				handler.sendEmptyMessage(113);
			}
		} catch (InterruptedException e)
		{
		} catch (IOException e)
		{
			// An IOException, such as exec failing to start su, posts 113.
			handler.sendEmptyMessage(113);
		} finally
		{
			// The finally block also runs after the early return, so once exec has succeeded the
			// process is destroyed and the field cleared.
			if (process != null)
			{
				process.destroy();
				rootProcess = null;
			}
		}
	}
}
