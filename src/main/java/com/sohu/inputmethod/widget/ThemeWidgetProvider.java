/*
 * Drives a home-screen widget that shows a grid of theme previews: twelve cells from the high
 * layout on SDK 11 and later, and three cells from the low layout on earlier versions. onReceive
 * reads custom actions whose suffix encodes a view id, and handles image taps, download taps,
 * notice taps, redraw requests and retry requests. Standard widget broadcasts are then passed to
 * onUpdate, onEnabled and onDisabled. The theme list lives in a static list that loadItems fills
 * from a cached parsed file, or leaves to a ThemeLoadThread. updateWidget draws that list with a
 * rotating offset and posts MSG_QUERY_INTERVAL an hour later. State is kept static, or reached
 * through static accessors, because other classes and later receiver instances must see it.
 */
package com.sohu.inputmethod.widget;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ThemeWidgetController;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.util.BitmapUtil;
import com.sohu.util.FileOperator;
import com.sohu.util.SystemPropertiesReflect;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ThemeWidgetHandler;
import unnamed.ThemeLoadThread;
import unnamed.RestoreImageTask;
import unnamed.WidgetInfo;

/**
 * <ul>
 * <li>{@link #MSG_QUERY_INTERVAL}: Retrieve newest theme list every hour.
 * <li>{@link #MSG_QUERY}: Retrieve newest theme list.
 * <li>{@link #MSG_FAILED_TO_QUERY}: Failed to retrieve newest theme list.
 * <li>{@link #MSG_RETRIEVED}: Newest theme list has been retrieved.
 * </ul>
 */
public class ThemeWidgetProvider extends AppWidgetProvider {

    /**
     * Messages sent to the handler.
     */
    //获取最新的主题数据信息
    private static final int MSG_QUERY_INTERVAL = 0;

    //已经获取最新的主题信息
    private static final int MSG_RETRIEVED = 3;

    //获取最新的主题信息失败
    private static final int MSG_FAILED_TO_QUERY = 2;

    //马上获取最新的主题信息
    private static final int MSG_QUERY = 1;

    /**
     * Puts pendingCount back to its starting value of 2; decrementPendingCount counts it down from
     * there.
     */
    public static int resetCount(){
        pendingCount = 2;
        return pendingCount;
    }

    /**
     * Raw list of WidgetInfo shared by every receiver instance. It is null after onDisabled, and
     * loadItems replaces it with an empty list before anything is loaded. While it is null or
     * empty, updateWidget draws nothing.
     */
    private static ArrayList widgetItems;

    /**
     * Ids of the image views in the high layout.
     */
    //图片连接
    private static int[] highImageIds = {
            R.id.high_image11, R.id.high_image12, R.id.high_image13,
            R.id.high_image21, R.id.high_image22, R.id.high_image23,
            R.id.high_image31, R.id.high_image32, R.id.high_image33,
            R.id.high_image41, R.id.high_image42, R.id.high_image43
    };

    /**
     * Ids of the text views showing item names in the high layout.
     */
    //名字
    private static int[] highTipIds = {
            R.id.high_left_tip1, R.id.high_middle_tip1, R.id.high_right_tip1,
            R.id.high_left_tip2, R.id.high_middle_tip2, R.id.high_right_tip2,
            R.id.high_left_tip3, R.id.high_middle_tip3, R.id.high_right_tip3,
            R.id.high_left_tip4, R.id.high_middle_tip4, R.id.high_right_tip4
    };

    /**
     * Ids of the views clicked to download items in the high layout.
     */
    //download
    private static int[] highDownloadIds = {
            R.id.high_left_download1, R.id.high_middle_download1, R.id.high_right_download1,
            R.id.high_left_download2, R.id.high_middle_download2, R.id.high_right_download2,
            R.id.high_left_download3, R.id.high_middle_download3, R.id.high_right_download3,
            R.id.high_left_download4, R.id.high_middle_download4, R.id.high_right_download4
    };

    /**
     * Ids of the text views showing notices in the high layout.
     */
    //显示的text
    private static int[] noticeIds = {
            R.id.notice1, R.id.notice2, R.id.notice3, R.id.notice4
    };

