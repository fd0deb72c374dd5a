/*
 * Upgrade button of the merge result dialog; it starts a new DictionaryUpgrader with the merge
 * dialog's context, whatever button fired.
 */
package unnamed;

import android.content.DialogInterface;

final class UpgradeClickListener
  implements DialogInterface.OnClickListener
{
  private PcMergeHandler handler;

  UpgradeClickListener(PcMergeHandler paramPcMergeHandler)
  {
    this.handler = paramPcMergeHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    new DictionaryUpgrader(this.handler.mergeDialog.context).start();
  }
}
