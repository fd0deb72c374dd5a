/*
 * Dialog button handler that starts the upload thread through
 * MultiMediaTransferReceiver.startUploadThread, using the stored receiver and extras bundle.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

/**
 * 对话框确认按钮：开始传输
 */
public final class TransferDialogConfirmListener implements DialogInterface.OnClickListener {
  
  private MultiMediaTransferReceiver receiver;
  private Bundle extras;
  public TransferDialogConfirmListener(MultiMediaTransferReceiver multiMediaTransferReceiver,
      Bundle bundle) {
    receiver = multiMediaTransferReceiver;
    extras = bundle;
  }
  
  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   * 
   * 用户接受，启动上传流程
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The dialog and button index are unused, so the bundle captured at construction is the only
    // data passed on.
    MultiMediaTransferReceiver.startUploadThread(receiver, extras);
  }
}
