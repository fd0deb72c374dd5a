package unnamed;

import android.os.Message;
import android.view.View;

import com.sohu.inputmethod.multimedia.AudioSendView;

/**
 * "Retry" after a failed voice clip upload: the failed upload's bundle starts it again.
 */
public final class RetryClickListener implements View.OnClickListener {

    private AudioSendView view;

    public RetryClickListener(AudioSendView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (AudioSendView.getFailInfo() != null) {
            Message msg = view.handler.obtainMessage(1);
            msg.setData(AudioSendView.getFailInfo());
            msg.sendToTarget();
        }
        AudioSendView.consumeFailInfo();
    }
}
