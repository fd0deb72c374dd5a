package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.multimedia.AudioSendView;
import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;

/**
 * "Yes" of the voice clip screen's time alert: the panel closes and the upload goes on in the
 * background.
 */
public final class PositiveDialogListener implements DialogInterface.OnClickListener {

    private AudioSendView view;

    public PositiveDialogListener(AudioSendView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((InnerMultiMediaActivity) AudioSendView.getActivity(view)).closeAndRelease();
    }
}
