/*
 * Keeps a gesture-release preference in step with its seek bar. Each callback first clears the
 * preference's static state. A progress change then tells the settings manager that gesture
 * settings changed, stores the new progress, derives a seek time from the stored progress and
 * maximum, and persists that time.
 */
package unnamed;

import android.widget.SeekBar;

import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.ui.GestureReleasePreference;

public final class GestureReleaseSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    private GestureReleasePreference gesturePreference;

    public GestureReleaseSeekListener(GestureReleasePreference gesturePreference) {
        this.gesturePreference = gesturePreference;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        GestureReleasePreference.clearStaticState();
        SettingManager.getInstance(GestureReleasePreference.getContextOf(gesturePreference)).onGestureSettingsChanged();
        // Progress must be stored before the seek time is computed, because the formula reads it
        // back from the preference instead of using the argument; e.g. progress 30 with max 100
        // gives 0.3 × 1000 = 300 ms.
        GestureReleasePreference.setProgress(gesturePreference, progress);
        // Seek time in milliseconds, proportional to the slider position
        GestureReleasePreference.setSeekTime(gesturePreference,
                (long)(((float)GestureReleasePreference.getProgress(gesturePreference) / GestureReleasePreference.getMax(gesturePreference)) * 1000.0F));
        GestureReleasePreference.persistSeekTime(gesturePreference, GestureReleasePreference.getSeekTime(gesturePreference));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        GestureReleasePreference.clearStaticState();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        GestureReleasePreference.clearStaticState();
    }

}
