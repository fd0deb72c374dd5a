/*
 * Applies a master fuzzy-code switch to every individual fuzzy option: a value of Boolean.TRUE
 * checks them all and any other value unchecks them.
 */
package unnamed;

import android.preference.Preference;

import com.sohu.inputmethod.settings.FuzzyCodeSettings;

public final class FuzzyCodeToggleListener implements Preference.OnPreferenceChangeListener {
    private FuzzyCodeSettings settings;

    public FuzzyCodeToggleListener(FuzzyCodeSettings fuzzycodesettings) {
        settings = fuzzycodesettings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if (obj.equals(Boolean.TRUE))
            settings.setAllFuzzyChecked(true);
        else
            settings.setAllFuzzyChecked(false);
        // Returning true accepts the change, so the preference stores the new value.
        return true;
    }
}
