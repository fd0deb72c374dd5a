package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

/**
 * Reports a mobile network test (request type 226): the measured upload and download speeds,
 * with the ping results of Environment.getUploadDataForOPTestMobileNet, posted as text to the
 * network test address. AutoUpgradeReceiver hands the upload speed in through setAccount and the
 * download speed through setToken.
 */
public final class MobileNetTestTask implements Request.WorkProcessInterface {

    private final Context context;
    private final InternetConnection connection;
    private Request request;
    private String upSpeed;
    private String downSpeed;
    private boolean sent;

    public MobileNetTestTask(Context context) {
        this.context = context;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    /** The measured upload speed. */
    public final void setAccount(String upSpeed) {
        this.upSpeed = upSpeed;
    }

    /** The measured download speed. */
    public final void setToken(String downSpeed) {
        this.downSpeed = downSpeed;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public final void stopRequest(Request request) {
        String data = Environment.getUploadDataForOPTestMobileNet(context, upSpeed, downSpeed);
        sent = connection.sendTextRequest(data) == 200;
    }

    @Override
    public final void startRequest(Request request) {
        this.request = request;
    }

    @Override
    public final void onPrepare() {}

    @Override
    public final void onPause() {
        connection.finishRequest();
    }

    @Override
    public final void onResume() {}

    @Override
    public final void onCancel() {}

    @Override
    public final void onRequestFinished(Request request) {}

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {}

    @Override
    public final boolean isRunning() {
        return sent;
    }
}