    /**
     * Ids of the image views in the low layout.
     */
    private static int[] lowImageIds = {
            R.id.image11, R.id.image12, R.id.image13
    };

    /**
     * Ids of the text views showing item names in the low layout.
     */
    private static int[] lowTipIds = {
            R.id.left_tip, R.id.middle_tip, R.id.right_tip
    };

    /**
     * Ids of the views clicked to download items in the low layout.
     */
    private static int[] lowDownloadIds = {
            R.id.left_download, R.id.middle_download, R.id.right_download
    };

    /**
     * Ids of the text views showing notices in the low layout.
     */
    private static int[] lowNoticeIds = {
            R.id.low_notice
    };

    /**
     * Set on every onReceive and onEnabled, and used for building intents, for settings and for
     * openUrl; it stays null on an instance that has not received anything yet.
     */
    private Context appContext;

    /**
     * Each receiver instance has its own handler, built around this instance and exposed through
     * getHandler.
     */
    private Handler handler = new ThemeWidgetHandler(this);

    /**
     * Recreated on each loadItems call, pointed at the temporary message file inside the widget
     * directory, and exposed through getConnection.
     */
    private InternetConnection connection;

    /**
     * Starts at 2; resetCount, decrementPendingCount and getPendingCount are the only code here
     * that touches it.
     */
    private static int pendingCount = 2;

    /**
     * Recomputed on every broadcast from SogouIME.instance. It gates loading in onUpdate and the
     * settings writes in onEnabled and onDisabled.
     */
    private static boolean sogouImeReady = true;

    /**
     * Offset added to each cell's item index; updateWidget raises it by one per redraw and
     * onDisabled sets it back to 0.
     */
    private static int rotation = 0;

    // Handler of the receiver that last scheduled MSG_QUERY_INTERVAL.
    private static Handler intervalHandler;

    /**
     * Only stored and read through the static setWidgetController and getWidgetController
     * accessors.
     */
    private ThemeWidgetController widgetController;

