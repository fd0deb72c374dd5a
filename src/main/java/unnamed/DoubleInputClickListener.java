package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;

/**
 * Choice of one double input scheme in the radio group of the double input screen. The radio
 * has stored the scheme id under the group key already; this passes it to SettingManager, greys
 * out the keyboard options that double input does not use (or enables them again for "off") and
 * shows the scheme as the summary of the screen.
 */
abstract class DoubleInputClickListener implements Preference.OnPreferenceClickListener {
    private final SogouIMESettings settings;
    private final int scheme;
    private final int titleId;

    DoubleInputClickListener(SogouIMESettings settings, int scheme, int titleId) {
        this.settings = settings;
        this.scheme = scheme;
        this.titleId = titleId;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        SogouIMESettings.getSettingManager(settings).setDoubleInputType(String.valueOf(scheme));
        if (scheme == 0) {
            SogouIMESettings.invokeEnableKeyboardSettings(settings);
        } else {
            SogouIMESettings.invokeDisableKeyboardSettings(settings);
        }
        SogouIMESettings.getDoubleInputPref(settings).setSummary(settings.getString(titleId));
        return true;
    }
}
