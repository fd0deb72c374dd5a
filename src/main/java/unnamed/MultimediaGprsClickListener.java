package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Multimedia messages downloaded by themselves on the mobile network.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class MultimediaGprsClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public MultimediaGprsClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).multimediaGprsEnabled =
                SogouIMESettings.getMultimediaGprsPref(settings).isChecked();
        // the size limit row is shown only while this is on
        SogouIMESettings.invokeUpdateGprsPref(settings);
        return true;
    }
}
