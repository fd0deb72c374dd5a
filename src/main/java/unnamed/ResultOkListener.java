/*
 * Success alert button that sets the activity's result to -1, Activity.RESULT_OK, and then
 * finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

final class ResultOkListener
  implements DialogInterface.OnClickListener
{
  private RegisterHandler handler;

  ResultOkListener(RegisterHandler paramRegisterHandler)
  {
    this.handler = paramRegisterHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.handler.activity.setResult(-1);
    this.handler.activity.finish();
  }
}
