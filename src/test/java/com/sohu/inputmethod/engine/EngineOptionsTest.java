package com.sohu.inputmethod.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.FuzzyCodeSettings;
import com.sohu.inputmethod.settings.SettingManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine options set on the settings screens (fuzzy pairs, QWERTY correction, mixed
 * Chinese and English) change what the full keyboard offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class EngineOptionsTest {
    private SogouIMESettings settings;

    @Before
    public void openSettings() {
        ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        ImeHarness.registerIme();
        settings = Robolectric.buildActivity(SogouIMESettings.class).setup().get();
        tap((PreferenceScreen) settings.findPreference(settings.getString(R.string.pref_keyboardSettings_screen)),
                R.string.pref_keyboard_portrait_chinese_qwerty);
    }

    /** A tap on a row of the given screen, as its list view passes it on. */
    private void tap(PreferenceScreen screen, int key) {
        ImeHarness.tap(screen, settings.findPreference(settings.getString(key)));
    }

    private static List<String> typed(ImeHarness h, String keys) {
        for (char c : keys.toCharArray()) {
            h.press(String.valueOf(c));
        }
        return words(h);
    }

    private static List<String> words(ImeHarness h) {
        List<String> out = new java.util.ArrayList<String>();
        for (CharSequence c : h.candidates()) {
            out.add(String.valueOf(c));
        }
        return out;
    }

    private static void pick(ImeHarness h, String word) {
        h.press("pick" + (words(h).indexOf(word) + 1));
    }

    @Test
    public void fuzzyPairFromTheFuzzyScreenWidensTheSpelling() {
        assertFalse(typed(new ImeHarness(), "zi").contains("知"));

        ActivityController<FuzzyCodeSettings> fuzzy = Robolectric.buildActivity(FuzzyCodeSettings.class).setup();
        ((CheckBoxPreference) fuzzy.get().findPreference(settings.getString(R.string.pref_fuzzy_z_zh))).setChecked(true);
        fuzzy.pause();

        ImeHarness h = new ImeHarness();
        List<String> zi = typed(h, "zi");
        assertEquals("子", zi.get(0));
        assertTrue(zi.toString(), zi.contains("知") && zi.contains("之"));
        pick(h, "知");
        assertEquals("知", h.text());
        // the pair works both ways; s=sh stays off
        assertTrue(typed(new ImeHarness(), "zhi").contains("知"));
        assertFalse(typed(new ImeHarness(), "si").contains("是"));
    }

    @Test
    public void aKeyBesideTheMeantOneIsCorrectedUntilCorrectionIsOff() {
        ImeHarness h = new ImeHarness();
        assertEquals("你好", typed(h, "nijao").get(0));
        h.press("pick1");
        assertEquals("你好", h.text());
        assertEquals("谢谢", typed(new ImeHarness(), "xiexir").get(0));

        tap(settings.getPreferenceScreen(), R.string.pref_qwerty_correct_new);
        assertFalse(typed(new ImeHarness(), "nijao").contains("你好"));
    }

    @Test
    public void englishWordsOfferedInPinyinUntilMixedInputIsOff() {
        ImeHarness h = new ImeHarness();
        assertTrue(typed(h, "hello").contains("hello"));
        pick(h, "hello");
        assertEquals("hello", h.text());
        assertEquals("你好", typed(new ImeHarness(), "nihao").get(0));

        tap(settings.getPreferenceScreen(), R.string.pref_hybrid_input);
        assertFalse(typed(new ImeHarness(), "hello").contains("hello"));
    }
}
