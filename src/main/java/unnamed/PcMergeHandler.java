/*
 * Turns message codes from PcMergeDialog and its button listeners into dialog changes, reading and
 * replacing that dialog's package-private fields on this handler's thread. Each result or warning
 * code builds a new alert from SettingManager and stores it in resultDialog. Unknown codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;

final class PcMergeHandler extends Handler
{
  /**
   * Back-reference that this handler and the listeners it creates use to reach the dialog's
   * context, request, dialogs and handler.
   */
  final PcMergeDialog mergeDialog;

  PcMergeHandler(PcMergeDialog paramPcMergeDialog)
  {
    this.mergeDialog = paramPcMergeDialog;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      break;
    case 0:
      // The progress dialog must already be built, either by start() or by an earlier code 3,
      // because show() is called on it here.
      if (this.mergeDialog.resultDialog != null)
        this.mergeDialog.resultDialog.dismiss();
      this.mergeDialog.progressDialog.show();
      break;
    case 1:
      // The OK negative button is set first; branch 1 later replaces that button, since
      // setButton(-2) overwrites DialogInterface.BUTTON_NEGATIVE.
      this.mergeDialog.resultDialog = SettingManager.getInstance(this.mergeDialog.context).getAlertDialog(this.mergeDialog.context);
      this.mergeDialog.resultDialog.setButton(-2, this.mergeDialog.context.getString(R.string.ok), this.mergeDialog.dismissListener);
      this.mergeDialog.resultDialog.setTitle(this.mergeDialog.context.getString(R.string.title_pc_merged));
      this.mergeDialog.progressDialog.dismiss();
      // Example: arg1 0 shows the network-failure text, arg1 1 adds an upgrade button, and arg1 2
      // with obj null shows the default success text.
      switch (paramMessage.arg1)
      {
      default:
        if (paramMessage.obj != null)
          this.mergeDialog.resultDialog.setMessage((String)paramMessage.obj);
        else
          this.mergeDialog.resultDialog.setMessage(this.mergeDialog.context.getString(R.string.sum_pc_merged_download_success));
        break;
      case 0:
        this.mergeDialog.resultDialog.setMessage(this.mergeDialog.context.getString(R.string.msg_internet_fail));
        break;
      case 1:
        this.mergeDialog.resultDialog.setMessage(this.mergeDialog.context.getResources().getString(R.string.msg_new_sw));
        // The positive button, DialogInterface.BUTTON_POSITIVE, starts a DictionaryUpgrader.
        this.mergeDialog.resultDialog.setButton(-1, this.mergeDialog.context.getString(R.string.btn_upgrade_sw), new UpgradeClickListener(this));
        this.mergeDialog.resultDialog.setButton(-2, this.mergeDialog.context.getString(R.string.btn_upgrade_sw_cancel), this.mergeDialog.dismissListener);
        this.mergeDialog.resultDialog.show();
        break;
      }
      this.mergeDialog.resultDialog.show();
      break;
    case 2:
      // A plain alert with only an OK button; no title or message is set here, and the progress
      // dialog may still be null.
      this.mergeDialog.resultDialog = SettingManager.getInstance(this.mergeDialog.context).getAlertDialog(this.mergeDialog.context);
      this.mergeDialog.resultDialog.setButton(-2, this.mergeDialog.context.getString(R.string.ok), this.mergeDialog.dismissListener);
      if (this.mergeDialog.progressDialog != null)
        this.mergeDialog.progressDialog.dismiss();
      this.mergeDialog.resultDialog.show();
      break;
    case 3:
      this.mergeDialog.showProgressDialog();
      break;
    case 4:
      // Null checks are needed because a suspend can arrive before either dialog has been built.
      if (this.mergeDialog.progressDialog != null)
        this.mergeDialog.progressDialog.dismiss();
      if (this.mergeDialog.resultDialog != null)
        this.mergeDialog.resultDialog.dismiss();
      break;
    case 5:
      // "Wait" shows progress again through codes 3 and 0, while "try later" cancels the pending
      // request.
      this.mergeDialog.resultDialog = SettingManager.getInstance(this.mergeDialog.context).getAlertDialog(this.mergeDialog.context);
      this.mergeDialog.resultDialog.setTitle(this.mergeDialog.context.getResources().getString(R.string.title_upgrade_dict));
      this.mergeDialog.resultDialog.setMessage(this.mergeDialog.context.getResources().getString(R.string.msg_warning_tips));
      this.mergeDialog.resultDialog.setButton(-1, this.mergeDialog.context.getString(R.string.btn_wait), new RetryWaitListener(this));
      this.mergeDialog.resultDialog.setButton(-2, this.mergeDialog.context.getString(R.string.btn_try_later), new CancelUpgradeListener(this));
      this.mergeDialog.resultDialog.show();
      break;
    }
  }
}
