package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * The recently used symbols category.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class SymbolCommonUseClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public SymbolCommonUseClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).imeInfoA22 =
                SogouIMESettings.getSymbolCommonUsePref(settings).isChecked();
        return true;
    }
}
