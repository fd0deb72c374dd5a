package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * A prompt before a multimedia message is downloaded.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class MultimediaAlertClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public MultimediaAlertClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).multimediaAlertType =
                !SogouIMESettings.getMultimediaAlertTypePref(settings).isChecked();
        return true;
    }
}
