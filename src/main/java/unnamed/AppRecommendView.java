/*
 * Builds and runs a screen that lists recommended apps, with an optional advertisement header row,
 * from a cached XML file parsed with SAX. getView inflates the layout once and starts two
 * background threads. Results come back as Handler messages: 102 carries a status in arg1 and goes
 * to showResult, which swaps the progress panel for the list or an error view; 106 and 107 cover
 * row refreshes. Row taps open dialogs to download, install or cancel an apk. The class listens to
 * apk downloaders and background requests, records progress in the downloader manager and sends
 * handler messages instead of touching views directly. release tears down views, dialogs, the ad
 * bitmap and the handler, and nulls most fields, so the instance is not usable afterwards.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;
import com.sohu.inputmethod.settings.apprecommend.AppInfoDownloadController;
import com.sohu.inputmethod.settings.apprecommend.RecommendApkFileDownloader;
import com.sohu.inputmethod.settings.apprecommend.RecommendApkFileDownloaderManager;
import com.sohu.inputmethod.settings.apprecommend.RecommendAppInfo;
import com.sohu.inputmethod.settings.apprecommend.RecommendAppInfoManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.util.FileOperator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class AppRecommendView implements
        RecommendApkFileDownloader.RecommendApkFileDownloadListener,
        ForegroundWindowListener
{
    /**
     * Screen-level context, used for inflating, building dialogs and reading strings and colors.
     */
    Context context;

    /**
     * Application context, handed to the managers, the network check, toasts and the background
     * service.
     */
    Context appContext;

    LayoutInflater inflater = null;

    /**
     * Inflated once by getView; when non-null, the layout has been built and the load threads have
     * already started.
     */
    private View rootView = null;

    /**
     * Header row built by createAdView; loadAdImage does nothing while this or adImage is null.
     */
    View adView = null;

    LinearLayout mainContainer = null;

    /**
     * Shown until a result arrives; showResult removes it from mainContainer before adding the
     * list or an error view.
     */
    LinearLayout progressContainer = null;

    /**
     * Holds the app ListView; added to mainContainer only when showResult gets status 200.
     */
    RelativeLayout downloadListLayout = null;

    ListView downloadList = null;

    ImageView adImage = null;

    AlertDialog confirmDialog = null;

    AlertDialog downloadDialog = null;

    AlertDialog cancelDownloadDialog = null;

    View errorView = null;

    /**
     * Apps parsed from the cached XML. Index i maps to ListView row i, or to row i + 1 when
     * adHeaderShown is true.
     */
    List<RecommendAppInfo> appList = null;

    /**
     * App of the last tapped row that passed the range check in onAppItemClick.
     */
    RecommendAppInfo selectedApp = null;

    /**
     * Raw ListView position of the last tap, stored before the one-row ad header shift is applied.
     */
    int clickedPosition = -1;

    /**
     * App of the last long-pressed row in range, set even when its status means no cancel dialog
     * is shown.
     */
    RecommendAppInfo cancelApp = null;

    /**
     * Advertisements from the cached XML; only element 0 is read anywhere in this class.
     */
    List<AdvertisementInfo> adList = null;

    RecommendListAdapter appListAdapter = null;

    AppIconSyncLoader iconSyncLoader = null;

    RecommendApkFileDownloaderManager downloaderManager = null;

    RecommendAppInfoManager appInfoManager = null;

    /**
     * Decoded ad bitmap. createAdView reuses it instead of loading again, and release recycles its
     * bitmap.
     */
    Drawable adDrawable = null;

    /**
     * Load threads started by getView, kept so interruptLoadThreads can reach them.
     */
    private List threads = new ArrayList();

    /**
     * True when the list's first row is the ad header; each row-to-index conversion subtracts one
     * while it is set.
     */
    boolean adHeaderShown = false;

    /**
     * When true, loadAndRefreshAppList skips reading the cache file and only refreshes states of
     * the current appList.
     */
    boolean dataReady = false;

    /**
     * Receives every message this class posts; release sets it to null, and onResult checks for
     * that.
     */
    Handler handler = new AppRecommendHandler(this);

    DialogInterface.OnClickListener dismissListener = new IgnoreDialogListener();

    /**
     * Stays null if the constructor could not create a parser; loadCachedAppList then fails inside
     * its catch of Exception and returns false.
     */
    private SAXParser saxParser;

    private AppRecommendXmlHandler xmlHandler;

    InternetConnection internetConnection;

    AppInfoDownloadController downloadController;

    private AdImageLoader adImageLoader;

    /**
     * The most recent background request this instance created or resumed: kind 16 for the app
     * list or kind 17 for the ad image. Each new one overwrites the last.
     */
    Request request;

    /**
     * Also installed on the list in getView; touchListener below wraps it.
     */
    private AbsListView.OnScrollListener scrollListener = new AppRecommendScrollListener(
            this);

    /**
     * Field initializers run in declaration order, so this must stay below scrollListener or it
     * would be given null.
     */
    private View.OnTouchListener touchListener = new AppRecommendScrollTouchListener(
            scrollListener);

    /**
     * Reports through message 102: status 37 when no data is ready and the cache cannot be loaded,
     * otherwise 200 after states are refreshed. Because of short-circuiting, the cache file is
     * read only while dataReady is false.
     */
    static void loadAndRefreshAppList(AppRecommendView owner)
    {
        Message message = owner.handler.obtainMessage();
        if (!owner.dataReady && !owner.loadCachedAppList())
        {
            message.what = 102;
            message.arg1 = 37;
            owner.handler.sendMessage(message);
        }
        else
        {
            owner.refreshAppStates();
            message.what = 102;
            message.arg1 = 200;
            owner.handler.sendMessage(message);
        }
    }

    /**
     * Maps a status from message 102 to the screen. Each error status replaces the progress panel
     * with an error view carrying its own message, 39 hands off to message 101, 43 loads the first
     * ad's image, 200 shows the list, and any other value changes nothing.
     */
    static void showResult(AppRecommendView owner, int status)
    {
        switch (status)
        {
            // Statuses 32, 33, 37, 38 and 40 differ only in which message string goes into the
            // error view; 37 and 40 share one.
            case 32:
                if (owner.progressContainer != null)
                {
                    owner.mainContainer.removeView(owner.progressContainer);
                }
                owner.errorView = owner.createErrorView(owner.context
                        .getString(R.string.operation_error_net_busy));
                owner.mainContainer.addView(owner.errorView);
                break;
            case 33:
                if (owner.progressContainer != null)
                {
                    owner.mainContainer.removeView(owner.progressContainer);
                }
                owner.errorView = owner.createErrorView(owner.context
                        .getString(R.string.operation_error_net_timeout));
                owner.mainContainer.addView(owner.errorView);
                break;
            case 37:
                if (owner.progressContainer != null)
                {
                    owner.mainContainer.removeView(owner.progressContainer);
                }
                owner.errorView = owner.createErrorView(owner.context
                        .getString(R.string.msg_recommend_info_download_fail));
                owner.mainContainer.addView(owner.errorView);
                break;
            case 38:
                if (owner.progressContainer != null)
                {
                    owner.mainContainer.removeView(owner.progressContainer);
                }
                owner.errorView = owner.createErrorView(owner.context
                        .getString(R.string.operation_error_net));
                owner.mainContainer.addView(owner.errorView);
                break;
            case 39:
                // Status 39 shows nothing itself and posts message 101.
                owner.handler.sendEmptyMessage(101);
                break;
            case 40:
                if (owner.progressContainer != null)
                {
                    owner.mainContainer.removeView(owner.progressContainer);
                }
                owner.errorView = owner.createErrorView(owner.context
                        .getString(R.string.msg_recommend_info_download_fail));
                owner.mainContainer.addView(owner.errorView);
                break;
            case 43:
                // Needs adList to hold at least one entry.
                owner.loadAdImage(owner.adList.get(0).portImgUrl);
                break;
            case 200:
                if (owner.progressContainer != null)
                {
                    owner.mainContainer.removeView(owner.progressContainer);
                }
                // The list layout is added only on this path, so on an error status the list never
                // enters the view tree.
                owner.mainContainer.addView(owner.downloadListLayout);
                owner.appListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Updates one visible row in place, without rebuilding the list. The search scans appList
     * indices from the first visible position and stops after the last visible position or at the
     * end of the list. -1 means the url was not found in that range.
     */
    static void showDownloadProgress(AppRecommendView owner, String downloadUrl)
    {
        int firstVisiblePosition = owner.downloadList.getFirstVisiblePosition();
        int lastVisiblePosition = owner.downloadList.getLastVisiblePosition();
        int size = owner.appList.size();
        int index = firstVisiblePosition;
        while (true)
        {
            if (index > lastVisiblePosition || index >= size)
            {
                index = -1;
                break;
            }
            if (owner.appList.get(index).appDownloadUrl
                    .equals(downloadUrl))
            {
                break;
            }
            index++;
        }
        if (index != -1)
        {
            // The status is set to 2 even when the row is off screen, so the row shows as
            // downloading when it scrolls back into view.
            owner.appList.get(index).appStatus = 2;
            // the ad header takes the first row of the list
            if (owner.adHeaderShown)
            {
                // Example: first visible 3, last visible 8, ad header shown, url found at appList
                // index 5. That is row 6, so child 3 is updated. If the shifted row passes
                // lastVisiblePosition, no view is touched.
                index++;
            }
            if (index >= firstVisiblePosition && index <= lastVisiblePosition)
            {
                // getChildAt counts from the first visible row, not from the top of the adapter.
                View child = owner.downloadList.getChildAt(index
                        - firstVisiblePosition);
                if (child.getTag() != null)
                {
                    ViewHolder holder = (ViewHolder) child.getTag();
                    // "0%" stays when the manager has no progress recorded for this url.
                    String progressText = "0%";
                    ProgressRange progress = owner.downloaderManager
                            .getProgress(downloadUrl);
                    if (progress != null)
                    {
                        int totalBytes = progress.total;
                        int currentBytes = progress.downloaded;
                        progressText = RecommendApkFileDownloaderManager
                                .getDownloadProgressShowText(totalBytes,
                                        currentBytes);
                    }
                    holder.container.setClickable(true);
                    holder.versionText.setTextColor(owner.context.getResources()
                            .getColor(R.color.recommend_app_progress_text_color));
                    holder.versionText.setText(progressText);
                }
            }
        }
    }

    /**
     * Inflates the ad header row and returns it, or null if inflation gives null. Height, image
     * and click handling are set only when adList exists; otherwise the row comes back without an
     * image.
     */
    static View createAdView(AppRecommendView owner)
    {
        View view = null;
        owner.adView = owner.inflater.inflate(R.layout.app_recommend_ad_item,
                null);
        if (owner.adView != null)
        {
            owner.adImage = (ImageView) owner.adView
                    .findViewById(R.id.app_recommend_ad_image);
            ViewGroup.LayoutParams layoutParams = owner.adImage
                    .getLayoutParams();
            if (owner.adList != null)
            {
                layoutParams.height = owner.adList.get(0).portAdHeight;
                owner.adImage.setLayoutParams(layoutParams);
                String imageUrl = owner.adList.get(0).portImgUrl;
                // adView and adImage are assigned above before this call because loadAdImage
                // returns early while either is null.
                if (owner.adDrawable == null)
                {
                    owner.loadAdImage(imageUrl);
                }
                else
                {
                    owner.adImage.setBackgroundDrawable(owner.adDrawable);
                }
                owner.adImage.setOnClickListener(new AdClickListener(owner));
            }
            view = owner.adView;
        }
        return view;
    }

    /**
     * Converts the list row to an appList index by dropping the ad header. Out-of-range rows are
     * ignored, including the header itself, which becomes -1. Example: header shown, row 0 tapped,
     * index -1, nothing happens. Status 0 or 5 opens the download dialog, and status 4 installs
     * the already downloaded apk.
     */
    static void onAppItemClick(AppRecommendView owner, int position)
    {
        String log = "click position:" + position;
        owner.clickedPosition = position;
        if (owner.adHeaderShown)
        {
            position--;
        }
        if (owner.downloadDialog != null && owner.appList != null
                && position >= 0 && position < owner.appList.size())
        {
            owner.selectedApp = owner.appList.get(position);
            if (owner.selectedApp.appStatus == 0
                    || owner.selectedApp.appStatus == 5)
            {
                String title = owner.context
                        .getString(R.string.app_recommend_download_dialog_title);
                String content = owner.context.getString(
                        R.string.app_recommend_download_dialog_content,
                        owner.selectedApp.appName);
                owner.downloadDialog.setTitle(title);
                owner.downloadDialog.setMessage(content);
                owner.downloadDialog.show();
            }
            if (owner.selectedApp.appStatus == 4)
            {
                // The apk path is built from package name and version code, so it matches only a
                // file saved for this exact version.
                String apkFileLocalPath = RecommendApkFileDownloaderManager
                        .getApkFileLocalPath(owner.selectedApp.packageName,
                                owner.selectedApp.versionCode);
                // A false result from installApk is reported with a toast.
                if (!owner.appInfoManager.installApk(
                        owner.selectedApp.appDownloadUrl, apkFileLocalPath))
                {
                    owner.showToast("apk file not exist!");
                }
            }
        }
    }

    /**
     * Three cases. With no network, message 102 with status 38 shows the network error view. With
     * no queued request of kind 16, a new controller is created with this object as its foreground
     * listener and queued. Otherwise the queued request is resumed and attached to this object.
     */
    static void startAppInfoDownload(AppRecommendView owner)
    {
        if (!Environment.isNetworkAvailable(owner.appContext))
        {
            Message message = owner.handler.obtainMessage();
            message.what = 102;
            message.arg1 = 38;
            owner.handler.sendMessage(message);
        }
        else if (BackgroundService.getInstance(owner.appContext)
                .findRequestIndex(16) == -1)
        {
            owner.downloadController = new AppInfoDownloadController(
                    owner.appContext);
            owner.downloadController.setForegroundListener(owner);
            owner.request = Request.Builder.build(16, null, null, null,
                    owner.downloadController, false);
            owner.request.setReady(false);
            // bindRequest is a static call made between building the request and queuing it.
            AppInfoDownloadController.bindRequest();
            BackgroundService.getInstance(owner.appContext).addRequest(
                    owner.request);
        }
        else
        {
            // a download is already queued, attach to it
            owner.request = BackgroundService.getInstance(owner.appContext)
                    .resumeRequest(16);
            String log = "find the request " + owner.request;
            if (owner.request != null)
            {
                owner.downloadController = (AppInfoDownloadController) owner.request
                        .getWorkProcess();
                // Re-pointing the foreground listener makes results of the existing request arrive
                // in this instance's onResult. release() is only called when a request was
                // actually found.
                owner.request.setForegroundListener(owner);
                owner.request.release();
            }
        }
    }

    /**
     * Shifts the row for the ad header like onAppItemClick. Only an app with status 2 gets the
     * cancel dialog, filled with its name.
     */
    static void onAppItemLongClick(AppRecommendView owner, int position)
    {
        if (owner.adHeaderShown)
        {
            position--;
        }
        if (owner.cancelDownloadDialog != null && owner.appList != null
                && position >= 0 && position < owner.appList.size())
        {
            owner.cancelApp = owner.appList.get(position);
            if (owner.cancelApp.appStatus == 2)
            {
                owner.cancelDownloadDialog.setTitle(owner.context
                        .getString(R.string.msg_cancel_download_title));
                owner.cancelDownloadDialog.setMessage(owner.context.getString(
                        R.string.msg_cancel_download_content,
                        owner.cancelApp.appName));
                owner.cancelDownloadDialog.show();
            }
        }
    }

    /**
     * Creates the parser, the network connection, the shared managers, the data directories and
     * three dialogs. The dialogs start with empty title and message; the click handlers fill these
     * in before showing them.
     */
    public AppRecommendView(Context context)
    {
        this.context = context;
        appContext = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        xmlHandler = new AppRecommendXmlHandler();
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // AppRecommendXmlHandler reads localName, which needs a namespace-aware parser.
            factory.setNamespaceAware(true);
            // If the parser refuses these features, the error is printed and a parser is still
            // created without them.
            try
            {
                // keep the parser from resolving external entities
                factory.setFeature(
                        "http://xml.org/sax/features/external-general-entities",
                        false);
                factory.setFeature(
                        "http://xml.org/sax/features/external-parameter-entities",
                        false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // If this or the factory throws, the outer catch prints it and saxParser stays null.
            saxParser = factory.newSAXParser();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        internetConnection = new InternetConnection(appContext,
                Environment.NETWORK_CONFIG);
        downloaderManager = RecommendApkFileDownloaderManager
                .getInstance(appContext);
        appInfoManager = RecommendAppInfoManager.getInstance(appContext);
        // The four directories are created up front, before the cache, icon and ad image paths
        // below them are read or written.
        FileOperator.createDirectory(Environment.recommendDir, true, false);
        FileOperator.createDirectory(Environment.APP_ICON_DIR, true, false);
        FileOperator.createDirectory(Environment.APP_RECOMMEND_DATA_DIR, true,
                false);
        FileOperator.createDirectory(Environment.AD_IMAGE_DIR, true, false);
        confirmDialog = new AlertDialog.Builder(this.context)
                .setIcon(R.drawable.logo).setTitle("").setMessage("")
                .setPositiveButton(
                        this.context.getString(R.string.button_ok),
                        new ConfirmDownloadClickListener(this))
                .setNegativeButton(
                        this.context.getString(R.string.button_cancel),
                        new CloseDialogListener()).create();
        // This is the dialog onAppItemClick fills and shows for status 0 or 5.
        downloadDialog = new AlertDialog.Builder(this.context)
                .setIcon(R.drawable.logo).setTitle("").setMessage("")
                .setPositiveButton(
                        this.context.getString(R.string.button_ok),
                        new DownloadConfirmClickListener(this))
                .setNegativeButton(
                        this.context.getString(R.string.button_cancel),
                        new DismissDialogListener()).create();
        // This is the dialog onAppItemLongClick fills and shows for status 2.
        cancelDownloadDialog = new AlertDialog.Builder(this.context)
                .setIcon(R.drawable.logo).setTitle("").setMessage("")
                .setPositiveButton(
                        this.context.getString(R.string.button_ok),
                        new CancelDownloadClickListener(this))
                .setNegativeButton(
                        this.context.getString(R.string.button_cancel),
                        new CancelDialogListener()).create();
    }

    /**
     * Builds the view tree only on the first call and returns the same root after that, so the
     * show counter and load threads run once per instance.
     */
    public final View getView()
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.app_recommend_main, null);
            mainContainer = (LinearLayout) rootView
                    .findViewById(R.id.app_recommend_main_container);
            progressContainer = (LinearLayout) rootView
                    .findViewById(R.id.app_recommend_progress_container);
            downloadListLayout = (RelativeLayout) inflater.inflate(
                    R.layout.app_recommend_download_list, null);
            downloadList = (ListView) downloadListLayout
                    .findViewById(R.id.app_recommend_download_list);
            appListAdapter = new RecommendListAdapter(this);
            iconSyncLoader = new AppIconSyncLoader();
            // The adapter and all list listeners are set before the load threads start below.
            downloadList.setAdapter(appListAdapter);
            downloadList.setOnItemClickListener(new ItemClickListener(this));
            downloadList.setOnItemLongClickListener(new ItemLongClickListener(
                    this));
            downloadList.setOnScrollListener(scrollListener);
            downloadList.setOnTouchListener(touchListener);
            // Counts one showing per instance, since this block runs only while rootView is null.
            UpgradeDictionary$StatisticsData.getInstance(appContext).appRecommendShowCount++;
            // Each started thread is also stored in threads so interruptLoadThreads can reach it.
            Thread thread = new RecommendListLoadThread(this);
            threads.add(thread);
            thread.start();
            thread = new NetworkCheckLoadThread(this);
            threads.add(thread);
            thread.start();
        }
        return rootView;
    }

    /**
     * Posts message 106 only when a list is loaded; before that, the call does nothing.
     */
    public final void refreshList()
    {
        if (appList != null)
        {
            handler.sendEmptyMessage(106);
        }
    }

    /**
     * Dismisses any dialog that is showing and cancels pending icon loads, but keeps every field,
     * unlike release.
     */
    public final void dismissDialogs()
    {
        if ((confirmDialog != null) && confirmDialog.isShowing())
        {
            confirmDialog.dismiss();
        }
        if ((downloadDialog != null) && downloadDialog.isShowing())
        {
            downloadDialog.dismiss();
        }
        if ((cancelDownloadDialog != null) && cancelDownloadDialog.isShowing())
        {
            cancelDownloadDialog.dismiss();
        }
        if (iconSyncLoader != null)
        {
            iconSyncLoader.cancelAll();
        }
    }

    /**
     * Only sends interrupts; the threads stay in the list, and stopping depends on each thread
     * handling the interrupt.
     */
    public final void interruptLoadThreads()
    {
        for (Thread thread : (List<Thread>) threads)
        {
            if (thread != null)
            {
                thread.interrupt();
            }
        }
    }

    /**
     * Recomputes adHeaderShown and redraws the list. 2 is Configuration.ORIENTATION_LANDSCAPE,
     * where the header is never shown; in other orientations the first ad's showAd flag decides.
     * Needs getView to have run, because appListAdapter is created there.
     */
    public final void updateAdHeader()
    {
        if (context.getResources().getConfiguration().orientation == 2)
        {
            adHeaderShown = false;
        }
        else
        {
            adHeaderShown = false;
            if (adList != null)
            {
                adHeaderShown = adList.get(0).showAd;
            }
        }
        appListAdapter.notifyDataSetChanged();
    }

    /**
     * Frees views, dialogs, bitmaps and references in one pass. Downloader listeners are detached
     * before the handler is dropped, and afterwards nearly every field is null.
     */
    public final void release()
    {
        if (downloadList != null)
        {
            downloadList.setAdapter(null);
            for (int i = 0; i < downloadList.getChildCount(); i++)
            {
                View v = downloadList.getChildAt(i);
                if ((v != null) && (v.getTag() != null)
                        && ((v.getTag() instanceof ViewHolder)))
                {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    if ((holder != null) && (holder != null))
                    {
                        Environment.unbindDrawablesAndRecyle(holder.icon);
                        holder.icon = null;
                        Environment.unbindDrawablesAndRecyle(holder.title);
                        holder.title = null;
                        Environment.unbindDrawablesAndRecyle(holder.summary);
                        holder.summary = null;
                        Environment.unbindDrawablesAndRecyle(holder.sizeText);
                        holder.sizeText = null;
                        Environment.unbindDrawablesAndRecyle(holder.container);
                        holder.container = null;
                        Environment.unbindDrawablesAndRecyle(holder.versionText);
                        holder.versionText = null;
                    }
                    v.setTag(null);
                }
                Environment.unbindDrawablesAndRecyle(v);
            }
        }
        downloadList = null;
        // Detached here, before downloaderManager itself is set to null further down.
        downloaderManager.detachListeners();
        if ((confirmDialog != null) && confirmDialog.isShowing())
        {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
        if ((downloadDialog != null) && downloadDialog.isShowing())
        {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
        if ((cancelDownloadDialog != null) && cancelDownloadDialog.isShowing())
        {
            cancelDownloadDialog.dismiss();
        }
        cancelDownloadDialog = null;
        // The cast assumes adDrawable is always a BitmapDrawable, which holds because loadAdImage
        // is the only place that assigns it.
        if ((adDrawable != null)
                && !((BitmapDrawable) adDrawable).getBitmap().isRecycled())
        {
            ((BitmapDrawable) adDrawable).getBitmap().recycle();
        }
        adDrawable = null;
        if (iconSyncLoader != null)
        {
            iconSyncLoader.clearCache();
            iconSyncLoader = null;
        }
        if (appList != null)
        {
            appList.clear();
            appList = null;
        }
        if (adList != null)
        {
            adList.clear();
            adList = null;
        }
        if (handler != null)
        {
            // Passing null drops every pending message and callback, so nothing queued runs
            // against the fields nulled below.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Environment.unbindDrawablesAndRecyle(rootView);
        Environment.unbindDrawablesAndRecyle(adView);
        Environment.unbindDrawablesAndRecyle(downloadListLayout);
        appContext = null;
        context = null;
        inflater = null;
        rootView = null;
        adView = null;
        mainContainer = null;
        progressContainer = null;
        downloadListLayout = null;
        downloadList = null;
        adImage = null;
        errorView = null;
        xmlHandler = null;
        saxParser = null;
        internetConnection = null;
        downloadController = null;
        adImageLoader = null;
        request = null;
        selectedApp = null;
        cancelApp = null;
        appListAdapter = null;
        downloaderManager = null;
        appInfoManager = null;
        touchListener = null;
        scrollListener = null;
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
    public final void onResume2()
    {
    }

    @Override
    public final void onSuspend()
    {
    }

    /**
     * Passes any status from a background request to showResult through message 102. The handler
     * is read once into a local so a release on the same path cannot null it between the check and
     * the send.
     */
    @Override
    public final void onResult(int status)
    {
        Handler target = handler;
        if (target == null)
        {
            return;
        }
        Message message = target.obtainMessage();
        message.what = 102;
        message.arg1 = status;
        target.sendMessage(message);
    }

    @Override
    public final void onComplete()
    {
    }

    /**
     * Only records progress in the manager; it posts no message, so rows change only when
     * something else redraws them.
     */
    @Override
    public final void onDownloadProgress(String downloadUrl, int currentBytes,
            int totalBytes)
    {
        String url = "url:" + downloadUrl;
        downloaderManager.updateProgress(downloadUrl, currentBytes, totalBytes);
    }

    /**
     * Like progress, completion only records the final byte counts and posts no message.
     */
    @Override
    public final void onDownloadComplete(String downloadUrl, int currentBytes,
            int totalBytes)
    {
        String url = "url:" + downloadUrl;
        String bytes = "currentBytes:" + currentBytes + " totalBytes:"
                + totalBytes;
        downloaderManager.updateProgress(downloadUrl, currentBytes, totalBytes);
    }

    /**
     * Records the final counts, removes the url from the manager's pending set, then posts message
     * 107 with the url in obj.
     */
    @Override
    public final void onDownloadFailed(String downloadUrl, int currentBytes,
            int totalBytes)
    {
        downloaderManager.updateProgress(downloadUrl, currentBytes, totalBytes);
        // A finished download is removed from the pending set, and message 107 carries its url so
        // the row can be updated.
        downloaderManager.removePending(downloadUrl);
        Message message = handler.obtainMessage();
        message.what = 107;
        message.obj = downloadUrl;
        handler.sendMessage(message);
    }

    /**
     * Install start, pause and cancel each drop the downloader for the url and post refresh
     * message 106. With a delay of 0, the message still goes behind any already queued.
     */
    @Override
    public final void onInstallStarted(String downloadUrl, int currentBytes,
            int totalBytes)
    {
        String url = "url:" + downloadUrl;
        String bytes = "currentBytes:" + currentBytes + " totalBytes:"
                + totalBytes;
        downloaderManager.removeDownloader(downloadUrl);
        handler.sendEmptyMessageDelayed(106, 0L);
    }

    @Override
    public final void onDownloadPaused(String downloadUrl, int currentBytes,
            int totalBytes)
    {
        String url = "url:" + downloadUrl;
        String bytes = "currentBytes:" + currentBytes + " totalBytes:"
                + totalBytes;
        downloaderManager.removeDownloader(downloadUrl);
        handler.sendEmptyMessageDelayed(106, 0L);
    }

    @Override
    public final void onDownloadCancelled(String downloadUrl, int currentBytes,
            int totalBytes)
    {
        String url = "url:" + downloadUrl;
        String bytes = "currentBytes:" + currentBytes + " totalBytes:"
                + totalBytes;
        downloaderManager.removeDownloader(downloadUrl);
        handler.sendEmptyMessageDelayed(106, 0L);
    }

    /**
     * Unlike the other callbacks, this drops the url from both the downloader map and the pending
     * set before the refresh.
     */
    @Override
    public final void onDownloadStarted(String downloadUrl, int errorCode)
    {
        String code = "error code:" + errorCode;
        downloaderManager.removeDownloader(downloadUrl);
        downloaderManager.removePending(downloadUrl);
        handler.sendEmptyMessageDelayed(106, 0L);
    }

    /**
     * Parses the cached XML into appList and adList and returns true. It returns false when the
     * file is missing or any exception is thrown. Each catch also clears and nulls appList, so a
     * failed load never leaves a partial list. The ad flag follows the first ad, and stale icons
     * are removed only after appList is set, since that method reads it.
     */
    final boolean loadCachedAppList()
    {
        boolean loadSuccess = true;
        try
        {
            File file = new File(Environment.recommendDir
                    + Environment.appRecommendXml);
            if (!file.exists())
            {
                loadSuccess = false;
            }
            else
            {
                saxParser.parse(file, xmlHandler);
                appList = xmlHandler.getAppInfos();
                adList = xmlHandler.getAdvertisements();
                if (adList != null)
                {
                    adHeaderShown = adList.get(0).showAd;
                }
                deleteStaleIcons();
            }
        }
        catch (SAXException e)
        {
            loadSuccess = false;
            e.printStackTrace();
            if (appList != null)
            {
                appList.clear();
                appList = null;
            }
        }
        catch (IOException e)
        {
            loadSuccess = false;
            e.printStackTrace();
            if (appList != null)
            {
                appList.clear();
                appList = null;
            }
        }
        catch (IllegalArgumentException e)
        {
            loadSuccess = false;
            e.printStackTrace();
            if (appList != null)
            {
                appList.clear();
                appList = null;
            }
        }
        catch (Exception e)
        {
            loadSuccess = false;
            e.printStackTrace();
            if (appList != null)
            {
                appList.clear();
                appList = null;
            }
        }
        return loadSuccess;
    }

    /**
     * Sets each app's status from the manager using url, package and version. For status 2 it
     * points the running downloader's listener at this object so callbacks reach this screen. It
     * then sorts appList by RecommendAppInfo's natural order, which changes indices, so row
     * lookups must come after it. Needs appList to be non-null.
     */
    final void refreshAppStates()
    {
        int size = appList.size();
        for (int i = 0; i < size; i++)
        {
            String packageName = appList.get(i).packageName;
            int versionCode = appList.get(i).versionCode;
            String
                    downloadUrl = appList.get(i).appDownloadUrl;
            int appState = appInfoManager.getDownloadState(downloadUrl,
                    packageName, versionCode);
            appList.get(i).appStatus = appState;
            if (appState == 2)
            {
                RecommendApkFileDownloader downloader = downloaderManager
                        .getDownloader(downloadUrl);
                if (downloader != null)
                {
                    downloader.listener = this;
                }
            }
        }
        Collections.sort(appList);
    }

    /**
     * Deletes each file in the icon directory whose name matches no app's icon key. Example: three
     * files, one matching an app's key, two deleted. An empty appList deletes every file; a
     * missing directory makes list() return null and nothing happens.
     */
    private void deleteStaleIcons()
    {
        String[] locals = new File(Environment.APP_ICON_DIR).list();
        if (locals != null)
        {
            int length = locals.length;
            int sipper = appList.size();
            for (int i = 0; i < length; i++)
            {
                String string = locals[i];
                int j;
                for (j = 0; j < sipper; j++)
                {
                    if (string
                            .equals(AppIconSyncLoader.assembleAppIconMapKey(
                                    appList.get(j).packageName,
                                    appList.get(j).versionCode,
                                    appList.get(j).appIconUrl)))
                    {
                        break;
                    }
                }
                // j reaches sipper only when the inner loop ran to the end without a match.
                if (j >= sipper)
                {
                    new File(Environment.APP_ICON_DIR + string).delete();
                }
            }
        }
    }

    /**
     * Uses the last path segment of the url as the local file name; a url with no '/' gives
     * lastIndexOf -1, so the whole url is used. A cached file is decoded and shown at once.
     * Otherwise an image request of kind 17 is queued, but only if none is already pending.
     */
    private void loadAdImage(String url)
    {
        if ((adView != null) && (adImage != null) && (url != null))
        {
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            String localPath = Environment.AD_IMAGE_DIR + fileName;
            File file = new File(localPath);
            if (!file.isDirectory() && file.exists())
            {
                Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                adDrawable = new BitmapDrawable(bitmap);
                adImage.setBackgroundDrawable(adDrawable);
            }
            else if (BackgroundService.getInstance(appContext).findRequestIndex(
                    17) == -1)
            {
                List list = new ArrayList();
                list.add(url);
                adImageLoader = new AdImageLoader(
                        appContext, list);
                adImageLoader.setForegroundListener(this);
                request = Request.Builder.build(
                        17, null, null, null, adImageLoader, false);
                request.setReady(false);
                BackgroundService.getInstance(appContext).addRequest(
                        request);
            }
        }
    }

    /**
     * A null message gives an empty plain View. Otherwise the error layout is inflated with title
     * and tip cleared and the message placed in the content field.
     */
    final View createErrorView(String msgHeader)
    {
        View errorView = null;
        if (msgHeader == null)
        {
            errorView = new View(context);
        }
        else
        {
            errorView = inflater.inflate(R.layout.operation_error, null);
            TextView title = (TextView) errorView
                    .findViewById(R.id.tv_error_title);
            title.setText("");
            TextView textBegin = (TextView) errorView
                    .findViewById(R.id.tv_error_content_begin);
            textBegin.setText(msgHeader);
            TextView tip = (TextView) errorView
                    .findViewById(R.id.tv_error_tip);
            tip.setText("");
        }
        return errorView;
    }

    /** Message 102: the list request's result is shown. */
    final void onLoadResult(int status)
    {
        showResult(this, status);
    }

    /** A toast of the given text. */
    final void displayToast(String tip)
    {
        showToast(tip);
    }

    /**
     * Delegates a row tap; the position still includes the ad header row.
     */
    final void onItemClick(int position)
    {
        onAppItemClick(this, position);
    }

    /**
     * Delegates a row long-press; the position still includes the ad header row.
     */
    final void onItemLongClick(int position)
    {
        onAppItemLongClick(this, position);
    }

    /** No cached list: it is fetched, or the network error is shown. */
    final void onNetworkUnavailable()
    {
        startAppInfoDownload(this);
    }

    static void logDebug()
    {
    }

    /**
     * Duration 0 is Toast.LENGTH_SHORT. The application context is used, so the toast does not
     * depend on the screen's context.
     */
    final void showToast(String string)
    {
        Toast.makeText(appContext, string, 0).show();
    }
}
