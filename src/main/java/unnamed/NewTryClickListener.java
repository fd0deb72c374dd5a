package unnamed;

import android.view.View;

import com.sohu.inputmethod.multimedia.AudioSendView;

/**
 * "Record again" after a failed voice clip upload: the failure is dropped and the screen waits
 * for a new recording.
 */
public final class NewTryClickListener implements View.OnClickListener {

    private AudioSendView view;

    public NewTryClickListener(AudioSendView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AudioSendView.consumeFailInfo();
        AudioSendView.setState(view, -1);
        AudioSendView.refreshViews(view);
    }
}
