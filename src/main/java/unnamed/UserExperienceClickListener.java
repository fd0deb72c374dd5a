package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Joining or leaving the user experience programme: SettingManager keeps the choice, and the
 * statistics upload follows it.
 */
public final class UserExperienceClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public UserExperienceClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        boolean enabled = SogouIMESettings.getUserExperiencePref(settings).isChecked();
        SogouIMESettings.getSettingManager(settings).setUserExperienceEnabled(enabled);
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).upload_enabled = enabled;
        return true;
    }
}
