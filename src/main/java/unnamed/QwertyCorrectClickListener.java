package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Typo correction on the QWERTY keyboard.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class QwertyCorrectClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public QwertyCorrectClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).qwertyCorrect =
                SogouIMESettings.getQwertyCorrectPref(settings).isChecked();
        return true;
    }
}
