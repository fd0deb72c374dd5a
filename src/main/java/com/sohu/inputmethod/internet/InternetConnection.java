package com.sohu.inputmethod.internet;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import unnamed.ApkDownloadInfo;
import unnamed.AdvertisementEvent;
import unnamed.DictInfo;
import unnamed.DownloadSizeListener;
import unnamed.QrUrlInfo;
import unnamed.ThemeXmlHandler;
import unnamed.WordEvent;

/**
 * All requests share one HttpClients, one busy flag and one SAX handler, and each reply is saved
 * to the same localPath, so overlapping requests on one instance share all of that state.
 */
public final class InternetConnection {

    /**
     * URL index used by {@link #postStatisticsParams(Map)}.
     */
    private static final int REQUEST_UPLOAD_STATISTICS_DATA = 2;

    /**
     * URL index used by {@link #queryWordInfo(String)}.
     */
    private static final int REQUEST_DOWNLOAD_WORD_FILTER = 7;

    /**
     * URL index used by {@link #fetchStatus10()}.
     */
    private static final int REQUEST_DOWNLOAD_PYX_CLOUD = 10;

    /**
     * URL index used by {@link #fetchStatus31()}.
     */
    private static final int REQUEST_QR_URL = 31;

    /**
     * URL index used by {@link #syncAccount()}. Its response is not parsed.
     */
    private static final int REQUEST_PASSPORT_LOGIN = 32;

    // ///////////////////////////////////////////////////////////////////////

    /**
     * Local path of the XML file received by a connection.
     */
    private String localPath;

    /**
     * True if, and only if, the connection is busy.
     */
    private boolean busy;

    /**
     * Context of the application.
     */
    private Context context;

    /**
     * Instance of HttpClients which handles all http connections.
     */
    private HttpClients httpClients;

    /**
     * Parser for the received XML file.
     */
    private SAXParser saxParser;

    /**
     * Use timeout setting instead of the default setting.
     */
    private boolean useTimeout;

    /**
     * Timeout used when {@link #useTimeout} is set.
     */
    private int timeout;

    /**
     * Download progress.
     */
    int downloadProgress;

    /**
     * Guarded by its own monitor. The fire methods only iterate over a copy taken under that lock.
     */
    private Set listeners;

    /**
     * The parsed fields below are filled from the handler after a successful parse. If parsing
     * throws, the earlier values stay.
     */
    private ArrayList parsedWordList;

    /**
     * Set only by handleResponse and loadWordList. It is read back only as the return value of
     * loadWordList.
     */
    private ArrayList parsedCellList;

    private HashMap parsedMap;

    private HashMap secondaryMap;

    /**
     * Not the byte[] parameter of uploadBytes, which only shares the name and never touches this
     * field.
     */
    private AdvertisementEvent serverInfo;

    private QrUrlInfo serviceInfo;

    private ApkDownloadInfo dictionaryInfo;

    private DictInfo cloudInfo;

    /** SAX handler of the received XML file. */
    private ThemeXmlHandler xmlHandler;

    public static ApkDownloadInfo getDictionaryInfo(InternetConnection connection) {
        return connection.dictionaryInfo;
    }

    /**
     * Returns the stored value, so the call can be used as an expression.
     */
    public static ApkDownloadInfo setDictionaryInfo(InternetConnection connection, ApkDownloadInfo dictionaryInfo) {
        connection.dictionaryInfo = dictionaryInfo;
        return dictionaryInfo;
    }

    public static DictInfo getCloudInfo(InternetConnection connection) {
        return connection.cloudInfo;
    }

    public static DictInfo setCloudInfo(InternetConnection connection, DictInfo cloudInfo) {
        connection.cloudInfo = cloudInfo;
        return cloudInfo;
    }

    public static QrUrlInfo getServiceInfo(InternetConnection connection) {
        return connection.serviceInfo;
    }

    public static QrUrlInfo setServiceInfo(InternetConnection connection, QrUrlInfo serviceInfo) {
        connection.serviceInfo = serviceInfo;
        return serviceInfo;
    }

    /**
     * Notifies a copy of the registered listeners that a download started.
     */
    public static void fireDownloadStart(InternetConnection connection) {
        // Copy under the lock, then call out without it. A listener added from inside a callback
        // does not disturb this loop, and no lock is held while listener code runs. A listener
        // added meanwhile is first called on the next fire.
        Set snapshot;
        synchronized (connection.listeners) {
            snapshot = new HashSet(connection.listeners);
        }
        for (Object listener : snapshot) {
            ((InternetConnection$WordDownloadListener) listener).onDownloadStart();
        }
    }

