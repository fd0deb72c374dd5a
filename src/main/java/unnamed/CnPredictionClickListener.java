package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Chinese prediction after a commit.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class CnPredictionClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public CnPredictionClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).cnPrediction =
                SogouIMESettings.getCnPredictionPref(settings).isChecked();
        return true;
    }
}
