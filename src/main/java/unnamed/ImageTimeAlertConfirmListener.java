package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.multimedia.ImageSendView;
import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;

/**
 * "Yes" of the picture screen's time alert: the panel closes and the upload goes on in the
 * background.
 */
public final class ImageTimeAlertConfirmListener implements DialogInterface.OnClickListener {

    private ImageSendView imageView;

    public ImageTimeAlertConfirmListener(ImageSendView view) {
        imageView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((InnerMultiMediaActivity) ImageSendView.getActivity(imageView)).closeAndRelease();
    }
}
