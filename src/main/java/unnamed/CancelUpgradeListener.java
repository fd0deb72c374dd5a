/*
 * Negative "try later" button on the merge handler's busy warning, built for code 5. Whichever
 * button fires, it cancels the merge dialog's current request through the background service.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;

final class CancelUpgradeListener
  implements DialogInterface.OnClickListener
{
  private PcMergeHandler handler;

  CancelUpgradeListener(PcMergeHandler paramPcMergeHandler)
  {
    this.handler = paramPcMergeHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The request is read at click time, so it is the one that start() stored most recently.
    BackgroundService.getInstance(this.handler.mergeDialog.context).cancelRequest(this.handler.mergeDialog.request);
  }
}
