/*
 * Downloads an APK over HTTP on a worker thread, either from scratch or resuming from a byte
 * offset kept in the controller's download records, and writes it into a local file through a
 * random-access file. Every piece of state lives in the QrAPKDownloadController passed in: the
 * URL, file path, HTTP client, listener, records, lock and download state are all reached through
 * its static accessors. run() reports each stage through the listener, the controller's callbacks
 * and notification calls, all keyed by the URL's hashCode. The copy loop re-reads the controller's
 * download state and wait flag on every chunk, so other threads steer this one by changing those
 * values on the same controller. A fresh HTTP client is installed at the start, and on every exit
 * path it is cleared and the records are closed in finally.
 */
package unnamed;

import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController.QrApkFileDownloadListener;
import com.sohu.inputmethod.internet.HttpClients;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;

/**
 * APK文件下载线程
 */
public final class QrApkDownloadThread extends Thread {

    /**
     * Controller holding every value this thread reads and writes; beyond run()'s locals, the
     * thread keeps no download state of its own.
     */
    private QrAPKDownloadController mController;

    /**
     * Only stores the controller; nothing is read from it until run() begins, so the URL and file
     * path used are whatever the controller holds at that moment.
     */
    public QrApkDownloadThread(QrAPKDownloadController controller) {
        mController = controller;
    }

