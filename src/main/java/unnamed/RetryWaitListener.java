/*
 * Merge warning "wait" button that posts code 3 and then code 0, so the progress dialog is built
 * before it is shown again.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryWaitListener
  implements DialogInterface.OnClickListener
{
  private PcMergeHandler handler;

  RetryWaitListener(PcMergeHandler paramPcMergeHandler)
  {
    this.handler = paramPcMergeHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.handler.mergeDialog.handler.sendEmptyMessage(3);
    this.handler.mergeDialog.handler.sendEmptyMessage(0);
  }
}
