package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Key preview choice: the summary shows the chosen entry and the statistics record the value.
 */
public final class PopupPreviewChangeListener implements Preference.OnPreferenceChangeListener {
    private SogouIMESettings settings;

    public PopupPreviewChangeListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        ListPreference list = (ListPreference) preference;
        int index = list.findIndexOfValue(newValue.toString());
        if (index >= 0) {
            list.setSummary(list.getEntries()[index]);
        }
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).popupPreviewSet =
                Integer.parseInt(newValue.toString());
        return true;
    }
}
