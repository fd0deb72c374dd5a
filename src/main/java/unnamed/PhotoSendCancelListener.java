/*
 * Click listener that abandons a failed photo upload. It counts the give-up in statistics, clears
 * the stored failure info, puts the view back in upload state 0 and redraws it.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.multimedia.PhotoSendView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class PhotoSendCancelListener implements View.OnClickListener {
   private PhotoSendView photoView;

    public PhotoSendCancelListener(PhotoSendView view) {
        super();
        photoView = view;
    }

    @Override
    public void onClick(View v) {

        UpgradeDictionary$StatisticsData.getInstance(PhotoSendView.getActivity(photoView)).photoUploadGiveUpCount++;

        PhotoSendView.resetFailInfo();
        PhotoSendView.setUploadState(photoView, 0);
        PhotoSendView.refreshState(photoView);
    }

}
