/*
 * Runs the sign-up screen: it builds a form with a username field, two password fields, a phone
 * field and an email-provider spinner. Focus, submit and cancel handling go to helper listeners
 * constructed with this activity. Those helpers reach the activity's private state only through
 * the static get and set methods that take the activity as an argument. validateInput checks the
 * three required fields and returns a numeric code. Background progress arrives through the
 * ForegroundWindowListener callbacks, which only post numbered messages to the activity's handler.
 * Form contents survive a configuration change because onConfigurationChanged copies them into the
 * saved fields before initViews rebuilds the layout and writes them back.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.SystemPropertiesReflect;

import unnamed.CancelClickListener;
import unnamed.ConfirmRegisterListener;
import unnamed.LoginTask;
import unnamed.NoOpClickListener;
import unnamed.PasswordFocusListener;
import unnamed.RegisterSubmitListener;
import unnamed.RegisterHandler;
import unnamed.ThemedProgressDialog;
import unnamed.UsernameFocusListener;
import unnamed.UsernameInputFilter;

/**
 * User Registration Activity
 * 
 */
public class RegisterActivity extends Activity implements ForegroundWindowListener {

	private LoginTask registerTask;
	
	/**
	 * Built lazily by initProgressDialog, at most once per activity; getProgressDialog returns
	 * null until that has run.
	 */
	private ThemedProgressDialog progressDialog;
	private AlertDialog alertDialog;
	private DialogInterface.OnClickListener dialogClickListener = new NoOpClickListener();
	
	/**
	 * Constructed together with the activity and given the activity itself; each
	 * ForegroundWindowListener callback below becomes a message posted here.
	 */
	private Handler handler = new RegisterHandler(this);
	
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private EditText phoneEdit;
	private Spinner emailSpinner;
	
	private Toast toast;
	
	private Request request;
	
	/**
	 * Copies of the form kept across a layout rebuild; initViews writes them back into the new
	 * fields. savedEmail is set only through setSavedEmail and is not filled by
	 * onConfigurationChanged.
	 */
	private String savedUsername;
	private String savedPassword;
	private String savedPasswordConfirm;
	private String savedPhone;
	private String savedEmail;
	/**
	 * Index into the spinner's adapter; 0 selects the first entry of R.array.signup_emails on
	 * first creation.
	 */
	private int savedSpinnerPosition = 0;
	
	/**
	 * Passed to UsernameInputFilter in initViews and returned by getMaxUsernameLength.
	 */
	private static int maxUsernameLength = 41;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toast is created once, with the illegal-username text and a long duration; showToast
		// later reuses this same object and replaces its text and duration.
		toast = Toast.makeText(getApplicationContext(),
				R.string.txt_illegal_username, Toast.LENGTH_LONG);
		initViews();
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onUserLeaveHint()
	 */
	@Override
	public void onUserLeaveHint() {
		Log.d("RegisterActivity", "[[onUserLeaveHint]]");
		// cancel the task
		if (null != request) {
			BackgroundService s = BackgroundService.getInstance(getApplicationContext());
			s.cancelRunning();
		}
	}
	
	/**
	 * Inflates the layout and rebinds every view field, so it can run again after a configuration
	 * change. On first creation the saved fields it restores from are still null unless the static
	 * setters have filled them.
	 */
	private void initViews() {
		setContentView(R.layout.register);
		
		// Get drop-down list box for email providers
		Spinner spinner = (Spinner) findViewById(R.id.reg_emails);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getApplicationContext(),
				R.array.signup_emails, // from string
				android.R.layout.simple_spinner_item// type
				);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		usernameEdit = (EditText) this.findViewById(R.id.reg_username);
		// The filter receives this activity and the length limit; setFilters replaces the whole
		// filter array, including any filters the layout declared.
		InputFilter[] filters = new InputFilter[] {
			new UsernameInputFilter(this, maxUsernameLength)
		};
		usernameEdit.setFilters(filters);
		
