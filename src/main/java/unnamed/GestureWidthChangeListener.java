/*
 * Applies a new gesture trail width by triggering the gesture preference's width update and then
 * notifying the setting manager. Returning true lets the preference save the value.
 */
package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.ui.GestureReleasePreference;

public final class GestureWidthChangeListener implements Preference.OnPreferenceChangeListener {
    private SogouIMESettings settings;

    public GestureWidthChangeListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference,
            final Object newValue) {
        // 保存轨迹宽度的设置
        SogouIMESettings.getGestureReleasePref(settings);
        // Integer.parseInt throws on text that is not a plain integer, stopping before the width
        // update and the notification.
        Integer.parseInt(newValue.toString());
        GestureReleasePreference.setGestureWidth();
        SettingManager.getInstance(settings.getApplicationContext())
                .onGestureSettingsChanged();
        return true;
    }
};
