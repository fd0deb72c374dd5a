/*
 * Runs a setup guide that walks the user through enabling this input method and making it the
 * default, then lets them pick a keyboard layout. onCreate builds the shared pieces: a receiver
 * for input method changes, a non-cancelable dialog and the keyboard highlight drawable. Each
 * onResume re-reads the system state and rebuilds the middle area as step 1 or step 2, or finishes
 * once both are done. Button clicks send the user to system settings or the input method picker
 * and record counts in a statistics singleton. The handler, receiver and runnables are each built
 * with a reference to this activity, and many static accessors let other classes read and change
 * its private fields.
 */
package com.sohu.inputmethod.settings.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.util.SystemPropertiesReflect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AlphaAnimationRunnable;
import unnamed.ClipAnimationRunnable;
import unnamed.GuideStateReceiver;
import unnamed.GuideStepHandler;

/**
 * 输入法设置向导.
 */
public class SettingGuideActivity extends Activity implements View.OnClickListener {	
	// intrinsic size of the keyboard preview image, loaded once
	private static int previewWidth = -1;
	/**
	 * -1 marks not yet loaded. Both fields are static, so the drawable is measured once per
	 * process and reused by later instances.
	 */
	private static int previewHeight = -1;
	private Button checkSogouButton;
	private Button setDefaultButton;
	private Button finishKeyboardsButton;
	private Button finishNoKeyboardsButton;
	private ImageView tuyaCheckbox;
	private ImageView tuyaRadio;
	/**
	 * Each step layout inflated in onResume is appended here and kept until onDestroy, which
	 * unbinds every entry.
	 */
	private List stepViews = new ArrayList();
	private ImageView py9Background;
	private ImageView py26Background;
	private ImageView hwBackground;
	private ImageView bhBackground;
	private ImageView py9Icon;
	private ImageView py26Icon;
	private ImageView hwIcon;
	private ImageView bhIcon;
	private RelativeLayout middleContainer;
	private RelativeLayout py9Container;
	private RelativeLayout py26Container;
	private RelativeLayout hwContainer;
	private RelativeLayout bhContainer;
	public int stepCount = 0;
	/**
	 * Cleared only through disallowBack, and each onResume that shows a step sets it back to true.
	 * While false, the back key shows a toast instead of leaving.
	 */
	private boolean backAllowed = true;
	private TextView titleView;
	/**
	 * Width basis read from Environment in onCreate and used by resizeKeyboardPreview; it stays 0
	 * before onCreate.
	 */
	private int fractionBase = 0;
	private Toast toast;
	/**
	 * Read and written only through the static accessors.
	 */
	private boolean layoutReady = true;
	/**
	 * Highlight drawable shared by whichever keyboard option is selected. It is loaded in
	 * onCreate, reloaded by updateKeyboardSelection if it has been cleared, and detached in
	 * onDestroy.
	 */
	private Drawable keyboardBackground;
	/**
	 * Starts at -1 and moves in steps of 32 through increaseKeyboardOffset and
	 * decreaseKeyboardOffset, or is set directly; for example, two increases from -1 give 63.
	 */
	private int keyboardOffset = -1;
	/**
	 * Points to the live activity between onCreate and onDestroy so other code can reach it, and
	 * is null otherwise.
	 */
	public static SettingGuideActivity instance;
	public AlertDialog dialog;
	private LinearLayout dialogView;
	private long startTime;
	/**
	 * Time from onCreate to the first leave hint or destroy. 0 means not yet measured, so only the
	 * first of those two records it.
	 */
	private long stayDuration;
	/**
	 * -1 before onResume, which sets 1 or 2. setGuideStep can store any value, and onUserLeaveHint
	 * also counts 31 and 32 separately.
	 */
	private int guideStep = -1;
	/**
	 * Runs the delayed blink tasks. cancelPendingTasks removes them, and onDestroy clears all its
	 * messages before nulling it.
	 */
	public Handler handler = new GuideStepHandler(this);

	/**
	 * Posted 50 ms after step 1 is shown.
	 */
	private Runnable checkboxBlinkTask = new ClipAnimationRunnable(this);

	/**
	 * Posted 50 ms after step 2 is shown.
	 */
	private Runnable radioBlinkTask = new AlphaAnimationRunnable(this);

