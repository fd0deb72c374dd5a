/*
 * Builds and runs the input method's settings screen. onCreate inflates the preference XML, stores
 * the widgets it needs in fields and gives most of them a listener object, and the public static
 * getters and invoke methods let those listener and handler classes reach the fields and private
 * helpers. Actions that need an account (dictionary upload, dictionary download, PC merge) start
 * at once when logged in; otherwise they store a code in actionDialog and open the login activity,
 * onActivityResult drops the code on a non-OK result, and onResume replays it. resetSettings
 * writes defaults into widgets and shared preferences together. onDestroy restores the previous
 * crash handler, releases the widgets and nulls the fields.
 */
package com.evrovan.inputmethod.luo;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.settings.BigramInfoActivity;
import com.sohu.inputmethod.settings.CommonUseSymbols;
import com.sohu.inputmethod.settings.ContactsDictionary;
import com.sohu.inputmethod.settings.LoginActivity;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.UpgradeDictDialog;
import com.sohu.inputmethod.settings.UsrDictionary;
import com.sohu.inputmethod.settings.internet.DictBackupController;
import com.sohu.inputmethod.settings.internet.PcMergeController;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.settings.ui.GestureReleasePreference;
import com.sohu.inputmethod.settings.ui.ImagePreference;
import com.sohu.inputmethod.settings.ui.RadioGroupPreference;
import com.sohu.inputmethod.settings.ui.UrlPreference;
import com.sohu.inputmethod.settings.ui.VolumeBarPreference;
import com.sohu.inputmethod.thememanager.ThemeTransferTool;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.PcMergeDialog;
import unnamed.CloudInputStateListener;
import unnamed.CnPredictionClickListener;
import unnamed.SpaceCommitClickListener;
import unnamed.QwertyCorrectClickListener;
import unnamed.DoubleInputCloseClickListener;
import unnamed.DoubleInputSogouClickListener;
import unnamed.DoubleInputAbcClickListener;
import unnamed.DoubleInputMicrosoftClickListener;
import unnamed.DoubleInputNaturalClickListener;
import unnamed.DoubleInputPinyinClickListener;
import unnamed.DoubleInputPurpleClickListener;
import unnamed.PopupPreviewChangeListener;
import unnamed.DoubleInputXiaoheClickListener;
import unnamed.QwertyAutosuggestPyClickListener;
import unnamed.QwertyAutosuggestEnClickListener;
import unnamed.AutoSpaceClickListener;
import unnamed.AutoCapClickListener;
import unnamed.SymbolPairClickListener;
import unnamed.SymbolCommonUseClickListener;
import unnamed.UserExperienceClickListener;
import unnamed.LockCandidateBarClickListener;
import unnamed.MultimediaGprsClickListener;
import unnamed.SymbolCommonUseChangeListener;
import unnamed.MultimediaAlertClickListener;
import unnamed.MultimediaWifiClickListener;
import unnamed.KeymapChangeListener;
import unnamed.GestureColorChangeListener;
import unnamed.GestureWidthChangeListener;
import unnamed.AutoUpgradeToggleListener;
import unnamed.AccountClickListener;
import unnamed.DictSyncToggleListener;
import unnamed.DictAutoSyncClickListener;
import unnamed.SettingsMessageHandler;
import unnamed.CrashHandler;
import unnamed.DictDownloadManager;
import unnamed.DictUploader;

/**
 * The preference fields are filled by findPreference in onCreate, or built there in the case of
 * keymapPref, and most are set back to null in onDestroy. Listener and handler classes that read
 * them through the static getters get live widgets only between those two calls. Before onCreate,
 * and after onDestroy for the fields it clears, they get null.
 */
public class SogouIMESettings extends PreferenceActivity{
    /**
     * Its summary is rewritten in onResume with the last dictionary upgrade time, and onDestroy
     * calls its own release method instead of removeAll.
     */
    private UpgradeDictDialog upgradeDictPref;
    private PreferenceScreen dictUploadPref;
    private PreferenceScreen dictDownloadPref;
    private PreferenceScreen pcMergePref;
    private PreferenceScreen keyRegisterPref;
    private PreferenceScreen keyLogoutPref;
    /**
     * Its icon mirrors the dictionary auto-sync state: onResume and resetSettings switch between
     * the active and inactive icon whenever they switch sync on or off.
     */
    private ImagePreference accountPref;
    private PreferenceScreen smsSharePref;
    /**
     * Disabled and greyed out in onCreate when Environment.deviceMode is set. onDestroy releases
     * its views before dropping the reference.
     */
    private VolumeBarPreference textSizePref;
    private PreferenceScreen dictContactsSyncPref;
    private PreferenceScreen dictContactsClearPref;
    private PreferenceScreen dictClearPref;
    private PreferenceScreen dictDualisticPref;
    private PreferenceScreen settingsResetPref;
    private PreferenceScreen themeSettingPref;
    private PreferenceScreen fuzzySettingsPref;
    private VolumeBarPreference strokeWidthPref;
    /**
     * resetSettings resets its progress and separately writes 500 under the same key, so the
     * widget and the stored value change together.
     */
    private GestureReleasePreference gestureReleasePref;
    private ListPreference gestureColorPref;
    private ListPreference popupPreviewPref;
    private CheckBoxPreference contactsAutosyncPref;
    /**
     * Its summary always starts with the last-upload label; the upload time is appended only when
     * the stored time is positive, so zero shows the bare label.
     */
    private CheckBoxPreference dictAutoSyncPref;
    private CheckBoxPreference cnPredictionPref;
    private CheckBoxPreference spaceCommitAssociationPref;
    private CheckBoxPreference qwertyCorrectPref;
    private CheckBoxPreference hybridInputPref;
    private CheckBoxPreference symbolCommonUseChangePref;
    private CheckBoxPreference qwertyAutosuggestPyPref;
    private CheckBoxPreference qwertyAutosuggestEnPref;
    private CheckBoxPreference autoSpacePref;
    private CheckBoxPreference autoCapPref;
    private CheckBoxPreference symbolPairPref;
    private CheckBoxPreference symbolCommonUsePref;
    private CheckBoxPreference userExperiencePref;
    private CheckBoxPreference lockCandidateBarPref;
    private CheckBoxPreference multimediaGprsPref;
    private CheckBoxPreference multimediaAlertTypePref;
    private CheckBoxPreference multimediaWifiPref;
    /**
     * onCreate and resetSettings dereference this without a null check, so the inflated XML must
     * contain the cloud input key. It is also enabled or disabled with the other keyboard options
     * when a double-input scheme is chosen.
     */
    private ListPreference cloudInputStatePref;
    private CheckBoxPreference autoUpgradeDictPref;
    /**
     * Its summary names the active double-input scheme. updateDoubleInputState does nothing while
     * this is null, which is the case before onCreate assigns it and after onDestroy.
     */
    private PreferenceScreen doubleInputPref;
    private PreferenceScreen multimediaInputPref;
    /**
     * Kept in a field so it can be added back to multimediaInputPref after it has been removed.
     * Once removed, findPreference no longer reaches it.
     */
    private Preference multimediaGprsSettingPref;
    /**
     * The eight radio options of the double-input screen. updateDoubleInputState checks the one
     * that matches the stored scheme number, and each option gets its own click listener in
     * onCreate.
     */
    private RadioGroupPreference doubleInputClosePref;
    private RadioGroupPreference doubleInputSogouPref;
    private RadioGroupPreference doubleInputPinyinPref;
    private RadioGroupPreference doubleInputXiaohePref;
    private RadioGroupPreference doubleInputPurplePref;
    private RadioGroupPreference doubleInputMicrosoftPref;
    private RadioGroupPreference doubleInputNaturalPref;
    private RadioGroupPreference doubleInputAbcPref;

    // pending action resumed in onResume (4 upload, 5 download, 6 pc merge, 7-9 handler messages)
    private int actionDialog;
    /**
     * Created in onCreate only when the configuration reports a hardware keyboard; on touch-only
     * devices it stays null. Every use here sits behind the same keyboard check.
     */
    private ListPreference keymapPref;
    /**
     * Shared with the handler and listener classes through getAlertDialog and setAlertDialog.
     * onUserLeaveHint and onDestroy dismiss it if it is showing.
     */
    private AlertDialog alertDialog;
    /**
     * Holds the process-wide default handler that was installed before onCreate, so onDestroy can
     * put it back.
     */
    private Thread.UncaughtExceptionHandler previousCrashHandler;

