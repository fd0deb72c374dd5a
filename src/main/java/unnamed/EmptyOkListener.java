/*
 * Dialog click handler with an empty body, used for the OK button of the registration
 * network-failure alert.
 */
package unnamed;

import android.content.DialogInterface;

final class EmptyOkListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