	/**
	 * Registered for input method changes in onCreate and unregistered in onDestroy; the two calls
	 * must stay paired, because unregistering a receiver that is not registered throws.
	 */
	private BroadcastReceiver inputMethodReceiver = new GuideStateReceiver(this);

	/**
	 * Accessors like this one take the activity as a parameter so other classes can read or write
	 * its private fields; each setter returns the value it stored.
	 */
	public static int getFractionBase(SettingGuideActivity activity) {
		return activity.fractionBase;
	}

	public static int setGuideStep(SettingGuideActivity activity, int guideStep) {
		activity.guideStep = guideStep;
		return guideStep;
	}

	public static Drawable getKeyboardBackground(SettingGuideActivity activity) {
		return activity.keyboardBackground;
	}

	public static Button getFinishNoKeyboardsButton(SettingGuideActivity activity) {
		return activity.finishNoKeyboardsButton;
	}

	public static Button setFinishNoKeyboardsButton(SettingGuideActivity activity, Button button) {
		activity.finishNoKeyboardsButton = button;
		return button;
	}

	public static ImageView getPy9Background(SettingGuideActivity activity) {
		return activity.py9Background;
	}

	public static ImageView setPy9Background(SettingGuideActivity activity, ImageView view) {
		activity.py9Background = view;
		return view;
	}

	public static RelativeLayout getMiddleContainer(SettingGuideActivity activity) {
		return activity.middleContainer;
	}

	public static RelativeLayout setPy9Container(SettingGuideActivity activity, RelativeLayout container) {
		activity.py9Container = container;
		return container;
	}

	public static TextView getTitleView(SettingGuideActivity activity) {
		return activity.titleView;
	}

	public static Runnable getCheckboxBlinkTask(SettingGuideActivity activity) {
		return activity.checkboxBlinkTask;
	}

	public static List getStepViews(SettingGuideActivity activity) {
		return activity.stepViews;
	}

	public static void noOp() {}

	/**
	 * Lets other classes stop both blink tasks.
	 */
	public static void cancelTasks(SettingGuideActivity activity) {
		activity.cancelPendingTasks();
	}

	/**
	 * Scales a keyboard preview image to half of the usable width,
	 * keeping the aspect ratio of the preview drawable.
	 */
	public static void resizeKeyboardPreview(SettingGuideActivity activity, ImageView view) {
		// Does nothing if the view or its layout params are missing.
		if (view != null && view.getLayoutParams() != null) {
			// Loads the py9 preview only once to learn its aspect ratio, and every preview is
			// sized by that one ratio.
			if (previewWidth == -1 || previewHeight == -1) {
				Drawable drawable = activity.getResources().getDrawable(R.drawable.guide_py9);
				previewWidth = drawable.getIntrinsicWidth();
				previewHeight = drawable.getIntrinsicHeight();
			}
			// Width is fractionBase minus 50 dp, halved and rounded. With fractionBase 720 and
			// density 2: (720 - 100) / 2 + 0.5 = 310.5, which casts to 310.
			view.getLayoutParams().width = (int) ((activity.fractionBase
					- 50.0F * activity.getResources().getDisplayMetrics().density) / 2.0F + 0.5F);
			// Height divides the width by the width-to-height ratio and rounds. For a 200 x 100
			// preview the ratio is 2, so 310 / 2 + 0.5 = 155.5, which casts to 155.
			view.getLayoutParams().height = (int) (view.getLayoutParams().width
					/ ((float) previewWidth / previewHeight) + 0.5F);
		}
	}

	public static boolean isLayoutReady(SettingGuideActivity activity) {
		return activity.layoutReady;
	}

	public static boolean setLayoutReady(SettingGuideActivity activity, boolean layoutReady) {
		activity.layoutReady = layoutReady;
		return layoutReady;
	}

	public static int increaseKeyboardOffset(SettingGuideActivity activity) {
		return activity.keyboardOffset += 32;
	}

	public static int setKeyboardOffset(SettingGuideActivity activity, int keyboardOffset) {
		activity.keyboardOffset = keyboardOffset;
		return keyboardOffset;
	}

	public static Drawable getSolidCircle(SettingGuideActivity activity) {
		return activity.loadSolidCircle();
	}

