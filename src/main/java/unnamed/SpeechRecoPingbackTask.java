/*
 * Uploads one speech-recognition pingback string as a request work process. onPrepare marks the
 * task ready, stopRequest sends the string through the connection's queryConfig, and onPause or
 * onCancel end it through finishUpload, which also cancels the stored request and finishes the
 * connection.
 */
package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

public final class SpeechRecoPingbackTask implements Request.WorkProcessInterface  {

    private Context context;
    
    private String pingbackData;
    
    private InternetConnection httpConnection;
    
    private Request request;
    
    /**
     * isRunning is true only after onPrepare and before the first pause or cancel; uploadDone is
     * never reset, so once ended the task keeps reporting not running even if onPrepare runs
     * again.
     */
    private boolean readyToUpload = false;
    
    private boolean uploadDone = false;
    
    public SpeechRecoPingbackTask(Context context, String pingbackData) {
        this.context = context;
        this.httpConnection = new InternetConnection(this.context, Environment.messageTmpXml);
        this.pingbackData = pingbackData;
    }
    
    /**
     * setRequest and startRequest write the same field, so the later call decides which request
     * finishUpload cancels.
     */
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {}

    @Override
    public void startRequest(Request request) {
        this.request = request;
    }

    @Override
    public void stopRequest(Request request) {
        int result = httpConnection.queryConfig(pingbackData);
        String info = pingbackData + " onWork uploadSpeechRecoPingbackData ======== " + result;
    }

    @Override
    public void onPrepare() {
        readyToUpload = true;
    }

    @Override
    public void onPause() {
        finishUpload();
    }

    @Override
    public void onCancel() {
        finishUpload();
    }
    
    @Override
    public boolean isRunning() {
        return readyToUpload && !uploadDone;
    }
    
    @Override
    public void onRequestFinished(Request request) {
    }

    @Override
    public void onResume() {
    }
    
    private void finishUpload() {
        // Both flags change before cancelling, so isRunning already reports false while the cancel
        // and finish calls run.
        readyToUpload = false;
        uploadDone = true;
        if (request != null) {
            request.markCanceled();
        }
        httpConnection.finishRequest();
    }

}
