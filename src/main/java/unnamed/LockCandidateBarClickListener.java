package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * Candidate bar height kept whatever the theme.
 * The checkbox stores its own value; the statistics record follows it.
 */
public final class LockCandidateBarClickListener implements Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public LockCandidateBarClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        UpgradeDictionary$StatisticsData.getInstance(settings.getApplicationContext()).imeInfoA36 =
                SogouIMESettings.getLockCandidateBarPref(settings).isChecked();
        // the keyboards are laid out again
        settings.getPreferenceManager().getSharedPreferences().edit()
                .putBoolean(settings.getString(R.string.pref_kbd_setting_change), true).commit();
        return true;
    }
}
