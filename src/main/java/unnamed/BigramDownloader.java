/*
 * Downloads a bigram dictionary into a fixed folder as a worker driven through
 * WorkProcessInterface callbacks. The work runs inside stopRequest: downloadDictionary asks the
 * connection for the dictionary info, checks free space on the data partition, downloads into a
 * temporary file, renames it over the bigram file, then loads it into the engine and updates
 * settings. When a foreground listener is set, it is told of each phase and receives the integer
 * result. The cancelled flag, set by cancel, keeps the failure branches from replacing the default
 * result.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.StatFs;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.FileOperator;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;

/** 
 * 二元词库下载器
 * 
 */
public final class BigramDownloader implements WorkProcessInterface {
    private Context context;
    /**
     * Set only after a successful rename and load, cleared by cancel, and reported by isRunning.
     */
    private boolean downloadSucceeded = false;
    /**
     * The partial download lives in the dictionary folder, and the same name is rebuilt as the
     * rename source in downloadDictionary.
     */
    private String tempPath = "";
    /**
     * Assigned only when info loads, so a later run whose info load returns null keeps an earlier
     * URL.
     */
    private String downloadUrl = null;
    private DictInfo dictInfo;
    private InternetConnection connection;
    private int status;
    /**
     * When true, the failure branches of downloadDictionary skip their codes (101 or 55) and the
     * default 56 is returned.
     */
    private boolean cancelled = false;

    private HttpClients$Interfaces$TransferListener transferListener;
    private ForegroundWindowListener foregroundListener;
    /**
     * Offset and total bytes are only stored here and handed back through the getters.
     */
    private int startOffset;
    private int totalBytes;
	private DictDownloader dictionary;

    public BigramDownloader(Context context, DictDownloader dictionary) {
        super();
        this.context = context;
        // The connection is bound to the dictionary info XML path inside the same folder.
        this.connection = new InternetConnection(this.context, Environment.dualisticDictDir
                + Environment.dualisticDictXml);
        tempPath = Environment.dualisticDictDir + "sgim_bigram.bin.temp";
        // the reply and the temporary file are written into this folder, which nothing else makes
        new File(Environment.dualisticDictDir).mkdirs();
        this.dictionary = dictionary;
    }
	public DictDownloader getDictionary() {
		return dictionary;
	}
    /**
     * @return the downloadSucceeded
     */
    @Override
    public boolean isRunning() {
        return downloadSucceeded;
    }

    @Override
    public void onCancel() {
        if (this.foregroundListener != null) {
            this.foregroundListener.onResume2();
        }
    }

    @Override
    public void onPause() {
        if (this.foregroundListener != null) {
            this.foregroundListener.onSuspend();
        }
    }

    @Override
    public void onPrepare() {
        cancelled = false;
        if (this.foregroundListener != null) {
            this.foregroundListener.onComplete();
        }
    }

    @Override
    public void onRequestFinished(Request request) {
        if (this.foregroundListener != null) {
            this.foregroundListener.onSuspend();
        }
    }

	/**
	 * 取消下载
	 */
	public void cancel() {
		// The flag is set before finishRequest, so a download cut short by it reaches the result
		// branches with cancelled already true.
		cancelled = true;
		connection.finishRequest();
		downloadSucceeded = false;
	}