		// get three edit text fields
		passwordEdit = (EditText) this.findViewById(R.id.reg_password);
		passwordConfirmEdit = (EditText) this.findViewById(R.id.reg_password2);
		phoneEdit = (EditText) this.findViewById(R.id.reg_phone);
		emailSpinner = (Spinner) this.findViewById(R.id.reg_emails);
		
		// restore values
		usernameEdit.setText(savedUsername);
		passwordEdit.setText(savedPassword);
		passwordConfirmEdit.setText(savedPasswordConfirm);
		phoneEdit.setText(savedPhone);
		// Only the spinner position is restored; savedEmail is not written back into any view
		// here.
		emailSpinner.setSelection(savedSpinnerPosition);
		
		usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
		passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
		usernameEdit.requestFocus();
		
		Button registerButton = (Button) this.findViewById(R.id.btn_register);
		Button cancelButton = (Button) this.findViewById(R.id.btn_cancel);
		registerButton.setOnClickListener(new RegisterSubmitListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
	}
	
	/**
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    
	    // keep the input text
	    savedUsername = usernameEdit.getText().toString();
	    savedPassword = passwordEdit.getText().toString();
	    savedPasswordConfirm = passwordConfirmEdit.getText().toString();
	    savedPhone = phoneEdit.getText().toString();
	    savedSpinnerPosition = emailSpinner.getSelectedItemPosition();
	    
	    // setContentView inside initViews creates new views, and the old ones and their text are
	    // dropped, which is why the copies above must be taken first.
	    initViews();
	}
	
	public static int getMaxUsernameLength() {
		return maxUsernameLength;
	}
	
	// ForegroundWindowListener interface

	@Override
	public final void onStart2() {
		// Posts what code 2 with no data. Every callback in this group only posts a code
		// (onWorkStart 0, onResult 1, onSuspend 6), leaving the response to the handler;
		// onComplete and onResume2 post nothing.
		handler.sendEmptyMessage(2);
	}

	@Override
	public final void onWorkStart() {
		handler.sendEmptyMessage(0);
		
	}

	@Override
	public final void onResult(int result) {
		Message m = new Message();
		m.what = 1;
		// The result travels in arg1, so the handler can read it together with what code 1.
		m.arg1 = result;
		handler.sendMessage(m);
	}
	
	@Override
	public final void onComplete() {
	}
	
	@Override
	public final void onResume2() {
	}
	
	@Override
	public final void onSuspend() {
		handler.sendEmptyMessage(6);
	}
	
	/**
	 * Returns 3 for valid input, 4 when the two passwords differ and 5 for an
	 * illegal username or password.
	 */
	public static int validateInput(String username, String password, String password2) {
		int result = 4; // returned when the two passwords differ
		// Each of the three fields must be non-null, non-empty and not only whitespace, or the
		// result is 5. For example, a password of three spaces gives 5 before any other check
		// runs.
		if (username != null && !"".equals(username)
				&& !"".equals(username.trim())) {
			if (password != null && !"".equals(password)
					&& !"".equals(password.trim())) {
				if (password2 != null && !"".equals(password2)
						&& !"".equals(password2.trim())) {
					// If the passwords differ, nothing below runs and the initial 4 is returned;
					// equals compares exactly, so "abc123" and "ABC123" differ.
					if (password.equals(password2)) {
						// start to validate username
						boolean validUsername;
						if (username == null) {
							validUsername = false;
						} else if (username.length() < 4 || username.length() > 16) {
							validUsername = false;
						}// first
						// character
						// must be
						// a
						// lowercase
						// letter
						else {
							validUsername = true;
							// Trace: "a.b_1" passes every character, "1abc" fails at index 0, and
							// "ab c" fails at the space. Character.isLowerCase accepts any Unicode
							// lowercase letter, not only a to z.
							for (int i = 0; i < username.length(); i++) {
								if (i == 0 && !Character
										.isLowerCase(username.charAt(i))) {
									validUsername = false;
									break;
								}
								// legal charset: lowercase letters, digits, '_', '-' and '.'
								if (!Character.isLowerCase(username.charAt(i))
										&& !Character.isDigit(username
												.charAt(i)) && username.charAt(i) != '_'
										&& username.charAt(i) != '-'
										&& username.charAt(i) != '.') {
									validUsername = false;
									break;
								}
							}
						}
						// username validation complete
						
						if (!validUsername) {
							result = 5;
						} else {
							// start to validate password
							boolean validPassword = false;
							// The password must be 6 to 16 characters, each a letter or digit of
							// any case, '-' or '_'. For example, "pass_1" (6 characters) gives 3,
							// "pass1" (5 characters) gives 5, and "pass 12" fails at the space.
							if (password != null && password.length() >= 6
									&& password.length() <= 16) {
								validPassword = true;
								for (int i = 0; i < password.length(); i++) {
									if (!Character.isLetterOrDigit(password
											.codePointAt(i))
											&& password.charAt(i) != '-'
											&& password.charAt(i) != '_') {
										validPassword = false;
										break;
									}
								}
							}
							// password validation complete
							
							if (validPassword) {
								result = 3;
							} else {
								result = 5;
							}
						}
					}
				} else {
					result = 5;
				}
			} else {
				result = 5;
			}
		} else {
			result = 5;
		}
		
		return result;
	}
	
