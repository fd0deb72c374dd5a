/*
 * Builds a settings screen with one master checkbox and twelve per-pair fuzzy pinyin checkboxes,
 * and stores their state as one 12-bit integer under the pref_fuzzy_status key. onCreate loads the
 * screen from XML, attaches a change listener to every checkbox and clears all boxes when the
 * stored value is 0; onResume repeats that check. saveFuzzyStatus recomputes the integer from the
 * checkboxes on leave hint, pause and destroy, sets the setting-changed flag and records in the
 * shared statistics object whether any fuzzy option is on. The listener classes reach this
 * activity through getAllFuzzyPref and setAllFuzzyChecked.
 */
package com.sohu.inputmethod.settings;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import unnamed.FuzzyCodeToggleListener;
import unnamed.EngFuzzyCodeOffListener;
import unnamed.IngFuzzyCodeOffListener;
import unnamed.IangFuzzyCodeOffListener;
import unnamed.UangFuzzyCodeOffListener;
import unnamed.ZhFuzzyCodeOffListener;
import unnamed.ChFuzzyCodeOffListener;
import unnamed.ShFuzzyCodeOffListener;
import unnamed.NlFuzzyCodeOffListener;
import unnamed.HfFuzzyCodeOffListener;
import unnamed.RlFuzzyCodeOffListener;
import unnamed.KgFuzzyCodeOffListener;
import unnamed.AngFuzzyCodeOffListener;

/**
 * 模糊音的设置。
 */
public class FuzzyCodeSettings extends PreferenceActivity {
    /**
     * All twelve low bits are set, so 4095 is written whenever the master box is checked, whatever
     * the single boxes show; the bit order comes from saveFuzzyStatus, with zh at bit 0 and uang
     * at bit 11.
     */
    private static int allFuzzyMask = 0xfff; // 0xfff :4095 (1111 1111
                                             // 1111==>
                                             // zh,ch,sh,n,f,l,k,ang,eng,ing,iang,uang)

    private CheckBoxPreference allFuzzyPref;

    private CheckBoxPreference zhFuzzyPref;

    private CheckBoxPreference chFuzzyPref;

    private CheckBoxPreference shFuzzyPref;

    private CheckBoxPreference nlFuzzyPref;

    private CheckBoxPreference hfFuzzyPref;

    private CheckBoxPreference rlFuzzyPref;

    private CheckBoxPreference kgFuzzyPref;

    private CheckBoxPreference angFuzzyPref;

    private CheckBoxPreference engFuzzyPref;

    private CheckBoxPreference ingFuzzyPref;

    private CheckBoxPreference iangFuzzyPref;

    private CheckBoxPreference uangFuzzyPref;

