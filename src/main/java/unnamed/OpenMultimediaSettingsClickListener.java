package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.multimedia.MultimediaSettingActivity;

/**
 * 启动多媒体设置页面
 */
public final class OpenMultimediaSettingsClickListener implements DialogInterface.OnClickListener {
  
  private MultiMediaTransferReceiver receiver;
  private Bundle extras;
  public OpenMultimediaSettingsClickListener(MultiMediaTransferReceiver multiMediaTransferReceiver,
      Bundle bundle) {
    receiver = multiMediaTransferReceiver;
    extras = bundle;
  }
  
  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   * 
   * 打开多媒体设置页面，并传入当前消息的数据
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent settings =
        new Intent(MultiMediaTransferReceiver.getContext(receiver), MultimediaSettingActivity.class);
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
    settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Every extra of the current message is copied, so the settings page receives the same data.
    settings.putExtras(extras);
    MultiMediaTransferReceiver.getContext(receiver).startActivity(settings);
  }

}
