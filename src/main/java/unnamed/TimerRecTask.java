/*
 * Each run bumps the view's elapsed-second count and posts it to the view's timer handler. The
 * message is what 1 when the count reaches exactly 60 and what 0 otherwise.
 */
package unnamed;

import android.os.Message;

import com.sohu.inputmethod.multimedia.TimerRecView;

import java.util.TimerTask;

public final class TimerRecTask extends TimerTask {
 private TimerRecView view;

    public TimerRecTask(TimerRecView timerRecView) {
        super();
        view = timerRecView;
    }

    @Override
    public void run() {
        Message msg = view.timerHandler.obtainMessage();
        msg.arg1 = TimerRecView.incrementElapsedSeconds(view);

        if (msg.arg1 == 60) {
            msg.what = 1;
        } else {
            msg.what = 0;
        }
        msg.sendToTarget();
    }

}