    /**
     * Same snapshot rule as fireDownloadStart. Every listener receives the same event object.
     */
    public static void fireDownloadEvent(InternetConnection connection, InternetConnection$DownloadEvent event) {
        Set snapshot;
        synchronized (connection.listeners) {
            snapshot = new HashSet(connection.listeners);
        }
        for (Object listener : snapshot) {
            ((InternetConnection$WordDownloadListener) listener).onDownloadEvent(event);
        }
    }

    public static void fireWordEvent(InternetConnection connection, WordEvent event) {
        Set snapshot;
        synchronized (connection.listeners) {
            snapshot = new HashSet(connection.listeners);
        }
        for (Object listener : snapshot) {
            ((InternetConnection$WordDownloadListener) listener).onWordEvent(event);
        }
    }

    /**
     * Notifies a copy of the registered listeners that a download ended.
     */
    public static void fireDownloadEnd(InternetConnection connection) {
        Set snapshot;
        synchronized (connection.listeners) {
            snapshot = new HashSet(connection.listeners);
        }
        for (Object listener : snapshot) {
            ((InternetConnection$WordDownloadListener) listener).onDownloadEnd();
        }
    }

    /**
     * localPath is where every saved reply is written and later re-read by handleResponse and the
     * load methods. If the parser cannot be created, saxParser stays null.
     */
    public InternetConnection(Context context, String localPath) {
        this.context = context;

        // Constructs a http client with the default values.
        httpClients = new HttpClients(this.context);

        // Constructs a SAX event handler of the received XML file.
        xmlHandler = new ThemeXmlHandler(this);

        this.localPath = localPath;

        listeners = new HashSet();
        httpClients.addSizeListener(new DownloadSizeListener(this));

        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handler reads localName, which Android's parser fills by default; ask for it.
            spf.setNamespaceAware(true);
            // Do not resolve external entities of the received XML.
            try {
                // A failure of either setFeature call is ignored, and the parser is still built
                // with that feature's default.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // The parser does not support these features.
            }
            saxParser = spf.newSAXParser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Let the assigner assign timeout values.
     * 
     * @param useTimeout the check value for the assigner to assign timeout
     */
    public final void setUseTimeout(boolean useTimeout) {
        // Read by getContentLength, prepareDownload and the three download methods. When false,
        // they pass a timeout of 0 instead of timeout.
        this.useTimeout = useTimeout;
    }

    /**
     * 
     * @param timeout
     */
    public final void setTimeout(int timeout) {
        // Only used while useTimeout is true. The value is not range checked.
        this.timeout = timeout;
    }

    /**
     * Get timeout values.
     * 
     * @return timeout value
     */
    public final int getTimeout() {
        return timeout;
    }

    /**
     * Add a listener for the downloading of word files.
     * 
     * @param listener
     *            the listener for the downloading of word files
     */
    public final void addWordDownloadListener(InternetConnection$WordDownloadListener listener) {
        // Adding the same listener twice has no effect because listeners is a set. This class
        // offers no way to remove one.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Set the test listener for the uplink of mobile communication networks.
     * 
     * @param listener
     *            the test listener for the uplink of mobile communication
     *            networks
     */
    public final void addTestMobileNetUpListener(HttpClients$TestMobileNetUpListener listener) {
        httpClients.setTestMobileNetUpListener(listener);
    }

    /**
     * Set the test listener for the downlink of mobile communication networks.
     * 
     * @param listener
     *            the test listener for the downlink of mobile communication
     *            networks
     */
    public final void addTestMobileNetDownListener(HttpClients$TestMobileNetDownListener listener) {
        httpClients.setTestMobileNetDownListener(listener);
    }

    /**
     * Reset the listener for uploading files.
     */
    public final void resetUploadListener() {
        HttpClients.setUploadListener();
    }

    /**
     * Set up the listener for the transferring.
     * 
     * @param listener the listener for the transferring
     */
    public final void addTransferListener(HttpClients$Interfaces$TransferListener listener) {
        httpClients.setTransferListener(listener);
    }

    public static void reset() {

    }

    /**
     * Get the secondary map of the last parsed XML file.
     * 
     * @return parsed map as a content
     */
    public final HashMap getSecondaryMap() {
        return secondaryMap;
    }

    /**
     * Get the parsed XML map handled by the connection.
     * 
     * @return parsed map as a content
     */
    public final HashMap getParsedMap() {
        return parsedMap;
    }

    /**
     * Get the word list handled by the connection.
     * 
     * @return parsed package list as the content
     */
    public final ArrayList getParsedWordList() {
        return parsedWordList;
    }

    /**
     * Upload statistics data to server.
     * 
     * @param params the parameters to post
     * @return status code of the connection
     */
    public final int postStatisticsParams(Map params) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(REQUEST_UPLOAD_STATISTICS_DATA);
        return postMap(url, params);
    }

    /**
     * Post the parameters to the URL of index 0.
     * 
     * @param params the parameters to post
     * @return status code of the connection
     */
    public final int postLogParams(Map params) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(0);
        return postMap(url, params);
    }

