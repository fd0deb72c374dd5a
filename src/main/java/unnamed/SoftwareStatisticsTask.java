package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.util.HashMap;

/**
 * Posts the usage statistics (request type 6) to the statistics address: the a and b values of
 * UpgradeDictionary$StatisticsData, one form field each. When the server takes them the counters
 * start again from zero and are saved.
 */
public final class SoftwareStatisticsTask implements Request.WorkProcessInterface {

    private final Context context;
    private final InternetConnection connection;
    private boolean sent;

    public SoftwareStatisticsTask(Context context) {
        this.context = context;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    @Override
    public final void stopRequest(Request request) {
        UpgradeDictionary$StatisticsData data = UpgradeDictionary$StatisticsData.getInstance(context);
        HashMap<String, String> params = new HashMap<String, String>();
        for (String pair : data.buildUploadQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        sent = connection.postStatisticsParams(params) == 200;
        if (sent) {
            data.resetCounters();
            data.saveToPreferences();
        }
    }

    @Override
    public final void startRequest(Request request) {}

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
