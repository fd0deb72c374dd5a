package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.io.File;

/**
 * Downloads one file of the hot-words page (request type 15) to the given path. The window
 * listener (UpdateDownloader) hears the start and the result: 24 when the file is saved, 25 when
 * saving failed, 0 when the server could not be reached, 18 when cancelled. Sizes reach the
 * download callback as the transfer goes on.
 */
public final class FileDownloadProcess implements WorkProcessInterface {
    private Context context;
    private String url;
    private String title;
    private String filePath;
    private InternetConnection connection;
    private ForegroundWindowListener windowListener;
    private HttpClients$Interfaces$TransferListener downloadCallback;
    private Request request;
    private boolean cancelled = false;
    private boolean finished = false;
    private int totalSize = 0;
    private int transferredSize = 0;

    public FileDownloadProcess(Context context, String url, String title, String filePath) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.filePath = filePath;
        this.connection = new InternetConnection(this.context, Environment.messageTmpXml);
    }

    public final void setWindowListener(ForegroundWindowListener listener) {
        this.windowListener = listener;
    }

    public final void setDownloadCallback(HttpClients$Interfaces$TransferListener callback) {
        this.downloadCallback = callback;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    public final int getTotalSize() {
        return totalSize;
    }

    public final int getTransferredSize() {
        return transferredSize;
    }

    /** Stops the transfer; the request then ends with 18. */
    public final void cancel() {
        cancelled = true;
        connection.cancelRequest();
    }

    @Override
    public final void onPrepare() {
        cancelled = false;
    }

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {
        this.windowListener = listener;
    }

    @Override
    public final void onPause() {
        connection.cancelRequest();
        if (windowListener != null) {
            windowListener.onSuspend();
        }
    }

    @Override
    public final void onResume() {
        if (windowListener != null) {
            windowListener.onResume2();
        }
    }

    @Override
    public final void onCancel() {
        cancel();
    }

    @Override
    public final void startRequest(Request request) {
        this.request = request;
        if (windowListener != null) {
            windowListener.onStart2();
        }
    }

    @Override
    public final void stopRequest(Request request) {
        if (windowListener != null) {
            windowListener.onWorkStart();
        }
        int result = 18;
        if (!cancelled) {
            File target = new File(filePath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            connection.addTransferListener(new SizeListener());
            result = connection.downloadFileAlt(url, filePath);
            if (cancelled) {
                result = 18;
            }
            if (result != 24 && target.exists()) {
                target.delete();
            }
        }
        finished = result == 24;
        if (windowListener != null) {
            windowListener.onResult(result);
        }
    }

    @Override
    public final void onRequestFinished(Request request) {
        if (windowListener != null) {
            windowListener.onComplete();
        }
    }

    @Override
    public final boolean isRunning() {
        return finished;
    }

    /** Keeps the sizes for the progress dialog and passes them on to the download callback. */
    private final class SizeListener implements HttpClients$Interfaces$TransferListener {
        @Override
        public void onSizeKnown(int len) {
            totalSize = len;
            transferredSize = 0;
            if (downloadCallback != null) {
                downloadCallback.onSizeKnown(len);
            }
        }

        @Override
        public void onProgress(int transfered, int len) {
            transferredSize = transfered;
            totalSize = len;
            if (downloadCallback != null) {
                downloadCallback.onProgress(transfered, len);
            }
        }

        @Override
        public void onComplete(int transfered, int len) {
            transferredSize = transfered;
            if (downloadCallback != null) {
                downloadCallback.onComplete(transfered, len);
            }
        }
    }
}
