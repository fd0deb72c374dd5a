package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.sohu.inputmethod.settings.FuzzyCodeSettings;
import com.sohu.inputmethod.settings.SettingManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SogouIMESettingsTest {
    private SogouIMESettings settings;
    private SharedPreferences prefs;

    @Before
    public void openSettings() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        // the statistics read the installed input methods' labels; this app's own is one of them
        ImeHarness.registerIme();
        settings = Robolectric.buildActivity(SogouIMESettings.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private String key(int id) {
        return settings.getString(id);
    }

    @Test
    public void launcherOpensSettingsAndFinishes() {
        SogouIMELauncher launcher = Robolectric.buildActivity(SogouIMELauncher.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SogouIMESettings.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void userExperienceCheckboxLandsInPrefsAndSettingManager() {
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(
                key(R.string.pref_user_experience_improvement));
        assertTrue(box.isChecked());

        ImeHarness.tap(settings.getPreferenceScreen(), box);

        assertFalse(prefs.getBoolean(key(R.string.pref_user_experience_improvement), true));
        assertFalse(SettingManager.getInstance(settings).isUserExperienceEnabled());
    }

    // Choosing Traditional Chinese on the settings screen reaches the engine, so the
    // keyboard's candidates come out in traditional characters.
    @Test
    public void traditionalChoiceGivesTraditionalCandidates() {
        ImeHarness.tap(settings.getPreferenceScreen(), settings.findPreference("pref_enable_cht_traditional"));
        assertEquals(key(R.string.val_cht_input), prefs.getString(key(R.string.pref_enable_cht), null));

        // the keyboard is the phone keypad, the settings screen's portrait default
        ImeHarness h = new ImeHarness();
        h.type("9 4 3 9 4 3");
        assertEquals("謝謝", h.candidates().get(0).toString());
    }

    // The cloud input mode chosen in its list is stored for the IME and shown as the summary.
    @Test
    public void cloudInputModeIsStoredAndShown() {
        ListPreference cloud = (ListPreference) settings.findPreference(key(R.string.pref_cloudinput_state_set));
        // what the list dialog does with a choice
        if (cloud.getOnPreferenceChangeListener().onPreferenceChange(cloud, "1")) {
            cloud.setValue("1");
        }
        assertEquals("1", prefs.getString(key(R.string.pref_cloudinput_state_set), null));
        assertEquals(cloud.getEntries()[1], cloud.getSummary());
    }

    // The fuzzy-sound and theme rows open their screens.
    @Test
    public void fuzzyAndThemeRowsOpenTheirScreens() {
        ImeHarness.tap(settings.getPreferenceScreen(), settings.findPreference(key(R.string.pref_fuzzy_settings)));
        assertEquals(FuzzyCodeSettings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        ImeHarness.tap(settings.getPreferenceScreen(), settings.findPreference(key(R.string.pref_theme_setting)));
        assertEquals(SogouIMETabActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    // The Chinese keyboard chosen on the keyboard settings screen is the one the IME opens
    // with: the full keyboard, where letters spell, or the phone keypad, where 6 4 4 2 6 does.
    @Test
    public void chosenChineseKeyboardIsTheOneTheImeOpens() {
        PreferenceScreen keyboards = (PreferenceScreen) settings.findPreference(key(R.string.pref_keyboardSettings_screen));
        ImeHarness.tap(keyboards, settings.findPreference(key(R.string.pref_keyboard_portrait_chinese_qwerty)));
        ImeHarness h = new ImeHarness();
        h.type("n i h a o");
        assertEquals("你好", h.candidates().get(0).toString());

        ImeHarness.tap(keyboards, settings.findPreference(key(R.string.pref_keyboard_portrait_chinese)));
        assertEquals(key(R.string.val_kbd_phone), prefs.getString(key(R.string.pref_keyboard_portrait_chinese), null));
        h = new ImeHarness();
        h.type("6 4 4 2 6");
        assertEquals("你好", h.candidates().get(0).toString());
    }

    // A double pinyin scheme chosen on the settings screen reaches the engine, and the full
    // keyboard's keys spell a syllable in pairs: in Xiaohe "hc" is hao.
    @Test
    public void xiaoheDoublePinyinSpellsASyllableWithTwoKeys() {
        ImeHarness.tap((PreferenceScreen) settings.findPreference(key(R.string.pref_keyboardSettings_screen)),
                settings.findPreference(key(R.string.pref_keyboard_portrait_chinese_qwerty)));
        ImeHarness.tap((PreferenceScreen) settings.findPreference(key(R.string.pref_double_input)),
                settings.findPreference(key(R.string.pref_double_input_xiaohe)));

        ImeHarness h = new ImeHarness();
        h.type("n i h c");
        assertEquals("ni'hao", h.composing());
        assertEquals("你好", h.candidates().get(0).toString());
        h.press("pick1");
        assertEquals("你好", h.text());
    }

    @Test
    public void doubleInputSchemeDisablesKeyboardOptionsAndOffEnablesThem() {
        PreferenceScreen doubleInput = (PreferenceScreen) settings.findPreference(
                key(R.string.pref_double_input));
        Preference correct = settings.findPreference(key(R.string.pref_qwerty_correct_new));
        Preference hybrid = settings.findPreference(key(R.string.pref_hybrid_input));

        ImeHarness.tap(doubleInput, settings.findPreference(key(R.string.pref_double_input_xiaohe)));
        assertEquals("8", SettingManager.getInstance(settings).getDoubleInputType());
        assertFalse(correct.isEnabled());
        assertFalse(hybrid.isEnabled());
        assertEquals(key(R.string.title_double_input_xiaohe), doubleInput.getSummary());

        ImeHarness.tap(doubleInput, settings.findPreference(key(R.string.pref_double_input_close)));
        assertEquals("0", SettingManager.getInstance(settings).getDoubleInputType());
        assertTrue(correct.isEnabled());
        assertTrue(hybrid.isEnabled());
    }

    @Test
    public void shareSendsTheRecommendationAsPlainText() throws Exception {
        // a messaging app that takes shared text
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(sms, filter);

        ImeHarness.tap(settings.getPreferenceScreen(), settings.findPreference(key(R.string.pref_sms_share)));

        Intent sent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(key(R.string.msg_sms_share), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void resetAfterConfirmRestoresDefaults() {
        prefs.edit().putInt(key(R.string.pref_fuzzy_status), 0x3).commit();
        ((CheckBoxPreference) settings.findPreference(key(R.string.pref_cn_prediction))).setChecked(false);
        SettingManager.getInstance(settings).setDoubleInputType("2");

        ImeHarness.tap(settings.getPreferenceScreen(), settings.findPreference(key(R.string.pref_settings_reset)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = SogouIMESettings.getAlertDialog(settings);
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, prefs.getInt(key(R.string.pref_fuzzy_status), -1));
        assertTrue(prefs.getBoolean(key(R.string.pref_cn_prediction), false));
        assertEquals("0", SettingManager.getInstance(settings).getDoubleInputType());
        assertTrue(settings.findPreference(key(R.string.pref_qwerty_correct_new)).isEnabled());
    }
}
