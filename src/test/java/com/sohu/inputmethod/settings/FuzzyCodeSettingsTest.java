package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FuzzyCodeSettingsTest {

    @Test
    public void checkedPairsAreSavedAsBitmaskAndUncheckingOneClearsAll() {
        ImeHarness.registerIme(); // the usage statistics read the installed input methods' labels
        ActivityController<FuzzyCodeSettings> controller =
                Robolectric.buildActivity(FuzzyCodeSettings.class).setup();
        FuzzyCodeSettings fuzzy = controller.get();
        CheckBoxPreference all = (CheckBoxPreference) fuzzy.findPreference(fuzzy.getString(R.string.pref_all_fuzzy));
        CheckBoxPreference zh = (CheckBoxPreference) fuzzy.findPreference(fuzzy.getString(R.string.pref_fuzzy_z_zh));
        CheckBoxPreference nl = (CheckBoxPreference) fuzzy.findPreference(fuzzy.getString(R.string.pref_fuzzy_n_l));
        CheckBoxPreference ang = (CheckBoxPreference) fuzzy.findPreference(fuzzy.getString(R.string.pref_fuzzy_ang_an));

        zh.setChecked(true);
        nl.setChecked(true);
        ang.setChecked(true);
        controller.pause();
        int status = PreferenceManager.getDefaultSharedPreferences(fuzzy)
                .getInt(fuzzy.getString(R.string.pref_fuzzy_status), -1);
        assertEquals(0x001 | 0x008 | 0x080, status);

        all.setChecked(true);
        // unchecking one pair also unchecks the master switch
        zh.getOnPreferenceChangeListener().onPreferenceChange(zh, Boolean.FALSE);
        assertFalse(all.isChecked());
    }
}
