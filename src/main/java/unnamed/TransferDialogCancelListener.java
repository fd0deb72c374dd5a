/*
 * Cancel handler that posts a media notification from the stored extras bundle, passing true as
 * the second argument to sendMediaNotification.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

/**
 * 对话框取消时发送多媒体通知
 */
public final class TransferDialogCancelListener implements DialogInterface.OnCancelListener {
  
  private MultiMediaTransferReceiver receiver;
  private Bundle extras;
  public TransferDialogCancelListener(MultiMediaTransferReceiver multiMediaTransferReceiver,
      Bundle bundle) {
    receiver = multiMediaTransferReceiver;
    extras = bundle;
  }
  
  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
   * 
   * 用户取消，显示通知栏条目
   */
  @Override
  public final void onCancel(DialogInterface dialog) {
    // TransferDialogDeclineListener makes the same call with false, so the flag is the only
    // difference between the two.
    receiver.sendMediaNotification(extras, true);
  }

}
