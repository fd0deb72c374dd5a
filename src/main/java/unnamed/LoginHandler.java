/*
 * Drives the login screen's dialogs from messages sent to it. Depending on the message code, it
 * shows or dismisses the progress dialog, builds an alert dialog for the login outcome or for a
 * running dictionary upgrade, and on a successful login saves the credentials and token through
 * SettingManager. Its button listeners reach the activity through the package-visible activity
 * field, and WaitUpgradeListener posts codes 2 and 0 back to the activity's handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.LoginActivity;
import com.sohu.inputmethod.settings.SettingManager;

public final class LoginHandler extends Handler {
    /**
     * Package-visible so the dialog listeners created below can reach the activity.
     */
    final LoginActivity activity;

    public LoginHandler(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    // msg.what: 0 shows the progress dialog, 1 reports the login outcome in arg1,
    // 2 prepares the progress dialog, 3 dismisses both dialogs, 4 warns about a running dictionary upgrade.
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                if(LoginActivity.getAlertDialog(this.activity) != null) {
                    LoginActivity.getAlertDialog(this.activity).dismiss();
                }

                // There is no null check here, so the progress dialog must already exist;
                // WaitUpgradeListener queues code 2 before code 0.
                LoginActivity.getProgressDialog(this.activity).show();
                break;
            }
            case 1: {
                // With no progress dialog the outcome is ignored; if one exists but is no longer
                // showing, for example after code 3, the method returns without any alert.
                if(LoginActivity.getProgressDialog(this.activity) != null) {
                    if(!LoginActivity.getProgressDialog(this.activity).isShowing()) {
                        return;
                    }

                    LoginActivity.getProgressDialog(this.activity).dismiss();
                    LoginActivity ctx = this.activity;
                    SettingManager.getInstance(ctx.getApplicationContext());
                    // The activity's alert dialog is replaced with the one SettingManager supplies
                    // before any outcome case sets its buttons.
                    LoginActivity.setAlertDialog(ctx, SettingManager.getAlertDialog(this.activity));
                    LoginActivity.getAlertDialog(this.activity).setTitle(this.activity.getString(R.string.title_login));
                    switch(msg.arg1) {
                        case 0: {
                            // Button -2 is DialogInterface.BUTTON_NEGATIVE and -1 is
                            // BUTTON_POSITIVE; outcome 0 reports a network failure with a single
                            // OK button.
                            LoginActivity.getAlertDialog(this.activity).setButton(-2, this.activity.getString(R.string.ok), LoginActivity.getDialogClickListener(this.activity));
                            LoginActivity.getAlertDialog(this.activity).setMessage(this.activity.getString(R.string.msg_internet_fail));
                            LoginActivity.getAlertDialog(this.activity).show();
                            break;
                        }
                        case 1: {
                            // Outcome 1 offers a software upgrade: the positive button runs
                            // UpgradeListener, and the negative one uses the activity's shared
                            // click listener.
                            LoginActivity.getAlertDialog(this.activity).setMessage(this.activity.getString(R.string.msg_new_sw));
                            LoginActivity.getAlertDialog(this.activity).setButton(-1, this.activity.getString(R.string.btn_upgrade_sw), new UpgradeListener(this));
                            LoginActivity.getAlertDialog(this.activity).setButton(-2, this.activity.getString(R.string.btn_upgrade_sw_cancel), LoginActivity.getDialogClickListener(this.activity));
                            LoginActivity.getAlertDialog(this.activity).show();
                            break;
                        }
                        case 10: {
                            // Outcome 10 is success: the logged-in flag, username and password are
                            // always written, but the token only when the result carries one, so a
                            // null leaves the stored token as it was.
                            SettingManager setting = SettingManager.getInstance(this.activity);
                            setting.setLoggedIn(true);
                            setting.setUsername(LoginActivity.getUsername(this.activity));
                            setting.setPassword(LoginActivity.getPassword(this.activity));
                            String token = LoginActivity.getLoginResult(this.activity).getToken();
                            if(token != null) {
                                setting.setToken(token);
                            }

                            Context appContext = this.activity.getApplicationContext();
                            // The values are committed before the dialog appears, so they are
                            // saved even if the user never taps OK.
                            SettingManager.getInstance(appContext).commit();
                            String logMessage = "success:" + LoginActivity.getLoginResult(this.activity).getMessage();
                            LoginActivity.doNothing();
                            // OK here closes the activity with RESULT_OK through
                            // FinishWithResultListener, and the text shown is the login result's
                            // own message.
                            LoginActivity.getAlertDialog(this.activity).setButton(-2, this.activity.getString(R.string.ok), new FinishWithResultListener(this));
                            LoginActivity.getAlertDialog(this.activity).setMessage(LoginActivity.getLoginResult(this.activity).getMessage());
                            LoginActivity.getAlertDialog(this.activity).show();
                            break;
                        }
                        case 11: {
                            // Outcome 11 is a login error with a single OK button.
                            LoginActivity.getAlertDialog(this.activity).setButton(-2, this.activity.getString(R.string.ok), LoginActivity.getDialogClickListener(this.activity));
                            LoginActivity.getAlertDialog(this.activity).setMessage(this.activity.getString(R.string.msg_login_error));
                            LoginActivity.getAlertDialog(this.activity).show();
                            break;
                        }
                        default: {
                            // Any other outcome returns after the progress dialog is dismissed and
                            // the alert dialog replaced, but nothing is shown.
                            return;
                        }
                    }
                }

                break;
            }
            case 2: {
                LoginActivity.showProgressDialog(this.activity);
                break;
            }
            case 3: {
                // Code 3 null-checks both dialogs, so it is harmless before either exists.
                if(LoginActivity.getProgressDialog(this.activity) != null) {
                    LoginActivity.getProgressDialog(this.activity).dismiss();
                }

                if(LoginActivity.getAlertDialog(this.activity) != null) {
                    LoginActivity.getAlertDialog(this.activity).dismiss();
                }

                break;
            }
            case 4: {
                SettingManager.getInstance(this.activity);
                LoginActivity.setAlertDialog(this.activity, SettingManager.getAlertDialog(this.activity));
                LoginActivity.getAlertDialog(this.activity).setTitle(this.activity.getResources().getString(R.string.title_upgrade_dict));
                LoginActivity.getAlertDialog(this.activity).setMessage(this.activity.getResources().getString(R.string.msg_warning_tips));
                // Wait re-queues codes 2 and 0 to show progress again, and Try later cancels the
                // activity's pending request.
                LoginActivity.getAlertDialog(this.activity).setButton(-1, this.activity.getString(R.string.btn_wait), new WaitUpgradeListener(this));
                LoginActivity.getAlertDialog(this.activity).setButton(-2, this.activity.getString(R.string.btn_try_later), new TryLaterListener(this));
                LoginActivity.getAlertDialog(this.activity).show();
                break;
            }
            default: {
                return;
            }
        }
    }
}