    /**
     * Handle client's requests.
     *
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because every helper below builds its intents and ComponentName from
        // appContext, not from the context argument.
        appContext = context;

        String action = intent.getAction();
        String tmpStr = "-----------action = " + intent.getAction();

        // An IME instance missing at any broadcast turns the flag off until a later broadcast
        // finds one.
        sogouImeReady = true;
        if (SogouIME.instance == null) {
            sogouImeReady = false;
        }
        // The layout is picked by SDK level. Each broadcast builds a fresh RemoteViews from that
        // layout, so pushing it applies only the changes made during this call.
        if (SystemPropertiesReflect.getSdkVersion() >= 11) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.theme_widget_layout_high);
            // With no IME the error text replaces the content, and a tap on it sends the retry
            // action.
            if (false == sogouImeReady) {
                showErrorNotice(context, views, context.getString(R.string.widget_notice_no_sogouime));
            } else if (action.startsWith("com.sohu.inputmethod.skinwidget.click")) {//点击的时候
                // The text after the last '.' is the view id that bindClickIntent or
                // bindDownloadIntent appended in decimal, for example "...click.IMAGEVIEW.<id>"
                // yields "<id>". Integer.parseInt fails if that suffix is not a number.
                String strResid = action.substring(action.lastIndexOf(".") + 1);
                if (action.contains(".IMAGEVIEW.")) {//点击的时候图片连接，用于显示主题的名字
                    // Maps each tapped image to the container holding its name, so that the name
                    // shows in place of the picture.
                    switch (Integer.parseInt(strResid)) {
                        case R.id.high_image11:
                            switchImageWithTip(views, R.id.high_image11, R.id.high_left1, context);
                            break;
                        case R.id.high_image12:
                            switchImageWithTip(views, R.id.high_image12, R.id.high_middle1, context);
                            break;
                        case R.id.high_image13:
                            switchImageWithTip(views, R.id.high_image13, R.id.high_right1, context);
                            break;
                        case R.id.high_image21:
                            switchImageWithTip(views, R.id.high_image21, R.id.high_left2, context);
                            break;
                        case R.id.high_image22:
                            switchImageWithTip(views, R.id.high_image22, R.id.high_middle2, context);
                            break;
                        case R.id.high_image23:
                            switchImageWithTip(views, R.id.high_image23, R.id.high_right2, context);
                            break;
                        case R.id.high_image31:
                            switchImageWithTip(views, R.id.high_image31, R.id.high_left3, context);
                            break;
                        case R.id.high_image32:
                            switchImageWithTip(views, R.id.high_image32, R.id.high_middle3, context);
                            break;
                        case R.id.high_image33:
                            switchImageWithTip(views, R.id.high_image33, R.id.high_right3, context);
                            break;
                        case R.id.high_image41:
                            switchImageWithTip(views, R.id.high_image41, R.id.high_left4, context);
                            break;
                        case R.id.high_image42:
                            switchImageWithTip(views, R.id.high_image42, R.id.high_middle4, context);
                            break;
                        case R.id.high_image43:
                            switchImageWithTip(views, R.id.high_image43, R.id.high_right4, context);
                            break;
                        default:
                            break;
                    }
                } else if (action.contains(".DOWNLOAD.")) {//下载的连接
                    // The url extra comes from bindDownloadIntent and belongs to whichever item
                    // was in that cell when it was last drawn.
                    openUrl(intent.getStringExtra("url"));
                } else if (action.contains(".NOTICE.")) {//显示的提示信息
                    // A suffix of 1 shows the notice text; any other number hides the notice and
                    // shows the images again.
                    if (Integer.parseInt(strResid) == 1) {
                        showErrorNotice(context, views, context.getString(R.string.widget_notice_show_text));
                    } else {
                        hideNotice(context, views);
                    }
                }
            } else if (action.startsWith("com.sohu.inputmethod.skinwidget.update")) {//点击更换时
                // Redraws from the current widgetItems, using and then advancing rotation.
                updateWidget(context, views);
            } else if (action.startsWith("com.sohu.inputmethod.skinwidget.retryloading")) {
                // The loading text goes out first, because loadItems(true) deletes the cache and
                // loads in a background thread.
                showLoadingNotice(context, views);
                loadItems(true);
            }
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.theme_widget_layout_low);
            if (false == sogouImeReady) {
                showErrorNotice(context, views, context.getString(R.string.widget_notice_no_sogouime));
            } else if (action.startsWith("com.sohu.inputmethod.skinwidget.click")) {
                String strResid = action.substring(action.lastIndexOf(".") + 1);
                // Unlike the high branch, this branch parses the suffix for every click action,
                // including downloads.
                int resId = Integer.parseInt(strResid);
                if (action.contains(".IMAGEVIEW.")) {
                    switch (resId) {
                        case R.id.image11:
                            switchImageWithTip(views, R.id.image11, R.id.left, context);
                            break;
                        case R.id.image12:
                            switchImageWithTip(views, R.id.image12, R.id.middle, context);
                            break;
                        case R.id.image13:
                            switchImageWithTip(views, R.id.image13, R.id.right, context);
                            break;
                        default:
                            break;
                    }
                } else if (action.contains(".DOWNLOAD.")) {
                    openUrl(intent.getStringExtra("url"));
                } else if (action.contains(".NOTICE.")) {
                    if (Integer.parseInt(strResid) == 1) {
                        showErrorNotice(context, views, context.getString(R.string.widget_notice_show_text));
                    } else {
                        hideNotice(context, views);
                    }
                }
            } else if (action.startsWith("com.sohu.inputmethod.skinwidget.update")) {
                updateWidget(context, views);
            } else if (action.startsWith("com.sohu.inputmethod.skinwidget.retryloading")) {
                showLoadingNotice(context, views);
                loadItems(true);
            }
        }

        // AppWidgetProvider's own dispatch to onUpdate, onEnabled and onDisabled happens here. It
        // comes after the custom handling, so appContext and sogouImeReady are already set when
        // those callbacks run.
        super.onReceive(context, intent);
    }

    /**
     * Load items and set handler to update UI.
     *
     * @param context
     * @param appWidgetManager
     * @param appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Passing false lets loadItems reuse a cached list and go to the server only when no xml
        // is cached.
        if (sogouImeReady) {
            loadItems(false);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * When a widget is added to the desktop, records the enabled state in settings and statistics.
     *
     * @param context
     */
    @Override
    public void onEnabled(Context context) {
        appContext = context;
        if (sogouImeReady) {
            // The settings flag is written only when the IME is present; the statistics flag is
            // written in either case.
            SettingManager.getInstance(appContext).setThemeWidgetEnabled(true);
        }
        UpgradeDictionary$StatisticsData.getInstance(appContext).themeWidgetEnabled = true;
    }

