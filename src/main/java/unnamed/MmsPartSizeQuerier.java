package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.util.List;

/**
 * Asks the media server for the size of every media link of a multimedia SMS (request type 176)
 * and answers MediaTransferThread's handler with message 1, whose MMS_PART_SIZE holds the total
 * in bytes (0 when a size is unknown).
 */
public final class MmsPartSizeQuerier implements Request.WorkProcessInterface {

    private final InternetConnection connection;
    private final List urls;
    private final Message message;
    private boolean done;

    public MmsPartSizeQuerier(Context context, List urls, Message message) {
        this.urls = urls;
        this.message = message;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    @Override
    public final void stopRequest(Request request) {
        long size = connection.getTotalDownloadSize(urls);
        Bundle data = new Bundle();
        data.putLong("MMS_PART_SIZE", size);
        message.what = 1;
        message.setData(data);
        message.sendToTarget();
        done = true;
    }

    @Override
    public final void startRequest(Request request) {
    }

    @Override
    public final void onPrepare() {
    }

    @Override
    public final void onPause() {
        connection.finishRequest();
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onRequestFinished(Request request) {
    }

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {
    }

    @Override
    public final boolean isRunning() {
        return done;
    }
}