	public static Button getFinishKeyboardsButton(SettingGuideActivity activity) {
		return activity.finishKeyboardsButton;
	}

	public static Button setFinishKeyboardsButton(SettingGuideActivity activity, Button button) {
		activity.finishKeyboardsButton = button;
		return button;
	}

	public static ImageView getPy26Background(SettingGuideActivity activity) {
		return activity.py26Background;
	}

	public static ImageView setPy26Background(SettingGuideActivity activity, ImageView view) {
		activity.py26Background = view;
		return view;
	}

	public static RelativeLayout getPy9Container(SettingGuideActivity activity) {
		return activity.py9Container;
	}

	public static RelativeLayout setPy26Container(SettingGuideActivity activity, RelativeLayout container) {
		activity.py26Container = container;
		return container;
	}

	public static Runnable getRadioBlinkTask(SettingGuideActivity activity) {
		return activity.radioBlinkTask;
	}

	/**
	 * Always returns false, the value just stored, so callers can use it inline.
	 */
	public static boolean disallowBack(SettingGuideActivity activity) {
		activity.backAllowed = false;
		return false;
	}

	public static int decreaseKeyboardOffset(SettingGuideActivity activity) {
		return activity.keyboardOffset -= 32;
	}

	public static ImageView getHwBackground(SettingGuideActivity activity) {
		return activity.hwBackground;
	}

	public static ImageView setHwBackground(SettingGuideActivity activity, ImageView view) {
		activity.hwBackground = view;
		return view;
	}

	public static RelativeLayout getPy26Container(SettingGuideActivity activity) {
		return activity.py26Container;
	}

	public static RelativeLayout setHwContainer(SettingGuideActivity activity, RelativeLayout container) {
		activity.hwContainer = container;
		return container;
	}

	public static int getKeyboardOffset(SettingGuideActivity activity) {
		return activity.keyboardOffset;
	}

	public static ImageView getBhBackground(SettingGuideActivity activity) {
		return activity.bhBackground;
	}

	public static ImageView setBhBackground(SettingGuideActivity activity, ImageView view) {
		activity.bhBackground = view;
		return view;
	}

	public static RelativeLayout getHwContainer(SettingGuideActivity activity) {
		return activity.hwContainer;
	}

	public static RelativeLayout setBhContainer(SettingGuideActivity activity, RelativeLayout container) {
		activity.bhContainer = container;
		return container;
	}

	public static ImageView getPy9Icon(SettingGuideActivity activity) {
		return activity.py9Icon;
	}

	public static ImageView setPy9Icon(SettingGuideActivity activity, ImageView view) {
		activity.py9Icon = view;
		return view;
	}

	public static RelativeLayout getBhContainer(SettingGuideActivity activity) {
		return activity.bhContainer;
	}

	public static ImageView getTuyaCheckbox(SettingGuideActivity activity) {
		return activity.tuyaCheckbox;
	}

	public static ImageView setPy26Icon(SettingGuideActivity activity, ImageView view) {
		activity.py26Icon = view;
		return view;
	}

	public static ImageView getTuyaRadio(SettingGuideActivity activity) {
		return activity.tuyaRadio;
	}

	public static ImageView setHwIcon(SettingGuideActivity activity, ImageView view) {
		activity.hwIcon = view;
		return view;
	}

	public static ImageView setBhIcon(SettingGuideActivity activity, ImageView view) {
		activity.bhIcon = view;
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_container);
		// Start of the stay measurement that onUserLeaveHint and onDestroy finish.
		startTime = System.currentTimeMillis();

		middleContainer = (RelativeLayout) findViewById(R.id.guide_middle);
		titleView = (TextView) findViewById(R.id.tv_guide_title);

			registerReceiver(inputMethodReceiver, new IntentFilter(
					Intent.ACTION_INPUT_METHOD_CHANGED));

			instance = this;
		
			keyboardBackground = getResources().getDrawable(
					R.drawable.guide_bg_keyboard);

		fractionBase = Environment.getFractionBase(this);

