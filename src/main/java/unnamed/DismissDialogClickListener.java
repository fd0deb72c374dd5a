/*
 * Click handler that dismisses the given dialog and then clears the receiver's progress dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

public final class DismissDialogClickListener implements View.OnClickListener {
  
  private AlertDialog dialog;
  
  public DismissDialogClickListener(AlertDialog alertDialog) {
    dialog = alertDialog;
  }
  
  @Override
  public final void onClick(View v) {
    // Any exception from either call is printed and swallowed, so a failed dismiss skips
    // clearProgressDialog.
    try {
      dialog.dismiss();
      MultiMediaTransferReceiver.clearProgressDialog();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
