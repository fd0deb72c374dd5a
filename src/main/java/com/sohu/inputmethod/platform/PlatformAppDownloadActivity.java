/*
 * Runs the app-download screen: it reads an app list and ad entries from a local XML file, shows
 * them in a list, and reacts to APK download callbacks. onCreate builds the pages, dialogs and SAX
 * parser, then starts AppListLoadThread. loadAppList and onResult both post message 102 with a
 * result code, and handleAppListResult swaps contentLayout between the downloading, error and list
 * pages. A refresh queues a type-24 request in BackgroundService, while downloader callbacks store
 * progress in apkDownloaderManager and post messages 106 to 108 to the handler. Static accessors
 * take the activity as a parameter and expose its private state, such as appInfoList, adInfoList,
 * hasAdHeader and errorPageShown, to code outside the class.
 */
package com.sohu.inputmethod.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.FileOperator;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import unnamed.IconDownloadTask;
import unnamed.PlatformAdvertisement;
import unnamed.ProgressRange;
import unnamed.DownloadMessageHandler;
import unnamed.AdvertisementClickListener;
import unnamed.DialogNoOpClickListener;
import unnamed.SdCardRetryDialogListener;
import unnamed.DialogDismissClickListener;
import unnamed.DialogCancelClickListener;
import unnamed.AppListScrollListener;
import unnamed.OpenSystemSettingsClickListener;
import unnamed.ShowAppListClickListener;
import unnamed.FinishActivityClickListener;
import unnamed.OpenAppManagerClickListener;
import unnamed.AppItemClickListener;
import unnamed.AppListLoadThread;
import unnamed.PlatformAppListAdapter;
import unnamed.ListTouchListener;
import unnamed.AppItemViewHolder;
import unnamed.AppListXmlParser;

/**
 * 互联网下载应用程序界面。
 * 
 */
