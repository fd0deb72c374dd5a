/*
 * Registration warning "wait" button that posts code 2 and then code 0 to the activity's handler,
 * so progress is prepared before it is shown.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.RegisterActivity;

final class WaitClickListener
  implements DialogInterface.OnClickListener
{
  private RegisterHandler handler;

  WaitClickListener(RegisterHandler paramRegisterHandler)
  {
    this.handler = paramRegisterHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    RegisterActivity.getHandler(this.handler.activity).sendEmptyMessage(2);
    RegisterActivity.getHandler(this.handler.activity).sendEmptyMessage(0);
  }
}
