/*
 * Reacts to the user cancelling the transfer progress dialog by clearing
 * MultiMediaTransferReceiver's progress dialog through its static clearProgressDialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

public final class CancelTransferListener implements DialogInterface.OnCancelListener {
  
  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
   * 
   * 用户取消进度显示
   */
  @Override
  public final void onCancel(DialogInterface dialog) {
    MultiMediaTransferReceiver.clearProgressDialog();
  }
}