		// Built once and made non-cancelable so back cannot dismiss it. It shows a fixed message
		// from progress_dialog_2 but is not shown here.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			LayoutInflater inflater = LayoutInflater.from(this);
			dialogView = (LinearLayout) inflater.inflate(
					R.layout.progress_dialog_2, null);
			TextView textView = (TextView) dialogView.findViewById(R.id.message);
			textView.setText(getString(R.string.sogou_settingguide_dialogmessage));
			dialog.setView(dialogView);
			dialog.setCancelable(false);
		}
		// Counts each creation of the guide in the shared statistics object.
		UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).createCount++;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user leaves for system screens and comes back, so the state is re-read on each
		// resume. The old step view is cleared first so exactly one step is shown.
		middleContainer.removeAllViews();
			String text1 = "checkSelected "
					+ Environment.checkSelected(this);
			String text2 = "checkDefault  " + Environment.checkDefault(this);

			// Step 1 runs when this input method is not enabled yet: it shows the checkbox hint,
			// starts its blink 50 ms later and wires the check button.
			if (!Environment.checkSelected(this)) { 
				guideStep = 1;
				View stepView = LayoutInflater.from(this).inflate(
						R.layout.guide_step_1, null);

				stepViews.add(stepView);
				middleContainer.addView(stepView, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

				tuyaCheckbox = (ImageView) stepView.findViewById(R.id.guide_step_1_iv_tuya_checkbox);
				handler.postDelayed(checkboxBlinkTask, 50);

				checkSogouButton = (Button) stepView
						.findViewById(R.id.bt_check_sogou);
				checkSogouButton.setOnClickListener(this);

				// Reset on every resume, which undoes any earlier disallowBack.
				backAllowed = true;
			} else {
				// The input method is already enabled and default, so there is nothing left to
				// guide and the activity finishes.
				if (Environment.checkDefault(this)) {
					finish();
				} else {
					// The input method is enabled but not default, so step 2 shows the radio hint
					// and the set-default button.
					guideStep = 2;
					View stepView2 = LayoutInflater.from(this).inflate(
							R.layout.guide_step_2, null);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					stepViews.add(stepView2);
					middleContainer.addView(stepView2, params);

					tuyaRadio = (ImageView) stepView2
							.findViewById(R.id.guide_step_2_iv_tuya_radio);
					handler.postDelayed(radioBlinkTask, 50);

					setDefaultButton = (Button) stepView2
							.findViewById(R.id.bt_set_default);
					setDefaultButton.setOnClickListener(this);

					backAllowed = true;

				}
			}
	}

	/**
	 * Reuses one Toast so repeated clicks replace the message instead of queueing new toasts; it
	 * is created from the application context on first use.
	 */
	private void showToast(CharSequence text) {
		if (toast != null) {
			// On SDK versions below 11 the current toast is cancelled before its text is replaced
			// and it is shown again; newer versions update it in place.
			if (SystemPropertiesReflect.getSdkVersion() < 11) {
				toast.cancel();
			}
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setText(text);
			toast.show();
		} else {
			toast = Toast
					.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		// Opens the system input method settings. The second setAction replaces ACTION_MAIN, so
		// only the settings action is sent, and the toast is shown as the user leaves.
		case R.id.bt_check_sogou: 
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).checkSogouClicks++;

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
		        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
		        startActivity(intent);
				showToast(getString(R.string.msg_setting_guide_select_sogou_ime));

			break;
		case R.id.bt_set_default: 
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).setDefaultClicks++;

				// Opens the system picker for the default input method; the next onResume re-reads
				// the result.
				Environment.getInputMethodManager(getApplicationContext()).showInputMethodPicker();
			showToast(getString(R.string.msg_setting_guide_set_sogou_ime_default));
			break;
		case R.id.bt_finish_keyboards: // finish setting up and exit
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).finishClicks++;
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).finishKeyboardsClicks++;
			// finish is called first. The home screen is launched only when one of the Environment
			// checks passes, and any exception from that launch is ignored because the activity is
			// already finishing.
			finish();
			try {
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_HOME);
				if (Environment.isSystemActivityAvailable(getApplicationContext(),
						intent2, null)
						|| Environment.isSystemServiceAvailable(getApplicationContext(),
								intent2, null)) {
					startActivity(intent2);
				}
			} catch (ActivityNotFoundException activityNotFoundException) {
			} catch (Exception exception) {
			}
			break;
		// Each keyboard option records a code in settingValueL (py9 0, py26 1, bh 2, hw 3),
		// highlights itself and stores a keyboard type, qwerty only for py26. If the input method
		// is running, it also switches the input mode: 2 for py9 and py26, 3 for bh, 4 for hw.
		case R.id.py9_container: 
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).settingValueL = 0;
			updateKeyboardSelection(id);
			SettingManager.getInstance(this).setKeyboardType(getString(R.string.val_kbd_phone));
			if (SogouIME.instance != null) {
				SogouIME.instance.setInputMode(2);
			}
			break;
		case R.id.py26_container: 
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).settingValueL = 1;
			updateKeyboardSelection(id);
			SettingManager.getInstance(this).setKeyboardType(getString(R.string.val_kbd_qwerty));
			if (SogouIME.instance != null) {
				SogouIME.instance.setInputMode(2);
			}
			break;
		case R.id.hw_container: 
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).settingValueL = 3;
			updateKeyboardSelection(id);
			SettingManager.getInstance(this).setKeyboardType(getString(R.string.val_kbd_phone));
			if (SogouIME.instance != null) {
				SogouIME.instance.setInputMode(4);
			}
			break;
		case R.id.bh_container: 
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).settingValueL = 2;
			updateKeyboardSelection(id);
			SettingManager.getInstance(this).setKeyboardType(getString(R.string.val_kbd_phone));
			if (SogouIME.instance != null) {
				SogouIME.instance.setInputMode(3);
			}
			break;
		case R.id.bt_finish_no_keyboards: // finish setting up and exit
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).finishClicks++;
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).finishNoKeyboardsClicks++;
			// Same exit path as bt_finish_keyboards; only the second counter differs.
			finish();
			try {
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_HOME);
				if (Environment.isSystemActivityAvailable(getApplicationContext(),
						intent2, null)
						|| Environment.isSystemServiceAvailable(getApplicationContext(),
								intent2, null)) {
					startActivity(intent2);
				}
			} catch (ActivityNotFoundException activityNotFoundException) {
			} catch (Exception exception) {
			}
			break;
		default:
			break;
		}
	}

	private void cancelPendingTasks() {
		// The null check lets this run after onDestroy has cleared the handler.
		if (handler != null) {
			handler.removeCallbacks(checkboxBlinkTask);
			handler.removeCallbacks(radioBlinkTask);
		}
	}

	@Override
	protected void onStop() {
		// Stops the blink animations whenever the guide is not visible, for example while system
		// settings are open.
		cancelPendingTasks();
		super.onStop();
	}

	@Override
	public void onUserLeaveHint() {
		// Counts the leave and the step it happened on; guideStep values other than 1, 2, 31 and
		// 32 only add to the total.
		UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).userLeaveCount++;
		if (guideStep == 1) {
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).leaveStep1Count++;
		} else if (guideStep == 2) {
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).leaveStep2Count++;
		} else if (guideStep == 32) {
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).leaveStep32Count++;
		} else if (guideStep == 31) {
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).leaveStep31Count++;
		} 

		// Only the first leave records the stay time, and onDestroy then skips it. A stay shorter
		// than 1 ms leaves 0 and is measured again later.
		if (stayDuration == 0) {
			stayDuration = System.currentTimeMillis() - startTime;
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).lastUpgradeDictTimeText = String
					.valueOf(stayDuration);
		}

		cancelPendingTasks();
		super.onUserLeaveHint();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Every back press is counted, and presses on step 1 are also counted separately. When
		// back is not allowed, the superclass is skipped and a toast is shown, so the guide stays
		// open and the method returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).backPressCount++;
			if (guideStep == 1) {
				UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).backOnStep1Count++;
			} 
			if (backAllowed) {
					result = super.onKeyDown(keyCode, event);
			} else {
				showToast(getString(R.string.msg_setting_guide_ok));
			}
		} else {
			// Any other key goes to the superclass, and a HOME key code finishes the guide first.
			if (KeyEvent.KEYCODE_HOME == keyCode) {
				finish();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissed only if showing; the field is nulled further down in every case.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		
		// Releases the drawables inside the dialog layout.
		Environment.unbindDrawablesAndRecyle(dialogView);
		// Paired with the registration in onCreate.
		unregisterReceiver(inputMethodReceiver);
		inputMethodReceiver = null;

			// Records the stay time here if no leave hint already did.
			if (stayDuration == 0) {
				stayDuration = System.currentTimeMillis() - startTime;
				UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).lastUpgradeDictTimeText = String
						.valueOf(stayDuration);
			}
			if (toast != null) {
				toast.cancel();
				toast = null;
			}

			// Unbinds the container and then each step view ever inflated, including views already
			// removed from the container.
			Environment.unbindDrawablesAndRecyle(middleContainer);
			Iterator it = stepViews.iterator();
			while (it.hasNext()) {
				Environment.unbindDrawablesAndRecyle((View) it.next());
			}
			// Drops the drawable's callback so it no longer refers to a view of this activity.
			if (keyboardBackground != null) {
				keyboardBackground.setCallback(null);
				keyboardBackground = null;
			}
			if (tuyaCheckbox != null) {
				tuyaCheckbox.setImageDrawable(null);
				tuyaCheckbox.setBackgroundDrawable(null);
				tuyaCheckbox = null;
			}
			if (tuyaRadio != null) {
				tuyaRadio.setImageDrawable(null);
				tuyaRadio.setBackgroundDrawable(null);
				tuyaRadio = null;
			}
			// Cancels the blink tasks and then every other pending message or callback before
			// dropping the handler, so nothing runs against the destroyed activity.
			if (handler != null) {
				cancelPendingTasks();
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}

		dialog = null;
		dialogView = null;

		// Cleared so the static field no longer holds the destroyed activity.
		instance = null;
		Environment.collectGarbage();
	}

	/**
	 * Fetches a fresh orange circle from resources at full opacity (alpha 255). If loading throws
	 * it returns null, which leaves the icon empty.
	 */
	private Drawable loadSolidCircle() {

		Drawable solidCircle = null;
		try {
			solidCircle = getResources()
					.getDrawable(R.drawable.guide_solid_circle_orange);
		} catch (Exception e) {
			return solidCircle;
		}
		solidCircle.setAlpha(255);
		return solidCircle;
	}

	/**
	 * Puts the highlight background and a solid circle on the chosen option and clears both on the
	 * other three. The eight background and icon fields must be set through their setters first,
	 * and an id that matches none of the four changes nothing.
	 */
	private void updateKeyboardSelection(int id) {
		// Reloaded if it has been cleared.
		if (keyboardBackground == null) {
			keyboardBackground = getResources().getDrawable(
					R.drawable.guide_bg_keyboard);
		}
		if (id == R.id.py9_container) {
			py9Background.setBackgroundDrawable(keyboardBackground);
			py9Icon.setImageDrawable(loadSolidCircle());

			py26Background.setBackgroundDrawable(null);
			py26Icon.setImageDrawable(null);
			hwBackground.setBackgroundDrawable(null);
			hwIcon.setImageDrawable(null);
			bhBackground.setBackgroundDrawable(null);
			bhIcon.setImageDrawable(null);
		}
		if (id == R.id.py26_container) {
			py9Background.setBackgroundDrawable(null);
			py9Icon.setImageDrawable(null);

			py26Background.setBackgroundDrawable(keyboardBackground);
			py26Icon.setImageDrawable(loadSolidCircle());

			hwBackground.setBackgroundDrawable(null);
			hwIcon.setImageDrawable(null);
			bhBackground.setBackgroundDrawable(null);
			bhIcon.setImageDrawable(null);
		}
		if (id == R.id.hw_container) {
			py9Background.setBackgroundDrawable(null);
			py9Icon.setImageDrawable(null);
			py26Background.setBackgroundDrawable(null);
			py26Icon.setImageDrawable(null);

			hwBackground.setBackgroundDrawable(keyboardBackground);
			hwIcon.setImageDrawable(loadSolidCircle());

			bhBackground.setBackgroundDrawable(null);
			bhIcon.setImageDrawable(null);
		}
		if (id == R.id.bh_container) {
			py9Background.setBackgroundDrawable(null);
			py9Icon.setImageDrawable(null);
			py26Background.setBackgroundDrawable(null);
			py26Icon.setImageDrawable(null);
			hwBackground.setBackgroundDrawable(null);
			hwIcon.setImageDrawable(null);

			bhBackground.setBackgroundDrawable(keyboardBackground);
			bhIcon.setImageDrawable(loadSolidCircle());
		}
	}
}
