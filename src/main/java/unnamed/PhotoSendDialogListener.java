/*
 * Dialog button listener that closes and releases the photo view's multimedia activity whichever
 * button was pressed. It requires that activity to be non-null and an InnerMultiMediaActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;
import com.sohu.inputmethod.multimedia.PhotoSendView;

public final class PhotoSendDialogListener implements DialogInterface.OnClickListener {
    private PhotoSendView photoView;

    public PhotoSendDialogListener(PhotoSendView view) {
        super();
        photoView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((InnerMultiMediaActivity) PhotoSendView.getActivity(photoView)).closeAndRelease();
    }

}
