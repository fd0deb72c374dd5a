package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.RegisterActivity;

/**
 * Register button of RegisterActivity: checks the form, then queues a type-102 request whose work
 * process is a LoginTask for the account name (user name and mail domain), password and phone.
 */
public final class RegisterSubmitListener implements View.OnClickListener {

    private RegisterActivity activity;

    public RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String username = RegisterActivity.getUsernameEdit(activity).getText().toString();
        String password = RegisterActivity.getPasswordEdit(activity).getText().toString();
        String password2 = RegisterActivity.getPasswordConfirmEdit(activity).getText().toString();
        String phone = RegisterActivity.getPhoneEdit(activity).getText().toString();
        Object email = RegisterActivity.getEmailSpinner(activity).getSelectedItem();
        // RegisterHandler stores these as the account once the server accepts it.
        RegisterActivity.setSavedUsername(activity, username);
        RegisterActivity.setSavedPassword(activity, password);
        RegisterActivity.setSavedPasswordConfirm(activity, password2);
        RegisterActivity.setSavedPhone(activity, phone);
        RegisterActivity.setSavedEmail(activity, email == null ? "" : email.toString());

        int check = RegisterActivity.validateInput(username, password, password2);
        if (check == 4) {
            RegisterActivity.showToast(activity, activity.getString(R.string.txt_password_differ));
            return;
        }
        if (check == 5) {
            int message;
            if (username.trim().length() == 0) {
                message = R.string.txt_empty_username;
            } else if (!UsernameFocusListener.isLegalUsername(username)) {
                message = R.string.txt_illegal_username;
            } else if (password.trim().length() == 0 || password2.trim().length() == 0) {
                message = R.string.txt_empty_password;
            } else {
                message = R.string.txt_illegal_password;
            }
            RegisterActivity.showToast(activity, activity.getString(message));
            return;
        }

        BackgroundService service = BackgroundService.getInstance(activity.getApplicationContext());
        LoginTask task = new LoginTask(activity.getApplicationContext(),
                username + RegisterActivity.getSavedEmail(activity), password, phone);
        task.setListener(activity);
        RegisterActivity.setRegisterTask(activity, task);
        Request request = Request.Builder.build(102, null, null, null, task, false);
        task.setRequest(request);
        RegisterActivity.setRequest(activity, request);

        // At the head of the queue the task's own callbacks show the progress (codes 2 and 0);
        // behind another request it is shown now, or code 7 asks to wait for a running upgrade.
        if (service.insertRequest(request) > 0) {
            if (service.getRunningRequestType() != 5) {
                RegisterActivity.getHandler(activity).sendEmptyMessage(2);
                RegisterActivity.getHandler(activity).sendEmptyMessage(0);
            } else {
                RegisterActivity.getHandler(activity).sendEmptyMessage(7);
            }
        }
    }
}
