/*
 * Applies the automatic-upgrade switch. Turning it off cancels the auto-upgrade and hot-dictionary
 * alarms along with their retry alarms, stops waiting for a network change, and records false in
 * the upgrade statistics. Turning it on broadcasts to the upgrade receiver, reapplies the stored
 * frequency and records true. Returning true lets the preference save the new value.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class AutoUpgradeToggleListener implements
        Preference.OnPreferenceChangeListener {
    private SogouIMESettings settings;

    public AutoUpgradeToggleListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference,
            final Object newValue) {
        String log = "newValue:" + newValue;
        SogouIMESettings.trace();
        // Only a value equal to Boolean false takes the off branch. Any other value, including
        // true, goes to the on branch, and a null value would throw here.
        if (newValue.equals(false)) {
            SogouIMESettings.trace();
            SogouIMESettings.getSettingManager(settings).cancelAutoUpgradeAlarm();
            SogouIMESettings.getSettingManager(settings).cancelAutoUpgradeRetryAlarm();

            SogouIMESettings.getSettingManager(settings).cancelHotDictUpgradeAlarm();
            SogouIMESettings.getSettingManager(settings).cancelHotDictUpgradeRetryAlarm();

            AutoUpgradeReceiver.cancelWaitingNetworkChangedForHotdictNextTime();

            UpgradeDictionary$StatisticsData.getInstance(
                    settings.getApplicationContext()).mAutoUpgradeDict = false;
        } else {
            Intent intent = new Intent(settings, AutoUpgradeReceiver.class);
            settings.getApplicationContext().sendBroadcast(intent);
            // The stored frequency string falls back to the default frequency resource;
            // Integer.parseInt below throws if the stored text is not a plain integer.
            final String fre = PreferenceManager
                    .getDefaultSharedPreferences(
                            settings.getApplicationContext()).getString(
                            settings
                                    .getString(R.string.pref_auto_upgrade_frequency),
                            settings.getString(R.string.val_update_frequency_7));
            SogouIMESettings.getSettingManager(settings).setAutoUpgradeFrequency(Integer.parseInt(fre));

            UpgradeDictionary$StatisticsData.getInstance(
                    settings.getApplicationContext()).mAutoUpgradeDict = true;
        }

        return true;
    }
};
