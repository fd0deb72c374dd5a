/*
 * Runs HTTP requests through Apache HttpClient and copies their bodies to files, byte arrays or
 * strings. Each request method builds a fresh DefaultHttpClient from NetWorkSettingInfoManager's
 * params, lets that manager fill the reusable httpGet or httpPost, executes it and stores the
 * result in the response field, or null on failure. The URL must be set first, through
 * setRequestUrl or a prepare method, which adds a User-Agent as well. Readers take the response
 * and report progress through optional listeners, and getStatusCode2 and isResponseInvalid inspect
 * the stored response together with the errorCode left by failed requests. The volatile doDownload
 * flag gates the file copy loops, release shuts the client down and aborts both requests, and
 * setRequestUrl replaces any aborted request.
 */
package com.sohu.inputmethod.internet;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.util.CommonUtil;
import com.sohu.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

import unnamed.DownloadProgressEvent;
import unnamed.UploadEntity;

/**
 * An instance holds one pair of request objects and one stored response, so each new request
 * reuses httpPost or httpGet and overwrites response. Readers of the stored response see only the
 * latest request.
 */
public class HttpClients {

    private Context context;
    /**
     * Set by every request method: the executed response on success, null on any caught failure.
     * getStatusCode2, isResponseInvalid, saveGzipResponse and notifySizeListeners read this field
     * rather than taking a parameter.
     */
    private HttpResponse response;
    /**
     * Reused across calls, so headers added to it stay on it. setRequestUrl swaps in a fresh
     * HttpPost only once the old one has been aborted.
     */
    private HttpPost httpPost;
    private HttpGet httpGet;
    /**
     * Starts at -1 and is changed only in some catch branches, for example 38 for an unknown host
     * or refused connection and 33 for a timeout. A later successful request does not clear it,
     * but getStatusCode2 then returns the HTTP status instead.
     */
    private int errorCode = -1;

    /**
     * Raw set of HttpClients$SizeListener objects, guarded by its own monitor for adding and
     * copying.
     */
    private Set sizeListeners;
    /**
     * Running total of body bytes written by saveGzipResponse. It is set to zero only in the
     * constructor, so a second saveGzipResponse on the same instance keeps counting on from the
     * first.
     */
    private int downloadedBytes;

    public HttpClients(Context context) {
        this.context = context;
        downloadedBytes = 0;
        this.sizeListeners = new HashSet();

        httpPost = new HttpPost();
        httpGet = new HttpGet();
    }

    /**
     * Replaced by each request method. release shuts down only the client stored most recently.
     */
    private HttpClient httpClient;

    /**
     * Because the set is a HashSet, adding the same listener object twice keeps one entry.
     */
    public final void addSizeListener(HttpClients$SizeListener sizeListener) {
        synchronized (sizeListeners) {
            sizeListeners.add(sizeListener);
        }
    }

    /**
     * Called after every chunk that saveGzipResponse writes. It gives each listener its own event,
     * carrying the running byte count and the total taken from the stored response's
     * Content-Length.
     */
    private void notifySizeListeners(int downloadedBytes) {
        // Throws if the stored response has no Content-Length header or a non-numeric one. Inside
        // saveGzipResponse that exception is caught and turned into a return of 1.
        int totalBytes = Integer.parseInt(response.getFirstHeader(
                "Content-Length").getValue());
        HashSet s;
        // Listeners are copied under the lock and called outside it. That way a listener that
        // calls addSizeListener does not disturb the iteration.
        synchronized (sizeListeners) {
            s = new HashSet(sizeListeners);
        }
        final Iterator listeners = s.iterator();
        while (listeners.hasNext()) {
            final HttpClients$SizeListener sizeListener = (HttpClients$SizeListener) listeners.next();
            DownloadProgressEvent evt = new DownloadProgressEvent(this);
            evt.setDownloaded(downloadedBytes);
            evt.setTotalSize(totalBytes);
            sizeListener.onDownloadProgress(evt);
        }
    }

