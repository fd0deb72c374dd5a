/*
 * Dialog click handler with an empty body, which the merge dialog uses for its negative buttons.
 */
package unnamed;

import android.content.DialogInterface;

final class IgnoreClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
