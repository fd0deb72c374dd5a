package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Registers a new account (request type 102). The account name (user name and mail domain),
 * password and phone are posted as text to the register address. The result is 8 when the
 * account was made, 0 when the server cannot be reached, 1 when the reply asks for a newer client
 * and 9 when the server refuses; getResultMessage() then holds its reason.
 */
public final class LoginTask implements Request.WorkProcessInterface {

    private final Context context;
    private final String account;
    private final String password;
    private final String phone;
    private final InternetConnection connection;

    private ForegroundWindowListener listener;
    private Request request;
    private boolean suspended;
    private int result;
    private String resultMessage;

    public LoginTask(Context context, String account, String password, String phone) {
        this.context = context;
        this.account = account;
        this.password = password;
        this.phone = phone;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    public final void setListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    public final String getResultMessage() {
        return resultMessage;
    }

    /**
     * The cancel button of the progress dialog: the registration stops and its result is dropped.
     */
    public final void register() {
        if (request != null) {
            BackgroundService.getInstance(context).cancelRequest(request);
        }
        connection.finishRequest();
        listener = null;
    }

    private int sendRegister() {
        String body = "username=" + URLEncoder.encode(account == null ? "" : account)
                + "&password=" + URLEncoder.encode(password == null ? "" : password)
                + "&phone=" + URLEncoder.encode(phone == null ? "" : phone);
        int status = connection.queryExtraInfo(body);
        HashMap map = connection.getParsedMap();
        if (status != 200 || map == null) {
            return 0;
        }
        if (map.containsKey("updateurl")) {
            return 1;
        }
        if (map.containsKey("error")) {
            resultMessage = ((String) map.get("error")).trim();
            return 9;
        }
        resultMessage = map.containsKey("info") ? ((String) map.get("info")).trim() : null;
        return 8;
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
        result = sendRegister();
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
        return result == 8;
    }
}