    /**
     * Static accessor for the listener classes; it returns null until onCreate has assigned the
     * field.
     */
    public static CheckBoxPreference getAllFuzzyPref(FuzzyCodeSettings settings) {
        return settings.allFuzzyPref;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, because they only find preferences that
        // this XML has added; a null result would make the next setOnPreferenceChangeListener call
        // throw.
        addPreferencesFromResource(R.xml.fuzzycodesettings);

        // Each lookup uses a string resource as the preference key, so every key must also appear
        // in R.xml.fuzzycodesettings.
        allFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_all_fuzzy));
        allFuzzyPref.setOnPreferenceChangeListener(new FuzzyCodeToggleListener(this));

        zhFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_z_zh));
        zhFuzzyPref.setOnPreferenceChangeListener(new ZhFuzzyCodeOffListener(this));

        chFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_c_ch));
        chFuzzyPref.setOnPreferenceChangeListener(new ChFuzzyCodeOffListener(this));

        shFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_s_sh));
        shFuzzyPref.setOnPreferenceChangeListener(new ShFuzzyCodeOffListener(this));

        nlFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_n_l));
        nlFuzzyPref.setOnPreferenceChangeListener(new NlFuzzyCodeOffListener(this));

        hfFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_h_f));
        hfFuzzyPref.setOnPreferenceChangeListener(new HfFuzzyCodeOffListener(this));

        rlFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_r_l));
        rlFuzzyPref.setOnPreferenceChangeListener(new RlFuzzyCodeOffListener(this));

        kgFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_k_g));
        kgFuzzyPref.setOnPreferenceChangeListener(new KgFuzzyCodeOffListener(this));

        angFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_ang_an));
        angFuzzyPref.setOnPreferenceChangeListener(new AngFuzzyCodeOffListener(this));

        engFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_eng_en));
        engFuzzyPref.setOnPreferenceChangeListener(new EngFuzzyCodeOffListener(this));

        ingFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_ing_in));
        ingFuzzyPref.setOnPreferenceChangeListener(new IngFuzzyCodeOffListener(this));

        iangFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_iang_ian));
        iangFuzzyPref.setOnPreferenceChangeListener(new IangFuzzyCodeOffListener(this));

        uangFuzzyPref = (CheckBoxPreference) findPreference(getResources().getString(
                R.string.pref_fuzzy_uang_uan));
        uangFuzzyPref.setOnPreferenceChangeListener(new UangFuzzyCodeOffListener(this));

        // A status of 0, which is also the default when nothing has been saved yet, unchecks the
        // master and all twelve boxes; any other value leaves them as their own keys stored them.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int status = prefs.getInt(getResources().getString(R.string.pref_fuzzy_status), 0);
        if (status == 0) {
            allFuzzyPref.setChecked(false);
            setAllFuzzyChecked(false);
        }
    }

    @Override
    public void onUserLeaveHint() {
        // The status is saved before the superclass call, and again from onPause and onDestroy;
        // every write is computed from the same checkboxes, so the repeats store the same value.
        saveFuzzyStatus();
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        saveFuzzyStatus();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        saveFuzzyStatus();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same check as in onCreate, so the boxes are brought in line with the stored status each
        // time the screen returns to the front.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int status = prefs.getInt(getResources().getString(R.string.pref_fuzzy_status), 0);
        if (status == 0) {
            allFuzzyPref.setChecked(false);
            setAllFuzzyChecked(false);
        }
    }

    /**
     * 保存模糊音的状态。
     */
    private void saveFuzzyStatus() {

        // Example: with the master box off and only zh and n/l checked, status becomes 0x001 |
        // 0x008 = 9; with the master box on it is 4095.
        int status = 0x000;
        // The null checks let this run even when a field was never assigned; such a box adds no
        // bit.
        if (allFuzzyPref != null && allFuzzyPref.isChecked()) {
            status = allFuzzyMask;
        } else {
            if (zhFuzzyPref != null && zhFuzzyPref.isChecked()) // 0x001 1
            {
                status |= 0x001;
            }
            if (chFuzzyPref != null && chFuzzyPref.isChecked()) // 0x002 2
            {
                status |= 0x002;
            }
            if (shFuzzyPref != null && shFuzzyPref.isChecked()) // 0x004 4
            {
                status |= 0x004;
            }

            if (nlFuzzyPref != null && nlFuzzyPref.isChecked()) // 0x008 8
            {
                status |= 0x008;
            }
            if (hfFuzzyPref != null && hfFuzzyPref.isChecked()) // 0x010 16
            {
                status |= 0x010;
            }
            if (rlFuzzyPref != null && rlFuzzyPref.isChecked()) // 0x020 32
            {
                status |= 0x020;
            }
            if (kgFuzzyPref != null && kgFuzzyPref.isChecked()) // 0x040 64
            {
                status |= 0x040;
            }
            if (angFuzzyPref != null && angFuzzyPref.isChecked()) // 0x080 128
            {
                status |= 0x080;
            }
            if (engFuzzyPref != null && engFuzzyPref.isChecked()) // 0x100 256
            {
                status |= 0x100;
            }
            if (ingFuzzyPref != null && ingFuzzyPref.isChecked()) // 0x200 512
            {
                status |= 0x200;
            }
            if (iangFuzzyPref != null && iangFuzzyPref.isChecked()) // 0x400 1024
            {
                status |= 0x400;
            }
            if (uangFuzzyPref != null && uangFuzzyPref.isChecked()) // 0x800 2048
            {
                status |= 0x800;
            }
        }
        // The editor writes to the preference manager's own shared preferences; the mode is saved
        // first and restored after the commit, so MODE_WORLD_WRITEABLE is set only around this
        // write.
        SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
        int modePriv = getPreferenceManager().getSharedPreferencesMode();
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_WORLD_WRITEABLE);
        editor.putInt(getResources().getString(R.string.pref_fuzzy_status), status);
        // The changed flag is set to true on every save, even when no box changed.
        editor.putBoolean(getResources().getString(R.string.pref_setting_changed), true);

        // commit writes synchronously, so the values are on disk before the mode is restored.
        editor.commit();
        getPreferenceManager().setSharedPreferencesMode(modePriv);

        // fuzzyEnabled is true when at least one bit is set, for example 9 or 4095, and false only
        // for 0.
        UpgradeDictionary$StatisticsData data = UpgradeDictionary$StatisticsData.getInstance(getApplicationContext());
        data.fuzzyEnabled = status != 0;
    }

    /**
     * 设置模糊音的Checked属性。
     * 
     * @param checked 是否勾选
     */
    public final void setAllFuzzyChecked(boolean checked) {
        // Sets the twelve single boxes but not the master box, which callers set themselves as
        // onCreate does; it needs onCreate to have run, or the first call throws on a null field.
        zhFuzzyPref.setChecked(checked);
        chFuzzyPref.setChecked(checked);
        shFuzzyPref.setChecked(checked);
        nlFuzzyPref.setChecked(checked);
        hfFuzzyPref.setChecked(checked);
        rlFuzzyPref.setChecked(checked);
        kgFuzzyPref.setChecked(checked);
        angFuzzyPref.setChecked(checked);
        engFuzzyPref.setChecked(checked);
        ingFuzzyPref.setChecked(checked);
        iangFuzzyPref.setChecked(checked);
        uangFuzzyPref.setChecked(checked);
    }
}
