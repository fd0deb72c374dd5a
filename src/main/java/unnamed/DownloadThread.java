package unnamed;

import com.sohu.inputmethod.platform.PlatformApkFileDownloader;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;

/**
 * Downloads the APK of one PlatformApkFileDownloader to its localPath, resuming where the
 * download record (DownloadInfoDao) left off: the server is asked for the rest with a Range
 * header and the bytes are written from that offset, as QrApkDownloadThread does for QR
 * downloads. Progress goes to the download record and the downloader's listener. An interrupt
 * (PlatformApkFileDownloader.cancel2) stops it between reads with onDownloadPause.
 */
public final class DownloadThread extends Thread {

    private final PlatformApkFileDownloader downloader;

    public DownloadThread(PlatformApkFileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        String url = downloader.url;
        RandomAccessFile out = null;
        InputStream in = null;
        int current = 0;
        int total = 0;
        try {
            File file = new File(downloader.localPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            PlatformDownloadInfo record = downloader.downloadDao.hasRecord(url)
                    ? downloader.downloadDao.queryByUrl(url) : null;
            if (record != null && file.exists() && record.currentBytes <= file.length()) {
                current = record.currentBytes;
                total = record.totalBytes;
            } else {
                if (record != null) {
                    downloader.downloadDao.deleteByUrl(url);
                }
                record = new PlatformDownloadInfo(downloader.packageName, downloader.versionCode, url, 0, 0, 0);
                record.localPath = downloader.localPath;
                downloader.downloadDao.insert(record);
            }

            downloader.httpClient.setRequestUrl(url);
            HttpResponse response = downloader.httpClient.openResumeConnection(current);
            int status = downloader.httpClient.getStatusCode2();
            if (response == null || (status != 200 && status != 206)) {
                fail(url, status);
                return;
            }
            if (status == 200) {
                current = 0;
            }
            total = current + (int) response.getEntity().getContentLength();
            downloader.downloadDao.updateStatus(0, url);
            if (downloader.listener != null) {
                downloader.listener.onDownloadStart(url, current, total);
            }

            out = new RandomAccessFile(file, "rw");
            out.seek(current);
            in = response.getEntity().getContent();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isInterrupted()) {
                    downloader.downloadDao.updateCurrentBytes(current, url);
                    downloader.status = PlatformApkFileDownloader.STATUS_NOTDOWNLOADING;
                    if (downloader.listener != null) {
                        downloader.listener.onDownloadPause(url, current, total);
                    }
                    return;
                }
                out.write(buffer, 0, n);
                current += n;
                downloader.downloadDao.updateCurrentBytes(current, url);
                if (downloader.listener != null) {
                    downloader.listener.onDownloadProgress(url, current, total);
                }
            }
            out.setLength(current);
            downloader.status = PlatformApkFileDownloader.STATUS_NOTDOWNLOADING;
            if (current < total) {
                fail(url, 0);
                return;
            }
            downloader.downloadDao.updateStatus(2, url);
            if (downloader.listener != null) {
                downloader.listener.onDownloadSuccess(url, current, total);
                downloader.listener.onDownloadFinish(url, current, total);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(url, 38);
        } finally {
            StreamUtil.closeStream(in);
            StreamUtil.closeStream(out);
        }
    }

    private void fail(String url, int error) {
        downloader.status = PlatformApkFileDownloader.STATUS_NOTDOWNLOADING;
        if (downloader.listener != null) {
            downloader.listener.onDownloadError(url, error);
        }
        PlatformApkFileDownloader.showDownloadNotification(downloader, url.hashCode(), error);
    }
}
