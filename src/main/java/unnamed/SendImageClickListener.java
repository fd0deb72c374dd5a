/*
 * Handles the send button of the image send view by forwarding pending failure info to the view's
 * handler as a what 1 message.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.sohu.inputmethod.multimedia.ImageSendView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * 发送图片界面的按钮点击监听
 */
public final class SendImageClickListener implements android.view.View.OnClickListener {
  
  private ImageSendView imageView;
  
  public SendImageClickListener(ImageSendView imageSendView) {
    imageView = imageSendView;
  }
  
  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   * 
   * 存在待发送的信息时，记录统计并交给处理器发送。
   */
  @Override
  public final void onClick(View view) {
    // The click is counted and the message posted only when takeFailInfo() returns non-null, and a
    // second takeFailInfo() call supplies the message data. takeUploadingInfo() runs either way.
    if (ImageSendView.takeFailInfo() != null) {
      UpgradeDictionary$StatisticsData.getInstance(ImageSendView.getActivity(imageView)).imageSendClickCount += 1;
      Message msg = imageView.handler.obtainMessage(1);
      msg.setData(ImageSendView.takeFailInfo());
      msg.sendToTarget();
    }
    ImageSendView.takeUploadingInfo();
  }

}