    /**
     * Post the parameters to the URL of index 1.
     * 
     * @param params the parameters to post
     * @return status code of the connection
     */
    public final int postFeedbackParams(Map params) {
        NetWorkSettingInfoManager info = NetWorkSettingInfoManager.getInstance(context);
        String url = info.getUrl(1);
        return postMap(url, params);
    }

    /**
     * Post the body to the URL of index 3.
     * 
     * @param body request body
     * @return status code of the connection
     */
    public final int queryDictionaryInfo(String body) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(3);
        return postText(url, body);
    }

    /**
     * Post the body to the URL of index 7.
     * 
     * @param body request body of search request
     * @return status code of the connection
     */
    public final int queryWordInfo(String body) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(REQUEST_DOWNLOAD_WORD_FILTER);
        return postText(url, body);
    }

    /**
     * Post the body to the URL of index 8.
     * 
     * @return status code of the connection
     */
    public final int queryCandidateInfo(String body) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(8);
        return postText(url, body);
    }

    /**
     * Uploads the improve file if it is larger than 10 KB, else posts the
     * settings snapshot if the composing buffer is larger than 5 KB.
     * 
     * @return status code of the connection, or -1 if nothing was sent
     */
    public final int updateImprovedDictionary() {
        // Two branches, checked in order. A file of more than 10 * 1024 = 10240 bytes is uploaded,
        // so a file of exactly 10240 bytes is not. Otherwise a composing buffer longer than 5120
        // gets the settings snapshot posted instead. Both branches use the URL of index 11.
        int postCode;

        final File file = new File(Environment.improveDir + "improve.gz");
        if (file.exists() && file.length() > 10 * 1024) {
            String filePath = Environment.improveDir + "improve.gz";
            String url = NetWorkSettingInfoManager.getInstance(context).getUrl(11);
            busy = true;

            File improveFile = null;
            // 45 is returned if the file is gone by the time of this second check.
            if (filePath != null && !(improveFile = new File(filePath)).exists()) {
                postCode = 45;
            } else {
                httpClients.setRequestUrl(url);
                httpClients.openFileConnection(improveFile, true);
                postCode = handleResponse(httpClients.getStatusCode2());
            }

            // Only a 200 from the upload deletes the file and sets cloudRequestTime to 0. Any
            // other code keeps the file for the next call.
            if (postCode == HttpStatus.SC_OK) {
                file.delete();
                SogouIME.cloudRequestTime = 0;
            }
            return postCode;
        }
        // A null buffer skips this branch. length() must exceed 5 * 1024 = 5120.
        if (SogouIME.sComposingBuffer!= null && SogouIME.sComposingBuffer.length() > 5 * 1024) {
            final SettingManager manager = SettingManager.getInstance(context);
            final String settingBody = manager.getSettingsSnapshot();
            String url = NetWorkSettingInfoManager.getInstance(context).getUrl(11);
            return postText(url, settingBody);
        }

        // -1 means no request was sent.
        return -1;
    }

    public final int syncAccount() {
        // Index 32 is the only index whose reply executeRequest neither saves nor parses.
        return executeRequest(REQUEST_PASSPORT_LOGIN);
    }

    public final int requestBigramInfo() {
        return executeRequest(23);
    }

    public final int fetchStatus31() {
        return executeRequest(REQUEST_QR_URL);
    }

    /**
     * Post the file name to the URL of index 22.
     * 
     * @param fileName request body
     */
    public final int queryConfig(String fileName) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(22);
        return postText(url, fileName);
    }

    /**
     * Post the body to the URL of index 29.
     * 
     * @param fileName request body
     * @return status code of the connection
     */
    public final int uploadCollectData(String body) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(19);
        return postText(url, body);
    }

    public final int sendTextRequest(String fileName) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(29);
        return postText(url, fileName);
    }

    /**
     * Post the data to the URL of index 17 and parse the XML result.
     * 
     * @param postData the data to post
     */
    public final int queryExtraInfo(String postData) {
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(17);
        return postText(url, postData);
    }

    public final int fetchStatus26() {
        return executeRequest(26);
    }

    /**
     * @return status code of the connection
     */
    public final int fetchStatus10() {
        return executeRequest(REQUEST_DOWNLOAD_PYX_CLOUD);
    }

    /**
     * Returns 18 without any request. 18 is also the code handleResponse returns for a canceled
     * connection.
     */
    public static int updateSoftwareManually() {
        return 18;
    }

    public static int updateSoftware() {
        return 18;
    }

    /**
     * @return status code of the connection
     */
    public final int fetchThemeRecommendStatus() {
        return executeRequest(13);
    }

    /**
     * @return status code of the connection
     */
    public final int fetchStatus16() {
        return executeRequest(16);
    }

    /**
     * @return status code of the connection
     */
    public final int fetchThemeAdvertisementStatus() {
        return executeRequest(14);
    }

    /**
     * @return status code of the connection
     */
    public final int requestUpgradeInfo() {
        return executeRequest(15);
    }

    /**
     * @return status code of the connection
     */
    public final int fetchStatus30() {
        return executeRequest(30);
    }

    /**
     * Upload a file to the URL of index 6.
     * 
     * @param fileName local file that needs to be uploaded
     */
    public final int uploadDictionary(String fileName) {
        return uploadFile(fileName, NetWorkSettingInfoManager.getInstance(context).getUrl(6));
    }

    /**
     * Upload a file to the URL of index 12.
     * 
     * @param fileName local file that needs to be uploaded
     */
    public final int uploadWordFile(String fileName) {
        return uploadFile(fileName, NetWorkSettingInfoManager.getInstance(context).getUrl(12));
    }

    /**
     * For uploading data in the form of file.
     * 
     * @param fileName Local file to be uploaded
     * @return status code of the connection, or 34 if the file does not exist
     */
    public final int uploadFileWithListener(String fileName, HttpClients$UploadListener listener) {
        // Works like uploadFile, but uses the listener-based uploadFile of HttpClients and returns
        // 34 instead of 20 for a missing file.
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(18);
        busy = true;

        File file = null;
        int statusCode;

        // If file name is null, the connection header will be transmitted only.
        if (fileName != null) {
            file = new File(fileName);
            if (!file.exists()) {
                return 34;
            }
        }

        httpClients.setRequestUrl(url);

        httpClients.uploadFile(file, listener);

        statusCode = httpClients.getStatusCode2();
        return handleResponse(statusCode);
    }

    /**
     * Upload a file to the URL of index 5.
     * 
     * @param fileName local file path
     * @return status code of the connection
     */
    public final int uploadSettingsFile(String fileName) {
        return uploadFile(fileName, NetWorkSettingInfoManager.getInstance(context).getUrl(5));
    }

    /**
     * @return status code of the connection
     */
    public final int fetchStatus28() {
        return executeRequest(28);
    }

    /**
     * Upload the specific file to the destination url.
     * 
     * @param fileName local file to be uploaded
     * @param url destination url
     * @return status code of the connection, or 20 if the file does not exist
     */
    private int uploadFile(String fileName, String url) {
        busy = true;

        File file = null;
        int statusCode;

        // If fileName is null, the connection header will be transmitted only.
        if (fileName != null) {
            file = new File(fileName);
            if (!file.exists()) {
                // 20 is returned before setRequestUrl, so nothing is sent.
                return 20;
            }
        }

        httpClients.setRequestUrl(url);

        httpClients.openFileConnection(file, false);

        statusCode = httpClients.getStatusCode2();
        return handleResponse(statusCode);
    }

    /**
     * Post a request.
     * 
     * @param body the request body
     * @return status code of the connection
     */
    public final int postEncodedQuery(String body) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+', so "a b&c" becomes "a+b%26c". A null body throws NullPointerException. The
        // result is appended as is, so the URL of index 25 must already end where the value
        // belongs.
        busy = true;

        // Encode the query and combine the real URL.
        String encode = URLEncoder.encode(body);
        String requestUrl = NetWorkSettingInfoManager.getInstance(context).getUrl(25)+encode;
        httpClients.setRequestUrl(requestUrl);

        // Always opened with timeout 0. useTimeout is not consulted here.
        httpClients.openResumeConnection(0);

        int statusCode = httpClients.getStatusCode2();
        return handleResponse(statusCode);
    }

    /**
     * Post the parameters to the specific URL.
     * 
     * @param url the target url
     * @param params the data will be posted to server
     * @return status code of the connection
     */
    private int postMap(String url, Map params) {
        // busy is set before sending, so a cancel during the request makes handleResponse return
        // 18.
        busy = true;
        int statusCode;

        httpClients.setRequestUrl(url);
        httpClients.postParams(params);

        statusCode = httpClients.getStatusCode2();
        return handleResponse(statusCode);
    }

    /**
     * Post the body to the specific URL.
     * 
     * @param url the target url
     * @param body the data will be posted to server
     * @return status code of the connection
     */
    private int postText(String url, String body) {
        busy = true;
        int statusCode;

        httpClients.setRequestUrl(url);
        httpClients.postToUrl(body);

        statusCode = httpClients.getStatusCode2();
        return handleResponse(statusCode);
    }

    /**
     * Request the URL of the given index.
     * 
     * @param preference the index of the URL
     * @return status code of the connection
     */
    private int executeRequest(int preference) {
        busy = true;
        int statusCode;

        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(preference);
        httpClients.setRequestUrl(url);
        httpClients.openResumeConnection(0);

        // Index 32 returns the raw status after aborting and clearing busy. Every other index goes
        // through handleResponse and may return 18, -1 or 37 instead.
        if (preference == REQUEST_PASSPORT_LOGIN) {
            // The response of this request is not parsed.
            httpClients.abortRequest();
            busy = false;
            statusCode = httpClients.getStatusCode2();
        } else {
            statusCode = httpClients.getStatusCode2();
            return handleResponse(statusCode);
        }

        return statusCode;
    }

    /**
     * According to status code, save and parse the received XML file.
     * 
     * @param statusCode the HTTP status code
     * @return the status code, 18 if the connection was canceled, -1 if the
     *         response could not be saved, or 37 if parsing failed
     */
    private int handleResponse(int statusCode) {
        // busy is cleared by finishRequest or cancelRequest. Seeing it false here means the
        // request was given up while running, and 18 is returned whatever the server answered.
        if (!busy) { // User canceled the connection actively.
            httpClients.abortRequest();
            return 18;
        } else if (statusCode != HttpStatus.SC_OK) {
            httpClients.abortRequest();
            return statusCode;
        } else if (httpClients.isResponseInvalid()) {
            httpClients.abortRequest();
            return -1;
        } else {
            // The reply is written to localPath. Any nonzero result returns -1, and nothing is
            // parsed.
            int errorCode = httpClients.saveGzipResponse(localPath);
            if (errorCode != 0) {
                httpClients.abortRequest();
                return -1;
            }
            // The connection is released before parsing, which reads only the saved file.
            httpClients.abortRequest();

            // Now, we got XML file which contains data of the connecting type.
            try {
                // Unlike in the load methods, the handler is not reset before this parse. If parse
                // throws, none of the fields below is replaced.
                saxParser.parse(new File(localPath), xmlHandler);

                parsedMap = xmlHandler.getContentMap();
                secondaryMap = xmlHandler.getWordMap();
                parsedWordList = xmlHandler.getWidgets();
                parsedCellList = xmlHandler.getRecommends();
                serverInfo = xmlHandler.getAdvertisement();
                serviceInfo = xmlHandler.getQrUrl();
                dictionaryInfo = xmlHandler.getApkInfo();
                cloudInfo = xmlHandler.getDictInfo();
            } catch (AbstractMethodError e) {
                e.printStackTrace();
                return 37;
            } catch (ExceptionInInitializerError e) {
                e.printStackTrace();
                return 37;
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
                return 37;
            }

            // busy is cleared only after a full successful parse.
            busy = false;

            return statusCode;
        }
    }

    /**
     * Request the URL and read the Content-Length header.
     * 
     * @param url the target address
     * @return the content length, or 0 if the header is missing
     */
    public final int getContentLength(String url) {
        // Returns 0 when the header is missing. A header that is not a decimal int, such as a
        // length above 2147483647, makes Integer.parseInt throw NumberFormatException to the
        // caller.
        HttpResponse response;

        httpClients.setRequestUrl(url);

        // Get the response with current status and entry.
        if (!useTimeout) {
            response = httpClients.openResumeConnection(0);
        } else {
            response = httpClients.openResumeConnection(timeout);
        }

        return response.getFirstHeader(HTTP.CONTENT_LEN) != null ? Integer.parseInt(response.getFirstHeader(HTTP.CONTENT_LEN).getValue()) : 0;
    }

    /**
     * Prepare for connection and get HTTP response instrument.
     * 
     * @param url the target address
     * @param localPath the local file would store the data
     * @return HTTP status code
     */
    public final int prepareDownload(String url, String localPath) {
        // Only opens the request and reports its status. Unlike the download methods, it calls
        // neither postRequest nor abortRequest.
        String message = "=========> prepare downloadFile from server, url = " + url + "  to local path = " + localPath;

        httpClients.setRequestUrl(url);

        // Get the response with current status and entry.
        if (!useTimeout) {
            httpClients.openResumeConnection(0);
        } else {
            httpClients.openResumeConnection(timeout);
        }

        return httpClients.getStatusCode2();
    }

    /**
     * For calculating the total size of files.
     * 
     * @param songList the URLs of the files
     * @return total size of the files, or 0 if a request failed
     */
    public final long getTotalDownloadSize(List songList) {
        // 0 means the total is unknown as well as empty: one non-200 reply or one zero size
        // discards everything already summed. Sizes 100 and 250 give 350, while 100 and 0 give 0.
        // The sum is a long, so totals above the int range still add up.
        HttpResponse response;
        long size = 0;
        int statusCode = 0;
        int index = 0;
        String url;

        for (index = 0; index < songList.size(); index = index + 1) {
            url = (String) songList.get(index);
            httpClients.prepareMediaSizeRequest(url);
            response = httpClients.openResumeConnection(0);
            HttpClients.postRequest();
            statusCode = httpClients.getStatusCode2();
            if (statusCode != HttpStatus.SC_OK) {
                return 0;
            }

            long fileSize = HttpClients.getDownloadFileSize(response);
            if (fileSize == 0) {
                return 0;
            } else {
                size += fileSize;
            }
        }
        // Reached only when every URL succeeded.
        httpClients.abortRequest();
        return size;
    }

    /**
     * Returns the string "0" on a non-200 reply, which a caller cannot tell apart from a body that
     * is "0".
     */
    public final String fetchContentText(String url) {
        HttpResponse response;

        httpClients.prepareFileDurationRequest(url);
        response = httpClients.openResumeConnection(0);
        HttpClients.postRequest();

        String text;
        int statusCode = httpClients.getStatusCode2();
        if (statusCode != HttpStatus.SC_OK) {
            text = "0";
        } else {
            text = HttpClients.getContentText(response);
            httpClients.abortRequest();
        }
        return text;
    }

    /**
     * Download the specific file from the server and save it as destination
     * file.
     * 
     * @param urlPostfix destination download source url
     * @param fileName local file path.
     * @return 24 if the file was saved, 25 if saving failed, or 0 if the
     *         connection failed
     */
    public final int downloadFile(String urlPostfix, String fileName) {
        // The same as downloadFileAlt, except that the URL goes through prepareDownloadRequest
        // instead of setRequestUrl.
        String message = "=========> downloadFile from server, url = " + urlPostfix + "  to local path = " + fileName;
        HttpResponse response;

        // Set the destination url.
        httpClients.prepareDownloadRequest(urlPostfix);

        // Get the response with current status and entry.
        if (!useTimeout) {
            response = httpClients.openResumeConnection(0);
        } else {
            response = httpClients.openResumeConnection(timeout);
        }
        HttpClients.postRequest();

        // Now, we got response entity contains file data.
        int statusCode = httpClients.getStatusCode2();
        String statusMessage = "retrurn status code = " + statusCode;
        if (statusCode != HttpStatus.SC_OK) { // Connection failed.
            return 0;
        } else { // Connected successfully.
            String pathMessage = "[[downloadFile]] download file from local now, path = " + fileName;
            int result = httpClients.saveResponseToFile(response, fileName, useTimeout);
            httpClients.abortRequest();
            // saveResponseToFile returns 0 on success, and any other value becomes 25. useTimeout
            // is passed on to the save as well.
            return result == 0 ? 24 : 25;
        }
    }

    /**
     * Download the specific file from the server and save it as destination
     * file.
     * 
     * @param urlPostfix destination download source url
     * @param fileName local file path.
     * @return 24 if the file was saved, 25 if saving failed, or 0 if the
     *         connection failed
     */
    public final int downloadFileAlt(String urlPostfix, String fileName) {
        // The same as downloadFile, except that the URL is set directly with setRequestUrl.
        String message = "=========> downloadFile from server, url = " + urlPostfix + "  to local path = " + fileName;
        HttpResponse response;

        // Set the destination URL.
        httpClients.setRequestUrl(urlPostfix);

        // Get the response with current status and entry.
        if (!useTimeout) {
            response = httpClients.openResumeConnection(0);
        } else {
            response = httpClients.openResumeConnection(timeout);
        }
        HttpClients.postRequest();

        // Now, we got response entity contains file data.
        int statusCode = httpClients.getStatusCode2();
        String statusMessage = "retrurn status code = " + statusCode;
        if (statusCode != HttpStatus.SC_OK) {
            // Connection failed.
            return 0;
        } else {
            // Connected successfully.
            String pathMessage = "[[downloadFile]] download file from local now, path = " + fileName;
            int result = httpClients.saveResponseToFile(response, fileName, useTimeout);
            httpClients.abortRequest();
            return result == 0 ? 24 : 25;
        }
    }

    /**
     * Download a file from the provided url and save it to the provided path.
     * A partial content response is accepted as well.
     * 
     * @param url destination download source url
     * @param fileName local file path.
     * @return 24 if the file was saved, 25 if saving failed, or 0 if the
     *         connection failed
     */
    public final int downloadFileResumable(String url, String fileName) {
        // Accepts 206 as well as 200, so a reply to a range request is saved. The file is written
        // by downloadToFile rather than saveResponseToFile.
        HttpResponse response;
        int statusCode;

        String message = "=========> downloadFile2 from server, url = " + url + "  to local path = " + fileName;

        // Set the destination url.
        httpClients.setRequestUrl(url);

        // Get the response with current status and entry.
        if (!useTimeout) {
            response = httpClients.openResumeConnection(0);
        } else {
            response = httpClients.openResumeConnection(timeout);
        }
        HttpClients.postRequest();

        // Now, we got response entity contains file data.
        statusCode = httpClients.getStatusCode2();

        String statusMessage = "retrurn status code = " + statusCode;
        if ((statusCode != HttpStatus.SC_OK) && (statusCode != HttpStatus.SC_PARTIAL_CONTENT)) {
            // Connection failed.
            return 0;
        } else {
            // Connected successfully.
            String pathMessage = "[[downloadFile]] download file from local now, path = " + fileName;

            int result = httpClients.downloadToFile(response, fileName, useTimeout);
            httpClients.abortRequest();

            return result == 0 ? 24 : 25;
        }
    }

    /**
     * Post json data to the specified url and check if the server responded with "{"status": "ok"}". The
     * method will be blocked until the server responded.
     * 
     * @param url the url to post to
     * @param jsonData the json data to post to
     * @return the server's responding json data, or null if error occurred.
     */
    public final String postJsonResponse(String url, String jsonData) {
        // A null url or jsonData returns null before any request. The full reply text is returned
        // only when it parses as a JSON object whose status is exactly "ok". A missing or JSON
        // null status, any other value, a non-200 code or unparsable text all give null.
        HttpResponse response;

        if (url == null || jsonData == null) {
            return null;
        }

        httpClients.setRequestUrl(url);
        response = httpClients.openPostConnection(jsonData);

        HttpClients.postRequest();

        if (httpClients.getStatusCode2() != HttpStatus.SC_OK) {
            httpClients.abortRequest();
            return null;
        }

        String content = HttpClients.getResponseString(response);

        try {
            JSONObject jsonObject = new JSONObject(content);

            if (!jsonObject.isNull("status")) {
                if (jsonObject.getString("status").equals("ok")) {
                    httpClients.abortRequest();
                    return content;
                }
            }
        } catch (JSONException e) {
            httpClients.abortRequest();
            return null;
        }

        httpClients.abortRequest();
        return null;
    }

    /**
     * Post the bytes to the URL of index 20 and read the response into
     * {@code serverInfo}.
     * 
     * @return 35 if the response was read, 36 on bad input or read failure,
     *         or 0 if the connection failed
     */
    public final int uploadBytes(byte[] bytes, byte[] serverInfo) {
        // serverInfo here is a caller buffer that readResponseToBytes fills. It hides the field of
        // the same name, which is left alone. A null argument returns 36 before any request.
        String url = NetWorkSettingInfoManager.getInstance(context).getUrl(20);
        int statusCode;

        if (bytes == null || serverInfo == null) {
            return 36;
        }

        // This stamp is set before sending, and totalTime only after a successful read, so a
        // failed request updates lastUpgradeTime alone.
        UpgradeDictionary$StatisticsData.lastUpgradeTime = System.currentTimeMillis();

        httpClients.setRequestUrl(url);
        HttpResponse response = httpClients.postBytes(bytes);
        HttpClients.postRequest();

        statusCode = httpClients.getStatusCode2();
        if (statusCode != HttpStatus.SC_OK) {
            return 0;
        } else {
            int result = httpClients.readResponseToBytes(response, serverInfo);
            httpClients.abortRequest();
            UpgradeDictionary$StatisticsData.totalTime = System.currentTimeMillis();
            return result == 0 ? 35 : 36;
        }
    }

    public static void logProgress() {
    }

    public void setDoDowload() {
        httpClients.setDoDownload();
    }

    public final void cancelRequest() {
        httpClients.cancelDownload();
        finishRequest();
    }

    /**
     * Clears busy before aborting, so a running request sees the cancel in handleResponse and
     * returns 18.
     */
    public final void finishRequest() {
        busy = false;
        httpClients.abortRequest();
    }

    /**
     * Reparses whatever reply was last saved at localPath, without any request, resetting the
     * handler first. Returns null when the file is missing or parsing fails. parsedMap is replaced
     * on success too.
     */
    public final ArrayList loadWordList() {
        try {
            if (new File(localPath).exists()) {
                ThemeXmlHandler.reset(xmlHandler);
                saxParser.parse(new File(localPath), xmlHandler);
                parsedMap = xmlHandler.getContentMap();
                parsedCellList = xmlHandler.getRecommends();
                return parsedCellList;
            } else {
                return null;
            }
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as loadWordList, but keeps and returns the advertisement part.
     */
    public final AdvertisementEvent loadServerInfo() {
        try {
            if (new File(localPath).exists()) {
                ThemeXmlHandler.reset(xmlHandler);
                saxParser.parse(new File(localPath), xmlHandler);
                parsedMap = xmlHandler.getContentMap();
                serverInfo = xmlHandler.getAdvertisement();
                return serverInfo;
            } else {
                return null;
            }
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Also catches every Exception and AbstractMethodError, so any failure gives null. The other
     * load methods let runtime exceptions through.
     */
    public final ArrayList loadParsedWordList() {
        try {
            if (new File(localPath).exists()) {
                ThemeXmlHandler.reset(xmlHandler);
                saxParser.parse(new File(localPath), xmlHandler);
                parsedMap = xmlHandler.getContentMap();
                parsedWordList = xmlHandler.getWidgets();
                return parsedWordList;
            } else {
                return null;
            }
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (AbstractMethodError e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e){

            return null;
        }
    }

    /**
     * Same as loadWordList, but keeps and returns the QR URL part.
     */
    public final QrUrlInfo loadServiceInfo() {
        try {
            if (new File(localPath).exists()) {
                ThemeXmlHandler.reset(xmlHandler);
                saxParser.parse(new File(localPath), xmlHandler);
                parsedMap = xmlHandler.getContentMap();
                serviceInfo = xmlHandler.getQrUrl();
                return serviceInfo;
            } else {
                return null;
            }
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as loadWordList, but keeps and returns the APK info part.
     */
    public final ApkDownloadInfo loadDictionaryInfo() {
        try {
            if (new File(localPath).exists()) {
                ThemeXmlHandler.reset(xmlHandler);
                saxParser.parse(new File(localPath), xmlHandler);
                parsedMap = xmlHandler.getContentMap();
                dictionaryInfo = xmlHandler.getApkInfo();
                return dictionaryInfo;
            } else {
                return null;
            }
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as loadWordList, but keeps and returns the dictionary info part.
     */
    public final DictInfo loadCloudInfo() {
        try {
            if (new File(localPath).exists()) {
                ThemeXmlHandler.reset(xmlHandler);
                saxParser.parse(new File(localPath), xmlHandler);
                parsedMap = xmlHandler.getContentMap();
                cloudInfo = xmlHandler.getDictInfo();
                return cloudInfo;
            } else {
                return null;
            }
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
