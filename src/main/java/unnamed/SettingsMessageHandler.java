/*
 * Runs the settings activity's deferred UI work, chosen by message code, on the looper of the
 * thread that created the handler. Code 0 refreshes login and account state, codes 1 to 4 build
 * and show confirmation dialogs (start prompt, reset settings, user experience, clear user
 * dictionary), and code 5 refreshes the contacts summary. Every dialog goes into one alert-dialog
 * slot on the activity, which the button and key listeners later read and reset. Codes 1 and 3
 * dismiss a showing dialog and replace it, while 2 and 4 give way to one already showing; unknown
 * codes are ignored.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.AccountList;
import com.sohu.inputmethod.settings.SettingManager;

import java.lang.ref.WeakReference;

public final class SettingsMessageHandler extends Handler {
    /**
     * A weak reference stops pending messages from keeping a finished activity alive; because the
     * raw type is used, the read needs a cast.
     */
    private WeakReference settingsRef;

    public SettingsMessageHandler(SogouIMESettings settings) {
        settingsRef = new WeakReference(settings);
    }

    @Override
    public final void handleMessage(final Message msg) {
        SogouIMESettings settings = (SogouIMESettings) settingsRef.get();
        // Messages that arrive after the activity is collected or while it is finishing are
        // dropped instead of touching its UI.
        if (settings == null || settings.isFinishing()) {
            return;
        }
        switch (msg.what) {
            // Code 0 refreshes the account state, first handling a SIM change for a logged-in
            // user.
            case 0:
                // Both conditions must hold: only a logged-in account loses its login on a SIM
                // change, and a notification then leads back to the account list.
                if (SogouIMESettings.getSettingManager(settings).isLoggedIn()
                        && SogouIMESettings.getSettingManager(settings).isSimChanged()) {
                    SogouIMESettings.getSettingManager(settings).clearLoginState();
                    final Intent bindInte = new Intent(settings,
                            AccountList.class);
                    // Tapping the notification opens the account list; the request code and flags
                    // are both 0.
                    final PendingIntent pend = PendingIntent.getActivity(
                            settings, 0, bindInte, 0);
                    // The ticker and the content text both carry the SIM-changed message, and the
                    // content title is the login tips string.
                    final Notification notification = new Notification(
                            R.drawable.logo, settings
                                    .getString(R.string.txt_sim_changed),
                            System.currentTimeMillis());
                    notification
                            .setLatestEventInfo(
                                    settings,
                                    settings.getString(R.string.txt_sohu_login_tips),
                                    settings.getString(R.string.txt_sim_changed),
                                    pend);
                    final NotificationManager notifiManager = (NotificationManager) settings
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification uses id 2, so a later notice with the same id replaces this
                    // one rather than adding another.
                    notifiManager.notify(2, notification);
                    // The current SIM is saved only after the login was cleared and the user
                    // notified.
                    SettingManager.getInstance(settings)
                            .saveCurrentSim();
                }
                // The account name is read after the SIM handling, so it reflects any login
                // clearing done above.
                final String account = SogouIMESettings.getSettingManager(settings)
                        .getAccountName();
                // When an account exists, the summary shows its name and the icon shows whether
                // dictionary auto-sync is on.
                if (account != null) {
                    SogouIMESettings.getAccountPref(settings).setSummary(account);

                    if (SettingManager.getInstance(
                            settings.getApplicationContext())
                            .isDictAutoSyncEnabled()) {
                        SogouIMESettings.getAccountPref(settings).showActiveIcon();
                    } else {
                        SogouIMESettings.getAccountPref(settings).showInactiveIcon();
                    }
                } else {
                    // With no account, auto-sync is switched off if it was on, then the checkbox
                    // is unchecked, the icon hidden and the summary reset.
                    if (SettingManager.getInstance(
                            settings.getApplicationContext())
                            .isDictAutoSyncEnabled()) {
                        // 注销时关闭自动上传开关
                        SogouIMESettings.invokeDisableDictAutoSync(settings);
                        SogouIMESettings.getAccountPref(settings).showInactiveIcon();
                    }
                    SogouIMESettings.getDictAutoSyncPref(settings).setChecked(
                            false);
                    SogouIMESettings.getAccountPref(settings).hideIcon();
                    SogouIMESettings.getAccountPref(settings).resetSummary();
                }

                break;

            // Code 1 shows the start prompt, replacing any dialog currently showing.
            case 1:

                if (SogouIMESettings.getAlertDialog(settings) != null
                        && SogouIMESettings.getAlertDialog(settings).isShowing()) {
                    SogouIMESettings.getAlertDialog(settings).dismiss();
                }

                SettingManager.getInstance(settings);

                // Each dialog code stores its new dialog in the activity's slot, which the
                // listeners read later.
                SogouIMESettings.setAlertDialog(settings, SettingManager.getAlertDialog(settings));
                SogouIMESettings.getAlertDialog(settings).setTitle(
                        settings.getResources().getString(
                                R.string.title_start_sogou));
                SogouIMESettings.getAlertDialog(settings).setMessage(
                        settings.getResources().getString(
                                R.string.msg_start_sogou));
                StartConfirmListener startListener = new StartConfirmListener(
                        settings);
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        settings.getString(R.string.btn_yes), startListener);
                StartCancelListener startCancelListener = new StartCancelListener(
                        settings);
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        settings.getString(R.string.btn_no),
                        startCancelListener);
                // The key filter consumes every non-D-pad key, back included, so this prompt can
                // only close through its buttons.
                SogouIMESettings.getAlertDialog(settings).setOnKeyListener(
                        new DialogKeyFilterListener());
                SogouIMESettings.getAlertDialog(settings).show();

                break;
            // Code 2 asks whether to reset settings; if any dialog is showing, the request is
            // dropped rather than replacing that dialog.
            case 2:
                if (SogouIMESettings.getAlertDialog(settings) != null
                        && SogouIMESettings.getAlertDialog(settings).isShowing()) {
                    break;
                }
                SettingManager.getInstance(settings);
                SogouIMESettings.setAlertDialog(settings, SettingManager.getAlertDialog(settings));
                
                SogouIMESettings.getAlertDialog(settings).setTitle(
                        settings.getResources().getString(
                                R.string.title_start_sogou));
                SogouIMESettings.getAlertDialog(settings).setMessage(
                        settings.getResources().getString(
                                R.string.sum_settings_reset));
                ResetConfirmListener listener = new ResetConfirmListener(
                        settings);
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        settings.getString(R.string.btn_yes), listener);
                ResetCancelListener cancelListener = new ResetCancelListener(
                        settings);
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        settings.getString(R.string.btn_no), cancelListener);
                SogouIMESettings.getAlertDialog(settings).show();
                // The back listener resets the activity's dialog state and returns false, so back
                // still closes this dialog normally.
                SogouIMESettings.getAlertDialog(settings).setOnKeyListener(
                        new ResetBackKeyListener(settings));
                break;
                
            // Code 3 shows the user-experience prompt, replacing any dialog that is showing.
            case 3:
                if (SogouIMESettings.getAlertDialog(settings) != null
                        && SogouIMESettings.getAlertDialog(settings).isShowing()) {
                    SogouIMESettings.getAlertDialog(settings).dismiss();
                }
                SogouIMESettings.getSettingManager(settings);

                SogouIMESettings.setAlertDialog(settings, SettingManager.getAlertDialog(settings));
                SogouIMESettings.getAlertDialog(settings).setTitle(
                        settings.getResources().getString(
                                R.string.title_user_experience_improvement));
                SogouIMESettings.getAlertDialog(settings).setMessage(
                        settings.getResources().getString(
                                R.string.txt_user_experience_improvement));
                DictEnableConfirmListener dictEnableconfirmListener = new DictEnableConfirmListener(
                        settings);
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        settings.getString(R.string.btn_yes),
                        dictEnableconfirmListener);
                // The neutral button toggles the privacy text and keeps the dialog open by setting
                // mShowing to false.
                PrivacyToggleListener privacyToggleListener = new PrivacyToggleListener(
                        settings);
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_NEUTRAL,
                        settings.getString(R.string.txt_privacy_declaration),
                        privacyToggleListener);
                // The "No" button sets mShowing back to true, so it closes the dialog even after
                // the neutral button was used.
                DialogReshowListener reshowListener = new DialogReshowListener();
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        settings.getString(R.string.btn_no), reshowListener);
                SogouIMESettings.getAlertDialog(settings).show();
                // Back also restores mShowing to true, so back can close the dialog after a
                // privacy toggle.
                SogouIMESettings.getAlertDialog(settings).setOnKeyListener(
                        new DialogShowingKeyListener());
                break;
                
            // Code 4 asks whether to clear the user dictionary; like code 2, it gives way to a
            // dialog already showing.
            case 4:
                if (SogouIMESettings.getAlertDialog(settings) != null
                        && SogouIMESettings.getAlertDialog(settings).isShowing()) {
                    break;
                }
                SettingManager.getInstance(settings);
                SogouIMESettings.setAlertDialog(settings, SettingManager.getAlertDialog(settings));
                SogouIMESettings.getAlertDialog(settings).setTitle(
                        settings.getResources().getString(
                                R.string.title_start_sogou));
                SogouIMESettings.getAlertDialog(settings).setMessage(
                        settings.getResources().getString(
                                R.string.sum_user_dict_clear));
                ClearDictConfirmListener clearDictlistener = new ClearDictConfirmListener(
                        settings);
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        settings.getString(R.string.btn_yes), clearDictlistener);
                ClearDictCancelListener clearDictCancelListener = new ClearDictCancelListener(
                        settings);
                SogouIMESettings.getAlertDialog(settings).setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        settings.getString(R.string.btn_no),
                        clearDictCancelListener);
                SogouIMESettings.getAlertDialog(settings).show();
                SogouIMESettings.getAlertDialog(settings).setOnKeyListener(
                        new ClearDictBackKeyListener(settings));
                break;
                
            case 5:
                // 更新联系人摘要
                SogouIMESettings.invokeRefreshContactsSummary(settings);
                break;
        }
    }
};
