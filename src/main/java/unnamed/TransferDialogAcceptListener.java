/*
 * Dialog button handler that passes its receiver and extras bundle to
 * MultiMediaTransferReceiver.showMediaAlert.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

/**
 * 对话框确认按钮：显示多媒体提醒
 */
public final class TransferDialogAcceptListener implements DialogInterface.OnClickListener {
  
  private MultiMediaTransferReceiver receiver;
  private Bundle extras;
  public TransferDialogAcceptListener(MultiMediaTransferReceiver multiMediaTransferReceiver,
      Bundle bundle) {
    receiver = multiMediaTransferReceiver;
    extras = bundle;
  }
  
  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   * 
   * 用户接受，显示多媒体提醒
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The clicked dialog and button index are ignored, so any button wired to this listener shows
    // the same alert.
    MultiMediaTransferReceiver.showMediaAlert(receiver, extras);
  }

}
