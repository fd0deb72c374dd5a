/*
 * Shows a grid of platform entries in a small centred popup window: two built-in items, one item
 * per saved and still-installed app package, and an "add" item. onCreate builds the list through
 * loadItems and attaches the grid. onStart sizes the window from the screen size. onResume reloads
 * the list only when the stored package string has changed since the last load. The static methods
 * read or change the activity's private state for other classes. Edit mode is switched on and off
 * by toggleEditMode, by the Back key and by pausing or stopping the activity.
 */
package com.sohu.inputmethod.platform;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.Builder;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.FileOperator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import unnamed.PlatformAdvertisement;
import unnamed.AppListXmlParser;
import unnamed.IconDownloadTask;
import unnamed.PlatformIconDownloadThread;

/**
 * Acts as the work handler of a background request. The listener is told about progress only when
 * the request was not ready at start.
 */
public final class PlatformAppInfoDownloadController implements Request.WorkProcessInterface {
    /**
     * Copied from request.isReady() in startRequest. When it is false, the listener callbacks run.
     * When it is true, processResponse also parses the saved list and starts icon downloads.
     */
    private boolean isUpdateRequired;
    private Context context;
    private ForegroundWindowListener listener;
    private InternetConnection connection;

    /**
     * 构造函数
     */
    public PlatformAppInfoDownloadController(Context context) {
        this.isUpdateRequired = false;
        this.context = context;
        // processResponse later copies Environment.messageTmpXml as the downloaded list, so this
        // path must match the file the connection fills.
        this.connection = new InternetConnection(this.context, Environment.messageTmpXml);
    }

    public static void bindRequest() {
    }

    /**
     * 准备开始请求
     */
    @Override
    public final void startRequest(Request request) {
        // Must run before stopRequest and onPause, because their listener checks read this flag.
        this.isUpdateRequired = request.isReady();
        if (this.listener != null && !this.isUpdateRequired) {
            this.listener.onStart2();
        }
    }

    /**
     * 完成请求
     */
    @Override
    public final void stopRequest(Request request) {
        if (this.listener != null && !this.isUpdateRequired) {
            this.listener.onWorkStart();
        }
        // The listener gets onWorkStart before this call and gets the result code after it.
        // processResponse does the whole download handling synchronously on this call.
        int result = this.processResponse();
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    /**
     * 请求处理完成
     *
     * @param request 请求
     */
    @Override
    public final void onRequestFinished(Request request) {
    }

    @Override
    public final void onPrepare() {
        if (this.listener != null && !this.isUpdateRequired) {
            this.listener.onComplete();
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
        // The connection is finished on every pause. The listener is dropped only when it was
        // being notified, so after a notified pause nothing more reaches it.
        this.connection.finishRequest();
        if (this.listener != null && !this.isUpdateRequired) {
            this.listener.onSuspend();
            this.listener = null;
        }
    }

    /**
     * 取消操作
     */
    @Override
    public final void onCancel() {
    }

    /**
     * 是否正在运行
     *
     * @return true--正在运行；false--不在运行
     */
    @Override
    public final boolean isRunning() {
        return false;
    }

    /**
     * 设置前台监听器
     *
     * @param listener 前台监听器
     */
    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    /**
     * 处理响应
     *
     * @return 处理结果
     */
    private int processResponse() {
        // Maps the connection status to a result code. Statuses 32, 33 and 37 pass through
        // unchanged. A 200 yields 48, or 49 when the copy fails. Any other status yields 49.
        int result = 0;
        int status = this.connection.fetchStatus28();
        String info = "app info downlad result is :" + status;
        switch (status) {
            case 200:
                HashMap<String, String> parsedResponse = this.connection.getParsedMap();
                // A 200 response without a parsed map or without a "date" key skips all file work
                // and still returns 48.
                if (parsedResponse != null && parsedResponse.containsKey("date")) {
                    String responseDate = parsedResponse.get("date");
                    String currentDate = SettingManager.getInstance(this.context).getAppInfoDate();
                    String info2 = "new date:" + responseDate + " old date:" + currentDate;
                    // The same date as the stored one means the list is unchanged, so 48 is
                    // returned before anything is deleted or copied.
                    if (null != currentDate && currentDate.equals(responseDate)) {
                        return 48;
                    }

                    // The old advertisement files are removed before the new list replaces the
                    // saved one.
                    FileOperator.deleteDir(new File(Environment.platformAdvertisementDir));

                    boolean result2 = FileOperator.copyFile(Environment.messageTmpXml,
                            Environment.platformDir, Environment.platformAppXml);
                    // On a failed copy the stored date is not updated, so the next 200 response
                    // with that date is processed again instead of being treated as unchanged.
                    if (!result2) {
                        return 49;
                    }

                    SettingManager.getInstance(this.context).setAppInfoDate(responseDate);
                    // Parsing and icon fetching happen only for a request that was ready at start.
                    // Otherwise only the file and the date are updated.
                    if (this.isUpdateRequired) {
                        AppListXmlParser appListXmlParser = new AppListXmlParser();
                        try {
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            // AppListXmlParser reads localName, which needs a namespace-aware
                            // parser.
                            factory.setNamespaceAware(true);
                            factory.newSAXParser().parse(
                                    new File(Environment.platformDir + Environment.platformAppXml),
                                    appListXmlParser);
                            List<PlatformAppInfo> appInfos = appListXmlParser.getAppInfos();
                            List<PlatformAdvertisement> advertisements = appListXmlParser.getAdvertisements();
                            if (appInfos != null) {
                                int count = appInfos.size();
                                for (int i = 0; i < count; i++) {
                                    String iconUrl = appInfos.get(i).iconUrl;
                                    String iconFile = AppIconSyncLoader.assembleAppIconMapKey(
                                            appInfos.get(i).packageName, appInfos.get(i).versionCode, iconUrl);
                                    File localImageFile = new File(Environment.platformIconCacheDir
                                            + iconFile);
                                    // Each icon is looked up under the key built from package
                                    // name, version code and URL. A download thread starts only
                                    // when that cache file is missing, so existing icons are not
                                    // fetched again.
                                    if (!localImageFile.exists()) {
                                        new PlatformIconDownloadThread(iconUrl, iconFile).start();
                                    }
                                }
                            }

                            if (advertisements != null) {
                                // Only the first advertisement's image is fetched. Any exception
                                // in this try block, including parse errors, is swallowed, and the
                                // method still returns 48.
                                String advertisementIconUrl = advertisements.get(0).imageUrl;
                                // A download request with id 25 is queued only if none is already
                                // in the background service, so repeated responses do not stack
                                // duplicate image downloads.
                                if (BackgroundService.getInstance(this.context)
                                                     .findRequestIndex(25) == -1) {
                                    List<String> urls = new ArrayList<String>();
                                    urls.add(advertisementIconUrl);
                                    Request request = Builder.build(25, null,
                                            null, null, new IconDownloadTask(this.context, urls), false);
                                    request.setReady(true);
                                    BackgroundService.getInstance(this.context).addRequest(request);
                                }
                            }
                        }
                        catch (Exception e) {
                        }
                    }
                }
                result = 48;
                break;
            case 32:
                result = 32;
                break;
            case 33:
                result = 33;
                break;
            case 37:
                result = 37;
                break;
            default:
                result = 49;
                break;
        }
        return result;
    }
}
