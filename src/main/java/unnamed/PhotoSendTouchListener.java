/*
 * Touch listener that closes the size popup, returns the view to upload state 0 and redraws it. It
 * returns true, so it consumes every touch and nothing underneath receives it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.multimedia.PhotoSendView;

public final class PhotoSendTouchListener implements View.OnTouchListener {

   private PhotoSendView photoView;
    public PhotoSendTouchListener(PhotoSendView view) {
        super();
        photoView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PhotoSendView.dismissPopupFor(photoView);
        PhotoSendView.setUploadState(photoView, 0);
        PhotoSendView.refreshState(photoView);
        return true;
    }

}
