package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Multimedia messages downloaded by themselves on Wi-Fi.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class MultimediaWifiClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public MultimediaWifiClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).multimediaWifiEnabled =
                SogouIMESettings.getMultimediaWifiPref(settings).isChecked();
        return true;
    }
}
