/*
 * Provides a login screen that checks an email-style username and a password, then queues an
 * AccountVerifier request with BackgroundService. Progress comes back through the
 * ForegroundWindowListener callbacks, which post numbered messages to LoginHandler: 0 for work
 * start, 1 for the result, 2 for start, 3 for suspend, and 4 when another request of type 5 is
 * running. Static accessors expose the private state to the listener and handler classes. Text the
 * user has typed survives configuration changes because it is copied into the username and
 * password fields before the views are rebuilt.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.util.regex.Pattern;

import unnamed.AccountVerifier;
import unnamed.ThemedProgressDialog;
import unnamed.NoOpDialogListenerThree;
import unnamed.LoginHandler;
import unnamed.LoginConfirmListener;
import unnamed.LoginClickListener;
import unnamed.RegisterClickListener;
import unnamed.LoginFinishListener;

/**
 * The user login activity.
 * 
 *
 */
public class LoginActivity extends Activity implements ForegroundWindowListener {

    private static final String TAG = "LoginActivity";

    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * These hold the last text read from the inputs. initViews restores them into the views, and
     * attemptLogin passes them to AccountVerifier.
     */
    private String username;
    private String password;

    private ThemedProgressDialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * The helper classes reach this listener through getDialogClickListener.
     */
    private DialogInterface.OnClickListener dismissListener = new NoOpDialogListenerThree();
    /**
     * Set only by attemptLogin. A non-null loginRequest is what lets onUserLeaveHint cancel the
     * service's running request.
     */
    private AccountVerifier loginTask;
    private Request loginRequest;
    /**
     * All UI reactions to login progress run through this handler as message codes.
     */
    private Handler loginHandler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Called from both onCreate and onConfigurationChanged, so it must restore state rather than
     * reset it. On the first call both strings are null, which leaves the fields empty.
     */
    private void initViews() {
        setContentView(R.layout.login);

        usernameInput = (EditText) findViewById(R.id.log_username);
        passwordInput = (EditText) findViewById(R.id.log_password);

        // restore the username and password if the user has ever entered this
        // window.
        usernameInput.setText(username);
        passwordInput.setText(password);

        usernameInput.requestFocus();

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        Button btnRegister = (Button) findViewById(R.id.btn_register);
        Button btnLogCancel = (Button) findViewById(R.id.btn_log_cancel);

        btnLogin.setOnClickListener(new LoginClickListener(this));
        btnRegister.setOnClickListener(new RegisterClickListener(this));
        btnLogCancel.setOnClickListener(new LoginFinishListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The text is read before initViews replaces the views; otherwise the typed input would be
        // lost.
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message = "[[onActivityResult]] resultCode = " + resultCode;
        // Passes the result code of the returning activity on to this screen's caller, then
        // closes.
        this.setResult(resultCode);
        finish();
    }

    @Override
    public void onUserLeaveHint() {
        Log.d(TAG, "[[onUserLeaveHint]]");
        // Cancels only after a login has been queued; leaving before that does nothing.
        if (loginRequest != null) {
            BackgroundService.getInstance(getApplicationContext()).cancelRunning();
        }
    }

    @Override
    public final void onStart2() {
        // Each progress callback only posts a code to the handler; onComplete and onResume2 post
        // nothing.
        loginHandler.sendEmptyMessage(2);
    }

    @Override
    public final void onComplete() {

    }

    @Override
    public final void onSuspend() {
        loginHandler.sendEmptyMessage(3);
    }

    @Override
    public final void onResume2() {
    }

    @Override
    public final void onWorkStart() {
        loginHandler.sendEmptyMessage(0);
    }
    
    @Override
    public final void onResult(int result) {
        // The result code travels in arg1 of message 1.
        Message resultMsg = new Message();
        resultMsg.what = 1;
        resultMsg.arg1 = result;
        loginHandler.sendMessage(resultMsg);
    }

    public static void doNothing() {

    }

    public static void attemptLogin(LoginActivity activity) {
        activity.username = activity.usernameInput.getText().toString();
        activity.password = activity.passwordInput.getText().toString();
        boolean validInformation = true;

        // 规范化用户名和密码的检查
        String emailRegexp = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        String username = activity.username;
        String password = activity.password;
        // The checks run in order: empty username, email format, empty password. Whitespace-only
        // text counts as empty, and only the first failing check shows its toast.
        validInformation = username != null && !username.equals("") && !username.trim().equals("");
        if (!validInformation) {
            Toast.makeText(activity.getApplicationContext(), R.string.txt_empty_username,
                    Toast.LENGTH_SHORT).show();
        } else {
            Pattern pattern = Pattern.compile(emailRegexp);
            validInformation = pattern.matcher(username).matches();
            if (!validInformation) {
                Toast.makeText(activity.getApplicationContext(), R.string.txt_illegal_username_login,
                        Toast.LENGTH_SHORT).show();
            } else {
                validInformation = password != null && !password.equals("")
                        && !password.trim().equals("");
                if (!validInformation) {
                    Toast.makeText(activity.getApplicationContext(), R.string.txt_empty_password,
                            Toast.LENGTH_SHORT).show();
                } else {
                    validInformation = (username != null);
                    if (!validInformation) {
                        Toast.makeText(activity.getApplicationContext(), R.string.txt_illegal_username,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        if (validInformation) {
            // The verifier reports back to this activity, and its request uses type 101.
            activity.loginTask = new AccountVerifier(activity.username, activity.password, activity);
            activity.loginTask.setListener(activity);
            activity.loginRequest = Request.Builder.build(101, null, null, null,
                    activity.loginTask, false);
            activity.loginTask.setRequest(activity.loginRequest);

            // A return of 0 or less means the request was not queued, and then nothing is posted
            // to the handler.
            boolean scheduled = BackgroundService.getInstance(activity.getApplicationContext())
                    .insertRequest(activity.loginRequest) > 0;

            if (scheduled) {
                // If no type-5 request is running, message 2 and then message 0 are posted, to
                // start and then mark work started. Otherwise message 4 is posted.
                if (BackgroundService.getInstance(activity).getRunningRequestType() != 5) {
                    activity.loginHandler.sendEmptyMessage(2);
                    activity.loginHandler.sendEmptyMessage(0);
                } else {
                    activity.loginHandler.sendEmptyMessage(4);
                }
            }
        }
    }

    public static void showProgressDialog(LoginActivity activity) {
        // Builds the progress dialog once and reuses it on later calls. This method only
        // configures the dialog; it never shows it.
        if (activity.progressDialog == null) {
            SettingManager settingManager = SettingManager.getInstance(activity
                    .getApplicationContext());
            activity.progressDialog = SettingManager.getAlertProgressDialog(activity);
            activity.progressDialog.setTitle(R.string.title_login);
            activity.progressDialog.setIcon(R.drawable.logo);
            activity.progressDialog.setMessage(activity.getString(R.string.msg_wait));
            activity.progressDialog.setCancelable(true);
            // The negative Cancel button is handled by LoginConfirmListener, which holds this
            // activity.
            activity.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.cancel), new LoginConfirmListener(activity));
        }
    }

    public static ThemedProgressDialog getProgressDialog(LoginActivity activity) {
        // Together with the static accessors below, this gives the handler and listener classes
        // access to the activity's private fields.
        return activity.progressDialog;
    }

    public static AlertDialog getAlertDialog(LoginActivity activity) {
        return activity.alertDialog;
    }

    public static AlertDialog setAlertDialog(LoginActivity activity, AlertDialog alertDialog) {
        activity.alertDialog = alertDialog;
        return alertDialog;
    }

    public static DialogInterface.OnClickListener getDialogClickListener(LoginActivity activity) {
        return activity.dismissListener;
    }

    public static Request getRequest(LoginActivity activity) {
        return activity.loginRequest;
    }

    public static Handler getHandler(LoginActivity activity) {
        return activity.loginHandler;
    }

    public static AccountVerifier getLoginResult(LoginActivity activity) {
        return activity.loginTask;
    }
    
    public static String getUsername(LoginActivity activity) {
        return activity.username;
    }

    public static String getPassword(LoginActivity activity) {
        return activity.password;
    }
}
