/*
 * Handles the "Yes" button of the user-experience dialog. It enables the user-experience setting,
 * marks uploads enabled in the statistics, updates the checkbox, then sets mShowing to true so the
 * dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.lang.reflect.Field;

final class DictEnableConfirmListener implements
        DialogInterface.OnClickListener {
    private SogouIMESettings settings;

    DictEnableConfirmListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // 开启用户体验改进
        SogouIMESettings.getSettingManager(settings).setUserExperienceEnabled(true);
        UpgradeDictionary$StatisticsData
                .getInstance(settings.getApplicationContext()).upload_enabled = true;
        // 需要更新UI
        if (SogouIMESettings.getUserExperiencePref(settings) != null) {
            // The checkbox takes the value read back from the setting manager rather than a
            // literal true, so it shows what was actually stored.
            SogouIMESettings.getUserExperiencePref(settings).setChecked(
                    SogouIMESettings.getSettingManager(settings).isUserExperienceEnabled());
        }
        // Restoring true undoes a false left by the privacy button, letting the click's automatic
        // dismissal close the dialog; a missing field only prints a stack trace.
        try {
            final Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