    /**
     * Runs one download: it prepares the file and connection, copies the body in 1024-byte chunks,
     * then picks a single outcome from the final state (state 3, state 4, a short transfer or
     * completion), or takes a catch path if an exception escapes.
     */
    @Override
    public final void run() {
        HttpResponse response = null;
        InputStream is = null;
        BufferedRandomAccessFile raf = null;
        File apkFile = null;
        long lastTime = 0;
        // 出错时保存的进度, 下载过程中只在通知进度时更新
        int currentBytes = 0;
        // Byte position the request and file writes start from; it stays 0 for a fresh download
        // and takes the recorded currentBytes when resuming.
        int startOffset = 0;
        // Expected size, taken from Content-Length on a fresh download or from the stored record
        // when resuming; it stays 0 if neither supplies it.
        int totalBytes = 0;

        // A new client is created for each run and replaces the controller's copy, because the
        // error callbacks below read the status code from whichever client the controller holds.
        QrAPKDownloadController.setHttpClient(mController, new HttpClients(QrAPKDownloadController.getContext(mController)));
        apkFile = new File(QrAPKDownloadController.getApkFilePath(mController));

        try {
            QrAPKDownloadController.getHttpClient(mController).setRequestUrl(QrAPKDownloadController.getDownloadUrl(mController));
            QrAPKDownloadController.getHttpClient(mController).setQrApkUserAgent();
            // When isDownloadable returns true, any earlier file is discarded and the download
            // restarts at byte 0; otherwise the stored record decides whether to resume.
            if (mController.isDownloadable(QrAPKDownloadController.getDownloadUrl(mController))) {
                // 从头开始下载
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                apkFile.createNewFile();
                // 调试日志已被移除, 只剩下拼接的字符串
                QrAPKDownloadController.ignore();
                String urlMessage = "download1 url:" + QrAPKDownloadController.getDownloadUrl(mController);
                QrAPKDownloadController.ignore();
                if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                	QrAPKDownloadController.getDownloadListener(mController).onPrepare(QrAPKDownloadController.getDownloadUrl(mController));
                }
                QrAPKDownloadController.onPrepareDownload(QrAPKDownloadController.getDownloadUrl(mController));
                // Requests from offset 0. A null response makes the method report failure and
                // return at once, before any record is inserted; finally still runs.
                response = QrAPKDownloadController.getHttpClient(mController).openResumeConnection(0);
                if (response == null) {
                    if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                        QrApkFileDownloadListener listener = QrAPKDownloadController.getDownloadListener(mController);
                        String failedUrl = QrAPKDownloadController.getDownloadUrl(mController);
                        QrAPKDownloadController.getHttpClient(mController).getStatusCode2();
                        listener.onFinish(failedUrl);
                    }
                    mController.onDownloadError(QrAPKDownloadController.getDownloadUrl(mController), 
                    		QrAPKDownloadController.getHttpClient(mController).getStatusCode2(), 
                    		QrAPKDownloadController.getHttpClient(mController));
                    QrAPKDownloadController.showDownloadFailure(mController, QrAPKDownloadController.getDownloadUrl(mController).hashCode());
                    return;
                }

                // If the header is missing, totalBytes stays 0 and the file is sized to 0; at the
                // end currentBytes < totalBytes is then false, so any data read counts as
                // complete. A non-numeric value makes parseInt throw NumberFormatException, which
                // lands in the generic catch.
                if (response.getFirstHeader("Content-Length") != null) {
                    totalBytes = Integer.parseInt(response.getFirstHeader(
                            "Content-Length").getValue());
                }

                // 在本地创建一个与资源同样大小的文件来占位
                raf = new BufferedRandomAccessFile(apkFile, "rw");
                raf.setLength(totalBytes);
                raf.seek(0);

                // The record is filled and inserted only after the connection has succeeded and
                // the size is known.
                QrAPKDownloadController.getAppInfo(mController).localPath = QrAPKDownloadController.getApkFilePath(mController);
                QrAPKDownloadController.getAppInfo(mController).currentBytes = 0;
                QrAPKDownloadController.getAppInfo(mController).status = 0;
                QrAPKDownloadController.getAppInfo(mController).totalBytes = totalBytes;
                QrAPKDownloadController.getDownloadRecords(mController).insert(QrAPKDownloadController.getAppInfo(mController));
            } else {
                // 检查文件长度和断点
                ApkDownloadInfo appInfo = QrAPKDownloadController.getDownloadRecords(mController)
                        .findByUrl(QrAPKDownloadController.getDownloadUrl(mController));
                // 判断上次是否有断点
                if (appInfo.totalBytes > 0 && appInfo.totalBytes >= appInfo.currentBytes) {
                    // Reached only when the record has a positive total that is not smaller than
                    // its saved progress. Otherwise both inner branches are skipped, response
                    // stays null and the check after this block reports failure. An existing file
                    // is reused: with totalBytes 5000 and currentBytes 2000, the file is
                    // positioned at 2000 and the server is asked for bytes from 2000 on.
                    if (apkFile.exists()) {
                        totalBytes = appInfo.totalBytes;
                        startOffset = appInfo.currentBytes;
                        raf = new BufferedRandomAccessFile(apkFile, "rw");
                        raf.seek(startOffset);
                        QrAPKDownloadController.ignore();
                        String urlMessage = "download2 url:" + QrAPKDownloadController.getDownloadUrl(mController);
                        QrAPKDownloadController.ignore();
                        String offsetMessage = "============totalBytes=" + totalBytes
                                + ",   startOffset=" + startOffset;
                        QrAPKDownloadController.ignore();
                        if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                        	QrAPKDownloadController.getDownloadListener(mController).onPrepare(QrAPKDownloadController.getDownloadUrl(mController));
                        }
                        QrAPKDownloadController.onPrepareDownload(QrAPKDownloadController.getDownloadUrl(mController));

                        response = QrAPKDownloadController.getHttpClient(mController).openResumeConnection(startOffset);
                    } else {
                        // The file is missing even though the record exists, so it is recreated at
                        // full length and the stored progress is reset to 0 before the request
                        // restarts from the beginning.
                        apkFile.createNewFile();
                        raf = new BufferedRandomAccessFile(apkFile, "rw");

                        totalBytes = appInfo.totalBytes;
                        raf.setLength(totalBytes);
                        raf.seek(0);
                        QrAPKDownloadController.getDownloadRecords(mController).updateCurrentBytes(0, appInfo.downloadUrl);

                        QrAPKDownloadController.ignore();
                        String urlMessage = "download3 url:" + QrAPKDownloadController.getDownloadUrl(mController);
                        QrAPKDownloadController.ignore();
                        String offsetMessage = "============totalBytes=" + totalBytes
                                + ",   startOffset=0";
                        QrAPKDownloadController.ignore();
                    	
                        if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                        	QrAPKDownloadController.getDownloadListener(mController).onPrepare(QrAPKDownloadController.getDownloadUrl(mController));
                        }
                        QrAPKDownloadController.onPrepareDownload(QrAPKDownloadController.getDownloadUrl(mController));
                        response = QrAPKDownloadController.getHttpClient(mController).openResumeConnection(0);
                    }
                }
            }

            // Shared failure check for the resume paths, including the case where the record gave
            // no usable breakpoint and no request was made.
            if (response == null) {
                if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                    QrApkFileDownloadListener listener = QrAPKDownloadController.getDownloadListener(mController);
                    String failedUrl = QrAPKDownloadController.getDownloadUrl(mController);
                    QrAPKDownloadController.getHttpClient(mController).getStatusCode2();
                    listener.onFinish(failedUrl);
                }
                mController.onDownloadError(QrAPKDownloadController.getDownloadUrl(mController), 
                		QrAPKDownloadController.getHttpClient(mController).getStatusCode2(), 
                		QrAPKDownloadController.getHttpClient(mController));
                QrAPKDownloadController.showDownloadFailure(mController, QrAPKDownloadController.getDownloadUrl(mController).hashCode());
                return;
            }

            // From here on, currentBytes holds the last reported position, starting at the resume
            // offset.
            currentBytes = startOffset;
            QrAPKDownloadController.ignore();
            String startMessage = "currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
            QrAPKDownloadController.ignore();
            // Status 0 is written once a response exists, before onStart and onStartDownload
            // receive the starting offset and total.
            QrAPKDownloadController.getDownloadRecords(mController).updateStatus(0, QrAPKDownloadController.getDownloadUrl(mController));
            if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                QrApkFileDownloadListener listener = QrAPKDownloadController.getDownloadListener(mController);
                listener.onStart(QrAPKDownloadController.getDownloadUrl(mController), currentBytes, totalBytes);
            }
            QrAPKDownloadController.onStartDownload(QrAPKDownloadController.getDownloadUrl(mController), currentBytes, totalBytes);
            is = response.getEntity().getContent();
            byte buffer[] = new byte[1024];

            int readSize = 0;
            // downloadedBytes starts at the resume offset and grows with each write, so it is
            // always an absolute file position; currentBytes only catches up to it at each
            // progress report.
            int downloadedBytes = currentBytes;
            final String url = QrAPKDownloadController.getDownloadUrl(mController);
            // The loop ends at end of stream or once the controller's download state is 3 or 4;
            // the state is re-read on each pass, so another thread can stop a transfer partway
            // through.
            while ((readSize = is.read(buffer)) != -1
                    && QrAPKDownloadController.getDownloadState(mController) != 3
                    && QrAPKDownloadController.getDownloadState(mController) != 4) {
                // 写入到文件
                raf.write(buffer, 0, readSize);
                downloadedBytes += readSize;

                // 每隔1000ms通知一次当前进度
                if (System.currentTimeMillis() - lastTime > 1000) {
                    // lastTime starts at 0, so the first chunk always triggers a report; after
                    // that, reports come only when more than 1000 ms have passed, so writes at 0.3
                    // s and 0.8 s after a report are folded into the next one.
                    currentBytes = downloadedBytes;
                    lastTime = System.currentTimeMillis();
                    if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                    	QrAPKDownloadController.getDownloadListener(mController).onProgress(url, downloadedBytes, totalBytes);
                    }
                    // removePending runs with the URL on every progress report, not just the
                    // first.
                    mController.removePending(url);
                    QrAPKDownloadController.showProgressNotification(mController, url.hashCode(), totalBytes, downloadedBytes);
                }

                // While the lock is held, a wait flag of 0 parks this thread for up to 3600 * 1000
                // ms, one hour, or until another thread notifies the lock. If the flag is still 0
                // on waking, stop() is called and the loop condition is checked again. An
                // InterruptedException from wait falls into the generic catch.
                synchronized (QrAPKDownloadController.getLock(mController)) {
                    if (QrAPKDownloadController.getWaitFlag(mController) == 0) {
                        QrAPKDownloadController.getLock(mController).wait(3600 * 1000);
                        if (QrAPKDownloadController.getWaitFlag(mController) == 0) {
                        	mController.stop();
                        }
                    }
                }
            }
            // Syncs the progress with the bytes actually written before the outcome is chosen.
            currentBytes = downloadedBytes;

            // The branches are tested in order, so state 3 or 4 takes precedence over the byte
            // count; only when neither is set does the count decide between a short transfer and
            // completion.
            if (QrAPKDownloadController.getDownloadState(mController) == 3) {
                QrAPKDownloadController.ignore();
                String pauseMessage = "currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
                QrAPKDownloadController.ignore();
                QrAPKDownloadController.getDownloadRecords(mController).updateStatus(1, url);
                if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                	QrAPKDownloadController.getDownloadListener(mController).onPause(url, currentBytes, totalBytes);
                }
                QrAPKDownloadController.onPauseDownload(url, currentBytes, totalBytes);
                // Here status 1 is stored together with the current byte count, which is the
                // offset the resume branch above reads back on a later run.
                QrAPKDownloadController.getDownloadRecords(mController).updateCurrentBytes(currentBytes, url);
                QrAPKDownloadController.showProgressNotification(mController, url.hashCode(), totalBytes, currentBytes);
            } else if (QrAPKDownloadController.getDownloadState(mController) == 4) {
                QrAPKDownloadController.ignore();
                String cancelMessage = "currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
                QrAPKDownloadController.ignore();
                // The record for this URL is deleted, so a later run finds no breakpoint for it,
                // and the notification is dismissed.
                QrAPKDownloadController.getDownloadRecords(mController).deleteByUrl(url);
                if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                	QrAPKDownloadController.getDownloadListener(mController).onCancel(url);
                }
                mController.onDownloadStopped(url, currentBytes, totalBytes, QrAPKDownloadController.getHttpClient(mController));
                QrAPKDownloadController.dismissNotification(mController, url.hashCode());
            } else if (currentBytes < totalBytes) {//中间出现断网或网络不稳定情况
                // The stream ended before the expected size, for example after 3000 of 5000 bytes.
                // Status 1 is stored, but currentBytes is not written here, so the record keeps
                // whatever progress it last held. onDownloadError receives code 42, the same code
                // the IOException path uses.
                QrAPKDownloadController.getDownloadRecords(mController).updateStatus(1, url);
                if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                	QrAPKDownloadController.getDownloadListener(mController).onFinish(url);
                }
                mController.onDownloadError(url, 42, QrAPKDownloadController.getHttpClient(mController));
                QrAPKDownloadController.showDownloadFailure(mController, url.hashCode());
            } else {
                QrAPKDownloadController.ignore();
                String finishMessage = "currentBytes:" + currentBytes + " totalBytes:" + totalBytes;
                QrAPKDownloadController.ignore();
                // On completion, the record is set to the full size with status 2, the listener
                // gets a final onProgress at totalBytes of totalBytes, and installApk receives the
                // file path with the same URL hash used for the other notifications.
                currentBytes = totalBytes;
                QrAPKDownloadController.getDownloadRecords(mController).updateCurrentBytes(totalBytes, url);
                QrAPKDownloadController.getDownloadRecords(mController).updateStatus(2, url);
                if (QrAPKDownloadController.getDownloadListener(mController) != null) {
                	QrAPKDownloadController.getDownloadListener(mController).onProgress(url, totalBytes, totalBytes);
                }
                mController.onDownloadSuccess(url, totalBytes, totalBytes, QrAPKDownloadController.getHttpClient(mController));
                QrAPKDownloadController.installApk(mController, url.hashCode(), QrAPKDownloadController.getApkFilePath(mController));
            }
        } catch (SocketTimeoutException ste) {
            // Status 1 and currentBytes are saved before the listener and error callbacks run. If
            // 8000 bytes were written but the last report saw 6000, then 6000 is stored and the
            // next resume rewrites bytes from 6000. Timeouts pass 38 to onDownloadError; the other
            // catches pass 42.
            QrAPKDownloadController.getDownloadRecords(mController).updateStatus(1, QrAPKDownloadController.getDownloadUrl(mController));
            QrAPKDownloadController.getDownloadRecords(mController).updateCurrentBytes(currentBytes, QrAPKDownloadController.getDownloadUrl(mController));
            ste.printStackTrace();
            if (QrAPKDownloadController.getDownloadListener(mController) != null) {
            	QrAPKDownloadController.getDownloadListener(mController).onFinish(QrAPKDownloadController.getDownloadUrl(mController));
            }
            mController.onDownloadError(QrAPKDownloadController.getDownloadUrl(mController), 
            		38, QrAPKDownloadController.getHttpClient(mController));
            QrAPKDownloadController.showDownloadFailure(mController, QrAPKDownloadController.getDownloadUrl(mController).hashCode());
        } catch (IOException ioe) {
            // SocketTimeoutException extends IOException, so its catch must stay above this one or
            // it would be unreachable. This path covers failures creating, writing or reading, and
            // records progress the same way with code 42.
            QrAPKDownloadController.getDownloadRecords(mController).updateStatus(1, QrAPKDownloadController.getDownloadUrl(mController));
            QrAPKDownloadController.getDownloadRecords(mController).updateCurrentBytes(currentBytes, QrAPKDownloadController.getDownloadUrl(mController));
            ioe.printStackTrace();
            if (QrAPKDownloadController.getDownloadListener(mController) != null) {
            	QrAPKDownloadController.getDownloadListener(mController).onFinish(QrAPKDownloadController.getDownloadUrl(mController));
            }
            mController.onDownloadError(QrAPKDownloadController.getDownloadUrl(mController), 
            		42, QrAPKDownloadController.getHttpClient(mController));
            QrAPKDownloadController.showDownloadFailure(mController, QrAPKDownloadController.getDownloadUrl(mController).hashCode());
        } catch (Exception e) {
            // Catches everything else, such as the NumberFormatException from Content-Length or
            // the InterruptedException from the wait, and takes the same steps as the IOException
            // path.
            QrAPKDownloadController.getDownloadRecords(mController).updateStatus(1, QrAPKDownloadController.getDownloadUrl(mController));
            QrAPKDownloadController.getDownloadRecords(mController).updateCurrentBytes(currentBytes, QrAPKDownloadController.getDownloadUrl(mController));
            e.printStackTrace();
            if(QrAPKDownloadController.getDownloadListener(mController) != null) {
            	QrAPKDownloadController.getDownloadListener(mController).onFinish(QrAPKDownloadController.getDownloadUrl(mController));
            }
            mController.onDownloadError(QrAPKDownloadController.getDownloadUrl(mController),
            		42, QrAPKDownloadController.getHttpClient(mController));
            QrAPKDownloadController.showDownloadFailure(mController, QrAPKDownloadController.getDownloadUrl(mController).hashCode());
        } finally {
            try {
            	// Runs on every exit, including the early returns. raf is null-checked because
            	// those returns and the no-breakpoint path never open it.
            	StreamUtil.closeStream(is);
                if (raf != null) {
                    raf.close();
                }

                // All four cleanup steps share one try, so an exception in an earlier step skips
                // the rest (including clearing the client and closing the records) and is only
                // printed.
                QrAPKDownloadController.setHttpClient(mController, null);
                QrAPKDownloadController.getDownloadRecords(mController).close();
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }
    }
}
