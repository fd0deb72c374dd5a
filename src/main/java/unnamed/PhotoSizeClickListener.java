/*
 * Handles a choice in the photo size popup, whose buttons carry tags 0 to 3. Tag 0 uploads the
 * original file. Tags 1 to 3 decode the photo with sample size 2, 4 or 8, save it under the sdcard
 * image directory with the same file name, and upload that copy. The reported size is the original
 * byte count divided by the square of the sample size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.multimedia.PhotoSendView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.util.BitmapManager;

public final class PhotoSizeClickListener implements View.OnClickListener {
   private PhotoSendView photoView;

    public PhotoSizeClickListener(PhotoSendView view) {
        super();
        photoView = view;
    }


    @Override
    public void onClick(View v) {
        String fileName;
        String filePath;

        // The view's tag must be a non-null Integer; unboxing a missing tag would throw.
        Integer i = (Integer) v.getTag();

        switch (i) {
            case 3:
                UpgradeDictionary$StatisticsData.getInstance(PhotoSendView.getActivity(photoView)).photoSizeEighthCount++;
                break;
            case 2:
                UpgradeDictionary$StatisticsData.getInstance(PhotoSendView.getActivity(photoView)).photoSizeQuarterCount++;
                break;
            case 1:
                UpgradeDictionary$StatisticsData.getInstance(PhotoSendView.getActivity(photoView)).photoSizeHalfCount++;
                break;
            case 0:
                UpgradeDictionary$StatisticsData.getInstance(PhotoSendView.getActivity(photoView)).photoSizeOriginalCount++;
                break;
            // Tags outside 0 to 3 skip the counters but still reach the upload code below.
            default:
                break;
        }

        fileName = PhotoSendView.getFileName(photoView);

        if (i == 0) {
            filePath = PhotoSendView.getFilePath(photoView);
        } else {
            // downscaled copy, sample size 2^tag
            filePath = Environment.sdcardImageDir + PhotoSendView.getFileName(photoView);
            // The sample size is 1 << tag, so tag 2 gives 4.
            Bitmap resizedBitmap = BitmapManager.getAppropriateBitmapWithSampleSize(PhotoSendView.getFilePath(photoView),
                    1 << i);
            if (resizedBitmap != null) {
                BitmapManager.saveBitmap(resizedBitmap, filePath);
            } else {
                // If decoding fails, nothing is uploaded: error 3 is shown, the popup is closed
                // and the view returns to state 0.
                PhotoSendView.showError(photoView, 3);
                PhotoSendView.dismissPopupFor(photoView);
                PhotoSendView.setUploadState(photoView, 0);
                PhotoSendView.refreshState(photoView);
                return;
            }
            // The bitmap is recycled only after saveBitmap has written it.
            resizedBitmap.recycle();
        }

        photoView.serialNo = String.valueOf(System.currentTimeMillis());
        // The size estimate divides by the sample size twice, once per dimension; for example,
        // 400000 bytes at tag 1 gives 400000 / 2 / 2 = 100000.
        PhotoSendView.sendUploadMessage(photoView, PhotoSendView.getTransferred(photoView) / (1 << i) / (1 << i),
                new String(filePath), new String(filePath), new String(fileName), photoView.serialNo);

        // The popup is closed only after the upload message has been sent.
        PhotoSendView.dismissPopupFor(photoView);

    }

}
