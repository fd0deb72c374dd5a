/*
 * Registration dialog button that calls register() on the activity's register task, whatever
 * button or dialog fired.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.RegisterActivity;

public final class ConfirmRegisterListener
  implements DialogInterface.OnClickListener
{
  private RegisterActivity activity;

  public ConfirmRegisterListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    RegisterActivity.getRegisterTask(this.activity).register();
  }
}
