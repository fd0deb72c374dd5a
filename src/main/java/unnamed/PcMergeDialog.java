/*
 * Runs a background request of type 3 and mirrors its progress in dialogs. start() either builds
 * and queues a new request or attaches to one already queued in BackgroundService. The request's
 * ForegroundWindowListener callbacks become message codes posted to PcMergeHandler, which shows,
 * replaces or dismisses the progress and result dialogs on the handler's thread: 0 shows progress,
 * 1 shows a result, 3 builds progress, 4 hides both dialogs, and 5 warns that the service is busy.
 * Fields are package-private so that the handler and button listeners can read and replace them.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.Builder;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.inputmethod.settings.internet.PcMergeController;

public final class PcMergeDialog
  implements ForegroundWindowListener
{
  /**
   * Set by start(), either freshly built or resumed from the service, and read later when the
   * cancel listener fires.
   */
  Request request;
  /**
   * Built once by showProgressDialog() and then reused; the handler's code 0 calls show() on it.
   */
  ThemedProgressDialog progressDialog;
  Context context;
  /**
   * Holds the alert the handler built last; codes 1, 2 and 5 replace it, and codes 0 and 4 dismiss
   * it.
   */
  AlertDialog resultDialog;
  private PcMergeController mergeController;
  /**
   * Shared empty listener attached to the negative button of the result dialogs.
   */
  DialogInterface.OnClickListener dismissListener = new IgnoreClickListener();

  /**
   * Created with Handler's no-argument constructor, so it binds to the looper of the thread that
   * constructs this object; every dialog change goes through it.
   */
  Handler handler = new PcMergeHandler(this);

  public PcMergeDialog(Context paramContext)
  {
    this.context = paramContext;
  }

  public final void start()
  {
    // Queue a new merge request unless one of type 3 is already pending.
    if (BackgroundService.getInstance(this.context).findRequestIndex(3) == -1)
    {
      // Fresh path: the controller is the listener target and is also passed to the builder in two
      // argument slots.
      this.mergeController = new PcMergeController(this.context);
      this.mergeController.setListener(this);
      this.request = Request.Builder.build(3, null, null, null, this.mergeController, this.mergeController, true);

      PcMergeController localPcMergeController = this.mergeController;
      Request localRequest = this.request;
      PcMergeController.bindRequest();
      // The progress dialog must exist before any code 0 is handled, so it is built before the
      // request is queued.
      showProgressDialog();
      // A positive return from insertRequest means the request was queued; a result of zero or
      // below posts nothing, leaving the progress dialog built but hidden.
      if (BackgroundService.getInstance(this.context).insertRequest(this.request) > 0)
      {
        // If the service is busy with a type-5 request, code 5 shows the wait or try-later
        // warning; otherwise code 0 shows progress.
        if (BackgroundService.getInstance(this.context).getRunningRequestType() != 5)
          this.handler.sendEmptyMessage(0);
        else
          this.handler.sendEmptyMessage(5);
      }
    }
    else
    {
      // Resume path: a null result skips everything; otherwise the queued request's controller is
      // reused and this object becomes its foreground listener before release() is called.
      this.request = BackgroundService.getInstance(this.context).resumeRequest(3);
      if (this.request != null)
      {
        this.mergeController = ((PcMergeController)this.request.getWorkProcess());
        showProgressDialog();
        this.request.setForegroundListener(this);
        this.request.release();
      }
    }
  }

  /**
   * Later calls return at once, so the title, icon, message and style are applied only on the
   * first call; setCancelable(false) stops the back key from closing the dialog.
   */
  final void showProgressDialog()
  {
    if (this.progressDialog == null)
    {
      this.progressDialog = SettingManager.getInstance(this.context).getAlertProgressDialog(this.context);
      this.progressDialog.setTitle(this.context.getString(R.string.title_pc_merged));
      this.progressDialog.setIcon(R.drawable.logo);
      this.progressDialog.setMessage(this.context.getString(R.string.sum_pc_merged_begin));
      this.progressDialog.setStyle(0);
      this.progressDialog.setCancelable(false);
    }
  }

  @Override
  public final void onStart2()
  {
    // Code 3 only makes sure the progress dialog exists, without showing it.
    this.handler.sendEmptyMessage(3);
  }

  /**
   * Empty body; the outcome reaches the UI through onResult instead.
   */
  @Override
  public final void onComplete()
  {
  }

  @Override
  public final void onSuspend()
  {
    // Code 4 dismisses the progress dialog and the result dialog, where they exist.
    this.handler.sendEmptyMessage(4);
  }

  @Override
  public final void onResume2()
  {
    // Messages are handled in posting order, so code 3 builds the dialog before code 0 shows it.
    this.handler.sendEmptyMessage(3);
    this.handler.sendEmptyMessage(0);
  }

  @Override
  public final void onWorkStart()
  {
    // Shows progress and first dismisses any earlier result dialog.
    this.handler.sendEmptyMessage(0);
  }

  @Override
  public final void onResult(int paramInt)
  {
    // arg1 carries the status the handler switches on: 0 means network failure, 1 offers an
    // upgrade, and any other value shows obj or a default success text; obj is the controller's
    // info text and may be null.
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.arg1 = paramInt;
    localMessage.obj = this.mergeController.getInfoMessage();
    this.handler.sendMessage(localMessage);
  }
}
