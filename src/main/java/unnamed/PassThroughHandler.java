/*
 * Handler bound to the creating thread's looper that handles messages only with the default
 * Handler behaviour.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class PassThroughHandler extends Handler {

    public PassThroughHandler() {
        super();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
