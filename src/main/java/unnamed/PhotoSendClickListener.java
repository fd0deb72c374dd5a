/*
 * Click listener whose action depends on the view's upload state. In state 1 it cancels the
 * running upload, in state 2 it closes the multimedia activity, and in any other state it has no
 * effect.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;
import com.sohu.inputmethod.multimedia.PhotoSendView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class PhotoSendClickListener implements View.OnClickListener {

    private PhotoSendView photoView;

    public PhotoSendClickListener(PhotoSendView view) {
        super();
        photoView = view;
    }

    @Override
    public void onClick(View v) {
        // In state 1 the running request's work process is paused, the uploading info and request
        // are cleared, and the view returns to state 0.
        if (PhotoSendView.getUploadState(photoView) == 1) {

            UpgradeDictionary$StatisticsData.getInstance(PhotoSendView.getActivity(photoView)).photoUploadCancelCount++;

            // There may be no request yet, so pausing is only attempted when one exists.
            if (PhotoSendView.getRequest() != null) {
                PhotoSendView.getRequest().getWorkProcess().onPause();
            }
            PhotoSendView.uploadingInfo = null;
            PhotoSendView.resetRequest();
            PhotoSendView.setUploadState(photoView, 0);
            PhotoSendView.refreshState(photoView);
        } else if (PhotoSendView.getUploadState(photoView) == 2) {
            // Closing is skipped when the view has no activity.
            if (PhotoSendView.getActivity(photoView) != null) {
                ((InnerMultiMediaActivity) PhotoSendView.getActivity(photoView)).closeAndRelease();
            }
        } else {
            // Other states only read the state, so the click does nothing.
            PhotoSendView.getUploadState(photoView);
        }
    }
}