public class PlatformAppDownloadActivity extends Activity implements
        PlatformApkFileDownloader$PlatformApkFileDownloadListener, ForegroundWindowListener {
    /**
     * 应用上下文
     */
    private Context context = null;

    /**
     * 布局填充器
     */
    private LayoutInflater layoutInflater = null;

    /**
     * 装载主界面的可替换布局
     */
    private LinearLayout contentLayout = null;


    /**
     * 点击标题栏的返回键
     */
    private LinearLayout titleBackLayout;
	
    /**
     * 正在加载更新应用列表界面
     */
    private RelativeLayout downloadingPage = null;

    /**
     * 网络异常或无下载结果时出现的提示界面
     */
    private RelativeLayout errorPage = null;

    /**
     * 应用列表界面
     */
    private RelativeLayout listPage = null;

    /**
     * 应用列表
     */
    private ListView appListView = null;

    /**
     * 应用管理按钮
     */
    private Button managerButton = null;

    /**
     * 广告列表项
     */
    private View adItemView = null;

    /**
     * 广告图片
     */
    private ImageView adImage = null;

    /**
     * 信息对话框
     */
    private AlertDialog infoDialog = null;

    /**
     * 确认对话框
     */
    private AlertDialog confirmDialog = null;

    /**
     * 应用信息列表
     */
    private List<PlatformAppInfo> appInfoList = null;

    /**
     * 当前操作的应用信息
     */
    private PlatformAppInfo selectedAppInfo = null;

    /**
     * 当前操作应用在数据源中的位置
     */
    private int selectedPosition = -1;

    /**
     * 广告信息列表
     */
    private List<PlatformAdvertisement> adInfoList = null;

    /**
     * 应用列表项适配器
     */
    private PlatformAppListAdapter appListAdapter = null;

    /**
     * 应用图标异步加载器
     */
    private AppIconSyncLoader iconSyncLoader = null;

    /**
     * 应用下载管理器
     */
    private PlatformApkFileDownloaderManager apkDownloaderManager = null;

    /**
     * 应用信息管理器
     */
    private PlatformAppInfoManager appInfoManager = null;

    /**
     * xml解析处理类
     */
    private AppListXmlParser appListXmlHandler;

    /**
     * xml解析器
     */
    private SAXParser saxParser;

    /**
     * 广告图片
     */
    private Drawable adDrawable = null;

    /**
     * 后台下载请求
     */
    private Request request;

    /**
     * 图标下载任务
     */
    private IconDownloadTask adImageRequest;

    /**
     * 应用列表软件源下载控制器
     */
    private PlatformAppInfoDownloadController infoDownloadController;

    /**
     * 应用列表更新线程
     */
    private Thread initThread = null;

    /**
     * 扫描线程
     */
    private Thread scanThread = null;

    /**
     * Root进程
     */
    private java.lang.Process rootProcess = null;

    /**
     * 是否存在广告图片区域
     */
    private boolean hasAdHeader = false;

    /**
     * 错误页面是否显示
     */
    private boolean errorPageShown = false;

    /**
     * 消息处理器
     */
    private Handler handler = new DownloadMessageHandler(this);

    /**
     * 设置按钮
     */
    private LinearLayout settingLayout;

    /**
     * 刷新按钮
     */
    private LinearLayout refreshLayout;

    /**
     * 刷新按钮图标
     */
    private ImageView refreshImage;

    /**
     * 刷新按钮文字
     */
    private TextView refreshText;

    /**
     * 设置按钮图标
     */
    private ImageView settingImage;

    /**
     * 设置按钮文字
     */
    private TextView settingText;

    /**
     * SharedPreferences
     */
    private SharedPreferences preferences;

    /**
     * 对话框的选项点击监听器
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogCancelClickListener();

    /**
     * A single scroll listener instance is both set on the list and wrapped by touchListener, so
     * both handlers share one object.
     */
    private AbsListView.OnScrollListener scrollListener = new AppListScrollListener(this);
    /**
     * Wraps the same scrollListener instance instead of making a new one, so touch handling works
     * on the state the scroll listener keeps.
     */
    private View.OnTouchListener touchListener = new ListTouchListener(scrollListener);
    /**
     * Attached to the settings button on the error page in onCreate. The button is highlighted for
     * error types 1 and 2.
     */
    private View.OnClickListener settingClickListener = new OpenSystemSettingsClickListener(this);
    /**
     * Attached to the refresh button on the error page in onCreate. The button is highlighted for
     * error types 3 and 4.
     */
    private View.OnClickListener refreshClickListener = new ShowAppListClickListener(this);
    /**
     * Holds the message text that showErrorPage replaces for each error type.
     */
    private TextView errorTip;
    /**
     * Holds the refresh and settings buttons. showErrorPage makes it visible for each of the four
     * known error types.
     */
    private LinearLayout errorButtonContainer;

    /**
     * The accessors below take the activity explicitly, so code outside the class can read and
     * write private fields without instance methods.
     */
    public static int getSelectedPosition(PlatformAppDownloadActivity activity) {
        return activity.selectedPosition;
    }

    /**
     * Returns the value it stored, so a call can be used inside an expression. The same pattern
     * holds for the other set and clear helpers.
     */
    public static int setSelectedPosition(PlatformAppDownloadActivity activity, int selectedPosition) {
        activity.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static AlertDialog getInfoDialog(PlatformAppDownloadActivity activity) {
        return activity.infoDialog;
    }

    public static Context getContext(PlatformAppDownloadActivity activity) {
        return activity.context;
    }

    public static DialogInterface.OnClickListener getDialogClickListener(PlatformAppDownloadActivity activity) {
        return activity.dialogClickListener;
    }

    public static Handler getHandler(PlatformAppDownloadActivity activity) {
        return activity.handler;
    }

    public static LayoutInflater getInflater(PlatformAppDownloadActivity activity) {
        return activity.layoutInflater;
    }

    public static View getAdItemView(PlatformAppDownloadActivity activity) {
        return activity.adItemView;
    }

    public static LinearLayout getContentLayout(PlatformAppDownloadActivity activity) {
        return activity.contentLayout;
    }

    public static ListView getAppListView(PlatformAppDownloadActivity activity) {
        return activity.appListView;
    }

    public static RelativeLayout getDownloadingPage(PlatformAppDownloadActivity activity) {
        return activity.downloadingPage;
    }

    public static AppIconSyncLoader getIconSyncLoader(PlatformAppDownloadActivity activity) {
        return activity.iconSyncLoader;
    }

    public static PlatformApkFileDownloaderManager getApkDownloaderManager(PlatformAppDownloadActivity activity) {
        return activity.apkDownloaderManager;
    }

    public static PlatformAppInfo getSelectedAppInfo(PlatformAppDownloadActivity activity) {
        return activity.selectedAppInfo;
    }

    /**
     * Stores the app being acted on and returns it unchanged.
     */
    public static PlatformAppInfo setSelectedAppInfo(PlatformAppDownloadActivity activity,
            PlatformAppInfo selectedAppInfo) {
        activity.selectedAppInfo = selectedAppInfo;
        return selectedAppInfo;
    }

    public static PlatformAppInfoManager getAppInfoManager(PlatformAppDownloadActivity activity) {
        return activity.appInfoManager;
    }

    public static java.lang.Process getRootProcess(PlatformAppDownloadActivity activity) {
        return activity.rootProcess;
    }

    public static Thread getScanThread(PlatformAppDownloadActivity activity) {
        return activity.scanThread;
    }

    /**
     * Replaces the tracked scan thread. onStop interrupts whichever thread is stored here and then
     * resets the field to null.
     */
    public static Thread setScanThread(PlatformAppDownloadActivity activity, Thread scanThread) {
        activity.scanThread = scanThread;
        return scanThread;
    }

    public static List<PlatformAppInfo> getAppInfoList(PlatformAppDownloadActivity activity) {
        return activity.appInfoList;
    }

    public static PlatformAppListAdapter getAppListAdapter(PlatformAppDownloadActivity activity) {
        return activity.appListAdapter;
    }

    /**
     * Empty. Calling it has no effect.
     */
    public static void logDebug() {}

    /**
     * 读取应用列表并通知界面读取结果。
     */
    public static void loadAppList(PlatformAppDownloadActivity activity) {
        // Both outcomes are sent as message 102, which onResult also uses, with a result code
        // in arg1. Code 37 maps to error type 4 in handleAppListResult, and code 200 maps to the
        // list page.
        Message msg = activity.handler.obtainMessage();
        // parseAppListXml fills appInfoList, and updateDownloadStatus walks that list. The status
        // pass therefore runs only in the success branch, where the list is known to have been
        // assigned.
        if (!activity.parseAppListXml()) {
            msg.what = 102;
            msg.arg1 = 37;
            activity.handler.sendMessage(msg);
        } else {
            activity.updateDownloadStatus();
            msg.what = 102;
            msg.arg1 = 200;
            activity.handler.sendMessage(msg);
        }
    }

    /**
     * 根据应用列表的加载结果切换界面。
     */
    public static void handleAppListResult(PlatformAppDownloadActivity activity, int resultCode) {
        // Result codes map to pages as follows: 32 and 33 show error type 3, 37 and 38 show type
        // 4, and 49 shows type 2. Code 48 clears the error flag and posts 101, code 52 loads the
        // ad image, and 200 shows the list. Any other code changes nothing.
        switch (resultCode) {
            case 32:
                if (activity.contentLayout != null) {
                    // The previous page is detached first, because one View cannot be added to a
                    // second parent while it is still attached elsewhere.
                    activity.contentLayout.removeAllViews();
                }
                activity.contentLayout.addView(activity.errorPage);
                activity.showErrorPage(3);
                break;
            case 33:
                if (activity.contentLayout != null) {
                    activity.contentLayout.removeAllViews();
                }
                activity.contentLayout.addView(activity.errorPage);
                activity.showErrorPage(3);
                break;
            case 37:
                if (activity.contentLayout != null) {
                    activity.contentLayout.removeAllViews();
                }
                activity.contentLayout.addView(activity.errorPage);
                activity.showErrorPage(4);
                break;
            case 38:
                if (activity.contentLayout != null) {
                    activity.contentLayout.removeAllViews();
                }
                activity.contentLayout.addView(activity.errorPage);
                activity.showErrorPage(4);
                break;
            case 48:
                activity.errorPageShown = false;
                activity.handler.sendEmptyMessage(101);
                break;
            case 49:
                if (activity.contentLayout != null) {
                    activity.contentLayout.removeAllViews();
                }
                activity.contentLayout.addView(activity.errorPage);
                activity.showErrorPage(2);
                break;
            case 52:
                // Reads the first ad entry, so this branch relies on adInfoList being non-null and
                // non-empty.
                activity.loadAdImage(activity.adInfoList.get(0).imageUrl);
                break;
            case 200:
                // Clears the flag so that onResume does not start another network reload once the
                // list is on screen.
                activity.errorPageShown = false;
                if (activity.contentLayout != null) {
                    activity.contentLayout.removeAllViews();
                }
                activity.contentLayout.addView(activity.listPage);
                // The adapter reads from appInfoList, which parseAppListXml has just replaced, so
                // the rows are rebuilt.
                activity.appListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 将指定下载地址对应的可见列表项显示为下载中状态。
     */
    public static void showDownloadingState(PlatformAppDownloadActivity activity, String url) {
        // The search covers data indexes from the first visible position up to, but not including,
        // the last visible one, and stops at the list size. For example, with first=3, last=8 and
        // size=20, indexes 3 to 7 are checked. Without a URL match, position becomes -1 and
        // nothing changes.
        int firstVisiblePosition = activity.appListView.getFirstVisiblePosition();
        int lastVisiblePosition = activity.appListView.getLastVisiblePosition();
        int size = activity.appInfoList.size();
        int position = firstVisiblePosition;
        while (true) {
            if (position >= lastVisiblePosition || position >= size) {
                position = -1;
                break;
            }
            if (activity.appInfoList.get(position).downloadUrl.equals(url)) {
                break;
            }
            position++;
        }
        if (position != -1) {
            activity.appInfoList.get(position).status = 2;
            // 广告区域占用列表的第一项
            if (activity.hasAdHeader) {
                // With the ad header, list row n shows data item n-1, so the data index is shifted
                // by one to get the row index. Data index 4 becomes row 5.
                position++;
            }
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                // getChildAt takes an index among the visible children, not an adapter position.
                // Row 5 with first visible 3 is child 2.
                View itemView = activity.appListView.getChildAt(position - firstVisiblePosition);
                // Only rows carrying an AppItemViewHolder tag have progress views to update.
                // Untagged rows are left alone.
                if (itemView.getTag() != null) {
                    AppItemViewHolder holder = (AppItemViewHolder) itemView.getTag();
                    // The default of 1 keeps the progress bar maximum above zero when no progress
                    // has been recorded. With currentBytes 0 the bar then shows empty, next to the
                    // text "0%".
                    int totalBytes = 1;
                    ProgressRange progress = activity.apkDownloaderManager.getProgress(url);
                    int currentBytes;
                    String progressText;
                    if (progress != null) {
                        currentBytes = progress.downloaded;
                        totalBytes = progress.total;
                        progressText = PlatformApkFileDownloaderManager.getDownloadProgressShowText(totalBytes,
                                currentBytes);
                    } else {
                        progressText = "0%";
                        currentBytes = 0;
                    }
                    // Hides the download button and shows the progress area with the stored byte
                    // counts, so the row looks like an active download at once.
                    holder.buttonLayout.setVisibility(View.GONE);
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setMax(totalBytes);
                    holder.progressBar.setProgress(currentBytes);
                    holder.progressText.setText(progressText);
                    holder.progressBottomText.setText(activity.getString(R.string.platform_app_downloading));
                }
            }
        }
    }

    /**
     * Always returns false.
     */
    public static boolean isDebugMode() {
        return false;
    }

    public static boolean hasAdHeader(PlatformAppDownloadActivity activity) {
        return activity.hasAdHeader;
    }

    public static AlertDialog getConfirmDialog(PlatformAppDownloadActivity activity) {
        return activity.confirmDialog;
    }

    /**
     * 创建广告列表项。
     */
    public static View createAdView(PlatformAppDownloadActivity activity) {
        View view = null;
        activity.adItemView = activity.layoutInflater.inflate(R.layout.platform_ad_item, null);
        if (activity.adItemView != null) {
            activity.adImage = (ImageView) activity.adItemView.findViewById(R.id.platform_ad_image);
            ViewGroup.LayoutParams layoutParams = activity.adImage.getLayoutParams();
            if (activity.adInfoList != null) {
                layoutParams.height = activity.adInfoList.get(0).height;
                activity.adImage.setLayoutParams(layoutParams);
                String adImageUrl = activity.adInfoList.get(0).imageUrl;
                if (activity.adDrawable == null) {
                    activity.loadAdImage(adImageUrl);
                }
                activity.adImage.setOnClickListener(new AdvertisementClickListener(activity));
            }
            view = activity.adItemView;
        }
        return view;
    }

    /**
     * Drops the reference to the su process without destroying it, and always returns null.
     */
    public static java.lang.Process clearRootProcess(PlatformAppDownloadActivity activity) {
        activity.rootProcess = null;
        return null;
    }

    public static List<PlatformAdvertisement> getAdInfoList(PlatformAppDownloadActivity activity) {
        return activity.adInfoList;
    }

    public static void refreshDownloadStatus(PlatformAppDownloadActivity activity) {
        activity.updateDownloadStatus();
    }

    public static void showToast(PlatformAppDownloadActivity activity, String text) {
        Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets the flag that makes onResume retry the download, and returns the new value, false.
     */
    public static boolean clearErrorPageShown(PlatformAppDownloadActivity activity) {
        activity.errorPageShown = false;
        return false;
    }

    /**
     * Exposes the private refresh routine, which queues at most one type-24 request.
     */
    public static void requestAppList(PlatformAppDownloadActivity activity) {
        activity.downloadAppList();
    }

    /**
     * Exposes the private root check. That check blocks the calling thread until the su process
     * ends.
     */
    public static void requestRootCheck(PlatformAppDownloadActivity activity) {
        activity.checkRootPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Android, window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.platform_app_download_main);

        // The application context serves the inflater, toasts and resources. The dialogs below are
        // built with the activity itself, because an AlertDialog needs an activity window.
        context = getApplicationContext();
        layoutInflater = LayoutInflater.from(context);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit();
        // The handler object is kept and reused on every parse, and its getAppInfos and
        // getAdvertisements results are read after each parse.
        appListXmlHandler = new AppListXmlParser();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // AppListXmlParser reads localName, which needs a namespace-aware parser.
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // 解析器不支持该特性时沿用默认设置
            }
            // If parser creation fails, saxParser stays null. parseAppListXml then throws on its
            // parse call, the generic catch handles it, and loadAppList reports result code 37.
            saxParser = factory.newSAXParser();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new InternetConnection(context, Environment.messageTmpXml);

        appInfoManager = PlatformAppInfoManager.getInstance(context);
        apkDownloaderManager = PlatformApkFileDownloaderManager.getInstance(context);

        // The cache directories exist before any parse or download. deleteInvalidIcons lists the
        // icon directory, and loadAdImage looks for files in the advertisement directory.
        FileOperator.createDirectory(Environment.platformDir, true, false);
        FileOperator.createDirectory(Environment.platformIconCacheDir, true, false);
        FileOperator.createDirectory(Environment.platformApkCacheDir, true, false);
        FileOperator.createDirectory(Environment.platformImgCacheDir, true, false);
        FileOperator.createDirectory(Environment.platformAdvertisementDir, true, false);

        titleBackLayout = (LinearLayout)findViewById(R.id.platform_app_manager_title_back_bt_ly);
        findViewById(R.id.platform_app_manager_title_ly);

        contentLayout = (LinearLayout) findViewById(R.id.platform_app_download_content_ly);

        // The downloading page is the first thing shown, until a result code from
        // handleAppListResult replaces it.
        downloadingPage = (RelativeLayout) layoutInflater.inflate(R.layout.platform_downloading_page, null);
        contentLayout.addView(downloadingPage);

        // The error page is inflated once but attached only when a failure code arrives. Its child
        // views are looked up now so showErrorPage can update them directly.
        errorPage = (RelativeLayout) layoutInflater.inflate(R.layout.platform_error_page, null);
        errorTip = (TextView) errorPage.findViewById(R.id.error_tip);
        errorButtonContainer = (LinearLayout) errorPage.findViewById(R.id.error_button_container);

        refreshLayout = (LinearLayout) errorPage.findViewById(R.id.error_button_refresh_ly);
        refreshImage = (ImageView) errorPage.findViewById(R.id.error_button_refresh_image);
        refreshText = (TextView) errorPage.findViewById(R.id.error_button_refresh_text);
        settingLayout = (LinearLayout) errorPage.findViewById(R.id.error_button_setting_ly);
        settingImage = (ImageView) errorPage.findViewById(R.id.error_button_setting_image);
        settingText = (TextView) errorPage.findViewById(R.id.error_button_setting_text);
		
        refreshLayout.setOnClickListener(refreshClickListener);
        settingLayout.setOnClickListener(settingClickListener);
        titleBackLayout.setOnClickListener(new FinishActivityClickListener(this));

        // The list page is kept detached until result code 200. The manager button comes from the
        // activity layout, not from this page.
        listPage = (RelativeLayout) layoutInflater.inflate(R.layout.platform_app_download_list, null);
        managerButton = (Button) findViewById(R.id.platform_app_manager_button);
        appListView = (ListView) listPage.findViewById(R.id.platform_app_download_list);

        managerButton.setOnClickListener(new OpenAppManagerClickListener(this));

        // Adapter and icon loader must exist before the list view is wired up and before the
        // loading thread starts, because handleAppListResult calls notifyDataSetChanged on the
        // adapter.
        appListAdapter = new PlatformAppListAdapter(this);
        iconSyncLoader = new AppIconSyncLoader();


        appListView.setAdapter(appListAdapter);
        appListView.setOnItemClickListener(new AppItemClickListener(this));
        appListView.setOnScrollListener(scrollListener);
        appListView.setOnTouchListener(touchListener);

        // Both dialogs are created once with an empty title and message and are reused. onStop and
        // onDestroy dismiss them if they are showing.
        confirmDialog = new AlertDialog.Builder(this).setIcon(R.drawable.logo).setTitle("").setMessage("")
                .setPositiveButton(context.getString(R.string.button_ok), new SdCardRetryDialogListener(this))
                .setNegativeButton(context.getString(R.string.button_cancel), new DialogNoOpClickListener()).create();
        infoDialog = new AlertDialog.Builder(this).setIcon(R.drawable.logo).setTitle("").setMessage("").setPositiveButton(
                context.getString(R.string.button_ok), new DialogDismissClickListener()).create();

        // Started last, so every view, adapter and dialog already exists before the thread runs.
        initThread = new AppListLoadThread(this);
        initThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings are reloaded on every resume, before any list refresh is requested.
        SettingManager.getInstance(context).refreshSettings();

        // Posts the same message 106 that the download callbacks send, but only once a list has
        // been parsed.
        if (appInfoList != null) {
            handler.sendEmptyMessage(106);
        }

        // After a failure, each return to the screen shows the downloading page again and queues
        // another list request. A success (code 200) or code 48 clears the flag.
        if (errorPageShown) {
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
            contentLayout.addView(downloadingPage);
            downloadAppList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Open dialogs are dismissed so they are not left attached to a stopped window.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (iconSyncLoader != null) {
            iconSyncLoader.interruptAll();
        }
		
        // The thread is interrupted and the reference dropped, so a later check starts with no
        // stale thread.
        if( scanThread != null && !scanThread.isInterrupted() ) {
            scanThread.interrupt();
            scanThread = null;
        }
		
        // Ends a su process that may still be running, which also lets a blocked waitFor in
        // checkRootPermission return.
        if( rootProcess != null ) {
            rootProcess.destroy();
            rootProcess = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ad row is released first, then each list row, then the dialog, the ad bitmap, the
        // icon cache and the loading thread.
        Environment.unbindDrawablesAndRecyle(adItemView);

        /**
         * 清除xml解析相关的变量
         */
        saxParser = null;

        if (appListView != null) {
            for (int i = 0; i < appListView.getChildCount(); i++) {
                View view = appListView.getChildAt(i);
                if (view != null) {
                    if (view.getTag() != null) {
                        // Each view held by the row's holder has its drawables released and its
                        // reference cleared. The tag is then removed, so the holder no longer
                        // keeps the views reachable.
                        if (view.getTag() instanceof AppItemViewHolder) {
                            AppItemViewHolder holder = (AppItemViewHolder) view.getTag();
                            if (holder != null) {
                                if (holder != null) {
                                    /**
                                     * 回收图标引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.icon);
                                    holder.icon = null;

                                    /**
                                     * 释放名称的引用
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.nameText);
                                    holder.nameText = null;

                                    /**
                                     * 回收说明文字引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.descriptionText);
                                    holder.descriptionText = null;

                                    /**
                                     * 回收按钮布局引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.buttonLayout);
                                    holder.buttonLayout = null;

                                    /**
                                     * 回收按钮图标引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.buttonIcon);
                                    holder.buttonIcon = null;

                                    /**
                                     * 回收按钮文字引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.buttonText);
                                    holder.buttonText = null;

                                    /**
                                     * 回收进度条布局引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.progressLayout);
                                    holder.progressLayout = null;

                                    /**
                                     * 回收进度条引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.progressBar);
                                    holder.progressBar = null;

                                    /**
                                     * 回收进度文字引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.progressText);
                                    holder.progressText = null;

                                    /**
                                     * 回收文字引用的资源
                                     */
                                    Environment.unbindDrawablesAndRecyle(holder.progressBottomText);
                                    holder.progressBottomText = null;
                                }
                            }
                            view.setTag(null);
                        }
                    }
                }
                // Runs for every child, including rows without a holder, such as an ad row.
                Environment.unbindDrawablesAndRecyle(view);
            }
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        /**
         * 回收广告图片引用的资源
         */
        if (adDrawable != null) {
            // loadAdImage assigns adDrawable only as a BitmapDrawable, so this cast holds.
            // decodeFile can return null, which is why the bitmap is checked before it is
            // recycled.
            Bitmap bitmap = ((BitmapDrawable) adDrawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            adDrawable = null;
        }

        if (iconSyncLoader != null) {
            iconSyncLoader.clearCache();
        }

        // Interrupting only sets the thread's flag. The thread stops only where its own code
        // checks that flag or blocks interruptibly.
        if (initThread != null) {
            initThread.interrupt();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape never shows the ad header. Portrait shows it only when the first ad entry's
        // installed flag is true. The adapter is then refreshed so rows shift by the header
        // offset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hasAdHeader = false;
        } else {
            hasAdHeader = false;
            if (adInfoList != null) {
                hasAdHeader = adInfoList.get(0).installed;
            }
        }
        appListAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onWorkStart() {}

    @Override
    public final void onResume2() {}

    @Override
    public final void onStart2() {}

    @Override
    public final void onSuspend() {}

    /**
     * Forwards the controller's result code as message 102 with arg1 set, the same message
     * loadAppList posts, so network results and local parse results follow one path.
     */
    @Override
    public final void onResult(int resultCode) {
        Message msg = handler.obtainMessage();
        msg.what = 102;
        msg.arg1 = resultCode;
        handler.sendMessage(msg);
    }

    @Override
    public final void onComplete() {}

    /**
     * The stored progress is what showDownloadingState later reads through getProgress to fill a
     * row.
     */
    @Override
    public final void onDownloadStart(String url, int currentBytes, int totalBytes) {
        String highlightUrl = "url:" + url;


        /**
         * 保存下载的进度
         */
        apkDownloaderManager.updateProgress(url, currentBytes, totalBytes);
    }

    @Override
    public final void onDownloadProgress(String url, int currentBytes, int totalBytes) {
        String highlightUrl = "url:" + url;
        String bytes = "currentBytes:" + currentBytes + " totalBytes:" + totalBytes;


        /**
         * 保存下载的进度
         */
        apkDownloaderManager.updateProgress(url, currentBytes, totalBytes);
    }

    /**
     * Progress is stored and then cleared straight away, so a finished URL leaves no progress
     * entry. Message 107 carries the URL in obj.
     */
    @Override
    public final void onDownloadFinish(String url, int currentBytes, int totalBytes) {
        /**
         * 保存下载的进度
         */
        apkDownloaderManager.updateProgress(url, currentBytes, totalBytes);

        /**
         * 删除下载的进度
         */
        apkDownloaderManager.clearDownloadProgress(url);

        Message msg = handler.obtainMessage();
        msg.what = 107;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /**
     * The downloader is dropped and message 106 is posted with zero delay to redraw the rows.
     */
    @Override
    public final void onDownloadCancel(String url, int currentBytes, int totalBytes) {
        String highlightUrl = "url:" + url;
        String bytes = "currentBytes:" + currentBytes + " totalBytes:" + totalBytes;


        /**
         * 移除下载器
         */
        apkDownloaderManager.removeDownloader(url);

        /**
         * 更新列表项的显示
         */
        handler.sendEmptyMessageDelayed(106, 0);
    }

    /**
     * Takes the same steps as a cancel: the downloader is removed and message 106 is posted.
     */
    @Override
    public final void onDownloadPause(String url, int currentBytes, int totalBytes) {
        String highlightUrl = "url:" + url;
        String bytes = "currentBytes:" + currentBytes + " totalBytes:" + totalBytes;


        /**
         * 移除下载器
         */
        apkDownloaderManager.removeDownloader(url);

        /**
         * 更新列表项的显示
         */
        handler.sendEmptyMessageDelayed(106, 0);
    }

    /**
     * Besides removing the downloader, the URL is dequeued from the manager before the rows are
     * redrawn.
     */
    @Override
    public final void onDownloadSuccess(String url, int currentBytes, int totalBytes) {
        String highlightUrl = "url:" + url;
        String bytes = "currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
        /**
         *  移除下载器
         */
        apkDownloaderManager.removeDownloader(url);
        apkDownloaderManager.dequeue(url);

        /**
         * 更新列表项的显示
         */
        handler.sendEmptyMessageDelayed(106, 0);
    }

    /**
     * Message 108 is posted first with the error code in arg1 and the URL in obj. Then the
     * downloader and its progress are removed, and message 106 redraws the rows.
     */
    @Override
    public final void onDownloadError(String url, int errorCode) {
        String highlightError = "error code:" + errorCode;
        Message msg = handler.obtainMessage();
        msg.what = 108;
        msg.arg1 = errorCode;
        msg.obj = url;
        handler.sendMessage(msg);

        /**
         *  移除下载器并删除下载的进度
         */
        apkDownloaderManager.removeDownloader(url);
        apkDownloaderManager.clearDownloadProgress(url);

        /**
         * 更新列表项的显示
         */
        handler.sendEmptyMessageDelayed(106, 0);
    }

    /**
     * 加载应用列表。
     */
    private void downloadAppList() {
        // At most one list request of type 24 is queued; -1 means none is pending. The controller
        // reports back through this listener, ending in onResult.
        if (BackgroundService.getInstance(context).findRequestIndex(24) == -1) {
            // A new controller is made for each request and reports to this activity. The request
            // is marked not ready before it is added to the service.
            infoDownloadController = new PlatformAppInfoDownloadController(context);
            infoDownloadController.setForegroundListener(this);
            request = Request.Builder.build(24, null, null, null, infoDownloadController, false);
            request.setReady(false);
            PlatformAppInfoDownloadController.bindRequest();
            BackgroundService.getInstance(context).addRequest(request);
        }
    }
   
    /**
     * 从XML文件中读取应用信息。
     * 
     * @return 成功则返回true失败则返回false
     */
    private boolean parseAppListXml() {
        boolean result = false;
        try {
            // Parses the file at platformDir plus platformAppXml with the shared handler. Any
            // exception below makes the method return false.
            saxParser.parse(new File(Environment.platformDir + Environment.platformAppXml), appListXmlHandler);
            appInfoList = appListXmlHandler.getAppInfos();
            adInfoList = appListXmlHandler.getAdvertisements();
            
            if (adInfoList != null) {
                // The header flag is taken from the first ad entry's installed value here,
                // whatever the orientation. onConfigurationChanged applies the landscape rule
                // later.
                hasAdHeader = adInfoList.get(0).installed;
            }
            
            // Runs after appInfoList is assigned, because cache file names are checked against
            // keys built from that list.
            deleteInvalidIcons();
            
            result = true;
        } catch (SAXException e) {
            e.printStackTrace();
            // On failure, appInfoList is cleared and set to null, so onResume does not post 106
            // for a list that failed to load.
            if (appInfoList != null) {
                appInfoList.clear();
                appInfoList = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (appInfoList != null) {
                appInfoList.clear();
                appInfoList = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (appInfoList != null) {
                appInfoList.clear();
                appInfoList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (appInfoList != null) {
                appInfoList.clear();
                appInfoList = null;
            }
        }
        return result;
    }

    /**
     * 检测应用下载状态
     */
    private void updateDownloadStatus() {
        int len = appInfoList.size();
        String packageName;
        int versionCode;
        String downloadUrl;
        int oldStatus;
        int newStatus;
        for (int i = 0; i < len; i++) {
            oldStatus = appInfoList.get(i).status;
            packageName = appInfoList.get(i).packageName;
            versionCode = appInfoList.get(i).versionCode;
            downloadUrl = appInfoList.get(i).downloadUrl;
            // Each app's status is recomputed from its URL, package name and version code,
            // replacing the value the parse set.
            newStatus = appInfoManager.checkDownloadState(downloadUrl, packageName, versionCode);
            appInfoList.get(i).status = newStatus;

            // For statuses 1 and 2, any downloader the manager still holds for the URL is pointed
            // back at this activity, so its callbacks reach the current screen. The manager is
            // obtained through getInstance.
            if (newStatus == 1 || newStatus == 2) {
                PlatformApkFileDownloader downloader = apkDownloaderManager.getDownloader(downloadUrl);
                if (downloader != null) {
                    downloader.listener = this;
                }
            }

            // Only a change from status 4 to 6 in this pass records the package, sets status 7 and
            // posts message 109 with the app name. A list that already reads 6 does not trigger it
            // again.
            if (oldStatus == 4 && newStatus == 6) {
                appInfoManager.addPackage(packageName);
                appInfoList.get(i).status = 7;

                Message msg = handler.obtainMessage();
                msg.what = 109;
                msg.obj = appInfoList.get(i).appName;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 删除无效图标
     */
    private void deleteInvalidIcons() {
        // File.list returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        String[] iconCacheFiles = new File(Environment.platformIconCacheDir).list();
        if (iconCacheFiles != null) {
            int cacheNum = iconCacheFiles.length;

            String cacheFileName;
            String iconName;
            int appNum = appInfoList.size();
            // A cache file is kept only if its name equals the icon key of at least one app. For
            // example, with cached files a and b and one app whose key is a, only b is deleted.
            // The work is files times apps.
            for (int i = 0; i < cacheNum; i++) {
                cacheFileName = iconCacheFiles[i];
                int j = 0;
                for (; j < appNum; j++) {
                    iconName = AppIconSyncLoader.assembleAppIconMapKey(
                            appInfoList.get(j).packageName,
                            appInfoList.get(j).versionCode,
                            appInfoList.get(j).iconUrl);
                    if (cacheFileName.equals(iconName)) {
                        break;
                    }
                }
                if (j >= appNum) {
                    new File(Environment.platformIconCacheDir + cacheFileName).delete();
                }
            }
        }
    }

    /**
     * 显示错误界面。
     * 
     * @param errorType
     *            错误类型。 <br>
     *            有效值<br>
     *            1无网络<br>
     *            2传输过程中被中断<br>
     *            3连接超时<br>
     *            4下载结果为空
     */
    private void showErrorPage(int errorType) {
        // The flag is set before the switch, so onResume retries even when the type is not one of
        // the four handled below.
        errorPageShown = true;

        switch (errorType) {
            case 1:
                errorTip.setText(getString(R.string.error_msg_no_network));
                errorButtonContainer.setVisibility(View.VISIBLE);
                // For types 1 and 2, the settings button gets the selected image and highlight
                // color. Types 3 and 4 highlight refresh instead.
                refreshImage.setSelected(false);
                refreshText.setTextColor(getResources().getColor(R.color.error_tip_normal));
                settingImage.setSelected(true);
                settingText.setTextColor(getResources().getColor(R.color.error_tip_highlight));
                break;
            case 2:
                errorTip.setText(getString(R.string.error_msg_network_interrupt));
                errorButtonContainer.setVisibility(View.VISIBLE);
                refreshImage.setSelected(false);
                refreshText.setTextColor(getResources().getColor(R.color.error_tip_normal));
                settingImage.setSelected(true);
                settingText.setTextColor(getResources().getColor(R.color.error_tip_highlight));
                break;
            case 3:
                errorTip.setText(getString(R.string.error_msg_network_timeout));
                errorButtonContainer.setVisibility(View.VISIBLE);
                refreshImage.setSelected(true);
                refreshText.setTextColor(getResources().getColor(R.color.error_tip_highlight));
                settingImage.setSelected(false);
                settingText.setTextColor(getResources().getColor(R.color.error_tip_normal));
                break;
            case 4:
                errorTip.setText(getString(R.string.error_msg_no_result));
                errorButtonContainer.setVisibility(View.VISIBLE);
                refreshImage.setSelected(true);
                refreshText.setTextColor(getResources().getColor(R.color.error_tip_highlight));
                settingImage.setSelected(false);
                settingText.setTextColor(getResources().getColor(R.color.error_tip_normal));
                break;
            default:
                break;
        }

    }

    /**
     * 下载广告图片
     * 
     * @param adImageUrl
     *            图片地址
     */
    private void loadAdImage(String adImageUrl) {
        // Does nothing until createAdView has built the ad row and image, or when the URL is null.
        if (adItemView != null && adImage != null && adImageUrl != null) {
            // The cache file name is the text after the last slash. For example,
            // ".../img/banner.png" gives "banner.png". A URL with no slash gives lastIndexOf -1,
            // so the whole string is used.
            String adImageName = adImageUrl.substring(adImageUrl.lastIndexOf('/') + 1);

            String adImagePath = Environment.platformAdvertisementDir + adImageName;

            File adImageFile = new File(adImagePath);

            // A cached file is decoded and shown at once. Otherwise at most one type-25 request is
            // queued for the image, and it reports back to this activity.
            if (!adImageFile.isDirectory() && adImageFile.exists()) {
                Bitmap tmp = BitmapFactory.decodeFile(adImagePath);
                adDrawable = new BitmapDrawable(tmp);
                adImage.setBackgroundDrawable(adDrawable);
            } else {
                if (BackgroundService.getInstance(context).findRequestIndex(25) == -1) {
                    List adList = new ArrayList();
                    adList.add(adImageUrl);
                    adImageRequest = new IconDownloadTask(context, adList);
                    adImageRequest.setForegroundListener(this);
                    request = Request.Builder.build(25, null, null, null, adImageRequest, false);
                    request.setReady(false);
                    BackgroundService.getInstance(context).addRequest(request);
                }
            }
        }
    }
    
    /**
     * 检测是否已取得系统超级权限。
     */
    private synchronized void checkRootPermission() {
        // Message 111 is posted to arrive two seconds later, whatever the outcome. The method is
        // synchronized, so two checks never share rootProcess.
        handler.sendEmptyMessageDelayed(111, 2000);

		rootProcess = null;
        try {
            java.lang.Process process = Runtime.getRuntime().exec("su");
            // Stored in the field so that onStop can destroy the process while waitFor is still
            // blocking.
            rootProcess = process;

            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("echo \"Do I have root?\" >/system/sd/temporary.txt\n");

            // The exit line ends the shell, so waitFor can return once the input is closed.
            os.writeBytes("exit\n");
            os.flush();
            os.close();

            process.waitFor();
            // An exit value of 255 is treated as no root and posts 113. For any other value, the
            // su binary must also exist in one of the listed directories.
            if (process.exitValue() != 255) {
            	String paths[] = {
            		"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"
				};
				int i = 0;
				for( i = 0; i < paths.length; ++i ) {
					if( new File( paths[i] + "su" ).exists() ) {
		            	// The first path found posts 112 and returns. The finally block still runs
		            	// and destroys the process.
		            	handler.sendEmptyMessage(112);
						return;
					}
				}
				handler.sendEmptyMessage(113);
            } else {
                handler.sendEmptyMessage(113);
            }

        } catch (InterruptedException ex) {
        } catch (IOException e) {
            // An IOException, such as su failing to start, posts 113. An interruption posts no
            // result message.
            handler.sendEmptyMessage(113);
        } finally {
        	if( rootProcess != null ) {
        		rootProcess.destroy();
        		rootProcess = null;
        	}
        }
    }
}