	/**
	 * Builds the dialog only on the first call, so later calls keep the existing dialog and its
	 * button. The dialog is cancelable and indeterminate, and its negative button goes to a
	 * ConfirmRegisterListener bound to the activity.
	 */
	public static void initProgressDialog(RegisterActivity activity) {
		if (activity.progressDialog == null) {
			SettingManager settingManager = SettingManager.getInstance(activity.getApplicationContext());
			activity.progressDialog = settingManager.getAlertProgressDialog(activity);
			activity.progressDialog.setIcon(R.drawable.logo);
			activity.progressDialog.setTitle(activity.getString(R.string.title_register));
			activity.progressDialog.setMessage(activity.getString(R.string.msg_wait));
			activity.progressDialog.setCancelable(true);
			activity.progressDialog.setIndeterminate(true);
			activity.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new ConfirmRegisterListener(activity));
		}
	}
	
	
	/**
	 * Show a toast.
	 * 
	 * @param text
	 *            String to display
	 */
	public static void showToast(RegisterActivity activity, CharSequence text) {
		// Reuses the existing toast by forcing a short duration and new text; on SDK versions
		// below 11 it is cancelled before being updated.
		if (activity.toast != null) {
			if (SystemPropertiesReflect.getSdkVersion() < 11) {
				activity.toast.cancel();
			}
			activity.toast.setDuration(Toast.LENGTH_SHORT);
			activity.toast.setText(text);
			activity.toast.show();
		} else {
			// Used when no toast exists yet; the new toast is stored so later calls reuse it.
			activity.toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
			activity.toast.show();
		}
	}
	
	/**
	 * @return the progressDialog
	 */
	public static ThemedProgressDialog getProgressDialog(RegisterActivity activity) {
		// Null until initProgressDialog has run for this activity.
		return activity.progressDialog;
	}
	
	/**
	 * @return the dialogClickListener
	 */
	public static DialogInterface.OnClickListener getDialogClickListener(RegisterActivity activity) {
		return activity.dialogClickListener;
	}
	
	/**
	 * @return the handler
	 */
	public static Handler getHandler(RegisterActivity activity) {
		return activity.handler;
	}
	
	/**
	 * @return the usernameEdit
	 */
	public static EditText getUsernameEdit(RegisterActivity activity) {
		return activity.usernameEdit;
	}
	
	/**
	 * @return the passwordEdit
	 */
	public static EditText getPasswordEdit(RegisterActivity activity) {
		return activity.passwordEdit;
	}
	
	/**
	 * @return the passwordConfirmEdit
	 */
	public static EditText getPasswordConfirmEdit(RegisterActivity activity) {
		return activity.passwordConfirmEdit;
	}
	
	/**
	 * @return the phoneEdit
	 */
	public static EditText getPhoneEdit(RegisterActivity activity) {
		return activity.phoneEdit;
	}
	
	/**
	 * @return the emailSpinner
	 */
	public static Spinner getEmailSpinner(RegisterActivity activity) {
		return activity.emailSpinner;
	}
	
	/**
	 * @return the savedEmail
	 */
	public static String getSavedEmail(RegisterActivity activity) {
		return activity.savedEmail;
	}

	/**
	 * @param savedUsername the savedUsername to set
	 */
	public static String setSavedUsername(RegisterActivity activity, String savedUsername) {
		// Each of these setters stores the value and returns it as stored, so a caller can assign
		// and use it in one expression.
		activity.savedUsername = savedUsername;
		return activity.savedUsername;
	}

	/**
	 * @param savedPassword the savedPassword to set
	 */
	public static String setSavedPassword(RegisterActivity activity, String savedPassword) {
		activity.savedPassword = savedPassword;
		return activity.savedPassword;
	}

	/**
	 * @param savedPasswordConfirm the savedPasswordConfirm to set
	 */
	public static String setSavedPasswordConfirm(RegisterActivity activity, String savedPasswordConfirm) {
		activity.savedPasswordConfirm = savedPasswordConfirm;
		return activity.savedPasswordConfirm;
	}

	/**
	 * @param savedPhone the savedPhone to set
	 */
	public static String setSavedPhone(RegisterActivity activity, String savedPhone) {
		activity.savedPhone = savedPhone;
		return activity.savedPhone;
	}

	/**
	 * @return the savedPhone
	 */
	public static String getSavedPhone(RegisterActivity activity) {
		return activity.savedPhone;
	}

	/**
	 * @param savedEmail the savedEmail to set
	 */
	public static String setSavedEmail(RegisterActivity activity, String savedEmail) {
		activity.savedEmail = savedEmail;
		return activity.savedEmail;
	}

	/**
	 * @return the savedUsername
	 */
	public static String getSavedUsername(RegisterActivity activity) {
		return activity.savedUsername;
	}

	/**
	 * @return the savedPassword
	 */
	public static String getSavedPassword(RegisterActivity activity) {
		return activity.savedPassword;
	}
	
	/**
	 * @return the savedPasswordConfirm
	 */
	public static String getSavedPasswordConfirm(RegisterActivity activity) {
		return activity.savedPasswordConfirm;
	}
	
	/**
	 * Non-null once onCreate has run, and the same object that showToast updates.
	 */
	public static Toast getToast(RegisterActivity activity) {
		return activity.toast;
	}
	
	/**
	 * @return the registerTask
	 */
	public static LoginTask getRegisterTask(RegisterActivity activity) {
		return activity.registerTask;
	}
	
	/**
	 * @param registerTask the registerTask to set
	 */
	public static LoginTask setRegisterTask(RegisterActivity activity, LoginTask registerTask) {
		activity.registerTask = registerTask;
		return activity.registerTask;
	}

	/**
	 * @param request the request to set
	 */
	public static Request setRequest(RegisterActivity activity, Request request) {
		// A non-null request here is what enables the cancel in onUserLeaveHint.
		activity.request = request;
		return activity.request;
	}

	/**
	 * @return the request
	 */
	public static Request getRequest(RegisterActivity activity) {
		return activity.request;
	}

	/**
	 * @return the alertDialog
	 */
	public static AlertDialog getAlertDialog(RegisterActivity activity) {
		return activity.alertDialog;
	}

	/**
	 * @param alertDialog the alertDialog to set
	 */
	public static AlertDialog setAlertDialog(RegisterActivity activity, AlertDialog alertDialog) {
		activity.alertDialog = alertDialog;
		return activity.alertDialog;
	}
	
}
