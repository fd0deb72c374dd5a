/*
 * Click handler for the positive button that TransferProgressHandler installs on its result
 * screen. It dismisses that dialog, clears the receiver's progress dialog, cancels the
 * notification tagged with the bundle's serialno under id 6, and opens the bundle's uri in a
 * viewing activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sohu.inputmethod.internet.NotificationStatus;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

final class OpenTransferLinkClickListener implements View.OnClickListener {
  
  private TransferProgressHandler progressHandler;
  private Bundle extras;
  OpenTransferLinkClickListener(TransferProgressHandler handler, Bundle bundle) {
    progressHandler = handler;
    extras = bundle;
  }
  
  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   * 
   * 关闭对话框，取消通知，并打开消息中的链接
   */
  @Override
  public final void onClick(View view) {
    progressHandler.dialog.dismiss();
    MultiMediaTransferReceiver.clearProgressDialog();
    NotificationStatus.cancelNotification(MultiMediaTransferReceiver.getNotificationManager(progressHandler.receiver),
                              extras.getString("serialno"),
                              6);
    // The bundle must hold a uri string, since Uri.parse throws on null.
    Uri uri = Uri.parse(extras.getString("uri"));
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);
    // FLAG_ACTIVITY_NEW_TASK lets the receiver's context start the activity even when that context
    // is not an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    MultiMediaTransferReceiver.getContext(progressHandler.receiver).startActivity(intent);
  }

}