    /**
     * Stops updating UI and records the disabled state in settings and statistics.
     *
     * @param context
     */
    @Override
    public void onDisabled(Context context) {
        // Resets the shared state so that a widget added again starts from the first item with
        // nothing loaded.
        rotation = 0;
        widgetItems = null;
        handler.removeMessages(MSG_QUERY_INTERVAL);
        // The hourly message may be queued on a handler from an earlier receiver instance, so the
        // one saved in intervalHandler is cancelled as well as this instance's handler.
        if (intervalHandler != null) {
            intervalHandler.removeMessages(MSG_QUERY_INTERVAL);
            intervalHandler = null;
        }
        if (sogouImeReady) {
            SettingManager.getInstance(appContext).setThemeWidgetEnabled(false);
        }
        UpgradeDictionary$StatisticsData.getInstance(appContext).themeWidgetEnabled = false;
        super.onDisabled(context);
    }

    /**
     * While reloads theme list of widget, shows loading text.
     *
     * @param context
     * @param views
     */
    private void showLoadingNotice(Context context, RemoteViews views) {
        // Only the notice text changes here; which views are visible is left as it was.
        if (SystemPropertiesReflect.getSdkVersion() >= 11) {
            for (int i = 0; i < noticeIds.length; ++i) {
                views.setTextViewText(noticeIds[i], context.getString(R.string.widget_notice_loading_text));
            }
        } else {
            for (int i = 0; i < lowNoticeIds.length; ++i) {
                views.setTextViewText(lowNoticeIds[i], context.getString(R.string.widget_notice_loading_text));
            }
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName currentWidget = new ComponentName(appContext, ThemeWidgetProvider.class);
        // Pushes to every placed instance of this provider, because all of them show the same
        // content.
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(currentWidget), views);
    }

