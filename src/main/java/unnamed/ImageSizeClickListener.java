/*
 * Handles a pick from the image size menu: it counts the chosen size in statistics, prepares the
 * file to send and starts the upload through ImageSendView. The clicked view's tag selects the
 * size. Tag 0 sends the original file, while tag n first compresses the image with a sample size
 * of 1 << n into the SD card image directory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.multimedia.ImageSendView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.util.BitmapManager;

/**
 * 发送图片时点击压缩选值菜单条目
 *
 */
public final class ImageSizeClickListener implements View.OnClickListener {
  
  private ImageSendView imageView;
  public ImageSizeClickListener(ImageSendView imageSendView) {
    imageView = imageSendView;
  }
  
  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   * 
   * 选择原图以外的尺寸时，先按所选采样率压缩并保存图片，然后开始上传
   */
  @Override
  public final void onClick(View view) {
    // The tag must be an Integer or unboxing throws. Tags outside 0 to 3 update no counter but
    // still take the compression path.
    Integer arg = ((Integer)view.getTag());
    switch (arg) {
    case 0:
      {
        UpgradeDictionary$StatisticsData.getInstance(ImageSendView.getActivity(imageView)).imageOriginalSizeCount += 1;
      }
      break;
    case 1:
      {
        UpgradeDictionary$StatisticsData.getInstance(ImageSendView.getActivity(imageView)).imageHalfSizeCount += 1;
      }
      break;
    case 2:
      {
        UpgradeDictionary$StatisticsData.getInstance(ImageSendView.getActivity(imageView)).imageQuarterSizeCount += 1;
      }
      break;
    case 3:
      {
        UpgradeDictionary$StatisticsData.getInstance(ImageSendView.getActivity(imageView)).imageEighthSizeCount += 1;
      }
      break;
    }
    
    String sendImageName = ImageSendView.getImageName(imageView);
    String sendImagePath;
    if (arg == 0)
      sendImagePath = ImageSendView.getImagePath(imageView);
    else {
      sendImagePath = Environment.sdcardImageDir
          + ImageSendView.getImageName(imageView);
      Bitmap bitmap = BitmapManager.getAppropriateBitmapWithSampleSize(
          ImageSendView.getImagePath(imageView), 1 << arg);
      // If decoding fails, error 3 is shown, the popups are hidden and the view returns to state 0
      // without uploading.
      if (bitmap == null) {
        ImageSendView.showErrorFor(imageView, 3);
        ImageSendView.hidePopupsFor(imageView);
        ImageSendView.setState(imageView, 0);
        ImageSendView.updateUiForStateFor(imageView);
        return;
      }
      // The bitmap is recycled only after saveBitmap, so it is not released while it is being
      // written.
      BitmapManager.saveBitmap(bitmap, sendImagePath);
      bitmap.recycle();
    }

    imageView.serialNo = String.valueOf(System.currentTimeMillis());
    // The stored upload offset is divided by the square of the sample size. For example, tag 2
    // gives sample 4 and divisor 16, so an offset of 32000 becomes 2000; tag 0 leaves the offset
    // unchanged.
    ImageSendView.startUpload(imageView, ImageSendView.getUploadOffset(imageView) / ((1 << arg) * (1 << arg)),
                          new String(sendImagePath), new String(sendImagePath),
                          new String(
                              sendImageName), imageView.serialNo);

    ImageSendView.hidePopupsFor(imageView);
  }

}
