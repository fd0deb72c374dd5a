/*
 * Upgrade button of the registration outcome dialog; it starts a new DictionaryUpgrader with the
 * handler's activity as context.
 */
package unnamed;

import android.content.DialogInterface;

final class UpgradeSoftwareListener
  implements DialogInterface.OnClickListener
{
  private RegisterHandler handler;

  UpgradeSoftwareListener(RegisterHandler paramRegisterHandler)
  {
    this.handler = paramRegisterHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    new DictionaryUpgrader(this.handler.activity).start();
  }
}