    /**
     * Shows tips to client when error occurs.
     *
     * @param context
     * @param views
     * @param showText tip text to show to client
     */
    private void showErrorNotice(Context context, RemoteViews views, String showText) {
        if (SystemPropertiesReflect.getSdkVersion() >= 11) {
            for (int i = 0; i < noticeIds.length; ++i) {
                // Each pass builds an identical retry intent; its action and request code 0 match,
                // so FLAG_UPDATE_CURRENT returns the same PendingIntent each time.
                Intent intent = new Intent(appContext, ThemeWidgetProvider.class);
                intent.setAction("com.sohu.inputmethod.skinwidget.retryloading");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(noticeIds[i], pendingIntent);
                views.setViewVisibility(noticeIds[i], View.VISIBLE);
                // The image hidden shares the notice's index, so on the high layout only
                // highImageIds 0 to 3 are hidden.
                views.setViewVisibility(highImageIds[i], View.GONE);
                views.setTextViewText(noticeIds[i], showText);
            }
        } else {
            for (int i = 0; i < lowNoticeIds.length; ++i) {
                Intent intent = new Intent(appContext, ThemeWidgetProvider.class);
                intent.setAction("com.sohu.inputmethod.skinwidget.retryloading");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(lowNoticeIds[i], pendingIntent);
                views.setViewVisibility(lowNoticeIds[i], View.VISIBLE);
                // The low layout has a single notice, so only the first low image is hidden.
                views.setViewVisibility(lowImageIds[i], View.GONE);
                views.setTextViewText(lowNoticeIds[i], showText);
            }
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName currentWidget = new ComponentName(appContext, ThemeWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(currentWidget);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Hides tips and shows widget images.
     *
     * @param context
     * @param views
     */
    private void hideNotice(Context context, RemoteViews views) {
        if (SystemPropertiesReflect.getSdkVersion() >= 11) {
            for (int i = 0; i < noticeIds.length; ++i) {
                // Reverses showErrorNotice for the same index pairs.
                views.setViewVisibility(highImageIds[i], View.VISIBLE);
                views.setViewVisibility(noticeIds[i], View.GONE);
            }
        } else {
            for (int i = 0; i < lowNoticeIds.length; ++i) {
                views.setViewVisibility(lowImageIds[i], View.VISIBLE);
                views.setViewVisibility(lowNoticeIds[i], View.GONE);
            }
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName currentWidget = new ComponentName(appContext, ThemeWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(currentWidget);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * If there is an .xml in the theme widget dir, thinks xml has been already downloaded.
     *
     * @return whether downloaded xml does exist
     */
    private static boolean hasCachedXml() {
        // Counts as cached when the directory exists and any entry name ends in "xml"; a name like
        // "listxml" would also match, because no dot is required.
        File file = new File(Environment.themeWidgetDir);
        if (file.exists()) {
            boolean hasXml = false;
            for (String str : file.list()) {
                if (str.endsWith("xml")) {
                    hasXml = true;
                    break;
                }
            }
            return hasXml;
        } else {
            return false;
        }
    }

    /**
     * Load items from cached xml or from server.
     *
     * @param forceLoadFromServer
     */
    private void loadItems(boolean forceLoadFromServer) {
        // Clearing the list first keeps updateWidget from drawing stale items while the new ones
        // load.
        widgetItems = new ArrayList();
        connection = new InternetConnection(appContext, Environment.themeWidgetDir +
                Environment.messageTmpFileName);

        // A forced reload removes every entry in the directory, cached images included, so that
        // the server copy replaces all of it.
        if (forceLoadFromServer) {
            File directory = new File(Environment.themeWidgetDir);
            if (directory.isDirectory()) {
                for (String fileName : directory.list()) {
                    File file = new File(Environment.themeWidgetDir + fileName);
                    file.delete();
                }
            }
        }

        // After a forced wipe, hasCachedXml would also return false; the forced flag just skips
        // the check.
        if (forceLoadFromServer || !hasCachedXml()) {
            new ThemeLoadThread(this).start();
        } else {
            // On the cached path, parsing is synchronous. Both messages are posted with no delay,
            // so the handler receives MSG_RETRIEVED before MSG_QUERY_INTERVAL.
            widgetItems = connection.loadParsedWordList();
            Message message = Message.obtain(handler, MSG_RETRIEVED);
            handler.sendMessageDelayed(message, 0);

            // Recorded so that onDisabled, running on any later instance, can cancel this
            // handler's pending interval message.
            intervalHandler = handler;
            handler.sendMessageDelayed(Message.obtain(handler, MSG_QUERY_INTERVAL), 0);
        }
    }

    /**
     * Empties the widget directory by deleting it and creating it again, but recreates it only
     * when the delete reports success; exceptions are caught and ignored.
     */
    private static boolean clearCache() {
        boolean clease = true;
        File file = null;
        try {
            file = new File(Environment.themeWidgetDir);
            if (FileOperator.deleteDir(file)) {
                FileOperator.createDirectory(Environment.themeWidgetDir, true);
            }
        } catch (Exception e) {
            clease = true;
        }
        return clease;
    }

    /**
     * Updates UI of all widgets on current desktop.
     *
     * @param context
     * @param views
     */
    private void updateWidget(Context context, RemoteViews views) {
        // With nothing loaded, it returns before scheduling the next hourly message.
        if ((null == widgetItems) || (0 == widgetItems.size())) {
            return;
        }

        // Counts the items whose preview image is cached; too few means images must be fetched again.
        int realShowSize = widgetItems.size();
        try {
            int nullNum = 0;
            for (Iterator iter = widgetItems.iterator(); iter.hasNext();) {
                WidgetInfo item = (WidgetInfo) iter.next();
                // The cached file name is the last segment of previewUrl, so "themes/p1.png" gives
                // "p1.png"; with no '/', lastIndexOf gives -1 and the whole string is used.
                String currentImageName = item.previewUrl.substring(
                        item.previewUrl.lastIndexOf("/") + 1);
                File file = new File(Environment.themeWidgetDir + currentImageName);
                String str = "pic url = " + currentImageName;
                if (file.exists()) {
                    // Items with no cached file keep whatever picture they already held.
                    item.picture = BitmapUtil.decodeFile(file, Environment.fractionBase / 4);
                } else {
                    nullNum++;
                }
            }

            // With fewer than three cached images, a MSG_QUERY with arg1 = 1 is posted and nothing
            // is drawn. For example, 5 items with 3 files missing gives 5 - 3 = 2, which is below
            // 3.
            if (realShowSize - nullNum < 3) {
                Message message = Message.obtain(handler, MSG_QUERY);
                message.arg1 = 1;
                handler.sendMessageDelayed(message, 0);
                return;
            }
        } catch (Exception e) {
            // If the check throws, for example on a null previewUrl, the trace is printed and
            // drawing still goes ahead.
            e.printStackTrace();
        }
        // Each cell i shows item (i % size + rotation) % size, so cells wrap around the list and
        // shift by one item per redraw. With 5 items and rotation 2, cell 7 shows item (2 + 2) % 5
        // = 4.
        realShowSize = widgetItems.size();
        if (SystemPropertiesReflect.getSdkVersion() >= 11) {
            for (int i = 0; i < highImageIds.length; i = i + 1) {
                // All three bindings and the picture for a cell use the same computed index, so a
                // tap always refers to the item that cell shows.
                bindClickIntent(highImageIds[i], views, ".IMAGEVIEW.", context);
                bindDownloadIntent(highDownloadIds[i], views, ".DOWNLOAD.", context,
                        ((WidgetInfo)(widgetItems.get((i % realShowSize + rotation) % realShowSize)))
                                .downloadUrl);
                setImage(highImageIds[i], views,
                        ((WidgetInfo)(widgetItems.get((i % realShowSize + rotation) % realShowSize)))
                                .picture);
                views.setTextViewText(highTipIds[i],
                        ((WidgetInfo)(widgetItems.get((i % realShowSize + rotation) % realShowSize)))
                                .showName);
            }
        } else {
            for (int i = 0; i < lowImageIds.length; i = i + 1) {
                bindClickIntent(lowImageIds[i], views, ".IMAGEVIEW.", context);
                bindDownloadIntent(lowDownloadIds[i], views, ".DOWNLOAD.", context,
                        ((WidgetInfo)(widgetItems.get((i % realShowSize + rotation) % realShowSize)))
                                .downloadUrl);
                setImage(lowImageIds[i], views,
                        ((WidgetInfo)(widgetItems.get((i % realShowSize + rotation) % realShowSize)))
                                .picture);
                views.setTextViewText(lowTipIds[i],
                        ((WidgetInfo)(widgetItems.get((i % realShowSize + rotation) % realShowSize)))
                                .showName);
            }
        }
        try {
            AppWidgetManager appWidgetManager =AppWidgetManager.getInstance(context);
            ComponentName wigdet = new ComponentName(appContext, ThemeWidgetProvider.class);
            // If the push fails, the cache is wiped and MSG_FAILED_TO_QUERY is posted; rotation
            // and the hourly message still proceed below.
            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(wigdet), views);
        } catch (Exception e) {
            clearCache();
            handler.sendMessageDelayed(Message.obtain(handler, MSG_FAILED_TO_QUERY), 0);
        }
        // The next redraw, whether from the update action or the hourly message, shows the list
        // shifted by one.
        rotation++;
        intervalHandler = handler;
        // The next hourly message is queued on this instance's handler, which is recorded so that
        // onDisabled can find it.
        handler.sendMessageDelayed(Message.obtain(handler, MSG_QUERY_INTERVAL),
                DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * Visibility is set first because showErrorNotice may have hidden this image view.
     */
    private static void setImage(int id, RemoteViews views, Bitmap bitmap) {
        views.setViewVisibility(id, View.VISIBLE);
        views.setImageViewBitmap(id, bitmap);
    }

    /**
     * Click action.
     *
     * @param viewId
     * @param views
     * @param actionType type of action
     * @param context
     */
    private static void bindClickIntent(int viewId, RemoteViews views, String actionType, Context context) {
        Intent intent = new Intent(context, ThemeWidgetProvider.class);
        // Putting the view id in the action makes each cell's PendingIntent distinct, even though
        // every request code is 0. Intents differing only in extras would count as the same
        // PendingIntent. onReceive later recovers the id from the text after the last '.'.
        intent.setAction("com.sohu.inputmethod.skinwidget.click" + actionType + Integer.toString(viewId));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Download action.
     *
     * @param viewId
     * @param views
     * @param actionType type of action
     * @param context
     * @param url download url
     */
    private static void bindDownloadIntent(int viewId, RemoteViews views, String actionType, Context context, String url) {
        Intent intent = new Intent(context, ThemeWidgetProvider.class);
        intent.setAction("com.sohu.inputmethod.skinwidget.click" + actionType + Integer.toString(viewId));
        // Extras do not make PendingIntents distinct, so FLAG_UPDATE_CURRENT replaces the url on
        // the existing intent for this view at each redraw.
        intent.putExtra("url", url);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Replaces an image by its name text view for five seconds.
     *
     * @param views
     * @param imageId
     * @param textId
     * @param context
     */
    private static void switchImageWithTip(RemoteViews views, int imageId, int textId, Context context) {
        // The swap is pushed at once, and the RestoreImageTask is scheduled five seconds later.
        views.setViewVisibility(imageId, View.GONE);
        views.setViewVisibility(textId, View.VISIBLE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName currentWidget = new ComponentName(context, ThemeWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(currentWidget);
        appWidgetManager.updateAppWidget(appWidgetIds, views);

        // Each tap starts its own Timer thread. The wrapper cancels that Timer in a finally block,
        // so the thread ends after the single run even if the task throws.
        final Timer timer = new Timer();
        final TimerTask task = new RestoreImageTask(views, textId, imageId, context);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, DateUtils.SECOND_IN_MILLIS * 5);
    }

    /**
     * Opens specified url.
     *
     * @param url
     */
    private void openUrl(String url) {
        String tmpStr = "[downFiles] " + url;
        // Null URLs are ignored, and so is any scheme other than http or https, including a
        // missing scheme.
        if (url == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                return;
            }
            Intent intent = null;

            PackageManager packageManager = appContext.getPackageManager();
            // The launch intent of the com.android.browser package is preferred and turned into a
            // VIEW of the URI. When that package gives no launch intent, a plain VIEW intent lets
            // the system choose the app.
            intent = packageManager.getLaunchIntentForPackage("com.android.browser");

            if (intent != null) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(uri);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            // A new task is required because the activity is started from a receiver's context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Static accessors that let code outside this class reach an instance's private fields and
     * methods.
     */
    public static Handler getHandler(ThemeWidgetProvider pro) {
		return pro.handler;
	}

    public static int decrementPendingCount() {
        // Post-decrement returns the value from before the decrement: with pendingCount at 2 it
        // returns 2 and leaves 1.
        return pendingCount--;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    public static ThemeWidgetController setWidgetController(ThemeWidgetProvider pro, ThemeWidgetController widgetController) {
        pro.widgetController = widgetController;
        return pro.widgetController;
    }

    public static ArrayList getItems() {
        return widgetItems;
    }

    /**
     * Replaces the shared list for every receiver instance; updateWidget then draws from the new
     * list.
     */
    public static ArrayList setItems(ArrayList items) {
        widgetItems = items;
        return widgetItems;
    }

    public static ThemeWidgetController getWidgetController(ThemeWidgetProvider pro) {
        return pro.widgetController;
    }

    /**
     * Returns the connection made by the last loadItems call on that instance, or null if
     * loadItems has not run there.
     */
    public static InternetConnection getConnection(ThemeWidgetProvider provider) {
        return provider.connection;
    }


    public static boolean hasCache() {
        return hasCachedXml();
    }

    /**
     * Forwards b to loadItems as forceLoadFromServer: true wipes the cache and loads from the
     * server, while false reuses a cached list if one exists.
     */
    public static void refreshFrom(ThemeWidgetProvider provider, boolean b) {
        provider.loadItems(b);
    }

    /**
     * Has no body; calling it has no effect.
     */
    public static void doNothing() {

    }

    /**
     * Returns the context stored by the last onReceive or onEnabled on that instance.
     */
    public static Context getContext(ThemeWidgetProvider provider) {
        return provider.appContext;
    }
}