    /**
     * Issues the GET set up earlier by setRequestUrl or a prepare method. An offset above zero
     * asks for the body from that byte on, for example offset 1500 sends "Range: bytes=1500-". The
     * result is returned and also kept in response.
     */
    public final HttpResponse openResumeConnection(int offset) {
        // Like every request method, this calls getInstance with the context before the static
        // getParams. Keep that order when adding request methods.
        NetWorkSettingInfoManager.getInstance(context);
        HttpParams params = NetWorkSettingInfoManager.getParams();
        httpClient = new DefaultHttpClient(params);
        NetWorkSettingInfoManager.getInstance(context).setHeader(httpGet);

        // The old Range header is removed first because httpGet is reused; without this, a
        // previous resume offset would still be sent when offset is 0.
        httpGet.removeHeaders("Range");
        if (offset > 0) {
            httpGet.addHeader("Range", "bytes=" + offset + "-");
        }

        try {
            response = httpClient.execute(httpGet);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = 38;
            response = null;
        } catch (HttpHostConnectException e1) {
            e1.printStackTrace();
            errorCode = 38;
            response = null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = 33;
            response = null;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            errorCode = 33;
            response = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            response = null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response = null;
        } catch (AbstractMethodError e) {
            e.printStackTrace();
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            response = null;
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /**
     * Posts the file, with the quick-test flag, through a setHeader overload that fills httpPost.
     * Any ClientProtocolException or IOException yields null without touching errorCode.
     */
    public final HttpResponse openFileConnection(File parameterFile,
                                                 boolean isQuickTest) {
        NetWorkSettingInfoManager.getInstance(context);
        HttpParams params = NetWorkSettingInfoManager.getParams();
        httpClient = new DefaultHttpClient(params);
        NetWorkSettingInfoManager.getInstance(context).setHeader(httpPost,
                parameterFile, isQuickTest);

        try {
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    public static void setUploadListener() {
    }

    /**
     * Posts a file with progress going to uploadListener. When testMobileNetUpListener is set, it
     * times the request and reports the upload rate once the status is 200.
     */
    public final HttpResponse uploadFile(File parameterFile,
                                         HttpClients$UploadListener uploadListener) {
        NetWorkSettingInfoManager.getInstance(context);
        HttpParams params = NetWorkSettingInfoManager.getParams();
        httpClient = new DefaultHttpClient(params);
        httpClient.getConnectionManager().closeExpiredConnections();
        NetWorkSettingInfoManager.getInstance(context).setHeader(httpPost,
                parameterFile, uploadListener);

        long requestLen = 0;
        long upTime = 0;
        try {
            // The start time and the entity length are captured only when a rate listener is
            // present, so without one the timing code costs nothing.
            if (testMobileNetUpListener != null) {
                upTime = System.currentTimeMillis();
                requestLen = httpPost.getEntity().getContentLength();
            }

            response = httpClient.execute(httpPost);

            // getStatusCode2 reads the response just stored, so this compares the HTTP status.
            if (getStatusCode2() == 200 && testMobileNetUpListener != null) {
                upTime = System.currentTimeMillis() - upTime;
                // Rate in KB/s: for example 2048 bytes in 500 ms gives 2.0 / 0.5, formatted as
                // "4.000".
                float Len = requestLen / (float) 1024;
                DecimalFormat df = new DecimalFormat("0.000");
                String velocityStr = df.format(Len / (upTime / (float) 1000));

                if (testMobileNetUpListener != null) {
                    testMobileNetUpListener.onVelocity(velocityStr);
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = 38;
            response = null;
        } catch (HttpHostConnectException e1) {
            e1.printStackTrace();
            errorCode = 38;
            response = null;
        } catch (ConnectTimeoutException e) {
            // Unlike the other branches, a connect timeout here is not printed, but it still sets
            // 33.
            errorCode = 33;
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            // A plain IOException sets errorCode back to -1, so getStatusCode2 returns -1 after
            // this failure even if an earlier request set another code.
            errorCode = -1;
            response = null;
        } finally {
            ((UploadEntity) httpPost.getEntity()).cancelProgress();
        }

        return response;
    }

    /**
     * Receives callbacks from saveResponseToFile, downloadToFile and readResponseToBytes; null
     * means no callbacks.
     */
    private HttpClients$Interfaces$TransferListener transferListener;

    public final void setTransferListener(HttpClients$Interfaces$TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    /**
     * When set, uploadFile and postToUrl time their request and report the upload rate.
     */
    private HttpClients$TestMobileNetUpListener testMobileNetUpListener;

    public final void setTestMobileNetUpListener(HttpClients$TestMobileNetUpListener testMobileNetUpListener) {
        this.testMobileNetUpListener = testMobileNetUpListener;
    }

    /**
     * When set, saveGzipResponse times its reads and reports the download rate.
     */
    private HttpClients$TestMobileNetDownListener testMobileNetDownListener;

    public final void setTestMobileNetDownListener(HttpClients$TestMobileNetDownListener testMobileNetDownListener) {
        this.testMobileNetDownListener = testMobileNetDownListener;
    }

    /**
     * Posts the map through the setHeader overload that takes a Map. Failures yield null and leave
     * errorCode untouched.
     */
    public final HttpResponse postParams(final Map cde) {
        NetWorkSettingInfoManager.getInstance(context);
        HttpParams params = NetWorkSettingInfoManager.getParams();
        httpClient = new DefaultHttpClient(params);
        NetWorkSettingInfoManager.getInstance(context).setHeader(httpPost, cde);

        try {
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * Posts to the given URL through setHeader, timing the request for the up-rate listener as
     * uploadFile does. Every caught failure sets errorCode, to 32 for no response, 33 for a
     * connect timeout and -1 otherwise.
     */
    public final HttpResponse postToUrl(String url) {
        NetWorkSettingInfoManager.getInstance(context);
        HttpParams params = NetWorkSettingInfoManager.getParams();
        httpClient = new DefaultHttpClient(params);
        NetWorkSettingInfoManager.getInstance(context).setHeader(httpPost, url,
                true);

        long requestLen = 0;
        long upTime = 0;
        try {
            if (testMobileNetUpListener != null) {
                upTime = System.currentTimeMillis();
                requestLen = httpPost.getEntity().getContentLength();
            }

            response = httpClient.execute(httpPost);

            if (getStatusCode2() == 200 && testMobileNetUpListener != null) {
                upTime = System.currentTimeMillis() - upTime;
                float Len = requestLen / (float) 1024;
                DecimalFormat df = new DecimalFormat("0.000");
                String velocityStr = df.format(Len / (upTime / (float) 1000));

                if (testMobileNetUpListener != null) {
                    testMobileNetUpListener.onVelocity(velocityStr);
                }
            }
        } catch (ClientProtocolException e) {
            errorCode = -1;
            response = null;
        } catch (NoHttpResponseException e) {
            errorCode = 32;
            response = null;
        } catch (ConnectTimeoutException e) {
            errorCode = 33;
            response = null;
        } catch (IllegalStateException e) {
            errorCode = -1;
            response = null;
        } catch (IOException e) {
            errorCode = -1;
            response = null;
        } catch (Exception e) {
            errorCode = -1;
            response = null;
        }

        return response;
    }

    public static void postRequest() {
    }

    /**
     * Returns 0 when there is no Content-Length header. A non-numeric value throws
     * NumberFormatException to the caller.
     */
    public static long getDownloadFileSize(HttpResponse response) {
        long result = 0;
        if (response.getFirstHeader("Content-Length") != null) {
            result = Long.parseLong(response.getFirstHeader("Content-Length").getValue());
        }

        return result;
    }

    /**
     * Returns at most the first 1024 bytes of the body, decoded with the platform default charset,
     * or "0" when nothing is read. A body without Content-Length is read anyway; a Content-Length
     * of 0 skips the read and returns "0".
     */
    public static String getContentText(HttpResponse response) {
        String ret = "0";
        InputStream instream = null;
        if (response.getFirstHeader("Content-Length") == null) {
            BufferedInputStream bufferedInputStream = null;
            try {
                byte[] dataBuffer = new byte[1024];
                instream = response.getEntity().getContent();
                bufferedInputStream = new BufferedInputStream(instream);
                // A single read, which may return fewer bytes than the body holds. For example, a
                // 2-byte body "ok" gives "ok", and an empty body gives "0".
                int readLen = bufferedInputStream.read(dataBuffer, 0, 1024);

                if (readLen > 0) {
                    ret = new String(dataBuffer, 0, readLen);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeStream(bufferedInputStream);
                StreamUtil.closeStream(instream);
            }
            return ret;
        }

        // Reached only when the header exists. A non-numeric value throws NumberFormatException to
        // the caller.
        if (Integer.parseInt(response.getFirstHeader("Content-Length").getValue()) != 0) {
            BufferedInputStream bufferedInputStream = null;
            try {
                byte[] dataBuffer = new byte[1024];
                instream = response.getEntity().getContent();
                bufferedInputStream = new BufferedInputStream(instream);
                int readLen = bufferedInputStream.read(dataBuffer, 0, 1024);

                if (readLen > 0) {
                    ret = new String(dataBuffer, 0, readLen);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeStream(bufferedInputStream);
                StreamUtil.closeStream(instream);
            }
        }

        return ret;
    }

    /**
     * Writes the body to fileFullName and returns 0 only when exactly Content-Length bytes or more
     * were copied. It returns 1 otherwise, and removes the file in every failure path shown.
     */
    public final int saveResponseToFile(final HttpResponse response,
                                        String fileFullName, boolean needEncrypt) {
        int ret = 1;

        FileOutputStream outstream = null;
        BufferedInputStream bufferedInputStream = null;
        InputStream instream = null;
        File file = new File(fileFullName);
        try {
            // Any existing file is deleted and recreated, so the copy starts from an empty file
            // unless needEncrypt reopens it in append mode.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            // A missing or empty Content-Length ends the download before any read: the listener
            // gets onComplete(0, 0), and the just-created file is deleted.
            if (response.getHeaders("Content-Length") == null
                    || response.getHeaders("Content-Length").length <= 0
                    || TextUtils.isEmpty(response.getFirstHeader(
                    "Content-Length").getValue())) {
                if (transferListener != null) {
                    transferListener.onComplete(0, 0);
                }

                if (file.exists()) {
                    file.delete();
                }

                return 1;
            }

            // A non-numeric length throws NumberFormatException, which the generic catch turns
            // into a deleted file and a return of 1.
            int len = Integer.parseInt(response.getFirstHeader("Content-Length").getValue());
            if (len == 0) {
                if (file.exists())
                    file.delete();
                return 1;
            }

            if (transferListener != null) {
                transferListener.onSizeKnown(len);
            }

            instream = response.getEntity().getContent();
            bufferedInputStream = new BufferedInputStream(instream);
            // needEncrypt is passed as FileOutputStream's append flag: true keeps existing bytes
            // and writes after them, false truncates.
            outstream = new FileOutputStream(file, needEncrypt);

            int count = 0;
            byte[] data;

            data = new byte[1024]; // 1K

            // For names ending in .ssf, the flag is not set here, so the loop runs only if
            // setDoDownload was called beforehand. Any other name starts the loop regardless of an
            // earlier cancelDownload.
            if (!fileFullName.endsWith(".ssf")) {
               doDownload = true;
            }
            int totalReadLen = 0;
            // The flag is rechecked before each 1024-byte read, so cancelDownload from another
            // thread stops the copy after the current chunk.
            while (doDownload) {
                count = bufferedInputStream.read(data, 0, 1024);
                if (count == -1) {
                    break;
                }

                outstream.write(data, 0, count);
                // Each chunk is flushed at once, keeping the file in step with the onProgress
                // count.
                outstream.flush();

                totalReadLen += count;

                if (transferListener != null) {
                    transferListener.onProgress(totalReadLen, len);
                }
            }
            // The flag is cleared after every run, so the next .ssf download needs another
            // setDoDownload.
            doDownload = false;
            // onComplete fires only for an exact match. For example, 3000 bytes read against a
            // length of 3000 calls it, while a cancel at 2048 does not.
            if (transferListener != null && totalReadLen == len) {
                transferListener.onComplete(totalReadLen, len);
            }

            // A cancelled or truncated copy, such as 2048 of 3000 bytes, deletes the file and
            // cancels notification 8 before returning 1.
            if (totalReadLen < len) {
                if (file.exists()) {
                    file.delete();
                }

                cancelNotification();
                return 1;
            } else {
                ret = 0;
            }
        } catch (IOException e) {

            if (file.exists()) {
                file.delete();
            }
            cancelNotification();
            e.printStackTrace();
            ret = 1;
        } catch (Exception e) {

            if (file.exists()) {
                file.delete();
            }
            cancelNotification();
            e.printStackTrace();
            ret = 1;
        } finally {
            StreamUtil.closeStream(outstream);
            StreamUtil.closeStream(bufferedInputStream);
            StreamUtil.closeStream(instream);
        }

        return ret;
    }

    /**
     * Same copy as saveResponseToFile, but an existing file is kept and failures leave the written
     * bytes in place. With needEncrypt true, the body is appended, matching a Range request from
     * openResumeConnection.
     */
    public final int downloadToFile(final HttpResponse response,
                                    String fileFullName, boolean needEncrypt) {
        int ret = 1;

        FileOutputStream outstream = null;
        BufferedInputStream bufferedInputStream = null;
        InputStream instream = null;
        File file = new File(fileFullName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            if (response.getHeaders("Content-Length") == null
                    || response.getHeaders("Content-Length").length <= 0
                    || TextUtils.isEmpty(response.getFirstHeader(
                    "Content-Length").getValue())) {
                if (transferListener != null) {
                    transferListener.onComplete(0, 0);
                }

                // No file is deleted on this path, nor on the zero-length path below.
                return 1;
            }

            int len = Integer.parseInt(response.getFirstHeader("Content-Length").getValue());
            if (len == 0) {
                return 1;
            }

            if (transferListener != null) {
                transferListener.onSizeKnown(len);
            }
            instream = response.getEntity().getContent();
            bufferedInputStream = new BufferedInputStream(instream);
            outstream = new FileOutputStream(file, needEncrypt);

            int count = 0;
            byte[] data;

            data = new byte[1024]; // 1K

            int totalReadLen = 0;

            // The loop runs only if doDownload is already true, so callers must call setDoDownload
            // before each call; otherwise nothing is read and the method returns 1.
            while (doDownload) {
                count = bufferedInputStream.read(data, 0, 1024);
                if (count == -1) {
                    break;
                }

                outstream.write(data, 0, count);
                outstream.flush();

                totalReadLen += count;

                if (transferListener != null) {
                    transferListener.onProgress(totalReadLen, len);
                }
            }
            doDownload = false;
            if (transferListener != null && totalReadLen == len) {
                transferListener.onComplete(totalReadLen, len);
            }

            // A short copy returns 1 but leaves the partial bytes in the file.
            if (totalReadLen < len) {
                return 1;
            } else {
                ret = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = 1;
        } finally {
            StreamUtil.closeStream(outstream);
            StreamUtil.closeStream(bufferedInputStream);
            StreamUtil.closeStream(instream);
        }

        return ret;
    }

    /**
     * Returns the HTTP status of the stored response when there is one, otherwise errorCode.
     */
    public final int getStatusCode2() {
        // The conditional yields errorCode in both cases, since it picks -1 exactly when errorCode
        // is -1.
        int code = errorCode != -1 ? errorCode : -1;
        if (response != null) {
            code = response.getStatusLine().getStatusCode();
        }

        return code;
    }

    /**
     * True when the last request failed or when its response carries the marker header named here.
     */
    public final boolean isResponseInvalid() {
        return (response == null || response.getFirstHeader("SOGOU_TYPE") != null);
    }

    /**
     * Writes the stored response's body to the file named by parameter, gunzipping it when any
     * Content-Encoding header contains "gzip". It returns 0 on success and 1 on any exception.
     */
    public final int saveGzipResponse(final String parameter) {
        FileOutputStream fos = null;
        GZIPInputStream zipInStream = null;
        InputStream in = null;
        long writeTime = 0;
        try {
            File file = new File(parameter);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(parameter, false);
            in = response.getEntity().getContent();

            int writeByte = 0;
            boolean isZipped = false;
            long bW = 0;

            for (Header h : response.getHeaders("Content-Encoding")) {
                if (h.getValue() != null && h.getValue().contains("gzip")) {
                    isZipped = true;
                }
            }

            String downLen = null;
            long downTime = 0;
            // 统计文件下载速度
            if (testMobileNetDownListener != null
                    && response.getHeaders("Content-Length") != null
                    && response.getHeaders("Content-Length").length > 0
                    && !TextUtils.isEmpty(response.getFirstHeader("Content-Length").getValue())) {
                downTime = System.currentTimeMillis();
                downLen = response.getFirstHeader("Content-Length").getValue();
            }

            if (!isZipped) {
                byte[] dataBuffer = new byte[1024];
                while ((writeByte = in.read(dataBuffer, 0, 1024)) != -1) {
                    if (testMobileNetDownListener != null) {
                        bW = System.currentTimeMillis();
                    }

                    // Size listeners hear after every chunk, each time with a fresh parse of
                    // Content-Length, so a missing header aborts the copy through
                    // notifySizeListeners.
                    downloadedBytes += writeByte;
                    notifySizeListeners(downloadedBytes);
                    fos.write(dataBuffer, 0, writeByte);
                    fos.flush();

                    if (testMobileNetDownListener != null) {
                        // Time spent writing to the file is added up separately, so it can be
                        // taken out of the rate.
                        writeTime += System.currentTimeMillis() - bW;
                    }
                }
            } else {
                zipInStream = new GZIPInputStream(in);

                byte[] UNZIP_BUFFER = new byte[1024];
                long bR = 0;
                writeTime = 0;
                while ((writeByte = zipInStream.read(UNZIP_BUFFER, 0, 1024)) != -1) {
                    if (testMobileNetDownListener != null) {
                        bR = System.currentTimeMillis();
                    }

                    downloadedBytes += writeByte;
                    notifySizeListeners(downloadedBytes);
                    fos.write(UNZIP_BUFFER, 0, writeByte);
                    fos.flush();

                    if (testMobileNetDownListener != null) {
                        writeTime += System.currentTimeMillis() - bR;
                    }
                }
            }

            if (testMobileNetDownListener != null) {
                // The time spent in file writes is subtracted from the elapsed time. For example,
                // 10240 bytes over 3000 ms with 1000 ms of writing gives 10.0 KB in 2 s, reported
                // as "5.000".
                downTime = System.currentTimeMillis() - downTime - writeTime;
                Long downLength = CommonUtil.parseStringToLong(downLen);
                if (downLength != null) {
                    float Len = downLength / (float) 1024;
                    DecimalFormat df = new DecimalFormat("0.000");
                    String velocityStr = df.format(Len / (downTime / (float) 1000));

                    testMobileNetDownListener.onVelocity(velocityStr);
                }
            }

        } catch (IOException e) {
            return 1;
        } catch (NullPointerException e) {
            return 1;
        } catch (Exception e) {
            return 1;
        } finally {
            // The gzip stream is closed before the raw stream it wraps, and the output file last.
            StreamUtil.closeStream(zipInStream);
            StreamUtil.closeStream(in);
            StreamUtil.closeStream(fos);
        }

        return 0;
    }

    /**
     * Aborts whichever request is in progress. Afterwards, setRequestUrl must run before the next
     * request so that fresh request objects replace the aborted ones.
     */
    public final void abortRequest() {
        if (!httpPost.isAborted()) {
            httpPost.abort();
        }
        if (!httpGet.isAborted()) {
            httpGet.abort();
        }
    }

    /**
     * Shuts down the latest client's connection manager, closes the post entity's content stream
     * and aborts both requests. A null or unreadable entity is ignored by the empty catch.
     */
    public final void release() {
        if (httpClient != null)
            httpClient.getConnectionManager().shutdown();

        if (httpPost != null) {
            try {
                StreamUtil.closeStream(httpPost.getEntity().getContent());
            } catch (Exception e) {
            }
        }

        if (!httpPost.isAborted()) {
            httpPost.abort();

        }
        if (!httpGet.isAborted()) {
            httpGet.abort();
        }
    }

    /**
     * Sets the URL first and then adds the User-Agent. setRequestUrl may replace an aborted
     * request, which would drop headers added before it. The same order holds in the two methods
     * below.
     */
    public final void prepareMediaSizeRequest(String url) {
        setRequestUrl(url);

        httpPost.addHeader("User-Agent", "sogou_mediasize");

        httpGet.addHeader("User-Agent", "sogou_mediasize");
    }

    public final void prepareDownloadRequest(String url) {
        setRequestUrl(url);

        httpPost.addHeader("User-Agent", "sogou_download");

        httpGet.addHeader("User-Agent", "sogou_download");
    }

    public final void prepareFileDurationRequest(String url) {
        setRequestUrl(url);

        httpPost.addHeader("User-Agent", "sogou_fileDuration");

        httpGet.addHeader("User-Agent", "sogou_fileDuration");
    }

    public final void setRequestUrl(String url) {
        try {
            url = url.replace(" ", "");
            url = url.replace("\n", "*");
            url = url.replace("\t", "");

            URI uri = new URI(url);
            // Aborted request objects are replaced here, so the next execute does not use a
            // request that has already been aborted.
            if (httpPost.isAborted()) {
                httpPost = new HttpPost();
            }
            if (httpGet.isAborted()) {
                httpGet = new HttpGet();
            }
            httpPost.setURI(uri);
            httpGet.setURI(uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds its header to the GET only, on top of any User-Agent already present.
     */
    public final void setQrApkUserAgent() {
        httpGet.addHeader("User-Agent", "Android_QrAPKDownload");
    }

    /**
     * One flag per client, so the end or the cancel of one download leaves the others running.
     * Volatile, as cancelDownload comes from another thread.
     */
    private volatile boolean doDownload = false;

    /**
     * Stops the copy loops at their next check. It does not affect readResponseToBytes, whose
     * single read ignores the flag.
     */
    public void cancelDownload() {
        doDownload = false;
    }

    /**
     * Needed before downloadToFile, and before saveResponseToFile for .ssf names, because the flag
     * is cleared after each copy.
     */
    public void setDoDownload() {
        doDownload = true;
    }

    /**
     * Removes the notification with id 8 after a failed or incomplete saveResponseToFile.
     */
    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(

                Context.NOTIFICATION_SERVICE);
        nm.cancel(8);
    }

    /**
     * Posts parameterString through setHeader with false as its third argument. Failures yield
     * null and leave errorCode untouched.
     */
    public final HttpResponse openPostConnection(final String parameterString) {
        NetWorkSettingInfoManager.getInstance(context);
        HttpParams params = NetWorkSettingInfoManager.getParams();
        httpClient = new DefaultHttpClient(params);
        NetWorkSettingInfoManager.getInstance(context).setHeader(httpPost,
                parameterString, false);

        try {
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * Reads the whole body in 1024-byte chunks, decoding each with the platform default charset.
     * On an exception it returns whatever was read so far, possibly an empty string.
     */
    public static String getResponseString(HttpResponse response) {
        InputStream instream = null;
        BufferedInputStream bufferedInputStream = null;
        StringBuilder builder = new StringBuilder();
        try {
            byte[] dataBuffer = new byte[1024];
            instream = response.getEntity().getContent();
            bufferedInputStream = new BufferedInputStream(instream);

            int readLen = 0;
            while ((readLen = bufferedInputStream.read(dataBuffer, 0, 1024)) != -1) {
                if (readLen > 0) {
                    builder.append(new String(dataBuffer, 0, readLen));
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeStream(bufferedInputStream);
            StreamUtil.closeStream(instream);
        }

        return builder.toString();
    }

    /**
     * Posts raw bytes through setHeader. Any exception, and also NoSuchMethodError, yields null
     * without touching errorCode.
     */
    public final HttpResponse postBytes(final byte[] postData) {
        NetWorkSettingInfoManager.getInstance(context);
        HttpParams params = NetWorkSettingInfoManager.getParams();
        httpClient = new DefaultHttpClient(params);
        NetWorkSettingInfoManager.getInstance(context).setHeader(httpPost,
                postData);

        try {
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response = null;
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        } catch (Exception e) {
            response = null;
        }

        return response;
    }

    /**
     * Copies the body into the caller's array bb with one read and returns 0, or returns 1 when
     * the length is missing, zero, negative or larger than bb.
     */
    public final int readResponseToBytes(final HttpResponse response,
                                         final byte[] bb) {
        int ret = 1;

        ByteArrayOutputStream outstream = null;
        BufferedInputStream bufferedInputStream = null;
        InputStream instream = null;
        try {
            if (response.getFirstHeader("Content-Length") == null) {
                if (transferListener != null) {
                    transferListener.onComplete(0, 0);
                }

                return 1;
            }

            int len = Integer.parseInt(response.getFirstHeader("Content-Length").getValue());
            // The parsed length is stored in this static field before any check, so even lengths
            // rejected below are recorded.
            IMEInterface.mCloudDownLen = len;

            if (len == 0) {
                return 1;
            }

            // For example, a length of 3000 with a 4096-byte bb passes, while a length of 5000
            // returns 1 without reading.
            if (bb == null || len < 0 || len > bb.length) {
                return 1;
            }

            if (transferListener != null) {
                transferListener.onSizeKnown(len);
            }
            instream = response.getEntity().getContent();
            bufferedInputStream = new BufferedInputStream(instream);
            outstream = new ByteArrayOutputStream(len);

            int count = 0;

            int totalReadLen = 0;

            // a single read fills the caller's buffer
            doDownload = true;
            // The single read may return fewer than len bytes, and the method still returns 0; for
            // example, 1024 of 3000 bytes reports onComplete(1024, 3000).
            count = bufferedInputStream.read(bb, 0, len);
            if (count < 0) {
                doDownload = false;
                return 1;
            }
            outstream.write(bb, 0, count);
            outstream.flush();

            totalReadLen += count;

            if (transferListener != null) {
                transferListener.onProgress(totalReadLen, len);
            }
            doDownload = false;
            // Unlike the file methods, onComplete fires here whenever the read returned data,
            // whether or not it matches len.
            if (transferListener != null) {
                transferListener.onComplete(totalReadLen, len);
            }

            ret = 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ret = 1;
        } catch (IOException e) {
            e.printStackTrace();
            ret = 1;
        } finally {
            StreamUtil.closeStream(outstream);
            StreamUtil.closeStream(bufferedInputStream);
            StreamUtil.closeStream(instream);
        }

        return ret;
    }
}
