package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.SoftwareUpdateController;

/**
 * Answers "upgrade" on a dialog that told of a new software version: the download of the new
 * version (request type 5, SoftwareUpdateController) is queued to run in the background, where it
 * reports through its status-bar notification, as AutoUpgradeReceiver's background switch does.
 */
public final class DictionaryUpgrader {
    private Context context;

    public DictionaryUpgrader(Context context) {
        this.context = context;
    }

    public final void start() {
        upgrade();
    }

    /** Queues the download once: nothing is added while a type-5 request is already queued. */
    public final void upgrade() {
        BackgroundService service = BackgroundService.getInstance(context.getApplicationContext());
        if (service.findRequestIndex(5) != -1) {
            return;
        }
        SoftwareUpdateController controller = new SoftwareUpdateController(context.getApplicationContext());
        Request request = Request.Builder.build(5, null, null, null, controller, null, false);
        request.setReady(true);
        service.insertRequest(request);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(3);
    }
}
