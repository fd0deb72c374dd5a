package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * English word suggestions.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class QwertyAutosuggestEnClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public QwertyAutosuggestEnClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).imeInfoA31 =
                SogouIMESettings.getQwertyAutosuggestEnPref(settings).isChecked();
        return true;
    }
}
