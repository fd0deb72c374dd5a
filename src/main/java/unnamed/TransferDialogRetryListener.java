/*
 * Dialog button handler that passes the stored receiver and extras bundle to
 * MultiMediaTransferReceiver.forwardUploadBroadcast.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

/**
 * 对话框确认按钮：重新发起传输
 */
public final class TransferDialogRetryListener implements DialogInterface.OnClickListener {
  
  private MultiMediaTransferReceiver receiver;
  private Bundle extras;
  public TransferDialogRetryListener(MultiMediaTransferReceiver multiMediaTransferReceiver,
      Bundle bundle) {
    receiver = multiMediaTransferReceiver;
    extras = bundle;
  }
  
  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   * 
   * 用户接受，启动重试上传流程
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Neither the clicked dialog nor the button index is used, so the bundle from construction is
    // the only input.
    MultiMediaTransferReceiver.forwardUploadBroadcast(receiver, extras);
  }
}
