/*
 * Retry button listener. If an earlier upload left failure info, it counts a retry and resends
 * that saved bundle to the view's handler as message 1, which reruns the network check and the
 * upload broadcast. The failure info is cleared afterwards in every case.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.sohu.inputmethod.multimedia.PhotoSendView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class PhotoSendSubmitListener implements View.OnClickListener {
   private PhotoSendView photoView;
    
    public PhotoSendSubmitListener(PhotoSendView view) {
        super();
        photoView = view;
    }
    @Override
    public void onClick(View v) {
        if (PhotoSendView.getFailInfo() != null) {
            UpgradeDictionary$StatisticsData.getInstance(PhotoSendView.getActivity(photoView)).photoUploadRetryCount++;
          
            Message msg = photoView.handler.obtainMessage(1);
            msg.setData(PhotoSendView.getFailInfo());
            msg.sendToTarget();
        }
        PhotoSendView.resetFailInfo();
    }

}
