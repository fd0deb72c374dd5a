package unnamed;

import android.view.View;

import com.sohu.inputmethod.multimedia.ImageSendView;
import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;

/**
 * The action button of the picture upload screen: while uploading (state 1) it cancels the
 * upload and returns to the start; after a success (state 2) it closes the panel.
 */
public final class ImageUploadActionClickListener implements View.OnClickListener {

    private ImageSendView imageView;

    public ImageUploadActionClickListener(ImageSendView view) {
        imageView = view;
    }

    @Override
    public void onClick(View v) {
        if (ImageSendView.getStatus(imageView) == 1) {
            imageView.cancelUploadService();
            ImageSendView.cancelRequest();
            ImageSendView.setState(imageView, 0);
            ImageSendView.updateUiForStateFor(imageView);
        } else if (ImageSendView.getStatus(imageView) == 2) {
            ((InnerMultiMediaActivity) ImageSendView.getActivity(imageView)).closeAndRelease();
        }
    }
}
