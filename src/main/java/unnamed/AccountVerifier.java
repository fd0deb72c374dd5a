package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.util.HashMap;

/**
 * Signs an account in (request type 101). The user name and password are posted as a form to the
 * log-in address; the reply gives a token, a message and the key URL of the account's backed up
 * dictionary. verify() returns 10 on success, 0 when the server cannot be reached, 1 when the
 * reply asks for a newer client (updateurl) and 11 when the server refuses (error).
 */
public final class AccountVerifier implements Request.WorkProcessInterface {

    private final Context context;
    private final String username;
    private final String password;
    private final InternetConnection connection;

    private ForegroundWindowListener listener;
    private Request request;
    private boolean suspended;
    private int result;

    private String token;
    private String message;
    private String keyUrl;

    public AccountVerifier(String username, String password, Context context) {
        this.username = username;
        this.password = password;
        this.context = context;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    public final void setListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    public final int verify() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        int status = connection.postLogParams(params);
        HashMap map = connection.getParsedMap();
        if (status != 200 || map == null) {
            return 0;
        }
        if (map.containsKey("updateurl")) {
            return 1;
        }
        if (map.containsKey("error")) {
            message = ((String) map.get("error")).trim();
            return 11;
        }
        token = (String) map.get("token");
        keyUrl = map.containsKey("keyurl") ? ((String) map.get("keyurl")).trim() : null;
        message = map.containsKey("info") ? ((String) map.get("info")).trim() : null;
        return 10;
    }

    public final String getToken() {
        return token;
    }

    public final String getMessage() {
        return message;
    }

    public final String getKeyUrl() {
        return keyUrl;
    }

    /**
     * The cancel button of the progress dialog: the sign-in stops and its result is dropped.
     */
    public final void submit() {
        if (request != null) {
            BackgroundService.getInstance(context).cancelRequest(request);
        }
        connection.finishRequest();
        listener = null;
    }

    @Override
    public final void startRequest(Request request) {
        this.request = request;
        suspended = request.isReady();
        if (listener != null && !suspended)
            listener.onStart2();
    }

    @Override
    public final void stopRequest(Request request) {
        if (listener != null && !suspended)
            listener.onWorkStart();
        result = verify();
        ForegroundWindowListener current = listener;
        if (current != null && !suspended)
            current.onResult(result);
    }

    @Override
    public final void onPrepare() {
        if (listener != null && !suspended)
            listener.onComplete();
    }

    @Override
    public final void onPause() {
        connection.finishRequest();
        if (listener != null && !suspended) {
            listener.onSuspend();
            listener = null;
        }
    }

    @Override
    public final void onResume() {}

    @Override
    public final void onCancel() {
        if (listener != null)
            listener.onResume2();
        suspended = false;
    }

    @Override
    public final void onRequestFinished(Request request) {
        if (listener != null)
            listener.onSuspend();
        suspended = true;
    }

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isRunning() {
        return result == 10;
    }
}
