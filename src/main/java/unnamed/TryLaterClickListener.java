/*
 * Registration warning "try later" button that cancels the activity's pending request through the
 * background service, taking both the context and the request from the handler's activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.RegisterActivity;

final class TryLaterClickListener
  implements DialogInterface.OnClickListener
{
  private RegisterHandler handler;

  TryLaterClickListener(RegisterHandler paramRegisterHandler)
  {
    this.handler = paramRegisterHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    BackgroundService.getInstance(this.handler.activity).cancelRequest(RegisterActivity.getRequest(this.handler.activity));
  }
}
