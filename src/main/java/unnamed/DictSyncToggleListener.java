/*
 * Switches the contacts dictionary on or off from its preference. Turning it on registers the
 * contacts observer, saves the enabled setting, schedules a refresh of cached contacts, and
 * records both enabled and synced in the statistics. Returning true lets the preference store the
 * new value.
 */
package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class DictSyncToggleListener implements
        Preference.OnPreferenceChangeListener {
    private SogouIMESettings settings;

    public DictSyncToggleListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference,
            final Object newValue) {
        // Only a value equal to Boolean true enables the dictionary. Any other value takes the off
        // branch, and a null value would throw here.
        if (newValue.equals(true)) {
            SogouIMESettings.getContactsDictionary(settings).registerObserver();
            UpgradeDictionary$StatisticsData
                    .getInstance(settings.getApplicationContext()).mContactsEnalbed = true;
            SogouIMESettings.getSettingManager(settings).setContactsDictEnabled(true);
            // 刷新缓存联系人
            SogouIMESettings.getContactsDictionary(settings).scheduleSync();

            UpgradeDictionary$StatisticsData.getInstance(
                    settings.getApplicationContext()).mSyncContacts = true;

        } else {
            // Turning off disables the dictionary and saves the setting, and clears both
            // mSyncContacts and mContactsEnalbed.
            SogouIMESettings.getContactsDictionary(settings).unregisterObserver();
            UpgradeDictionary$StatisticsData
                    .getInstance(settings.getApplicationContext()).mContactsEnalbed = false;
            SogouIMESettings.getSettingManager(settings).setContactsDictEnabled(false);
            UpgradeDictionary$StatisticsData
                    .getInstance(settings.getApplicationContext()).mSyncContacts = false;
        }
        return true;
    }
};
