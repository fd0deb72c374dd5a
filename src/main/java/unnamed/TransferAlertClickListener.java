/*
 * Dialog button handler that asks MultiMediaTransferReceiver to show upload progress, passing the
 * extras bundle and the AlertDialog captured at construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

/**
 * 对话框确认按钮：显示传输进度
 */
public final class TransferAlertClickListener implements DialogInterface.OnClickListener {
  
  private MultiMediaTransferReceiver receiver;
  private Bundle extras;
  private AlertDialog dialog;
  public TransferAlertClickListener(MultiMediaTransferReceiver multiMediaTransferReceiver,
      Bundle bundle, AlertDialog alertDialog) {
    receiver = multiMediaTransferReceiver;
    extras = bundle;
    dialog = alertDialog;
  }
  
  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   * 
   * 用户接受，显示传输进度
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // this.dialog is the dialog given to the constructor. The DialogInterface argument is ignored,
    // and so is the button index.
    MultiMediaTransferReceiver.showUploadProgress(receiver, extras, this.dialog);
  }
}
