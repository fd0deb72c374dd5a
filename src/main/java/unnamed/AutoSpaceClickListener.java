package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * A space after an English word.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class AutoSpaceClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public AutoSpaceClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).imeInfoA18 =
                SogouIMESettings.getAutoSpacePref(settings).isChecked();
        return true;
    }
}
