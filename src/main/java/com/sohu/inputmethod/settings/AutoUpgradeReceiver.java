/*
 * Handles the app's broadcasts by branching on the intent action string. Most branches either
 * build a Request around a worker object and queue it with the BackgroundService singleton, or
 * show a system-level alert dialog, cancel a status-bar notification, or start an install or
 * settings activity. Queueing usually follows one order: Request.Builder.build, bind the worker to
 * the request, setReady, then addRequest or insertRequest, and it is skipped when an equal request
 * is already queued. When this receiver is passed as the NotifyListener, request changes come back
 * through onRequestChanged, which posts codes to the handler. Static accessors and static flags
 * let other classes and later broadcasts reach this state.
 */
package com.sohu.inputmethod.settings;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadManager;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.NotificationStatus;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.multimedia.AudioSendView;
import com.sohu.inputmethod.multimedia.ImageSendView;
import com.sohu.inputmethod.multimedia.PhotoSendView;
import com.sohu.inputmethod.platform.AppManagerActivity;
import com.sohu.inputmethod.settings.apprecommend.AppInfoDownloadController;
import com.sohu.inputmethod.settings.internet.DictBackupController;
import com.sohu.inputmethod.settings.internet.Improvement;
import com.sohu.inputmethod.settings.internet.SoftwareStatistics;
import com.sohu.inputmethod.settings.internet.SoftwareUpdateController;
import com.sohu.inputmethod.settings.internet.ThemeWidgetController;
import com.sohu.inputmethod.settings.internet.UpdateAliveController;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.settings.internet.VoiceUploadController;

import java.io.File;
import java.util.Map;

import unnamed.UpgradeDownloader;
import unnamed.BigramDownloader;
import unnamed.CloudInputRequest;
import unnamed.SafeCollectUploader;
import unnamed.MediaUploader;
import unnamed.SettingsSyncTask;
import unnamed.MobileNetTestTask;
import unnamed.SoftwareUpdateTask;
import unnamed.ThemeAdvertisementTask;
import unnamed.ThemeRecommendTask;
import unnamed.UpgradeNotifyHandler;
import unnamed.CancelUpdateConfirmListener;
import unnamed.EmptyClickListener;
import unnamed.ApkInstallListener;
import unnamed.ModifyDictDialogListener;
import unnamed.NoOpDialogListener;
import unnamed.HotDictUpgradeListener;
import unnamed.AutoUpgradeListener;
import unnamed.AutoUpgradeTask;
import unnamed.ApkDownloadDialogListener;
import unnamed.QrDownloadClickListener;
import unnamed.DownloadNotifyCancelListener;
import unnamed.EmptyCancelListener;
import unnamed.EnableAutoUpgradeListener;
import unnamed.PostponeUpgradeListener;
import unnamed.SwitchToBackgroundListener;
import unnamed.CancelUpgradeNotifyListener;

/**
 * 自动升级系统
 */
