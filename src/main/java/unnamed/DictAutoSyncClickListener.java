/*
 * Handles clicks on the user-dictionary auto-sync checkbox, whose checked state has already
 * flipped by the time this runs. Checking it while logged out reverts the check and shows a hint.
 * Checking it while logged in prepares and enables sync and shows the active account icon, while
 * unchecking shows the inactive icon and disables sync. Each path records the resulting sync state
 * in the upgrade statistics.
 */
package unnamed;

import android.preference.Preference;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

// 自动上传同步用户词库

public final class DictAutoSyncClickListener implements
        Preference.OnPreferenceClickListener {
    private SogouIMESettings settings;

    public DictAutoSyncClickListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference arg0) {
        if (SogouIMESettings.getDictAutoSyncPref(settings).isChecked()) {
            if (!SogouIMESettings.getSettingManager(settings).isLoggedIn()) {
                // Sync needs a login, so the checkbox goes back to unchecked and the statistics
                // record false, matching the actual state.
                SogouIMESettings.getDictAutoSyncPref(settings).setChecked(false);
                Toast.makeText(settings.getApplicationContext(),
                        R.string.msg_dict_autosync
                        , Toast.LENGTH_LONG).show();
                UpgradeDictionary$StatisticsData
                        .getInstance(settings.getApplicationContext()).mSyncUser = false;
            } else {
                // Sync is prepared before it is enabled and before the account icon turns active.
                SettingManager.getInstance(settings.getApplicationContext())
                        .prepareDictAutoSync();
                SogouIMESettings.invokeEnableDictAutoSync(settings);
                SogouIMESettings.getAccountPref(settings).showActiveIcon();

                UpgradeDictionary$StatisticsData
                        .getInstance(settings.getApplicationContext()).mSyncUser = true;

            }
        } else {
            SogouIMESettings.getAccountPref(settings).showInactiveIcon();
            SogouIMESettings.invokeDisableDictAutoSync(settings);

            UpgradeDictionary$StatisticsData
                    .getInstance(settings.getApplicationContext()).mSyncUser = false;

        }
        return true;
    }
};
