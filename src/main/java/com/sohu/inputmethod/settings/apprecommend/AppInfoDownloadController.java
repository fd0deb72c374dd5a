package com.sohu.inputmethod.settings.apprecommend;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.FileOperator;

/**
 * Fetches the recommended app list (request type 16), the twin of
 * PlatformAppInfoDownloadController for AppRecommendView. A new list is stored as
 * recommendDir/appRecommendXml and reported as 39, which makes the view load it. 32, 33 and 37
 * pass the connection's busy, timeout and parse codes on; any other failure is 40.
 */
public final class AppInfoDownloadController implements Request.WorkProcessInterface {

    private final Context context;
    private final InternetConnection connection;
    private ForegroundWindowListener listener;
    private boolean ready;
    private boolean stored;

    public AppInfoDownloadController(Context context) {
        this.context = context;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    public static void bindRequest() {
    }

    private int processResponse() {
        int status = connection.fetchStatus30();
        switch (status) {
        case 200:
            FileOperator.createDirectory(Environment.recommendDir, true, false);
            stored = FileOperator.copyFile(Environment.messageTmpXml, Environment.recommendDir,
                    Environment.appRecommendXml);
            return stored ? 39 : 40;
        case 32:
        case 33:
        case 37:
            return status;
        default:
            return 40;
        }
    }

    @Override
    public final void startRequest(Request request) {
        ready = request.isReady();
        if (listener != null && !ready) {
            listener.onStart2();
        }
    }

    @Override
    public final void stopRequest(Request request) {
        if (listener != null && !ready) {
            listener.onWorkStart();
        }
        int result = processResponse();
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public final void onPrepare() {
        if (listener != null && !ready) {
            listener.onComplete();
        }
    }

    @Override
    public final void onPause() {
        connection.finishRequest();
        if (listener != null && !ready) {
            listener.onSuspend();
            listener = null;
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onCancel() {
        if (listener != null) {
            listener.onResume2();
        }
        ready = false;
    }

    @Override
    public final void onRequestFinished(Request request) {
        if (listener != null) {
            listener.onSuspend();
        }
        ready = true;
    }

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isRunning() {
        return stored;
    }
}
