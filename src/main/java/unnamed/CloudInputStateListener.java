package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Cloud input mode: the summary shows the chosen entry.
 */
public final class CloudInputStateListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        ListPreference list = (ListPreference) preference;
        int index = list.findIndexOfValue(newValue.toString());
        if (index >= 0) {
            list.setSummary(list.getEntries()[index]);
        }
        return true;
    }
}
