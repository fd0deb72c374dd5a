package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.util.HashMap;

/**
 * Fetches the server's switches (request type 20, action sogou.action.update.netswitch) and
 * applies the ones the client knows, the same keys the hot dictionary reply carries: "open" turns
 * the voice dictionary upload on, ping_for_test_mobile_net "on" the network test pings.
 */
public final class SettingsSyncTask implements Request.WorkProcessInterface {

    private final Context context;
    private final InternetConnection connection;
    private boolean synced;

    public SettingsSyncTask(Context context) {
        this.context = context;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    @Override
    public final void stopRequest(Request request) {
        int status = connection.fetchStatus26();
        HashMap map = connection.getParsedMap();
        synced = status == 200 && map != null;
        if (!synced) {
            return;
        }
        SettingManager settings = SettingManager.getInstance(context);
        if (map.containsKey("open")) {
            settings.setVoiceUploadEnabled(true);
        }
        if ("on".equals(map.get("ping_for_test_mobile_net"))) {
            settings.setPingForTestMobileNet(true);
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
        return synced;
    }
}
