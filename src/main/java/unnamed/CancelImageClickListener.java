/*
 * Handles the cancel button of the image send view: it counts the click in statistics, calls
 * takeUploadingInfo, resets the view to state 0 and redraws the view's UI.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.multimedia.ImageSendView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * 发送图片界面点击取消按钮
 */
public final class CancelImageClickListener implements View.OnClickListener {
  
  private ImageSendView imageView;
  public CancelImageClickListener(ImageSendView imageSendView) {
    imageView = imageSendView;
  }
  
  @Override
  public final void onClick(View view) {
    UpgradeDictionary$StatisticsData.getInstance(ImageSendView.getActivity(imageView)).imageCancelClickCount += 1;
    ImageSendView.takeUploadingInfo();
    // The state is set to 0 before updateUiForStateFor runs, so the refresh shows the reset state.
    ImageSendView.setState(imageView, 0);
    ImageSendView.updateUiForStateFor(imageView);
  }
}
