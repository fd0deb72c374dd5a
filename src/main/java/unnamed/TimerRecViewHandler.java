/*
 * Updates the recording timer text on the handler's thread from TimerRecTask messages. Code 0
 * shows the elapsed seconds; code 1 shows 01:00 and cancels the timer. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.sohu.inputmethod.multimedia.TimerRecView;

public final class TimerRecViewHandler extends Handler {

    private TimerRecView view;

    public TimerRecViewHandler(TimerRecView timerRecView) {
        super();
        view = timerRecView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
               
                // Builds two digits from the view's own counter, not from msg.arg1; for example, 7
                // seconds gives 00:07 and 42 gives 00:42.
                TimerRecView.setElapsedText(view, "00:" + TimerRecView.getElapsedSeconds(view) / 10
                        + TimerRecView.getElapsedSeconds(view) % 10);
                view.invalidate();
                break;
            case 1:
               
                TimerRecView.setElapsedText(view, "01:00");
                TimerRecView.getTimer(view).cancel();
                view.invalidate();
                break;
        }

    }

}