    private SettingManager settingManager;
    private ContactsDictionary contactsDictionary;
    private UsrDictionary usrDictionary;
    /**
     * Receives numbered messages: 0 on each resume, 2 for the settings reset, 3 on a first run
     * without user-experience consent, 4 for the dictionary clear, and 5 two seconds after a
     * contacts sync starts.
     */
    private SettingsMessageHandler settingsHandler = null;

    /**
     * Read and written only through isRestartPending and setRestartPending; nothing in this class
     * acts on it itself.
     */
    private boolean restartPending = false;

    /**
     * Returns the value it has just stored, so a caller can use the clear as an expression. The
     * handler can use this to stop onResume from replaying a pending action.
     */
    public static int resetActionDialog(SogouIMESettings settings) {
        settings.actionDialog = 0;
        return 0;
    }

    public static AlertDialog getAlertDialog(SogouIMESettings settings) {
        return settings.alertDialog;
    }

    /**
     * Returns the dialog it was given, like the other setters here, so the assignment can be
     * chained.
     */
    public static AlertDialog setAlertDialog(SogouIMESettings settings, AlertDialog alertDialog) {
        settings.alertDialog = alertDialog;
        return alertDialog;
    }

    public static CheckBoxPreference getDictAutoSyncPref(SogouIMESettings settings) {
        return settings.dictAutoSyncPref;
    }

    public static PreferenceScreen getDoubleInputPref(SogouIMESettings settings) {
        return settings.doubleInputPref;
    }

    public static ContactsDictionary getContactsDictionary(SogouIMESettings settings) {
        return settings.contactsDictionary;
    }

    public static SettingManager getSettingManager(SogouIMESettings settings) {
        return settings.settingManager;
    }

    public static UsrDictionary getUsrDictionary(SogouIMESettings settings) {
        return settings.usrDictionary;
    }

    public static GestureReleasePreference getGestureReleasePref(SogouIMESettings settings) {
        return settings.gestureReleasePref;
    }

    public static ImagePreference getAccountPref(SogouIMESettings settings) {
        return settings.accountPref;
    }

    /**
     * Empty; calling it has no effect.
     */
    public static void trace() {}

    /**
     * The invoke methods expose private helpers to the listener classes. Each one forwards to the
     * instance method with no checks, so the target fields must already be set by onCreate.
     */
    public static void invokeDisableDictAutoSync(SogouIMESettings settings) {
        settings.disableDictAutoSync();
    }

    public static boolean isRestartPending(SogouIMESettings settings) {
        return settings.restartPending;
    }

    /**
     * Returns the new flag value.
     */
    public static boolean setRestartPending(SogouIMESettings settings, boolean restartPending) {
        settings.restartPending = restartPending;
        return restartPending;
    }

    public static CheckBoxPreference getUserExperiencePref(SogouIMESettings settings) {
        return settings.userExperiencePref;
    }

