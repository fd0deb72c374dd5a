/*
 * Dialog click handler with an empty body, so a click on any button runs no code of its own.
 */
package unnamed;

import android.content.DialogInterface;

public final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
