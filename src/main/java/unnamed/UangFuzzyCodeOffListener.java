package unnamed;

import android.preference.Preference;

import com.sohu.inputmethod.settings.FuzzyCodeSettings;

public final class UangFuzzyCodeOffListener implements Preference.OnPreferenceChangeListener {
    private FuzzyCodeSettings settings;

    public UangFuzzyCodeOffListener(FuzzyCodeSettings fuzzycodesettings) {
        settings = fuzzycodesettings;
    }

    /**
     * Unchecking this option also unchecks the all-fuzzy preference, while checking it leaves that
     * alone. The change is always kept.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if (obj.equals(Boolean.FALSE))
            FuzzyCodeSettings.getAllFuzzyPref(settings).setChecked(false);
        return true;
    }
}