    /**
     * Restores defaults in three places at once: the visible widgets, the shared preferences
     * through one editor, and the SettingManager singleton. Several lookups are cast and used
     * without a null check, so the keys they name must exist in the inflated XML; the optional
     * keys are guarded. It finishes by recomputing the double-input state and committing the
     * editor.
     */
    public static void resetSettings(SogouIMESettings settings) {
        // One editor gathers the writes. The commit after the text size persists what has been put
        // so far, and later puts on the same editor are written by the final commit at the end.
        SharedPreferences sharedPreferences = settings.getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A ListPreference does not refresh its summary by itself here, so every value change in
        // this class is followed by copying the new entry text into the summary.
        settings.cloudInputStatePref.setValue("0");
        settings.cloudInputStatePref.setSummary(settings.cloudInputStatePref.getEntry());

        // The widget may be absent, but the stored text size is written to 1 either way. That way
        // the value read later is reset even when no widget shows it.
        VolumeBarPreference textSize = (VolumeBarPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_text_size));
        if (textSize != null) {
            textSize.setSeekValue(1);
        }
        editor.putInt(settings.getResources().getString(R.string.pref_text_size), 1);
        editor.commit();

        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_cn_prediction))).setChecked(true);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_space_commit_association))).setChecked(false);

        // A fuzzy status of 0 means off. onResume applies the same rule, showing the off summary
        // for 0 and the on summary for any other number.
        editor.putInt(settings.getResources().getString(R.string.pref_fuzzy_status), 0);
        settings.fuzzySettingsPref.setSummary(settings.getResources().getString(R.string.sum_off));

        ((RadioGroupPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_enable_cht))).setChecked2(true);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_qwerty_correct_new))).setChecked(true);
        ((RadioGroupPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_double_input_close))).setChecked2(true);
        // Stores scheme "0", which matches none of the cases in updateDoubleInputState. Its
        // default branch then re-enables the keyboard options and checks the close option when the
        // reset reaches its end.
        SettingManager.getInstance(settings.getApplicationContext()).setDoubleInputType(String.valueOf(0));

        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_multimedia_input_allow_wifi))).setChecked(true);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_multimedia_input_allow_gprs))).setChecked(false);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_hybrid_input))).setChecked(true);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_context_aware_adjust))).setChecked(true);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_rare_word))).setChecked(true);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_qwerty_autosuggest_py))).setChecked(false);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_qwerty_autosuggest_en))).setChecked(false);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_auto_space))).setChecked(false);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_auto_cap))).setChecked(false);
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_symbol_common_use))).setChecked(true);

        // The user symbol file is deleted and the loader's state reset only when the file exists.
        // The common-use file is deleted on its own condition, and the CommonUseSymbols reset
        // below runs in all cases.
        File userSymbolFile = new File(Environment.dataPath + "/symuser.xml");
        if (userSymbolFile.exists()) {
            userSymbolFile.delete();
            SogouSymbols.resetLoaded();
        }
        File commonSymbolFile = new File(Environment.dataPath + "/symcommon.xml");
        if (commonSymbolFile.exists()) {
            commonSymbolFile.delete();
        }
        CommonUseSymbols.getInstance(settings.getApplicationContext()).reset();

        // This option and several below are looked up with a null guard because the XML may not
        // declare them; the guarded ones are simply skipped when missing.
        CheckBoxPreference moveCursorPref = (CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_move_cursor_onkb));
        if (moveCursorPref != null) {
            moveCursorPref.setChecked(true);
        }
        ((CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_symbol_pair))).setChecked(true);

        ((VolumeBarPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_vibrate_value))).setSeekValue(SettingManager.DEFAULT_VIBRATE_VALUE);
        // The vibration default goes to the widget, to shared preferences and, as an on state of
        // 1, to SettingManager. The next hunk does the same for sound, with volume 0 but state 1.
        editor.putInt(settings.getResources().getString(R.string.pref_vibrate_value),
                SettingManager.DEFAULT_VIBRATE_VALUE);
        SettingManager.getInstance(settings.getApplicationContext()).setVibrateState(1);

        ((VolumeBarPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_sound_value))).setSeekValue(0);
        // The sound volume is reset to 0 while the sound state is set to 1; the two values are
        // stored separately.
        editor.putInt(settings.getResources().getString(R.string.pref_sound_value), 0);
        SettingManager.getInstance(settings.getApplicationContext()).setSoundState(1);

        // The default preview choice depends on Environment.deviceMode: "3" when it is set and "1"
        // otherwise. The summary is then refreshed from the matching entry.
        if (settings.popupPreviewPref != null) {
            if (Environment.deviceMode) {
                settings.popupPreviewPref.setValue("3");
            } else {
                settings.popupPreviewPref.setValue("1");
            }
            settings.popupPreviewPref.setSummary(settings.popupPreviewPref.getEntry());
        }

        // The four keyboard layout groups, two portrait and two landscape, are each set to checked
        // only if present. onResume later reconciles the portrait and landscape Chinese pairs
        // against their stored values.
        RadioGroupPreference portraitChinesePref = (RadioGroupPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_keyboard_portrait_chinese));
        if (portraitChinesePref != null) {
            portraitChinesePref.setChecked2(true);
        }
        RadioGroupPreference landscapeChinesePref = (RadioGroupPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_keyboard_landscape_chinese));
        if (landscapeChinesePref != null) {
            landscapeChinesePref.setChecked2(true);
        }
        RadioGroupPreference portraitRawPref = (RadioGroupPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_keyboard_portrait_raw_qwerty));
        if (portraitRawPref != null) {
            portraitRawPref.setChecked2(true);
        }
        RadioGroupPreference landscapeRawPref = (RadioGroupPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_keyboard_landscape_raw));
        if (landscapeRawPref != null) {
            landscapeRawPref.setChecked2(true);
        }

        // Keyboard height goes back to 2 in the stored preferences even when the slider widget is
        // missing.
        VolumeBarPreference keyboardHeightPref = (VolumeBarPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_keyboard_height));
        if (keyboardHeightPref != null) {
            keyboardHeightPref.setSeekValue(2);
        }
        editor.putInt(settings.getResources().getString(R.string.pref_keyboard_height), 2);

        CheckBoxPreference lockCandidatePref = (CheckBoxPreference)settings.findPreference(settings.getResources().
                getString(R.string.pref_lock_candidatebar_height));
        if (lockCandidatePref != null) {
            lockCandidatePref.setChecked(false);
        }

        // keymapPref exists only when a hardware keyboard is reported, so this branch uses the
        // same test as onCreate. It restores the keymap saved by updateKeymapEntries on the first
        // run; if none was saved the stored value becomes an empty string.
        if (settings.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) {
            String defaultKeymap = sharedPreferences.getString(settings.getString(R.string.pref_default_keymap_file), "");
            editor.putString(settings.getString(R.string.pref_keymap_file), defaultKeymap);
            settings.keymapPref.setValue(defaultKeymap);
            settings.keymapPref.setSummary(settings.keymapPref.getEntry());
        }

        // The colour is stored as a hexadecimal string; the change listener set in onCreate is
        // what interprets it.
        if (settings.gestureColorPref != null) {
            settings.gestureColorPref.setValue("0xFF000000");
            settings.gestureColorPref.setSummary(settings.gestureColorPref.getEntry());
        }
        // strokeWidthPref and gestureReleasePref are dereferenced unguarded, so onCreate must have
        // found both. Each widget reset is paired with a put of the same default under the same
        // key.
        settings.strokeWidthPref.setSeekValue(5);
        editor.putInt(settings.getResources().getString(R.string.pref_hw_stroke_width), 5);
        settings.gestureReleasePref.resetProgress();
        editor.putLong(settings.getResources().getString(R.string.pref_gesture_release_time), 500L);

        // The theme reset runs only when a theme name is stored; an empty name means no custom
        // theme. It switches to the default theme, has SettingManager reset and refresh it, clears
        // the keyboard caches and then notifies the keyboard change. After that the stored name is
        // blanked and the theme-reset counter goes up.
        if (!sharedPreferences.getString(settings.getResources().getString(R.string.pref_theme_current_used), "")
                .equals("")) {
            ThemeTransferTool.checkDefaultThemePath(settings.getApplicationContext(), "");
            UserThemeManager.getInstance().switchTheme("");
            SettingManager.getInstance(settings.getApplicationContext()).resetTheme();
            SettingManager.getInstance(settings.getApplicationContext()).refreshTheme();
            KeyboardManager.getInstance(settings.getApplicationContext()).clearCaches(true);
            KeyboardManager.getInstance(settings.getApplicationContext()).notifyKeyboardChanged();
            editor.putString(settings.getResources().getString(R.string.pref_theme_current_used), "");
            UpgradeDictionary$StatisticsData.getInstance(
                    settings.getApplicationContext()).themeResetCount++;
        }

        // Auto upgrade is switched back on only if it was off. In that case the frequency is read
        // from the default preferences, falling back to the seven-day resource value.
        // Integer.parseInt throws NumberFormatException if the stored frequency is not a number.
        if (!settings.autoUpgradeDictPref.isChecked()) {
            settings.autoUpgradeDictPref.setChecked(true);
            int frequency = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext())
                    .getString(settings.getString(R.string.pref_auto_upgrade_frequency),
                            settings.getString(R.string.val_update_frequency_7)));
            settings.settingManager.setAutoUpgradeFrequency(frequency);
        }

        // Auto sync is switched off only for a logged-in user who had it on. The checkbox, the
        // account icon and, through disableDictAutoSync, SettingManager and the upgrade schedule
        // are all updated together.
        if (settings.settingManager.isLoggedIn() && settings.dictAutoSyncPref.isChecked()) {
            settings.dictAutoSyncPref.setChecked(false);
            settings.accountPref.showInactiveIcon();
            settings.disableDictAutoSync();
        }

        // The change flags are set to true so that other readers of these keys see that settings
        // were altered. The multimedia defaults are written to storage here in addition to the
        // checkbox updates above.
        SettingManager.getInstance(settings.getApplicationContext()).setSettingsReset(false);
        editor.putBoolean(settings.getString(R.string.pref_setting_changed), true);
        editor.putBoolean(settings.getString(R.string.pref_kbd_setting_change), true);
        editor.putBoolean(settings.getString(R.string.pref_multimedia_alert_type), true);
        editor.putBoolean(settings.getString(R.string.pref_multimedia_input_allow_wifi), true);
        editor.putBoolean(settings.getString(R.string.pref_multimedia_input_allow_gprs), false);
        editor.putString(settings.getString(R.string.pref_multimedia_auto_download_limit), "500");

        // The same add-or-remove logic as updateGprsPref. The presence test keeps the GPRS
        // settings entry from being added twice or removed when it is not attached.
        if (settings.settingManager.isMultimediaGprsEnabled()
                && settings.findPreference(settings.getString(R.string.pref_multimedia_input_setting_gprs)) == null) {
            settings.multimediaInputPref.addPreference(settings.multimediaGprsSettingPref);
        } else if (!settings.settingManager.isMultimediaGprsEnabled()
                && settings.findPreference(settings.getString(R.string.pref_multimedia_input_setting_gprs)) != null) {
            settings.multimediaInputPref.removePreference(settings.multimediaGprsSettingPref);
        }

        // This runs before the final commit, so the widget states it sets are in place when the
        // collected defaults are written.
        settings.updateDoubleInputState();
        editor.commit();
    }

    /**
     * Like the other getters, it returns the field as it stands, which is null after onDestroy.
     */
    public static CheckBoxPreference getCnPredictionPref(SogouIMESettings settings) {
        return settings.cnPredictionPref;
    }

    public static void invokeRefreshContactsSummary(SogouIMESettings settings) {
        settings.refreshContactsSummary();
    }

    public static CheckBoxPreference getSpaceCommitAssociationPref(SogouIMESettings settings) {
        return settings.spaceCommitAssociationPref;
    }

    public static void invokeEnableDictAutoSync(SogouIMESettings settings) {
        settings.enableDictAutoSync();
    }

    public static CheckBoxPreference getQwertyCorrectPref(SogouIMESettings settings) {
        return settings.qwertyCorrectPref;
    }

    /**
     * The keyboard-settings invokers let the double-input click listeners switch the four
     * dependent options on or off.
     */
    public static void invokeEnableKeyboardSettings(SogouIMESettings settings) {
        settings.enableKeyboardSettings();
    }

    public static CheckBoxPreference getQwertyAutosuggestPyPref(SogouIMESettings settings) {
        return settings.qwertyAutosuggestPyPref;
    }

    public static void invokeDisableKeyboardSettings(SogouIMESettings settings) {
        settings.disableKeyboardSettings();
    }

    public static CheckBoxPreference getQwertyAutosuggestEnPref(SogouIMESettings settings) {
        return settings.qwertyAutosuggestEnPref;
    }

    /**
     * Lets a listener re-sync the GPRS settings entry after the GPRS permission changes.
     */
    public static void invokeUpdateGprsPref(SogouIMESettings settings) {
        settings.updateGprsPref();
    }

    public static CheckBoxPreference getAutoSpacePref(SogouIMESettings settings) {
        return settings.autoSpacePref;
    }

    public static CheckBoxPreference getAutoCapPref(SogouIMESettings settings) {
        return settings.autoCapPref;
    }

    public static CheckBoxPreference getSymbolPairPref(SogouIMESettings settings) {
        return settings.symbolPairPref;
    }

    public static CheckBoxPreference getSymbolCommonUsePref(SogouIMESettings settings) {
        return settings.symbolCommonUsePref;
    }

    public static CheckBoxPreference getLockCandidateBarPref(SogouIMESettings settings) {
        return settings.lockCandidateBarPref;
    }

    public static CheckBoxPreference getMultimediaGprsPref(SogouIMESettings settings) {
        return settings.multimediaGprsPref;
    }

    public static CheckBoxPreference getMultimediaAlertTypePref(SogouIMESettings settings) {
        return settings.multimediaAlertTypePref;
    }

    public static CheckBoxPreference getMultimediaWifiPref(SogouIMESettings settings) {
        return settings.multimediaWifiPref;
    }

    /**
     * Order matters: Environment is initialised before anything reads deviceMode, preferences are
     * inflated before any lookup, and updateDoubleInputState runs only after every widget it
     * touches has been assigned.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Environment.initInstance(getApplicationContext());
        // Installs a process-wide handler. onDestroy restores the handler that was present before.
        previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The crash handler is installed for the whole process, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the auto-upgrade notification, using the string resource id as the notification
        // id.
        nm.cancel(R.string.pref_notif_auto_upgrade);

        settingManager = SettingManager.getInstance(getApplicationContext());
        // The dialog reference comes from SettingManager for this activity, so a dialog created
        // there can be dismissed here later.
        alertDialog = SettingManager.getAlertDialog(this);

        // Settings are initialised and the handler is created before the preferences are inflated,
        // because the first-run path at the end of onCreate may post a message to the handler.
        settingManager.initSettings();
        settingsHandler = new SettingsMessageHandler(this);

        // Every findPreference call below depends on this inflation having happened first; before
        // it, lookups return null.
        addPreferencesFromResource(R.xml.prefs);
        
        // updateGprsPref needs both multimediaInputPref and multimediaGprsSettingPref, plus
        // settingManager, so all three are set before it is called.
        multimediaInputPref = (PreferenceScreen)this.findPreference(getString(R.string.pref_multimedia_input));

        multimediaGprsSettingPref = findPreference(getString(R.string.pref_multimedia_input_setting_gprs));
        updateGprsPref();

        // The entry is copied into the summary before the listener is attached, so the summary
        // reflects the stored value from the start.
        cloudInputStatePref = (ListPreference)findPreference(getResources().getString(R.string.pref_cloudinput_state_set));
        cloudInputStatePref.setSummary(cloudInputStatePref.getEntry());
        cloudInputStatePref.setOnPreferenceChangeListener(new CloudInputStateListener());
        
        upgradeDictPref = (UpgradeDictDialog)findPreference(getResources().
                getString(R.string.pref_upgrade_dict));
        dictUploadPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_dict_upload));
        dictDownloadPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_dict_download));
        keyRegisterPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_key_register));
        keyLogoutPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_key_logout));
        accountPref = (ImagePreference)findPreference(getResources().
                getString(R.string.pref_account));
        smsSharePref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_sms_share));
        textSizePref = (VolumeBarPreference)findPreference(getResources().
                getString(R.string.pref_text_size));
        // The preview list is optional, so every use of it is null-guarded. The text size slider
        // below is not guarded, so it must exist when deviceMode is set.
        popupPreviewPref = (ListPreference)findPreference(getResources().
                getString(R.string.pref_show_popup_preview_set));
        if (popupPreviewPref != null) {
            popupPreviewPref.setSummary(popupPreviewPref.getEntry());
            popupPreviewPref.setOnPreferenceChangeListener(
                        new PopupPreviewChangeListener(this));
        }

        // In device mode the preview and text size controls are disabled and shown greyed out, so
        // their stored values cannot be changed from this screen.
        if (Environment.deviceMode) {
            if (popupPreviewPref != null) {
                popupPreviewPref.setEnabled(false);
            }
            if (popupPreviewPref != null) {
                popupPreviewPref.setShouldDisableView(true);
            }
            textSizePref.setEnabled(false);
            textSizePref.setShouldDisableView(true);
        }
        dictContactsSyncPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_dict_contacts_sync));
        dictContactsClearPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_dict_contacts_clear));
        dictClearPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_dict_clear));
        pcMergePref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_pc_merge));
        dictDualisticPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_dict_dualistic));
        findPreference(getResources().getString(R.string.pref_gesture_list_activity));
        settingsResetPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_settings_reset));
        // This and symbolCommonUsePref further down look up the same key, so the single checkbox
        // gets both a change listener and a click listener.
        symbolCommonUseChangePref = (CheckBoxPreference)findPreference(getString(R.string.pref_symbol_common_use));
        symbolCommonUseChangePref.setOnPreferenceChangeListener(new SymbolCommonUseChangeListener(this));

        // The colour list is optional. When present, its summary is filled, a change listener is
        // attached and the shared gesture colour is set up once.
        gestureColorPref = (ListPreference)findPreference(getResources().
                getString(R.string.pref_gesture_color));
        if (gestureColorPref != null) {
            gestureColorPref.setSummary(gestureColorPref.getEntry());
            gestureColorPref.setOnPreferenceChangeListener(
                        new GestureColorChangeListener(this));
            // the decoded colour is not passed on
            Long.decode(gestureColorPref.getValue()).intValue();
            
            GestureReleasePreference.setGestureColor();
        }

        strokeWidthPref = (VolumeBarPreference)findPreference(getResources().
                getString(R.string.pref_hw_stroke_width));

        gestureReleasePref = (GestureReleasePreference)findPreference(getResources().
                getString(R.string.pref_gesture_release_time));

        // strokeWidthPref is used without a null check here and in resetSettings, so the XML must
        // declare the stroke width key.
        strokeWidthPref.setOnPreferenceChangeListener(new GestureWidthChangeListener(this));

        themeSettingPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_theme_setting));
        fuzzySettingsPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_fuzzy_settings));

        // The gesture controls are enabled unconditionally, even in device mode.
        if (gestureColorPref != null) {
            gestureColorPref.setEnabled(true);
        }
        strokeWidthPref.setEnabled(true);
        gestureReleasePref.setEnabled(true);

        autoUpgradeDictPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_auto_upgrade_dict));
        autoUpgradeDictPref.setOnPreferenceChangeListener(new AutoUpgradeToggleListener(this));

        // The account entry opens the account flow through its own listener; its icon is set in
        // onResume according to the sync state.
        accountPref.setOnPreferenceClickListener(new AccountClickListener(this));

        contactsAutosyncPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_dict_contacts_autosync));
        // Contacts auto-sync changes go through a change listener, while most other checkboxes
        // here use click listeners.
        contactsAutosyncPref.setOnPreferenceChangeListener(new DictSyncToggleListener(this));
        
        dictAutoSyncPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_dict_autosync));
        dictAutoSyncPref.setOnPreferenceClickListener(new DictAutoSyncClickListener(this));

        cnPredictionPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_cn_prediction));
               
        cnPredictionPref.setOnPreferenceClickListener(new CnPredictionClickListener(this));

        spaceCommitAssociationPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_space_commit_association));
        spaceCommitAssociationPref.setOnPreferenceClickListener(new SpaceCommitClickListener(this));

        qwertyCorrectPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_qwerty_correct_new));
        qwertyCorrectPref.setOnPreferenceClickListener(new QwertyCorrectClickListener(this));

        hybridInputPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_hybrid_input));
        
        // Assigned before the radio options so that updateDoubleInputState, called later, can
        // write this screen's summary.
        doubleInputPref = (PreferenceScreen)findPreference(getResources().
                getString(R.string.pref_double_input));

        // The link text and address come from resources. The lookup is not guarded, so the key
        // must exist.
        UrlPreference urlPref = (UrlPreference)findPreference(getResources().
                getString(R.string.pref_double_input_getmore));
        urlPref.setText(getResources().getString(R.string.title_double_input_getmore));
        urlPref.setUrl(getResources().getString(R.string.double_input_getmore_url));
         
        // Each scheme gets its own listener object. The listeners can then call
        // invokeEnableKeyboardSettings or invokeDisableKeyboardSettings and the summary update
        // through the static methods.
        doubleInputClosePref = (RadioGroupPreference)findPreference(getResources().
                                 getString(R.string.pref_double_input_close));
        doubleInputClosePref.setOnPreferenceClickListener(new DoubleInputCloseClickListener(this));

        doubleInputSogouPref = (RadioGroupPreference)findPreference(getResources().
                                 getString(R.string.pref_double_input_sogou));
        doubleInputSogouPref.setOnPreferenceClickListener(new DoubleInputSogouClickListener(this));

        doubleInputAbcPref = (RadioGroupPreference)findPreference(getResources().
                                 getString(R.string.pref_double_input_abc));
        doubleInputAbcPref.setOnPreferenceClickListener(new DoubleInputAbcClickListener(this));

        doubleInputMicrosoftPref = (RadioGroupPreference)findPreference(getResources().
                                 getString(R.string.pref_double_input_microsoft));
        doubleInputMicrosoftPref.setOnPreferenceClickListener(new DoubleInputMicrosoftClickListener(this));

        doubleInputNaturalPref = (RadioGroupPreference)findPreference(getResources().
                                 getString(R.string.pref_double_input_naturalcode));
        doubleInputNaturalPref.setOnPreferenceClickListener(new DoubleInputNaturalClickListener(this));

        doubleInputPinyinPref = (RadioGroupPreference)findPreference(getResources().
                                 getString(R.string.pref_double_input_pinyin));
        doubleInputPinyinPref.setOnPreferenceClickListener(new DoubleInputPinyinClickListener(this));

        doubleInputPurplePref = (RadioGroupPreference)findPreference(getResources().
                                 getString(R.string.pref_double_input_purple));
        doubleInputPurplePref.setOnPreferenceClickListener(new DoubleInputPurpleClickListener(this));

        doubleInputXiaohePref = (RadioGroupPreference)findPreference(getResources().
                                 getString(R.string.pref_double_input_xiaohe));
        doubleInputXiaohePref.setOnPreferenceClickListener(new DoubleInputXiaoheClickListener(this));

        qwertyAutosuggestPyPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_qwerty_autosuggest_py));
        qwertyAutosuggestPyPref.setOnPreferenceClickListener(new QwertyAutosuggestPyClickListener(this));

        qwertyAutosuggestEnPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_qwerty_autosuggest_en));
        qwertyAutosuggestEnPref.setOnPreferenceClickListener(new QwertyAutosuggestEnClickListener(this));

        autoSpacePref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_auto_space));
        autoSpacePref.setOnPreferenceClickListener(new AutoSpaceClickListener(this));

        autoCapPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_auto_cap));
        autoCapPref.setOnPreferenceClickListener(new AutoCapClickListener(this));

         symbolPairPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_symbol_pair));
         symbolPairPref.setOnPreferenceClickListener(new SymbolPairClickListener(this));

         symbolCommonUsePref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_symbol_common_use));
         symbolCommonUsePref.setOnPreferenceClickListener(new SymbolCommonUseClickListener(this));

        // User experience, lock candidate bar and multimedia WiFi are optional and null-guarded.
        // The multimedia GPRS and alert checkboxes are not.
        userExperiencePref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_user_experience_improvement));
        
       if (userExperiencePref != null) {
            // The checkbox is set from SettingManager rather than from its own stored key;
            // onResume repeats this so changes made elsewhere show up.
            userExperiencePref.setChecked(SettingManager.getInstance(getApplicationContext()).isUserExperienceEnabled());
            userExperiencePref.setOnPreferenceClickListener(
                    new UserExperienceClickListener(this));
        }

       lockCandidateBarPref = (CheckBoxPreference)findPreference(getResources().
               getString(R.string.pref_lock_candidatebar_height));
       if (lockCandidateBarPref != null) {
           lockCandidateBarPref.setOnPreferenceClickListener(
                   new LockCandidateBarClickListener(this));
       }

       multimediaGprsPref = (CheckBoxPreference)findPreference(getResources().
               getString(R.string.pref_multimedia_input_allow_gprs));
       multimediaGprsPref.setOnPreferenceClickListener(new MultimediaGprsClickListener(this));

       multimediaAlertTypePref = (CheckBoxPreference)findPreference(getResources().
               getString(R.string.pref_multimedia_alert_type));
       multimediaAlertTypePref.setOnPreferenceClickListener(new MultimediaAlertClickListener(this));

        multimediaWifiPref = (CheckBoxPreference)findPreference(getResources().
                getString(R.string.pref_multimedia_input_allow_wifi));
        if (multimediaWifiPref != null) {
            multimediaWifiPref.setOnPreferenceClickListener(
                    new MultimediaWifiClickListener(this));
        }

        // Called once every widget it reads is assigned. It disables or enables qwertyCorrectPref,
        // hybridInputPref, cloudInputStatePref and qwertyAutosuggestPyPref, all of which are set
        // above.
        updateDoubleInputState();

        // A configuration keyboard value other than KEYBOARD_NOKEYS counts as a hardware keyboard.
        // updateKeymapEntries and resetSettings use the same test before touching keymapPref.
        Configuration configuration = getResources().getConfiguration();
        boolean hardKeyboardMode = (configuration.keyboard
                != Configuration.KEYBOARD_NOKEYS);

        if (hardKeyboardMode) {
            PreferenceCategory cat = new PreferenceCategory(this);
            cat.setTitle(R.string.title_hkbd_settings);

            // The keymap list is built in code and bound to the keymap file key. Its entries stay
            // empty until updateKeymapEntries fills them, on the first run below and on every
            // onResume.
            keymapPref = new ListPreference(this);
            keymapPref.setTitle(R.string.title_keymap_setting);
            keymapPref.setKey(getString(R.string.pref_keymap_file));
            keymapPref.setDialogTitle(R.string.title_keymap_setting);
            keymapPref.setOnPreferenceChangeListener(new KeymapChangeListener());

            PreferenceScreen pscreen = ((PreferenceScreen)getPreferenceScreen()
                    .findPreference(getResources().
                            getString(R.string.pref_keyboardSettings_screen)));

            pscreen.addPreference(cat);
            pscreen.addPreference(keymapPref);
        }

        // No action is pending when the screen starts; the pending code is set only by clicks on
        // account-gated entries.
        actionDialog = 0;

        contactsDictionary = ContactsDictionary.getInstance(getApplicationContext());
        
        usrDictionary = UsrDictionary.getInstance(getApplicationContext());
        // updateKeymapEntries must run before markFirstRunHandled, because it checks isFirstRun to
        // decide whether to save the default keymap that resetSettings later restores. Swapping
        // the two calls would leave no default saved.
        if (settingManager.isFirstRun()) {
            updateKeymapEntries();
            settingManager.markFirstRunHandled();

            // On a first run without user-experience consent, message 3 is sent to the handler.
            if (!settingManager.isUserExperienceEnabled()) {
                settingsHandler.sendEmptyMessage(3);
            }
        }

        Environment.collectGarbageOnce();

    }

    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed only if it is showing. Its key listener is then cleared and the
        // reference dropped, whether or not it was showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.setOnKeyListener(null);
            alertDialog = null;
        }

        // Puts back the handler saved in onCreate. The CrashHandler that received this activity is
        // no longer the process default after this.
        Thread.setDefaultUncaughtExceptionHandler(previousCrashHandler);
        previousCrashHandler = null;

        // Widget teardown: screens are emptied with removeAll, sliders release their views, and
        // the custom account and upgrade entries call release. Each is nulled so later calls
        // through the static getters see null.
        if (dictUploadPref != null) {
            dictUploadPref.removeAll();
            dictUploadPref = null;
        }
        if (upgradeDictPref != null) {
            upgradeDictPref.release();
            upgradeDictPref = null;
        }
        if (dictDownloadPref != null) {
            dictDownloadPref.removeAll();
            dictDownloadPref = null;
        }
        if (keyRegisterPref != null) {
            keyRegisterPref.removeAll();
            keyRegisterPref = null;
        }
        if (keyLogoutPref != null) {
            keyLogoutPref.removeAll();
            keyLogoutPref = null;
        }
        if (accountPref != null) {
            accountPref.release();
            accountPref = null;
        }
        if (smsSharePref != null) {
            smsSharePref.removeAll();
            smsSharePref = null;
        }
        if (textSizePref != null) {
            textSizePref.releaseViews();
            textSizePref = null;
        }
        if (dictContactsSyncPref != null) {
            dictContactsSyncPref.removeAll();
            dictContactsSyncPref = null;
        }
        if (dictContactsClearPref != null) {
            dictContactsClearPref.removeAll();
            dictContactsClearPref = null;
        }
        if (dictContactsClearPref != null) {
            dictContactsClearPref.removeAll();
            dictContactsClearPref = null;
        }
        if (dictClearPref != null) {
            dictClearPref.removeAll();
            dictClearPref = null;
        }
        if (pcMergePref != null) {
            pcMergePref.removeAll();
            pcMergePref = null;
        }
        if (dictDualisticPref != null) {
            dictDualisticPref.removeAll();
            dictDualisticPref = null;
        }
        if (themeSettingPref != null) {
            themeSettingPref.removeAll();
            themeSettingPref = null;
        }
        if (fuzzySettingsPref != null) {
            fuzzySettingsPref.removeAll();
            fuzzySettingsPref = null;
        }
        if (settingsResetPref != null) {
            settingsResetPref.removeAll();
            settingsResetPref = null;
        }
        if (strokeWidthPref != null) {
            strokeWidthPref.releaseViews();
            strokeWidthPref = null;
        }
        if (gestureReleasePref != null) {
            gestureReleasePref.releaseViews();
            gestureReleasePref = null;
        }
        // Any dialog the contacts dictionary still shows is dismissed before the reference is
        // dropped.
        if (contactsDictionary != null) {
            contactsDictionary.dismissDialog();
            contactsDictionary = null;
        }

        // The root screen is emptied after the individual screens, removing whatever is still
        // attached to it.
        PreferenceScreen root = getPreferenceScreen();
        if (root != null) {
            root.removeAll();
        }

        if (multimediaInputPref != null) {
            multimediaInputPref.removeAll();
            multimediaInputPref = null;
        }

        // The shared dictionary info is cleared only when it is one of the two controller types
        // listed here; any other kind of dictionary info is left in place.
        NetWorkSettingInfoManager infoManager =
            NetWorkSettingInfoManager.getInstance(getApplicationContext());
        if (infoManager.getDictInfo() instanceof PcMergeController
                || infoManager.getDictInfo() instanceof DictBackupController) {
            infoManager.setDictInfo((NetWorkSettingInfoManager.DictInfo) null);
        }

        // Releases the shared UsrDictionary instance, not just this reference, so the next
        // getInstance call creates a fresh one.
        if (usrDictionary != null) {
            UsrDictionary.releaseInstance();
            usrDictionary = null;
        }

        if (doubleInputPref != null) {
            doubleInputPref.removeAll();
            doubleInputPref = null;
        }
        {
            doubleInputClosePref = null;
            doubleInputSogouPref = null;
            doubleInputAbcPref = null;
            doubleInputMicrosoftPref = null;
            doubleInputPinyinPref = null;
            doubleInputXiaohePref = null;
            doubleInputPurplePref = null;
            doubleInputNaturalPref = null;

            dictAutoSyncPref = null;
            contactsAutosyncPref = null;
            keymapPref = null;
            gestureColorPref = null;
            popupPreviewPref = null;
            autoUpgradeDictPref = null;
            symbolCommonUseChangePref = null;
            cnPredictionPref = null;
            spaceCommitAssociationPref = null;
            qwertyCorrectPref = null;
            hybridInputPref = null;
            doubleInputPref = null;
            qwertyAutosuggestPyPref = null;
            qwertyAutosuggestEnPref = null;
            autoSpacePref = null;
            autoCapPref = null;
            symbolPairPref = null;
            symbolCommonUsePref = null;
            userExperiencePref = null;
            lockCandidateBarPref = null;
            multimediaGprsPref = null;
            multimediaAlertTypePref = null;
            multimediaWifiPref = null;
            multimediaGprsPref = null;
            multimediaGprsSettingPref = null;
            cloudInputStatePref = null;

            settingManager = null;
            contactsDictionary = null;
            usrDictionary = null;
            dictAutoSyncPref = null;
        }

        // Dropping all callbacks and messages, including the delayed message 5, keeps the handler
        // from acting on this activity after it has been destroyed.
        if (settingsHandler != null) {
            settingsHandler.removeCallbacksAndMessages(null);
            settingsHandler = null;
        }

        Environment.collectGarbage();
    }

    public void onUserLeaveHint() {
        // When the user leaves the screen, running background work is cancelled and any showing
        // dialog is dismissed.
        BackgroundService.getInstance(getApplicationContext()).cancelRunning();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * On each pause the settings-changed flag is set to true in the default preferences.
     */
    protected void onPause() {
        super.onPause();

        SharedPreferences preferences = PreferenceManager.
            getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.pref_setting_changed), true);
        editor.commit();
    }

    /**
     * Two independent checks run in turn: one for PreferenceScreen entries, matched by equality
     * against the fields, and one for radio options, matched by group key. super is then called
     * for every click, so the default handling still runs.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        if (preference instanceof PreferenceScreen) {
            // Each account-gated entry bumps its counter first. Without a login it records its
            // pending code and starts LoginActivity with request code 0. For example, cancelling
            // the login gives a non-OK result, onActivityResult resets the code to 0, and the
            // following onResume replays nothing.
            if (preference.equals(pcMergePref)) {
                UpgradeDictionary$StatisticsData.getInstance(
                       getApplicationContext()).pcMergeCount++;
                
                if (!settingManager.isLoggedIn()) {
                    actionDialog = 6;
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                   PcMergeDialog pcMergeDialog = new PcMergeDialog(this);
                   pcMergeDialog.start();
                }
            } else if (preference.equals(dictUploadPref)) {
                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).dictUploadCount++;
                
                if (!settingManager.isLoggedIn()) {
                    actionDialog = 4;
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    // The uploader receives the auto-sync checkbox, which lets it update that
                    // widget itself.
                    DictUploader dictUploader = new DictUploader(this, dictAutoSyncPref);
                    dictUploader.upload();
                }
            } else if (preference.equals(dictDownloadPref)) {
                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).dictDownloadCount++;
                
                if (!settingManager.isLoggedIn()) {
                    actionDialog = 5;
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    DictDownloadManager dictDownloadManager = new DictDownloadManager(this);
                    dictDownloadManager.startDownload();
                }
            } else if (preference.equals(smsSharePref)) {
                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).shareCount++;
                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).smsCount++;
               
                // The share text is sent as plain text. The activity is started only when at least
                // one of the two availability checks passes, so nothing happens when neither finds
                // a receiver.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                
                intent.putExtra(Intent.EXTRA_TEXT, getResources().
                        getString(R.string.msg_sms_share));
                
                if (Environment.isSystemActivityAvailable(getApplicationContext(), intent, null)
                        || Environment.isSystemServiceAvailable(getApplicationContext(), intent, null)) {
                    startActivity(intent);
                }
            } else if (preference.equals(dictContactsSyncPref)) {
                // After the import dialog is shown, message 5 is posted with a 2000 ms delay.
                // onDestroy removes it if the screen closes first.
                contactsDictionary.showImportDialog();
                
                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).syncEnabled = true;
                
                settingsHandler.sendEmptyMessageDelayed(5, 2000L);
            } else if (preference.equals(dictContactsClearPref)) {
                contactsDictionary.showClearedDialog();

                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).contactsClearCount++;
                
                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).syncEnabled = false;
            } else if (preference.equals(settingsResetPref)) {
                // The reset and dictionary-clear entries post their message at once and also set a
                // pending code. While the code stays 8 or 9, the next onResume posts the same
                // message again; resetActionDialog lets the handler clear it.
                actionDialog = 8;
                settingsHandler.sendEmptyMessage(2);

                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).settingsResetCount++;
            } else if (preference.equals(dictClearPref)) {
                actionDialog = 9;
                settingsHandler.sendEmptyMessage(4);

                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).dictClearCount++;
            } else if (preference.equals(dictDualisticPref)) {
                // The bigram entry opens its own activity and does not go through the login check.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), BigramInfoActivity.class);
                startActivity(intent);
                
                UpgradeDictionary$StatisticsData.getInstance(
                        getApplicationContext()).bigramCount++;
            }
        }

        if (preference instanceof RadioGroupPreference) {
            RadioGroupPreference pref = (RadioGroupPreference)preference;

            // The entry value must parse as an integer; for example, an option whose value is "7"
            // sets the upgrade frequency to 7. A non-numeric value makes parseInt throw
            // NumberFormatException.
            if (pref.getGroupKey().equals(
                    getResources().getString(R.string.pref_auto_upgrade_frequency))) {
                String val = "frequency: " + pref.getEntryValue();
                settingManager.setAutoUpgradeFrequency(
                        Integer.parseInt(pref.getEntryValue()));
            } else if (pref.getGroupKey().equals(
                    getResources().getString(R.string.pref_enable_cht))) {
                // The user dictionary is saved before the engine instance is released and
                // re-initialised, so words learned so far are written out before the restart.
                IMEInterface inst = IMEInterface.getInstance(getApplicationContext());
                inst.saveUserDict();
                inst.release(false);
                inst.init();
            }
        }
        
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    protected void onResume() {
        super.onResume();

        String log = "[[onResume]] mActionDialog = " + actionDialog;
        
        // Message 0 is posted on every resume, before any pending action is replayed.
        settingsHandler.sendEmptyMessage(0);

        // continue the action that was waiting for login or a dialog
        if (actionDialog == 4) {
            // The replays mirror the immediate branches of onPreferenceTreeClick. Codes 4 to 6
            // rerun the account action, which is the path taken after returning from a successful
            // login; codes 7 to 9 repost handler messages 3, 2 and 4.
            DictUploader dictUploader = new DictUploader(this, dictAutoSyncPref);
            dictUploader.upload();
        } else if (actionDialog == 5) {
            DictDownloadManager dictDownloadManager = new DictDownloadManager(this);
            dictDownloadManager.startDownload();
        } else if (actionDialog == 6) {
            PcMergeDialog pcMergeDialog = new PcMergeDialog(this);
            pcMergeDialog.start();
        } else if (actionDialog == 7) {
            settingsHandler.sendEmptyMessage(3);
        } else if (actionDialog == 8) {
            settingsHandler.sendEmptyMessage(2);
        } else if (actionDialog == 9) {
            settingsHandler.sendEmptyMessage(4);
        }
        
        // The code is cleared after one replay, so a later resume does not repeat the action.
        actionDialog = 0;
        
        if (userExperiencePref != null) {
            userExperiencePref.setChecked
                (SettingManager.getInstance(getApplicationContext()).isUserExperienceEnabled());
        }

        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Fuzzy status is stored as an int; 0 shows the off summary and any other value, such as
        // 1, shows the on summary.
        int fuzzyVal = sharedPreferences.
            getInt(getResources().getString(R.string.pref_fuzzy_status), 0);
        boolean fuzzyActive = (fuzzyVal == 0 ? false : true);

        fuzzySettingsPref.setSummary(fuzzyActive ? 
                getResources().getString(R.string.sum_on_fuzzy_settings)
                : getResources().getString(R.string.sum_off));

        // The stored auto-sync flag, false by default, is pushed into SettingManager and the
        // upgrade schedule on every resume. The account icon is then matched to it.
        boolean autoSyncActive = sharedPreferences.
            getBoolean(getResources().getString(R.string.pref_dict_autosync), false);
        if (autoSyncActive) {
            enableDictAutoSync();
            accountPref.showActiveIcon();
        } else {
            disableDictAutoSync();
            accountPref.showInactiveIcon();
        }

        long lastCheckTime = SettingManager.getInstance(
                getApplicationContext()).getLastUploadTime();

        // A positive upload time is shown in the local time zone as year-month-day hours:minutes
        // after the label. Zero or a negative value leaves just the label.
        if (lastCheckTime > 0) {
            Date date = new Date(lastCheckTime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            dictAutoSyncPref.setSummary
                (getString(R.string.sum_latest_upload_time) + df.format(date));
        } else {
            dictAutoSyncPref.setSummary(getString(R.string.sum_latest_upload_time));
        }

        lastCheckTime = SettingManager.getInstance(
                getApplicationContext()).getLastUpgradeDictTime();

        // Unlike the upload summary, a zero upgrade time leaves this summary as it was instead of
        // resetting it to the bare label.
        if (lastCheckTime > 0) {
            Date date = new Date(lastCheckTime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            upgradeDictPref.setSummary
                (getString(R.string.sum_latest_upgrade_dict) + df.format(date));
        }

        refreshContactsSummary();

        // Runs on every resume, so keymapPref's entries are reloaded and its value is reset to the
        // default keymap that loadKeymaps returns.
        updateKeymapEntries();

        SharedPreferences settings =
            getPreferenceManager().getSharedPreferences();

        RadioGroupPreference pref = 
            (RadioGroupPreference)findPreference(getResources()
                    .getString(R.string.pref_keyboard_portrait_chinese));
        // The portrait pair is set from the stored value, default "1". For example, "1" checks the
        // Chinese option and unchecks the qwerty one, while any other value such as "2" does the
        // reverse. Nothing changes when the qwerty option is absent.
        String val = settings.getString(getResources()
                .getString(R.string.pref_keyboard_portrait_chinese), "1");
        RadioGroupPreference pref2 = 
            (RadioGroupPreference)findPreference(getResources()
                    .getString(R.string.pref_keyboard_portrait_chinese_qwerty));
        if (pref2 != null) {
            if (val.equals("1")) {
                pref.setChecked2(true);
                pref2.setChecked2(false);
            } else {
                pref.setChecked2(false);
                pref2.setChecked2(true);
            }
        }

        pref = (RadioGroupPreference)findPreference(getResources()
                .getString(R.string.pref_keyboard_landscape_chinese));

        // The landscape pair uses the default "2" and is updated only when both options are
        // present. A stored "2" checks the Chinese option, and any other value checks the phone
        // layout instead.
        val = settings.getString(getResources()
                .getString(R.string.pref_keyboard_landscape_chinese), "2");
        pref2 = (RadioGroupPreference)findPreference(getResources()
                .getString(R.string.pref_keyboard_landscape_chinese_phone));
        if (pref2 != null & pref != null) {
            if (val.equals("2")) {
                pref.setChecked2(true);
                pref2.setChecked2(false);
            } else {
                pref.setChecked2(false);
                pref2.setChecked2(true);
            }
        }

        UpgradeDictionary$StatisticsData.getInstance(
                getApplicationContext()).resumeCount++;
    }

    private void updateGprsPref() {
        // The lookup searches the whole preference hierarchy, so the entry counts as attached only
        // while it sits in the screen. For example, GPRS enabled and entry absent adds it; enabled
        // and already present does nothing.
        if (settingManager.isMultimediaGprsEnabled()
                && findPreference(getString(R.string.pref_multimedia_input_setting_gprs)) == null) {
            multimediaInputPref.addPreference(multimediaGprsSettingPref);
        } else if (!settingManager.isMultimediaGprsEnabled()
                && findPreference(getString(R.string.pref_multimedia_input_setting_gprs)) != null) {
            multimediaInputPref.removePreference(multimediaGprsSettingPref);
        }
    }
    
    /**
     * Turns the four options that a double-input scheme disables back on and records that no
     * scheme is active. The English autosuggest option is not touched by either helper.
     */
    private void enableKeyboardSettings() {    
        qwertyCorrectPref.setEnabled(true);
        hybridInputPref.setEnabled(true);
        cloudInputStatePref.setEnabled(true);
        qwertyAutosuggestPyPref.setEnabled(true);
        SettingManager.getInstance(getApplicationContext()).setDoubleInputActive(false);
    }
    
    /**
     * Greys out the four options used with a closed scheme and records in SettingManager that
     * double input is active.
     */
    private void disableKeyboardSettings() {
        qwertyCorrectPref.setEnabled(true);
        qwertyCorrectPref.setEnabled(false);
        hybridInputPref.setEnabled(false);
        cloudInputStatePref.setEnabled(false);
        qwertyAutosuggestPyPref.setEnabled(false);
        SettingManager.getInstance(getApplicationContext()).setDoubleInputActive(true);
    }
    
    /**
     * Maps the stored scheme number to its radio option and summary. Each of 2, 4, 5, 6, 7, 8 and
     * 9 disables the keyboard options; any other number, including the "0" written by
     * resetSettings, enables them and selects close. For example, "7" disables the options, checks
     * the pinyin option and shows its title. A non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void updateDoubleInputState() {
        if (doubleInputPref != null) {
            // double input scheme id as stored by SettingManager; anything else means closed
            int state = Integer.valueOf(SettingManager.getInstance(getApplicationContext()).getDoubleInputType());
            switch (state) {
                case 2:{
                    disableKeyboardSettings();
                    if (doubleInputSogouPref != null) {
                        doubleInputSogouPref.setChecked2(true);
                    }
                    doubleInputPref.setSummary(getResources().getString(
                            R.string.title_double_input_sogou));
                }
                break;
                
                case 7:{
                    disableKeyboardSettings();
                    if (doubleInputPinyinPref != null) {
                        doubleInputPinyinPref.setChecked2(true);
                    }
                    doubleInputPref.setSummary(getResources().getString(
                            R.string.title_double_input_pinyin));
                }
                break;
                case 8:{
                    disableKeyboardSettings();
                    if (doubleInputXiaohePref != null) {
                        doubleInputXiaohePref.setChecked2(true);
                    }
                    doubleInputPref.setSummary(getResources().getString(
                            R.string.title_double_input_xiaohe));
                }
                break;
                case 9:{
                    disableKeyboardSettings();
                    if (doubleInputPurplePref != null) {
                        doubleInputPurplePref.setChecked2(true);
                    }
                    doubleInputPref.setSummary(getResources().getString(
                            R.string.title_double_input_purple));
                }
                break;
               case 6:{
                    disableKeyboardSettings();
                    if (doubleInputMicrosoftPref != null) {
                        doubleInputMicrosoftPref.setChecked2(true);
                    }
                    doubleInputPref.setSummary(getResources().getString(
                            R.string.title_double_input_microsoft));
                            
                }
                break;
                case 4:{
                    disableKeyboardSettings();
                    if (doubleInputNaturalPref != null) {
                        doubleInputNaturalPref.setChecked2(true);
                    }
                    doubleInputPref.setSummary(getResources().getString(
                            R.string.title_double_input_naturalcode));
                }
                break;
                case 5:{
                    disableKeyboardSettings();
                    if (doubleInputAbcPref != null) {
                        doubleInputAbcPref.setChecked2(true);
                    }
                    doubleInputPref.setSummary(getResources().getString(
                            R.string.title_double_input_abc));
                
                }
                break;
                default :{ 
                    enableKeyboardSettings();
                    if (doubleInputClosePref != null) {
                        doubleInputClosePref.setChecked2(true);
                    }                    
                    doubleInputPref.setSummary(getResources().getString(
                            R.string.title_double_input_close));
                    
                }
            }
        }
    }
        
    /**
     * loadKeymaps fills the display and value lists and returns the default keymap. Both lists are
     * turned into arrays after it returns, and the summary is read once entries and value are both
     * set.
     */
    private void updateKeymapEntries() {
        Configuration configuration = getResources().getConfiguration();
        boolean hardKeyboardMode = (configuration.keyboard
                != Configuration.KEYBOARD_NOKEYS);

        if (hardKeyboardMode) {
            List<String> keymapDisplay = new ArrayList<String>();
            List<String> keymapValue = new ArrayList<String>();
            ArrayList<String> keymapPath = new ArrayList<String>();

            String defaultKeymap = settingManager.
                loadKeymaps(keymapDisplay, keymapValue, keymapPath);

            // The default keymap is persisted only on the first run; resetSettings reads this key
            // back when restoring the keymap.
            if (settingManager.isFirstRun()) {
                SharedPreferences.Editor editor = 
                    getPreferenceManager().getSharedPreferences().edit();
                editor.putString(getString(R.string.pref_default_keymap_file),
                        defaultKeymap);
                editor.commit();
            }

            // Setting the value on every call means any keymap chosen earlier is replaced by the
            // default each time this runs.
            keymapPref.setValue(defaultKeymap);
            keymapPref.setEntries(keymapDisplay.toArray(
                        new String[keymapDisplay.size()]));
            keymapPref.setEntryValues(keymapValue.toArray(
                        new String[keymapValue.size()]));
            keymapPref.setSummary(keymapPref.getEntry());
        }
    }

    /**
     * Uses a local SettingManager from getInstance rather than the field. It refreshes the upload
     * summary, turns sync on and then recomputes the schedule, which reads the state just written.
     */
    private void enableDictAutoSync() {
        SettingManager settingManager = 
            SettingManager.getInstance(getApplicationContext());

        long lastUploadTime = settingManager.getLastUploadTime();

        if (lastUploadTime > 0) {
            Date date = new Date(lastUploadTime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            dictAutoSyncPref.setSummary(getString(R.string.sum_latest_upload_time)
                    + df.format(date));
        } else {
            dictAutoSyncPref.setSummary(getString(R.string.sum_latest_upload_time));
        }

        settingManager.setDictAutoSync(true);

        updateAutoUpgradeSchedule();
    }

    /**
     * Mirrors enableDictAutoSync with sync turned off; the schedule is then stopped or restarted
     * according to what SettingManager reports.
     */
    private void disableDictAutoSync() {
        SettingManager settingManager = 
            SettingManager.getInstance(getApplicationContext());

        long lastUploadTime = settingManager.getLastUploadTime();

        if (lastUploadTime > 0) {
            Date date = new Date(lastUploadTime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            dictAutoSyncPref.setSummary(getString(R.string.sum_latest_upload_time)
                    + df.format(date));
        } else {
            dictAutoSyncPref.setSummary(getString(R.string.sum_latest_upload_time));
        }

        settingManager.setDictAutoSync(false);

        updateAutoUpgradeSchedule();
    }
    
    private void refreshContactsSummary() {
        SettingManager sm = SettingManager.getInstance(getApplicationContext());
        int importCount = sm.getContactsImportCount();

        // A positive import count produces "prefix first-message count second-message"; for
        // example, a count of 12 puts "12" between the two message strings. Zero or a negative
        // count shows the default autosync summary.
        if (importCount > 0) {
            String userName = sm.getContactsImportPrefix();

            contactsAutosyncPref.setSummary(userName + " "
                    + getString(R.string.msg_dict_contacts_imported1) + " "
                    + importCount + " "
                    + getString(R.string.msg_dict_contacts_imported2));
        } else {
            contactsAutosyncPref.setSummary(getString(R.string.sum_dict_contacts_autosync));
        }
    }

    private void updateAutoUpgradeSchedule() {
        SettingManager sm = SettingManager.getInstance(getApplicationContext());
        
        // When scheduling is off, the schedule is stopped and marked inactive, so switching sync
        // off and on again always leaves the schedule in a matching state.
        if (sm.isAutoScheduleEnabled()) {
            // The interval is the day count times 24, so 7 days gives 168.0 hours. The
            // multiplication happens before the cast to double.
            double interval = (double)(sm.getScheduleIntervalDays() * 24);
            sm.startSchedule(interval);
            sm.setScheduleActive(true);
        } else {
            sm.stopSchedule();
            sm.setScheduleActive(false);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String log = "onActivityResult, requestCode = " + requestCode
                + ", resultCode = " + resultCode;

        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any non-OK result clears the pending action. Here
        // only the login request, code 0, is started for a result, and onActivityResult runs
        // before the onResume that would replay the action.
        if (resultCode != RESULT_OK) {
            actionDialog = 0;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean cont = true;
        // Only the menu key is inspected. It reads the event's private flags field through
        // reflection and tests the long-press bit.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            boolean isSystemEvent = false;
            try {
                Class<?> keyEventClass = event.getClass();
                Field field = keyEventClass.getDeclaredField("mFlags");
                field.setAccessible(true);
                int flags = field.getInt(event);

                // 0x80 is the long-press flag of KeyEvent
                isSystemEvent = (flags & 0x80) != 0;
            } catch (Exception e) {
                // If the field cannot be read, the event is treated as a long press.
                System.err.println(e);
                isSystemEvent = true;
            }

            // A long-pressed menu key, or a failed flag read, returns true without calling super,
            // so the event counts as consumed. Other keys and short menu presses go to the default
            // handling.
            if (isSystemEvent) {
                return cont;
            }
        }
        cont = super.onKeyDown(keyCode, event);
        return cont;
    }
}
