package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Space commits the first prediction.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class SpaceCommitClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public SpaceCommitClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).spaceCommitAssociation =
                SogouIMESettings.getSpaceCommitAssociationPref(settings).isChecked();
        return true;
    }
}
