/*
 * Request work process for the software update check. startRequest only stores the request and
 * marks it ready; the work runs in stopRequest, which cancels notification 10 and then calls the
 * connection's static software update. cancel stops the stored request and the connection, while
 * onPause cancels the request given to setPendingRequest and also finishes the connection.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

/**
 * 软件升级检查请求
 */
public final class SoftwareUpdateTask implements Request.WorkProcessInterface  {

    private Context context;
    
    private InternetConnection httpConnection;
    
    private Request request;
    
    /**
     * Kept apart from request: only onPause cancels this one, and only cancel touches the request
     * stored by startRequest.
     */
    private Request pendingRequest;
    
    public SoftwareUpdateTask(Context context) {
        this.context = context;
        httpConnection = new InternetConnection(this.context, Environment.messageTmpXml);
    }
    
    public void setPendingRequest(Request request) {
        pendingRequest = request;
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {
    }

    @Override
    public void startRequest(Request request) {
        this.request = request;
        request.setReady(true);
    }

    @Override
    public void stopRequest(Request request) {
        // Any notification shown with id 10 is removed before the update call starts.
        cancelNotification();
        InternetConnection.updateSoftware();
    }

    /**
     * Cancels the current request and the connection.
     */
    public void cancel() {
        if (request != null) {
            request.markCanceled();
        }
        httpConnection.cancelRequest();
    }

    @Override
    public void onPrepare() {}

    @Override
    public void onCancel() {
    }
    
    @Override
    public boolean isRunning() {
        // Always reports not running, whatever calls came before.
        return false;
    }
    
    @Override
    public void onPause() {
        if (pendingRequest != null) {
            pendingRequest.markCanceled();
        }
        httpConnection.cancelRequest();
        httpConnection.finishRequest();
    }

    @Override
    public void onRequestFinished(Request request) {}

    @Override
    public void onResume() {}

    public void cancelNotification() {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification this app posted with id 10 and no tag; nothing happens if none
        // is showing.
        manager.cancel(10);
    }

}
