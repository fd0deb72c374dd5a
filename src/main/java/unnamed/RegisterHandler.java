/*
 * Manages the registration screen's dialogs from message codes, reaching RegisterActivity's
 * dialogs, task, request and saved input through its static accessors. Code 0 shows progress, 1
 * shows an outcome in a fresh alert chosen by arg1, 2 prepares the progress dialog, 6 dismisses
 * both dialogs, and 7 offers wait or try later. For a successful registration (arg1 8) the account
 * is stored in SettingManager and saved before the success alert appears. Unknown codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.RegisterActivity;
import com.sohu.inputmethod.settings.SettingManager;

public final class RegisterHandler extends Handler
{
  /**
   * Activity whose dialogs this handler manages; the listeners created here reach it through this
   * field.
   */
  final RegisterActivity activity;

  public RegisterHandler(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0:
      // Dismisses the previous outcome alert before showing progress; the progress dialog must
      // already exist, which is why WaitClickListener posts code 2 before code 0.
      if (RegisterActivity.getAlertDialog(this.activity) != null)
        RegisterActivity.getAlertDialog(this.activity).dismiss();
      RegisterActivity.getProgressDialog(this.activity).show();
      break;
    case 1:
      RegisterActivity.getProgressDialog(this.activity).dismiss();
      // Each outcome gets a new alert that replaces the activity's previous one.
      RegisterActivity.setAlertDialog(this.activity, SettingManager.getInstance(this.activity.getApplicationContext()).getAlertDialog(this.activity));
      RegisterActivity.getAlertDialog(this.activity).setTitle(R.string.title_register);
      // arg1 values other than 0, 1, 8 and 9 leave this titled alert built but not shown.
      switch (paramMessage.arg1)
      {
      case 0:
        RegisterActivity.getAlertDialog(this.activity).setMessage(this.activity.getString(R.string.msg_internet_fail));
        RegisterActivity.getAlertDialog(this.activity).setButton(-2, this.activity.getString(R.string.ok), new EmptyOkListener());
        RegisterActivity.getAlertDialog(this.activity).show();
        break;
      case 1:
        RegisterActivity.getAlertDialog(this.activity).setMessage(this.activity.getString(R.string.msg_new_sw));
        // The negative button takes the activity's own click listener, and the positive button
        // starts a DictionaryUpgrader.
        RegisterActivity.getAlertDialog(this.activity).setButton(-2, this.activity.getString(R.string.btn_upgrade_sw_cancel), RegisterActivity.getDialogClickListener(this.activity));
        RegisterActivity.getAlertDialog(this.activity).setButton(-1, this.activity.getString(R.string.btn_upgrade_sw), new UpgradeSoftwareListener(this));
        RegisterActivity.getAlertDialog(this.activity).show();
        break;
      case 8:
        // Clears the last-upload preference, marks the account registered and stores name and
        // password. savePreferences() runs last, after every value is set.
        SettingManager.getInstance(this.activity.getApplicationContext()).clearPreference(R.string.pref_user_dict_last_upload);
        SettingManager.getInstance(this.activity).setRegistered(true);
        // The name is username and email joined with no separator; for example "ab" and "cd" give
        // "abcd".
        SettingManager.getInstance(this.activity).setAccountName(RegisterActivity.getSavedUsername(this.activity) + RegisterActivity.getSavedEmail(this.activity));
        SettingManager.getInstance(this.activity).setAccountPassword(RegisterActivity.getSavedPassword(this.activity));
        SettingManager.getInstance(this.activity.getApplicationContext()).savePreferences();
        // OK finishes the activity with result -1, Activity.RESULT_OK.
        RegisterActivity.getAlertDialog(this.activity).setButton(-1, this.activity.getString(R.string.ok), new ResultOkListener(this));
        RegisterActivity.getAlertDialog(this.activity).setMessage(this.activity.getString(R.string.msg_reg_success));
        RegisterActivity.getAlertDialog(this.activity).show();
        break;
      case 9:
        // Shows the register task's own result text; OK then goes to the activity's shared click
        // listener.
        RegisterActivity.getAlertDialog(this.activity).setMessage(RegisterActivity.getRegisterTask(this.activity).getResultMessage());
        RegisterActivity.getAlertDialog(this.activity).setButton(-1, this.activity.getString(R.string.ok), RegisterActivity.getDialogClickListener(this.activity));
        RegisterActivity.getAlertDialog(this.activity).show();
        break;
      default:
        break;
      }
      break;
    case 2:
      RegisterActivity.initProgressDialog(this.activity);
      break;
    case 6:
      // Both checks guard against dialogs that have not been created yet.
      if (RegisterActivity.getProgressDialog(this.activity) != null)
        RegisterActivity.getProgressDialog(this.activity).dismiss();
      if (RegisterActivity.getAlertDialog(this.activity) != null)
        RegisterActivity.getAlertDialog(this.activity).dismiss();
      break;
    case 7:
      // Warning alert: "wait" posts codes 2 and 0 to show progress again, and "try later" cancels
      // the activity's pending request.
      RegisterActivity.setAlertDialog(this.activity, SettingManager.getInstance(this.activity).getAlertDialog(this.activity));
      RegisterActivity.getAlertDialog(this.activity).setTitle(this.activity.getResources().getString(R.string.title_account));
      RegisterActivity.getAlertDialog(this.activity).setMessage(this.activity.getResources().getString(R.string.msg_warning_tips));
      RegisterActivity.getAlertDialog(this.activity).setButton(-1, this.activity.getString(R.string.btn_wait), new WaitClickListener(this));
      RegisterActivity.getAlertDialog(this.activity).setButton(-2, this.activity.getString(R.string.btn_try_later), new TryLaterClickListener(this));
      RegisterActivity.getAlertDialog(this.activity).show();
      break;
    default:
      break;
    }
  }
}
