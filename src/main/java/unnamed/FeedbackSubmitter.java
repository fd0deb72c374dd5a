package unnamed;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.FeedBackActivity;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.util.HashMap;

/**
 * Sends the user's feedback and contact (request type 7) as a form to the feedback address. The
 * result is 7 when the server took it, getContent() then holding its answer, and 0 otherwise.
 */
public final class FeedbackSubmitter implements Request.WorkProcessInterface {

    private final FeedBackActivity activity;
    private final InternetConnection connection;

    private ForegroundWindowListener listener;
    private Request request;
    private boolean suspended;
    private int result;

    private String feedback;
    private String contact;
    private String content;

    public FeedbackSubmitter(FeedBackActivity activity) {
        this.activity = activity;
        connection = new InternetConnection(activity.getApplicationContext(), Environment.messageTmpXml);
    }

    public final void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public final void setContact(String contact) {
        this.contact = contact;
    }

    public final void setListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    /** The server's answer to the feedback. */
    public final String getContent() {
        return content;
    }

    /** Stops the submission; its result is dropped. */
    public final void cancel() {
        if (request != null) {
            BackgroundService.getInstance(activity.getApplicationContext()).cancelRequest(request);
        }
        connection.finishRequest();
        listener = null;
    }

    private int submit() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("feedback", feedback);
        params.put("contact", contact);
        int status = connection.postFeedbackParams(params);
        HashMap map = connection.getParsedMap();
        if (status != 200 || map == null) {
            return 0;
        }
        content = map.containsKey("info") ? ((String) map.get("info")).trim() : "";
        return 7;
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
        result = submit();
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
        return result == 7;
    }
}