    @Override
    public void onResume() {
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {
        this.foregroundListener = listener;
    }

    @Override
    public void startRequest(Request request) {
        cancelled = false;
        request.isReady();
        if (foregroundListener != null) {
            this.foregroundListener.onStart2();
        }
    }

    @Override
    public void stopRequest(Request request) {
        if (this.foregroundListener != null) {
            this.foregroundListener.onWorkStart();
        }
        cancelled = false;
        // The listener gets onWorkStart before the download and onResult with the returned code
        // after it.
        this.status = downloadDictionary();
        if (this.foregroundListener != null) {
            this.foregroundListener.onResult(status);
        }
    }

    /**
     * Returns 54 on success, 100 when space is short, 101 when the info request or download
     * preparation fails, and 55 when there is no URL or the download or rename fails. If
     * cancelled, 56 stays in place of any failure code.
     */
    private int downloadDictionary() {
        int status = 0;
        int result = 56;
        connection.setDoDowload();

        if (connection != null) {
            status = connection.requestBigramInfo();
            // 记录本次检查二元词库更新的时间
            SettingManager.getInstance(context).setBigramCheckTime(System.currentTimeMillis());
            dictInfo = connection.loadCloudInfo();
            if (dictInfo != null) {
                downloadUrl = dictInfo.url;
                // The server version is stored as soon as info parses, even if the download later
                // fails.
                SettingManager.getInstance(context).setBigramServerVersion(dictInfo.version);
            }

        }
        if (status != 200) {
            if (!cancelled) {
                result = 101;
            }
        } else if (downloadUrl != null) {
            File tFile = new File(tempPath);
            // With a partial file present, timeouts are turned on and its available() count goes
            // to setTimeout. If the file cannot be opened, the flag is turned off again.
            if (tFile.exists()) {
                // 已有临时文件时从其长度处继续下载
                connection.setUseTimeout(true);
                FileInputStream tempFile = null;
                try {
                    tempFile = new FileInputStream(tFile);
                    connection.setTimeout(tempFile.available());
                } catch (Exception e) {
                    connection.setUseTimeout(false);
                } finally {
                    StreamUtil.closeStream(tempFile);
                }
            }
            connection.addTransferListener(transferListener);
            long dataSize = connection.getContentLength(downloadUrl);
            File path = android.os.Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are block size times free blocks, e.g. 4096 × 1000 = 4,096,000. A larger
            // content length returns 100 before any data is written.
            if (dataSize > (blockSize * availableBlocks)) {
                return 100;
            }
            int code = connection.prepareDownload(downloadUrl, tempPath);
            // 200 and 206 are HTTP OK and Partial Content, so both a fresh and a resumed transfer
            // proceed.
            if (code == 200 || code == 206) {
                // Only 24 from downloadFileResumable counts as a complete file; any other value
                // gives 55.
                if (connection.downloadFileResumable(downloadUrl, tempPath) == 24) {
                    boolean mReturn = FileOperator.renameFile(Environment.dualisticDictDir
                            + "sgim_bigram.bin.temp", Environment.bigramBinFile);
                    String log = "=========rename=" + mReturn;
                    if (mReturn) {
                        // The engine reloads the dictionary only once the file is in place.
                        // Settings then mark it downloaded, current, enabled and not failed, with
                        // the version string stored as a float.
                        IMEInterface.getInstance(context).loadBigramDict();
                        SettingManager.getInstance(context).setBigramDictDownloaded(true);
                        SettingManager.getInstance(context).setBigramDictVersion(Float.valueOf(dictInfo.version));
                        SettingManager.getInstance(context).setBigramUpdateAvailable(false);
                        SettingManager.getInstance(context).setBigramDownloadFailed(false);
                        SettingManager.getInstance(context).setBigramDictEnabled(true);
                        // The broadcast lets other components know the install status changed.
                        context.sendBroadcast(new Intent(
                                "com.sohu.inputmethod.settings.CellDictManagerTab.BigramInstallStatus"));
                        downloadSucceeded = true;
                        result = 54;
                    } else if (!cancelled) {
                        result = 55;
                    }
                } else if (!cancelled) {
                    result = 55;
                }
            } else if (!cancelled) {
                result = 101;
            }

        } else if (!cancelled) {
            result = 55;
        }
        return result;
    }

    /**
     * @param transferListener the transferListener to set
     */
    public void setTransferListener(HttpClients$Interfaces$TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    public void setStartOffset(int offset) {
        this.startOffset = offset;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public void setTotalBytes(int length) {
        this.totalBytes = length;
    }

    public int getTotalBytes() {
        return this.totalBytes;
    }

    public int getConnectionStatus() {
        return this.connection.getTimeout();
    }

}
