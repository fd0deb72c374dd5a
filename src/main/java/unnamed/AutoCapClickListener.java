package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Capital letter at the start of an English sentence.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class AutoCapClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public AutoCapClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).imeInfoA19 =
                SogouIMESettings.getAutoCapPref(settings).isChecked();
        return true;
    }
}