public class AutoUpgradeReceiver extends BroadcastReceiver
        implements Request.NotifyListener {

    /**
     * Created anew on every user-input upload broadcast that finds Wi-Fi available.
     */
    private Improvement improvement;
    /**
     * Holds the request most recently built by any branch or helper, so each new broadcast
     * overwrites it. After the "other" auto-upgrade branch it refers to the last of up to four
     * requests built there, not the first.
     */
    private Request request;

    /**
     * Set at the start of every onReceive. The helper methods and static starters below all read
     * it, so they only work on a receiver that has already received a broadcast.
     */
    private Context context;
    /**
     * Reused by startThemeRecommend when it is non-null. The "other" auto-upgrade branch replaces
     * it with a fresh task each time it runs.
     */
    private ThemeRecommendTask themeUploadTask;

    /**
     * Replaced by each dictionary check in showHotdictTip and autoUpgrade. Only the latest
     * instance is kept.
     */
    private UpgradeDictionary upgradeDictionary;

    /**
     * Static, so it outlives this receiver instance, but every keep-alive broadcast that finds the
     * network replaces it.
     */
    private static UpdateAliveController updateAliveController;

    /**
     * Static and created lazily only once. Each mobile-network test broadcast then resets its
     * account and token values before requeueing it.
     */
    private static MobileNetTestTask testMobileNetTask;

    private VoiceUploadController voiceUploadController;

    private DictBackupController dictBackupController;

    private MediaUploader multimediaUploader;

    private UpgradeDownloader googleVoiceDownloader;

    /**
     * Static and created lazily on first use. The cloud-input upload branch and the ping branch
     * share this one task and rebind it to each new request.
     */
    private static CloudInputRequest cloudInputTask;

    private ThemeWidgetController themeWidgetController;

    /**
     * Reused by startThemeAdvertisement when it is non-null. The "other" auto-upgrade branch
     * replaces it.
     */
    private ThemeAdvertisementTask userInputTask;

    /**
     * Only setHotdictRequested writes this field, and it only sets it to true. Since the field is
     * private, a receiver instance never clears it. It decides whether a finished type-4 request
     * posts message 0.
     */
    private boolean hotdictRequested = false;

    /**
     * Replaced by upgradeSoftware. It can also be read or replaced from outside through the static
     * get and set pair.
     */
    private SoftwareUpdateTask softwareUpdateTask;

    private SoftwareUpdateController softwareUpdateController;
    
    private AppInfoDownloadController appInfoDownloadController;

	/**
	 * Static, so the flags survive across receiver instances in the same process. Each is set when
	 * its "next time" action arrives without that kind of network, and both are cleared together
	 * by cancelWaitingNetworkChangedForHotdictNextTime.
	 */
	private static boolean hotdictNextTimeWifi = false; //wifi状态切换的时候是否需要显示词库升级提示
	private static boolean hotdictNextTimeMobile = false;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the receiver. Every delayed retry and dialog message below runs there.
     */
    private Handler handler = new UpgradeNotifyHandler(this);

    /**
     * Static accessors take the receiver as an argument so other classes can read or replace its
     * private fields. The setters return the value they just stored.
     */
    public static SoftwareUpdateTask getSoftwareUpdateTask(AutoUpgradeReceiver receiver) {
        return receiver.softwareUpdateTask;
    }

    public static SoftwareUpdateTask setSoftwareUpdateTask(
            AutoUpgradeReceiver receiver, SoftwareUpdateTask softwareUpdateTask) {
        receiver.softwareUpdateTask = softwareUpdateTask;
        return softwareUpdateTask;
    }

    public static Context getContext(AutoUpgradeReceiver receiver) {
        return receiver.context;
    }

    public static Handler getHandler(AutoUpgradeReceiver receiver) {
        return receiver.handler;
    }

    public static Request getRequest(AutoUpgradeReceiver receiver) {
        return receiver.request;
    }

    public static Request setRequest(AutoUpgradeReceiver receiver, Request request) {
        receiver.request = request;
        return request;
    }

    public static DictBackupController getDictBackupController(AutoUpgradeReceiver receiver) {
        return receiver.dictBackupController;
    }

    public static SoftwareUpdateController getSoftwareUpdateController(AutoUpgradeReceiver receiver) {
        return receiver.softwareUpdateController;
    }

    public static SoftwareUpdateController setSoftwareUpdateController(AutoUpgradeReceiver receiver,
            SoftwareUpdateController softwareUpdateController) {
        receiver.softwareUpdateController = softwareUpdateController;
        return softwareUpdateController;
    }

    public static void doNothing() {
    }

    /**
     * Passes false, so the call still goes through autoUpgrade's due check, visible-keyboard check
     * and 24-hour window.
     */
    public static void startAutoUpgrade(AutoUpgradeReceiver receiver) {
        receiver.autoUpgrade(false);
    }

    /**
     * Opens the package installer on a file Uri, then removes the notification with the given id.
     * FLAG_ACTIVITY_NEW_TASK is required because the stored context is not an Activity.
     */
    public static void installApk(AutoUpgradeReceiver receiver, String apkPath, int NOTIF_ID) {
        String apkStr = "install:" + apkPath;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        receiver.context.startActivity(intent);
        NotificationManager mgr = (NotificationManager) receiver.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NOTIF_ID);
    }

    public static void startHotdictTip(AutoUpgradeReceiver receiver, boolean forceUpdate) {
        receiver.showHotdictTip(forceUpdate);
    }

    /**
     * Sets the flag and returns it, so the result is always true.
     */
    public static boolean setHotdictRequested(AutoUpgradeReceiver receiver) {
        receiver.hotdictRequested = true;
        return receiver.hotdictRequested;
    }

    /**
     * Builds a type-5 request with the overload that takes no listener argument. The request is
     * marked ready before the queue lookup, and it is inserted only when findQueuedIndex reports
     * -1, meaning no equal request is queued. Notification 3 is cancelled whether or not the
     * request was added.
     */
    public static void startSoftwareUpdate(AutoUpgradeReceiver receiver) {
        receiver.request = Request.Builder.build(
                5, null,
                null, null,
                new SoftwareUpdateTask(receiver.context), null, false);
        receiver.request.setReady(true);
        if (BackgroundService.getInstance(receiver.context).
                findQueuedIndex(receiver.request) == -1) {
            BackgroundService.getInstance(receiver.context).insertRequest(receiver.request);
        }
        NotificationManager mgr = (NotificationManager) receiver.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(3);
    }

    /**
     * The task is created once and reused, so repeated calls wrap the same ThemeRecommendTask in a
     * new type-10 request. That request is inserted only when no equal request is already queued.
     */
    public static void startThemeRecommend(AutoUpgradeReceiver receiver) {
    	if (receiver.themeUploadTask == null) {
    		receiver.themeUploadTask = new ThemeRecommendTask(receiver.context);
    	}
        receiver.request = Request.Builder.build(10,
                null, null, null, receiver.themeUploadTask, null, false);
        receiver.request.setReady(true);
        if (BackgroundService.getInstance(receiver.context).findQueuedIndex(receiver.request)
                == -1) {
            BackgroundService.getInstance(receiver.context).insertRequest(receiver.request);
        }
    }

    /**
     * Same pattern as startThemeRecommend, using the advertisement task and request type 11.
     */
    public static void startThemeAdvertisement(AutoUpgradeReceiver receiver) {
    	if (receiver.userInputTask == null) {
    		receiver.userInputTask = new ThemeAdvertisementTask(receiver.context);
    	}
    	receiver.request = Request.Builder.build(11,
                null, null, null, receiver.userInputTask, null, false);
        receiver.request.setReady(true);
        if (BackgroundService.getInstance(receiver.context).findQueuedIndex(receiver.request)
                == -1) {
            BackgroundService.getInstance(receiver.context).insertRequest(receiver.request);
        }
    }

    /**
     * Only the first matching branch runs. Earlier branches test getAction() for null explicitly,
     * while later ones call equals on the literal, which is null-safe. A null or unknown action
     * always ends in the final else.
     */
    @Override
	public void onReceive(Context context, Intent intent) {
        // Environment is initialised before any branch reads its paths or network checks.
        Environment.initInstance(context);
        // Stores the context so the helpers and static starters called afterwards can use it.
        this.context = context;
        if (intent.getAction() != null
                && intent.getAction().equals(
                        "sogou.action.statisticsdata.onedayup")) {
            // Daily roll-over: today's counters move into yesterday's and then restart at zero.
            // For example, todayCount 12 and todayTotal 40 become yesterdayCount 12 and
            // yesterdayTotal 40, with both today values set to 0.
            SettingManager.getInstance(this.context).setOneDayUpTime(System.currentTimeMillis());
            UpgradeDictionary$StatisticsData.getInstance(this.context).yesterdayCount
                    = UpgradeDictionary$StatisticsData.getInstance(this.context).todayCount;
            UpgradeDictionary$StatisticsData.getInstance(this.context).yesterdayTotal
                    = UpgradeDictionary$StatisticsData.getInstance(this.context).todayTotal;
            UpgradeDictionary$StatisticsData.getInstance(this.context).todayCount = 0;
            UpgradeDictionary$StatisticsData.getInstance(this.context).todayTotal = 0;

            // The success and failure mode strings are saved into infoC and infoD before being
            // reset to a single space. The next day therefore starts from " " rather than from an
            // empty string.
            UpgradeDictionary$StatisticsData.getInstance(this.context).infoC
                    = new String(UpgradeDictionary$StatisticsData.getInstance(this.context).uploadSuccessModes);
            UpgradeDictionary$StatisticsData.getInstance(this.context).infoD
                    = new String(UpgradeDictionary$StatisticsData.getInstance(this.context).uploadFailModes);
            UpgradeDictionary$StatisticsData.getInstance(this.context).uploadSuccessModes = " ";
            UpgradeDictionary$StatisticsData.getInstance(this.context).uploadFailModes = " ";
            // the bigram dictionary is checked once a day, with the day's roll-over
            context.sendBroadcast(new Intent(context, AutoUpgradeReceiver.class)
                    .setAction("sogou.action.check.dualistic.dict.state"));
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.upload.cloudinput")) {
            // The first cloud-input broadcast creates the shared static task, and later ones reuse
            // it.
            if (cloudInputTask == null) {
                cloudInputTask = new CloudInputRequest(this.context);
            }
            // Type 201 with this receiver as listener.
            request = Request.Builder.build(201, null, null,null,
            		cloudInputTask, null, this, false);
            // Both paths bind and add the same request. When queue 4 already has entries,
            // cancelQueue is called for it first.
            if (BackgroundService.getInstance(this.context).getQueueSize(4)
                    == 0) {
                // The task receives its request before the request is marked ready and added, so
                // the worker is bound when the service reaches it.
                cloudInputTask.setRequest(request);
                request.setReady(true);
                BackgroundService.getInstance(this.context).addRequest(request);
            } else {
                BackgroundService.getInstance(this.context).
                        cancelQueue(request, 4);
                cloudInputTask.setRequest(request);
                request.setReady(true);
                BackgroundService.getInstance(context).addRequest(request);
            }
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.upload.pingcloudinput")) {
       	    // The ping variant runs only while the IME's static networkConnected flag is false. It
       	    // uses request type 202 and the same queue-4 handling as the upload branch.
       	    if (!SogouIME.networkConnected) {
                if (cloudInputTask == null) {
                    cloudInputTask = new CloudInputRequest(this.context);
                }
                request = Request.Builder.build(202,
                		null, null,null, cloudInputTask, null, this, false);
                if (BackgroundService.getInstance(this.context).getQueueSize(4)
                        == 0) {
                    cloudInputTask.setRequest(request);
                    request.setReady(true);
                    BackgroundService.getInstance(this.context).addRequest(request);
                } else {
                    BackgroundService.getInstance(this.context).
                            cancelQueue(request, 4);
                    cloudInputTask.setRequest(request);
                    request.setReady(true);
                    BackgroundService.getInstance(context).addRequest(request);
                }
            }
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.closenotify")) {
            // Cancels the notification id carried in the intent, falling back to id 1 when the
            // extra is missing.
            String str = "clear the status bar for intent = " + intent;
            NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancel(intent.getIntExtra("sogou.notify.id", 1));
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.senduserinputs")) {
            // Runs only on Wi-Fi. Without Wi-Fi the broadcast does nothing.
            if (Environment.isWifiNetworkAvailable(context)) {
            	//上传用户词条的统计信息		
                improvement = new Improvement(context);	
                request = Request.Builder.build(8, null, null, null,
                		improvement, null, this, false);

                // When an equal request is already queued, or a type-5 request is running, nothing
                // is added. In that case, if the static IME instance exists, its sEnabled flag is
                // switched off.
                if (BackgroundService.getInstance(context).findQueuedIndex(request) != -1
                        || BackgroundService.getInstance(context).getRunningRequestType()
                        == 5) {
                    if (SogouIME.instance != null) {
                        SogouIME.sEnabled = false;
                    }
                } else {
                	// Improvement.bindRequest is a static call, made before the request is marked
                	// ready and added.
                	Improvement.bindRequest();

                    request.setReady(true);
                    BackgroundService.getInstance(context).addRequest(request);
                }
            }
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.autosync")) {
            // The sync tip can only be chosen when auto sync is enabled. If the tip is shown, it
            // takes this broadcast and the backup waits for a later one.
            SettingManager mgr = SettingManager.getInstance(this.context);
        	boolean showTip = false;
        	if(mgr.isAutoSyncEnabled()){
        		showTip = mgr.needShowSyncTip();
        	}
        		
            if (showTip){
                handler.sendEmptyMessage(1);
                mgr.setSyncTipShown();
            }else if(mgr.isAutoSyncDictDue()){
            	// The temporary backup file name is joined under the app files directory using
            	// Environment's separator.
            	String dictFile = "AutoSyncDictUpload-messagetmp.xml";                
                dictFile = Environment.appFilesDir + Environment.fileSeparator
                        + dictFile;
                // The start is recorded and the next sync scheduled before the queue check. A
                // backup that is skipped as a duplicate still moves the schedule forward.
                mgr.markAutoSyncStarted();
                mgr.scheduleNextAutoSync();
                // Unlike most branches, this one checks only for a queued duplicate and not for a
                // running type-5 request. The resulting type-1 request is the one onRequestChanged
                // answers with message 2.
                dictBackupController = new DictBackupController(
                        context, dictFile);
                request = Request.Builder.build(1, null, null, null,
                		dictBackupController, null, this, false);

                // 词库备份
                if (BackgroundService.getInstance(this.context).findQueuedIndex(request)
                        == -1) {
                	dictBackupController.bindRequest();
                    request.setReady(true);
                    BackgroundService.getInstance(this.context).addRequest(request);
                }
            }
        } else if (intent.getAction() != null
                && intent.getAction().equals(
                        "sogou.action.modifydict")) {
            // A plain AlertDialog built from the receiver's context. It is given the
            // TYPE_SYSTEM_ALERT window type so it can appear without an Activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog alertDialog = builder.create();
            alertDialog.setIcon(R.drawable.logo);
            alertDialog.setTitle(R.string.title_dict_modify);
            alertDialog.setMessage(context
                    .getString(R.string.sum_dict_modify));
            // The window type and the alt-focusable-IM flag are set before show(), because the
            // window is attached on show. That flag keeps the dialog from taking the input
            // method's focus.
            alertDialog.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            alertDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.ok),
                    new ModifyDictDialogListener(this));
            alertDialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    context.getString(R.string.cancel),
                    new NoOpDialogListener());
            alertDialog.show();
        } else if (intent.getAction() != null
                && intent.getAction()
                        .equals("sogou.action.newsoftware")) {
            // Uses the text from the intent extra when it is present, and otherwise the built-in
            // "new software available" string.
            String message = intent.getStringExtra("sogou.upgrade.tips");
            AlertDialog alertDialog = SettingManager.getInstance(context).createAlertDialog();
            alertDialog.setTitle(R.string.title_update_software);
            if (message != null) {
                alertDialog.setMessage(message);
            } else {
                alertDialog.setMessage(context
                        .getString(R.string.msg_newsw_available));
            }
            alertDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.ok),
                    new SwitchToBackgroundListener(this));
            alertDialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    context.getString(R.string.cancel),
                    new CancelUpgradeNotifyListener(this));
            alertDialog.show();
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.installsoftware")) {
            String intro = intent
                    .getStringExtra("sogou.extra.version.intro");
            // Installs from the fixed APK path in Environment, then cancels notification 10.
            Intent ins_intent = new Intent(Intent.ACTION_VIEW);
            String swPath = Environment.sogouImeApk;
            ins_intent.setDataAndType(Uri.fromFile(new File(swPath)),
                    "application/vnd.android.package-archive");
            ins_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(ins_intent);
            NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancel(10);
        } else if (intent.getAction() != null && intent.getAction().
                equals("sogou.action.installsoftware.custom")) {
            // Shows a single positive button; the dialog is dismissed without one for cancel.
            AlertDialog alertDialog = SettingManager.getInstance(context).createAlertDialog();
            alertDialog.setTitle(R.string.voice_install_google_service_title);
            alertDialog.setMessage(context.getString(R.string.voice_install_google_service_content));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    context.getString(R.string.voice_install_google_service),
                    new ApkInstallListener(this));
            alertDialog.show();
        } else if (intent.getAction() != null && intent.getAction().
                equals("sogou.action.nothing")) {
            // 不做任何处理
        } else if (intent.getAction() != null && intent.getAction().
                equals("sogou.action.appmanager")) {
            // Opens the app manager on tab 0. NEW_TASK is required when starting an activity from
            // a receiver context.
            Intent appIntent = new Intent();
            appIntent.setClass(this.context, AppManagerActivity.class);
            appIntent.putExtra("select_tab", 0);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(appIntent);
        } else if (intent.getAction() != null && intent.getAction()
                .equals("sogou.upgrade.hotdict.tips")) {
            // Posts message 3 when the clock has moved back past the last check, or when at least
            // 608400000 ms (169 hours, seven days plus one hour) have passed. For example, a check
            // 8 days ago gives 691200000 ≥ 608400000, so the message is sent; otherwise the tip is
            // only rescheduled.
            if (System.currentTimeMillis() < SettingManager.getInstance(context).getLastCheckTime()
                    || System.currentTimeMillis() - SettingManager.getInstance(context).
                    getLastCheckTime() >= 608400000L) {
                handler.sendEmptyMessage(3);
            } else {
                SettingManager.getInstance(context).scheduleHotdictTips();
            }
        } else if (intent.getAction() != null && intent.getAction()
                .equals("sogou.upgrade.alive")) {
            // Leaves immediately when the keep-alive report is not due. Each path that does not
            // queue the request sets the update-alive state to false.
            if (!SettingManager.getInstance(context).isUpdateAliveDue()) {
                return;
            }
            if (Environment.isNetworkAvailable(context)) {
                updateAliveController = new UpdateAliveController(context);
                request = Request.Builder.build(26,
                		null, null,null, updateAliveController, null, this, false);

                // A queued duplicate or a running type-5 request counts as a failed attempt, just
                // like having no network.
                if (BackgroundService.getInstance(context).findQueuedIndex(request) != -1
                        || BackgroundService.getInstance(context).getRunningRequestType()
                        == 5) {
                    SettingManager.getInstance(context).setUpdateAliveState(false);
                } else {
                	updateAliveController.bindRequest();

                    request.setReady(true);
                    BackgroundService.getInstance(context).addRequest(request);
                }
            } else {
                SettingManager.getInstance(context).setUpdateAliveState(false);
            }
        } else if ("sogou.upgrade.hotdict.dialog".equals(intent.getAction())) {
            AlertDialog alertDialog = SettingManager.getInstance(context).createAlertDialog();
            alertDialog.setIcon(R.drawable.logo);
            alertDialog.setTitle(R.string.title_upgrade_hotdict_tip_dialog);
            alertDialog.setMessage(context.getString(R.string.msg_upgrade_hotdict_tip_dialog));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
            		context.getString(R.string.ok), new EnableAutoUpgradeListener(this));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            		context.getString(R.string.cancel), new PostponeUpgradeListener(this));
            alertDialog.show();
        } else if ("sogou.upgrade.hotdict.list".equals(intent.getAction())) {
            // 关闭键盘输入法
            if (SogouIME.instance != null && SogouIME.instance.getKeyboardView() != null) {
                SogouIME.instance.requestHideSelf(0);
                SogouIME.instance.getKeyboardView().cancelTouch();
            }
            Intent appIntent = new Intent();
            appIntent.setClass(this.context, SogouIMETabActivity.class);
            // Tab 1 plus the new_hotdict extra open the hot-dictionary list. Each such open
            // increments the statistics counter.
            appIntent.putExtra("select_tab", 1);
            appIntent.putExtra("new_hotdict", true);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(appIntent);
            UpgradeDictionary$StatisticsData.getInstance(this.context).hotdictListOpenCount ++;
        } else if (intent.getAction() != null && intent.getAction().equals(
                "sogou.upgrade.hotdict.tips.atonce")) {
            // Runs the dictionary check straight away, without forcing an update.
            showHotdictTip(false);
        } else if (intent.getAction() != null && intent.getAction()
                .equals("sogou.action.upload.voice")) {
            // A new controller and request are built on every broadcast. They are queued only when
            // no equal request is queued and no type-5 request is running; otherwise the broadcast
            // has no effect.
            voiceUploadController = new VoiceUploadController(context);
            request = Request.Builder.build(8, null, null,null,
            		voiceUploadController, null, this, false);
            if (BackgroundService.getInstance(context).findQueuedIndex(request) != -1
                    || BackgroundService.getInstance(context).getRunningRequestType()
                    == 5) {
            	
            } else {
                voiceUploadController.bindRequest();
                request.setReady(true);
                BackgroundService.getInstance(context).addRequest(request);
            }
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.upload.multimedia")) {
            // Missing extras fall back to: file type 0, length 0, background true, sample rate
            // 16000 and transfer type 0.
            String upload_serial_no = intent.getStringExtra("upload_serial_no");
            String rawFilePath = intent.getStringExtra("rawfilepath");
            String filePath = intent.getStringExtra("filepath");
            String fileName = intent.getStringExtra("filename");
            int fileType = intent.getIntExtra("filetype", 0);
            double fileLength = intent.getDoubleExtra("filelength", 0);
            String packageName = intent.getStringExtra("packageName");
            boolean isBackground = intent.getBooleanExtra("isBackground", true);
            int sampleRate = intent.getIntExtra("sampleRate", 16000);
            int transferType = intent.getIntExtra("transfertype", 0);
            multimediaUploader = new MediaUploader(context, rawFilePath,
                    filePath, fileName, fileType, fileLength, packageName,
                    upload_serial_no, sampleRate, transferType);
            request = Request.Builder.build(151,
            		null, null,null, multimediaUploader, null, this, false);
            // Only a running type-5 request blocks the upload. There is no queued-duplicate check,
            // so repeated broadcasts can queue several uploads.
            if (BackgroundService.getInstance(context).getRunningRequestType()
                    == 5) {

            } else {
                // The ready flag follows the isBackground extra and defaults to true. The uploader
                // then reads that flag from the request.
                request.setReady(isBackground);
            	multimediaUploader.updateBackgroundFlag(request);

                // 1:语音 2:图片 3:照片
                if (transferType == 1 && AudioSendView.instance != null) {
            		AudioSendView.setRequest(request);
            	} else if (transferType == 2 && ImageSendView.currentView != null) {
            		ImageSendView.setRequest(request);
            	} else if (transferType == 3 && PhotoSendView.instance != null) {
            		PhotoSendView.setRequest(request);
            	}
                BackgroundService.getInstance(context).addRequest(request);
            }
        } else if (intent.getAction() != null && intent.getAction()
                .equals("sogou.action.recommend.installapk")) {
            String apkLocalPath = intent.getStringExtra(
                    "apkLocalPath");
            int NOTIF_ID = intent.getIntExtra("sogou.notify.id", 1);
            String str = "apk local path is:" + apkLocalPath;
            // Instead of installing here, it posts message 24 carrying the path and notification
            // id in a Bundle, so the handler does the work on its own looper.
            Message msg = Message.obtain(handler, 24);
            Bundle bd = new Bundle();
            bd.putString("apkpath", apkLocalPath);
            bd.putInt("notifyid", NOTIF_ID);
            msg.setData(bd);
            handler.sendMessage(msg);            
        } else if (intent.getAction() != null && intent.getAction()
                .equals("sogou.action.platform.installapk")) {
            // Installs the downloaded APK directly, then cancels the notification id from the
            // intent (default 1).
            String apkLocalPath = intent.getStringExtra("apkLocalPath");
            int NOTIF_ID = intent.getIntExtra("sogou.notify.id", 1);
            String str = "apk local path is:" + apkLocalPath;
            String apkStr = "install:" + apkLocalPath;
            Intent ins_intent = new Intent(Intent.ACTION_VIEW);
            ins_intent.setDataAndType(Uri.fromFile(new File(apkLocalPath)),
                    "application/vnd.android.package-archive");
            ins_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(ins_intent);
            NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancel(NOTIF_ID);
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.download.google.voice")) {
            // Queued as request type 8 only when no equal request is queued and no type-5 request
            // is running.
            googleVoiceDownloader = new UpgradeDownloader(context);
            request = Request.Builder.build(8, null, null,null,
            		googleVoiceDownloader, null, this, false);
            if (BackgroundService.getInstance(context).findQueuedIndex(request) != -1
                    || BackgroundService.getInstance(context).getRunningRequestType()
                    == 5) {

            } else {
            	request.setReady(true);
                BackgroundService.getInstance(context).addRequest(request);
            }
        } else if (intent.getAction() != null && intent.getAction()
                .equals("sogou.action.installed.sdcard.dialog")) {
            // Shows the SD-card dialog only when the IME instance exists; otherwise nothing
            // happens.
            if (SogouIME.instance != null) {
                SogouIME.instance.showSdcardDialog();
            }
        } else if (intent.getAction() != null && intent.getAction()
                .equals("sogou.action.installed.sdcard.notification")) {
            handler.sendEmptyMessage(11);
        } else if ("sogou.action.upgrade.manually.tips.oneyear".equals(intent.getAction())) {
            // Once two years have passed since build time, the one-year reminder is replaced by
            // the two-year schedule. Before that, the one-year broadcast posts the new-software
            // notice.
            if (Environment.isTwoYearsFromBuildtime(context)) {
                SettingManager.getInstance(context).cancelUpgradeTipsOneYear();
                SettingManager.getInstance(context).scheduleUpgradeTipsTwoYears();
            } else {
                notifyNewSoftware();
            }
        } else if ("sogou.action.autoupgrade.hotdict.nexttime.wifi"
                .equals(intent.getAction())) {
            // If Wi-Fi is up now, both waiting flags are cleared and the tip runs at once.
            // Otherwise the Wi-Fi flag is left set for getHotdictNextTimeWifi callers.
            if (Environment.isWifiNetworkAvailable(context)) {
                cancelWaitingNetworkChangedForHotdictNextTime();
                showHotdictTip(false);
            } else {
                hotdictNextTimeWifi = true;
            }
        } else if ("sogou.action.autoupgrade.hotdict.nexttime.mobile"
                .equals(intent.getAction())) {
            // The mobile counterpart of the Wi-Fi branch above, setting the mobile flag instead.
            if (Environment.isMobileNetworkAvailable(context)) {
                cancelWaitingNetworkChangedForHotdictNextTime();
                showHotdictTip(false);
            } else {
                hotdictNextTimeMobile = true;
            }
        } else if ("sogou.action.upgrade.manually.tips.twoyears".equals(intent.getAction())) {
            notifyNewSoftware();
        } else if ("sogou.action.cancel.downloading.dialog".equals(intent.getAction())) {
            // The message string is formatted with the downloading_progress extra. "Yes" goes to
            // the cancel-confirm listener; "no" has a listener that does nothing.
            AlertDialog alertDialog = SettingManager.getInstance(context).createAlertDialog();
            alertDialog.setTitle(R.string.title_cancel_update);
            alertDialog.setMessage(context.getString(R.string.msg_downloading_progress,
                    intent.getStringExtra("downloading_progress")));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.btn_yes), 
                    new CancelUpdateConfirmListener(this));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    context.getString(R.string.btn_no), 
                    new EmptyClickListener());
            alertDialog.show();
        } else if ("sogou.action.upload.testmobilenet".equals(intent.getAction())) {
            // Does nothing unless the test is enabled in settings. It then runs when Wi-Fi is
            // absent, or when testing on Wi-Fi is allowed.
            if (!SettingManager.getInstance(context).isMobileNetTestEnabled()) {
                return;
            }
            
            if (!Environment.isWifiNetworkAvailable(context) 
                    || SettingManager.getInstance(context).isMobileNetTestOnWifi()) { 
                // UP_VELOCITY is passed to setAccount and DOWN_VELOCITY to setToken on the shared
                // static task.
                String velocity = intent.getStringExtra("UP_VELOCITY");
                String account = intent.getStringExtra("DOWN_VELOCITY");
                if (testMobileNetTask == null) {
                    testMobileNetTask = new MobileNetTestTask(context);
                }
                testMobileNetTask.setAccount(velocity);
                testMobileNetTask.setToken(account);
                request = Request.Builder.build(
                        226, null,
                		null,null, testMobileNetTask, null, this,
                        false);
                // Same pattern as cloud input, but on queue 5: cancel that queue first when it is
                // non-empty, then bind, ready and add.
                if (BackgroundService.getInstance(this.context).getQueueSize(5)
                        == 0) {
                    testMobileNetTask.setRequest(request);
                    request.setReady(true);
                    BackgroundService.getInstance(this.context).addRequest(request);
                } else {
                    BackgroundService.getInstance(this.context).
                            cancelQueue(request, 5);
                    testMobileNetTask.setRequest(request);
                    request.setReady(true);
                    BackgroundService.getInstance(this.context).addRequest(request);
                }
            }
        } else if ("sogou.action.qrcode.apkdownload.suspend".equals(intent.getAction())) {
            // Cancels the notification from the NOTIFICATIONID extra, defaulting to id 0.
            int notify_Id = intent.getIntExtra("NOTIFICATIONID", 0);
            NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancel(notify_Id);
        } else if ("sogou.action.autoupgrade.software".equals(intent.getAction())) {
            if (intent != null && intent.getExtras() != null) {
                int isAppAdd = intent.getIntExtra("sogou.extra.wifi", 0);
                upgradeSoftware();   
            } else {
                upgradeSoftware();
            }
        } else if ("sogou.action.autoupgrade.other".equals(intent.getAction())) {
            // The run time is recorded first, then up to four requests are queued. Types 12, 10
            // and 11 are each skipped when an equal request is queued or a type-5 request is
            // running. Type 16 is skipped when findRequestIndex(16) finds one.
            if (SettingManager.getInstance(this.context).isAutoUpgradeOtherDue()) {
                SettingManager.getInstance(this.context).setLastUpgradeOtherTime(System.currentTimeMillis());
                themeWidgetController = new ThemeWidgetController(this.context);
                request = Request.Builder.build(12,
                		null, null,null, themeWidgetController, null, this, false);

                if (BackgroundService.getInstance(this.context).findQueuedIndex(request) != -1
                        || BackgroundService.getInstance(this.context).getRunningRequestType()
                        == 5) {    
                } else {
                    themeWidgetController.bindRequest();
                    request.setReady(true);                  	
                    BackgroundService.getInstance(this.context).addRequest(request);
                }
                
                // Replaces the fields reused by startThemeRecommend and startThemeAdvertisement,
                // so those later reuse these new tasks.
                themeUploadTask = new ThemeRecommendTask(this.context);
                request = Request.Builder.build(10,
                		null, null, null, themeUploadTask, null, this, false);
                if (BackgroundService.getInstance(this.context).findQueuedIndex(request) != -1
                        || BackgroundService.getInstance(this.context).getRunningRequestType()
                        == 5) {
                } else {             	
                	themeUploadTask.setRequest(request);
                    request.setReady(true);
                    BackgroundService.getInstance(this.context).addRequest(request);
                }
                
                userInputTask = new ThemeAdvertisementTask(this.context);
                request = Request.Builder.build(11,
                		null, null, null, userInputTask, null, this, false);
                if (BackgroundService.getInstance(this.context).findQueuedIndex(request) != -1
                        || BackgroundService.getInstance(this.context).getRunningRequestType()
                        == 5) {
                } else {             	
                	userInputTask.setRequest(request);
                    request.setReady(true);
                    BackgroundService.getInstance(this.context).addRequest(request);
                }
                
                // 先判断同一时间内是否存在相同类型的请求，否则不请求
                if(BackgroundService.getInstance(this.context).findRequestIndex(16) == -1){
                	appInfoDownloadController = new AppInfoDownloadController(this.context);
                	request = Request.Builder.build(16,
                    		null, null, null, appInfoDownloadController, false);
                    request.setReady(true);
                    appInfoDownloadController.bindRequest();
                    BackgroundService.getInstance(context).addRequest(request);
                }           
                // The statistics broadcast is sent on every due run, whether or not any request
                // was added.
                Intent intent_statistics = new Intent(this.context, SoftwareStatistics.class);
                this.context.sendBroadcast(intent_statistics);
            }
        } else if ("sogou.action.update.netswitch".equals(intent.getAction())) {
            // Records the time before inserting a type-20 settings-sync request. The request is
            // inserted only if no equal one is queued.
            if (SettingManager.getInstance(this.context).isNetSwitchUpdateDue()) {
                SettingManager.getInstance(this.context).setLastNetSwitchUpdateTime(System.currentTimeMillis());
                request = Request.Builder.build(20,
                		null, null, null, new SettingsSyncTask(this.context), null, false);
                request.setReady(true);
                if (BackgroundService.getInstance(this.context).findQueuedIndex(request) == -1) {
                    BackgroundService.getInstance(this.context).insertRequest(request);
                }                         
            }
        } else if (intent.getAction() != null
                && intent.getAction().startsWith("sogou.action.qrcode.apkdownload.cancel")) {
            int NOTIF_ID = intent.getIntExtra("NOTIFICATIONID", 0);
            int totalsize = intent.getIntExtra("totalsize", 0);
            int downloadsize = intent.getIntExtra("downloadsize",
                    0);
            String str = "=========notificationID===" + NOTIF_ID;
            AlertDialog alertDialog = SettingManager.getInstance(context).createAlertDialog();
            String content = "";
            QrAPKDownloadController controller = findDownloadController(NOTIF_ID);
            if (controller != null) {
                // State 3 or a wait flag of 0 selects the "start" text, and anything else the
                // "cancel" text. When no controller matches, the message stays empty and both
                // listeners receive null.
                if ((controller.getState() == 3)
                    || (controller.currentWaitFlag() == 0)) {
                    content = context.getString(R.string.qr_apk_download_start,
                                                NotifyProgressService.getDownloadingText(totalsize,
                                                                                         downloadsize));
                } else {
                    content = context.getString(R.string.qr_apk_download_cancel,
                                                NotifyProgressService.getDownloadingText(totalsize,
                                                                                         downloadsize));
                }                
            }
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.qr_apk_button_yes),
                    new ApkDownloadDialogListener(this, controller, NOTIF_ID));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    context.getString(R.string.qr_apk_button_no), new QrDownloadClickListener(
                            controller));

            alertDialog.setTitle(context.getResources().getString(R.string.sogou_settingguide_dialogtitle));
            alertDialog.setIcon(R.drawable.logo);
            alertDialog.setMessage(content);
            alertDialog.show();
        } else if ("sogou.action.save.pc.theme.name".equals(intent.getAction())) {
            // Appends "|" and the PC theme name to the extra info. For example, "a" with theme
            // name "b" becomes "a|b".
            String pcThemeName = SettingManager.getInstance(context).getPcThemeName();
            UpgradeDictionary$StatisticsData.getInstance(context).extraInfo
                = UpgradeDictionary$StatisticsData.getInstance(context).extraInfo
                  + "|" + pcThemeName;
        } else if ("sogou.action.check.dualistic.dict.state"
                .equals(intent.getAction())) { //双向字典词库状态检查动作
            // The check runs on a newly started thread rather than inside onReceive. With no
            // network, nothing is started.
            if (Environment.isNetworkAvailable(context)) { //网络可用状态下
            	AutoUpgradeTask task = new AutoUpgradeTask(this);
            	Thread thread = new Thread(task);
            	thread.start();
            }
        } else if ("sogou.action.dualistic.dict.download.cancel"
                .equals(intent.getAction())) { //取消词库升级
			int notify_Id = intent.getIntExtra(
					"NOTIFICATIONID", 0);
			String str = "=========notificationID===" + notify_Id;
			AlertDialog alertDialog = SettingManager.getInstance(context)
					.createAlertDialog();
			String content = "";
			// Fetches the type-23 request, and its worker is cast to BigramDownloader. The shown
			// percentage comes from the downloader's start offset and total bytes.
			Request obtainRequest = BackgroundService.getInstance(context).resumeRequest(23);
			BigramDownloader browser = null;
			if(obtainRequest != null){
				browser = (BigramDownloader) obtainRequest.getWorkProcess();
			}
			if (browser != null) {
				content = context.getString(R.string.qr_apk_download_cancel,
						NotifyProgressService.getDownloadingPrecent(browser.getStartOffset(),
									browser.getTotalBytes()));
			} else {
				// Without a downloader, an existing .temp file shows as "99.9%" and a missing one
				// as "0%".
				String bigramFilePath = Environment.dictBaseDir
						+ "sgim_bigram.bin.temp";
				File file = new File(bigramFilePath);
				if (file.exists()) {
					content = context.getString(
							R.string.qr_apk_download_cancel, "99.9%");
				} else {
					content = context.getString(
							R.string.qr_apk_download_cancel, "0%");
				}
			}
			// Buttons, title and message are set only when the settings manager returned a dialog.
			if (alertDialog != null) {
				alertDialog.setButton(
						DialogInterface.BUTTON_POSITIVE,
						context.getString(R.string.qr_apk_button_yes),
						new DownloadNotifyCancelListener(this,
								browser, notify_Id));
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						context.getString(R.string.qr_apk_button_no),
						new EmptyCancelListener());

				alertDialog
						.setTitle(context
								.getResources()
								.getString(
										R.string.dualistic_dict_dialog_upgrade_cancel));
				alertDialog.setIcon(R.drawable.logo);
				alertDialog.setMessage(content);
				alertDialog.show();
			}
        } else if ("sogou.action.dualistic.dict.download.error"
                .equals(intent.getAction())) {
			// SINGLE_TOP lets a repeated error broadcast reuse the activity if it is already on
			// top, instead of stacking another copy.
			Intent bigramIntent = new Intent(context, BigramInfoActivity.class);
			bigramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(bigramIntent);
        } else if (intent.getAction() != null
                && intent.getAction().equals("sogou.action.upload.mapcollectdata")) { //地图采集数据上传动作
        	// This branch treats a running request of its own type 22 as the blocker, not type 5.
        	request = Request.Builder.build(
                    22, null,
            		null,null, new SafeCollectUploader(this.context), null, this,
                    false);
			if (BackgroundService.getInstance(this.context).findQueuedIndex(
					request) != -1
					|| BackgroundService.getInstance(this.context)
							.getRunningRequestType() == 22) {
			} else {
				request.setReady(true);
				BackgroundService.getInstance(context).addRequest(request);
			}
        } else {
            // Any other action, including a null one, starts the automatic dictionary upgrade when
            // the network is available. An extra sogou.extra.wifi equal to 1 passes true.
            if (Environment.isNetworkAvailable(context)) {
                if (intent != null && intent.getExtras() != null) {
                    int isAppAdd = intent.getIntExtra("sogou.extra.wifi", 0);
                    autoUpgrade(isAppAdd == 1);                   
                } else {
                    autoUpgrade(false);
                }
            }
        }
    }

    /**
     * Finds the download whose key's String.hashCode() equals the notification id. For example, a
     * key whose hashCode is 12345 matches id 12345. If several keys share that hash, the last one
     * in map iteration order wins; if none match, it returns null.
     */
    private QrAPKDownloadController findDownloadController(int NOTIF_ID) {
        Map<String, QrAPKDownloadController> controller = QrAPKDownloadManager.getInstance(context).
            getControllers();
        QrAPKDownloadController ret = null;
        for (Map.Entry<String, QrAPKDownloadController> entry : controller.entrySet()) {
            String str = entry.getKey();
            if (str != null) {
                String tmp = str;
                if (NOTIF_ID == tmp.hashCode()) {
                    // The controller is fetched again through getController(key) rather than taken
                    // from entry.getValue().
                    ret = QrAPKDownloadManager.getInstance(context).getController(tmp);
                }
            }
        }
        return ret;
    }
    
    // 队列中没有软件升级请求时，才显示“发现新版本”通知
    private void notifyNewSoftware()
    {
    	// -1 from findRequestIndex means no request of that type is present. Both types 13 and 5
    	// must be absent before the notice is posted with an empty string.
    	int softwareUnfinished = BackgroundService.getInstance(context).findRequestIndex(13);
    	int updateUnfinished = BackgroundService.getInstance(context).findRequestIndex(5);
		if (softwareUnfinished == -1 && updateUnfinished == -1) {
			NotificationStatus.updateFindNewSoftwareNotify(context, "");
		}
    }

    /**
     * Any pending message 6 from autoUpgrade is removed first. While the keyboard is visible, the
     * check is retried with message 7 after 3600000 ms (one hour).
     */
    private void showHotdictTip(boolean forceUpdate) {
        handler.removeMessages(6);
        if (SogouIME.instance != null && SogouIME.instance.getKeyboardView() != null
                && SogouIME.instance.getKeyboardView().isShown()) {
            handler.sendEmptyMessageDelayed(7, 3600000);
            return;
        } else {
            // 十五分钟内不重复检查热词词库
            long now = System.currentTimeMillis();
            long lastCheckTime = SettingManager.getInstance(context).getLastCheckTime();
            // A lastCheckTime of 0 means no check has been recorded, so it proceeds. For example,
            // a check 10 minutes ago gives 600000 < 900000, so message 7 is retried 15 minutes
            // later.
            if (lastCheckTime != 0 && now - lastCheckTime < 900000L) {
                handler.sendEmptyMessageDelayed(7, 900000L);
                return;
            } else {
                // The check time is shared with autoUpgrade and the hotdict.tips branch. It is
                // stored before the duplicate test, so a skipped request still counts as a check.
                SettingManager.getInstance(context).setLastCheckTime(now);
            }
            upgradeDictionary = new UpgradeDictionary(context);
            upgradeDictionary.setUpgradeListener(new HotDictUpgradeListener(this, forceUpdate));
            request = Request.Builder.build(4,
            		null, null,null, upgradeDictionary, null, this, false);
            // Same guard as elsewhere: no add when an equal request is queued or a type-5 request
            // is running. The dictionary gets its request before being marked ready.
            if (BackgroundService.getInstance(context).findQueuedIndex(request) != -1
                    || BackgroundService.getInstance(context).getRunningRequestType()
                    == 5) {                
            } else {
                upgradeDictionary.setRequest(request);
                request.setReady(true);
                BackgroundService.getInstance(context).addRequest(request);
            }
        }
    }

    /**
     * Removes any pending message 6 so only one retry is scheduled, then does nothing unless the
     * upgrade is due. With the keyboard visible, message 6 retries after one hour.
     */
    private void autoUpgrade(boolean isWifi) {
        String str = "-----------------------autoUpgradeeeeeeeeeeee ------------------------" + isWifi;
        handler.removeMessages(6);
        if (!SettingManager.getInstance(context).isAutoUpgradeDue()) {
            return;
        }
        if (SogouIME.instance != null && SogouIME.instance.getKeyboardView() != null
                && SogouIME.instance.getKeyboardView().isShown()) {
            handler.sendEmptyMessageDelayed(6, 3600000);
        } else {
            long now = System.currentTimeMillis();
            long lastCheckTime = SettingManager.getInstance(context).getLastCheckTime();

            // Runs when at least 86400000 ms (24 hours) have passed or the clock moved back. For
            // example, a check 30 hours ago gives 108000000 ≥ 86400000, so it proceeds and first
            // stores the new check time.
            if (now - lastCheckTime >= 86400000L || now - lastCheckTime < 0) {
                SettingManager.getInstance(context).setLastCheckTime(System.currentTimeMillis());
                SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
                boolean autoUpgrade = pf.getBoolean(context.getString(R.string.pref_auto_update_tips), false);
                upgradeDictionary = new UpgradeDictionary(context);
                upgradeDictionary.setUpgradeListener(new AutoUpgradeListener(this));
                request = Request.Builder.build(4,
                		null, null,null, upgradeDictionary, null, this, false);
                if (BackgroundService.getInstance(context).findQueuedIndex(request) != -1
                        || BackgroundService.getInstance(context).getRunningRequestType()
                        == 5) {               
                } else {
                    upgradeDictionary.setRequest(request);
                    request.setReady(true);
                    BackgroundService.getInstance(context).addRequest(request);
                }
            }
        }
    }  
    
    /**
     * Leaves when not due. Otherwise it stores the run time before the queue test, so a blocked
     * attempt still waits for the next due time.
     */
    private void upgradeSoftware() {
        if (!SettingManager.getInstance(this.context).isSoftwareUpgradeDue()) {
            return;
        }
        
        SettingManager.getInstance(this.context).setLastSoftwareUpgradeTime(System.currentTimeMillis());
        softwareUpdateTask = new SoftwareUpdateTask(this.context);
        request = Request.Builder.build(13, null, null,null,
        		softwareUpdateTask, null, this, false);
        
        // Type 13 is added only when no equal request is queued and no type-5 request is running.
        // notifyNewSoftware treats a present type 13 as an update already under way.
        if (BackgroundService.getInstance(this.context).findQueuedIndex(request) == -1
        		&& BackgroundService.getInstance(this.context).getRunningRequestType()
        		!= 5) {
        	softwareUpdateTask.setPendingRequest(request);
        	request.setReady(true);
        	BackgroundService.getInstance(this.context).addRequest(request);
        }
    }

    /**
     * Called only for requests built with this receiver as listener. Type 1 is the dictionary
     * backup built by the autosync branch and always posts message 2. Type 4 is the dictionary
     * check and posts message 0 only when hotdictRequested is set. All other types are ignored.
     */
    @Override
    public final void onRequestChanged(Request r) {
        String log = "[[notifyRequestFinish]] request type = " + Request.getTypeString(r)
        	+ "---" + r.getType();
        
        switch (r.getType()) {
        case 1:
            handler.sendEmptyMessage(2);
            break;
        case 4:
            if (hotdictRequested) {
                handler.sendEmptyMessage(0);
            }
            break;
        default:
        
        	break;
        } 
    }      
    
    /**
     * Read-only views of the static waiting flags set by the two "next time" branches.
     */
    public static boolean getHotdictNextTimeWifi() {
        return hotdictNextTimeWifi;
    }
    
    public static boolean getHotdictNextTimeMobile() {
        return hotdictNextTimeMobile;
    }
    
	/**
	 * Called before the tip runs from either "next time" branch, so a tip already shown is not
	 * shown again when the other network appears.
	 */
	public static void cancelWaitingNetworkChangedForHotdictNextTime() {
		hotdictNextTimeWifi = false;
		hotdictNextTimeMobile = false;
	}
}
