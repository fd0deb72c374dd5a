package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of BackgroundService. It runs on the main thread, so a worker thread can post to it
 * whatever thread made the service.
 */
public final class WorkProcess extends Handler {

    public WorkProcess() {
        super(Looper.getMainLooper());
    }
}
