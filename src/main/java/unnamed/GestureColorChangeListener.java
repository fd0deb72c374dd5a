/*
 * Applies a new gesture trail color from a list preference. It triggers the gesture preference's
 * color update, writes the value into the list preference, records it in the statistics, shows the
 * chosen entry as the summary and notifies the setting manager.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.settings.ui.GestureReleasePreference;

public final class GestureColorChangeListener implements Preference.OnPreferenceChangeListener {
    private SogouIMESettings settings;

    public GestureColorChangeListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference,
            final Object newValue) {
        // 保存轨迹颜色的设置
        SogouIMESettings.getGestureReleasePref(settings);
        // Long.decode accepts decimal, "0x" or "#" hex and leading-zero octal, so "#FF0000" gives
        // 16711680; any other text throws before anything is saved.
        Long.decode(newValue.toString()).intValue();
        GestureReleasePreference.setGestureColor();
        final ListPreference edtPref = (ListPreference) preference;
        // Setting the value first makes getEntry below return the label of the new choice rather
        // than the old one.
        edtPref.setValue((String) newValue);

        UpgradeDictionary$StatisticsData.getInstance(
                settings.getApplicationContext()).mGestureColor = (String) newValue;
        preference.setSummary(edtPref.getEntry());

        SettingManager.getInstance(settings.getApplicationContext()).onGestureSettingsChanged();
        return true;
    }
};
