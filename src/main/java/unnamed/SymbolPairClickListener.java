package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * The closing half of a bracket or quote is inserted too.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class SymbolPairClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public SymbolPairClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).imeInfoA21 =
                SogouIMESettings.getSymbolPairPref(settings).isChecked();
        return true;
    }
}
