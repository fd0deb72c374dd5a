package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Pinyin completion hints on the QWERTY keyboard.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class QwertyAutosuggestPyClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public QwertyAutosuggestPyClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).imeInfoA40 =
                SogouIMESettings.getQwertyAutosuggestPyPref(settings).isChecked();
        return true;
    }
}
