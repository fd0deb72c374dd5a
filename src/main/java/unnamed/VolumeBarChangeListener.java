/*
 * Reacts to slider moves on one settings preference. Each progress change is stored and persisted
 * on the preference, then dispatched by comparing the preference key with string resources for
 * keyboard height, vibration strength, text size and key sound. Every branch copies the value into
 * the shared statistics singleton. The vibration and sound branches also skip unchanged values,
 * push positive values to the settings manager and give a sample vibration or key click. Touch
 * start and stop only reset the preference's static state. If no branch returned early and
 * isVibrateEnabled holds, a settings-changed flag is persisted under a borrowed key.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Vibrator;
import android.widget.SeekBar;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.settings.ui.VolumeBarPreference;

/**
 * 调节音量条的滑块时的监听器
 */
public final class VolumeBarChangeListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * The preference whose value, key and context every callback reads.
     */
    private VolumeBarPreference preference;

    public VolumeBarChangeListener(VolumeBarPreference preference)
    {
        this.preference = preference;
    }
   
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser)
    {
        String message = "onProgressChanged, mseekvalue=" + progress;

        VolumeBarPreference.clearStaticState();
        VolumeBarPreference.setSeekValue(this.preference, progress);
        // Persisting happens before any branch can return early, so the stored value always
        // follows the bar even when the preview is skipped.
        VolumeBarPreference.persistSeekValue(this.preference, VolumeBarPreference
                .getSeekValue(this.preference));
        
        // 键盘高度调节
        if (this.preference.getKey().equals(
                VolumeBarPreference.getContextOf(this.preference).getString(
                        R.string.pref_keyboard_height)))
        {
            // Keyboard height is only recorded in statistics; this listener does nothing else with
            // it.
            UpgradeDictionary$StatisticsData.getInstance(
                    VolumeBarPreference.getContextOf(this.preference)).keyboardHeight = VolumeBarPreference
                    .getSeekValue(this.preference);
        }
        // 震动音调节
        else if (this.preference.getKey().equals(
                VolumeBarPreference.getContextOf(this.preference).getString(
                        R.string.pref_vibrate_value)))
        {
            // Returning when statistics already hold this value avoids repeating the sample
            // vibration for the same position, and it also skips the settings-changed flag at the
            // end.
            if (UpgradeDictionary$StatisticsData.getInstance(
                VolumeBarPreference.getContextOf(this.preference)).vibrateValue == VolumeBarPreference
                     .getSeekValue(this.preference))
            {
                return;
            }
            UpgradeDictionary$StatisticsData
                    .getInstance(
                            VolumeBarPreference.getContextOf(this.preference)).vibrateValue = VolumeBarPreference
                    .getSeekValue(this.preference);

            // Zero is recorded in statistics but is never sent to the settings manager, so that
            // call is skipped when the bar reaches zero.
            if (VolumeBarPreference.getSeekValue(this.preference) > 0)
            {
                SettingManager.getInstance(
                        VolumeBarPreference.getContextOf(this.preference)).setVibrateValue(
                        VolumeBarPreference.getSeekValue(this.preference));
            }

            // The second entry of the shared static pattern is the vibration length in
            // milliseconds, changed in place: value 5 gives 50 ms and value 0 gives 0 ms.
            VolumeBarPreference.getVibratePattern()[1] = VolumeBarPreference
                    .getSeekValue(this.preference) * 10;

            // The vibrator service is looked up on first use and cached on the preference.
            if (VolumeBarPreference.getVibrator(this.preference) == null)
            {
            	VolumeBarPreference.setVibrator(this.preference, (Vibrator) VolumeBarPreference
                        .getContextOf(this.preference).getSystemService("vibrator"));
            }

            // Repeat index -1 plays the pattern once.
            VolumeBarPreference.getVibrator(this.preference).vibrate(VolumeBarPreference.getVibratePattern(), -1);
        }
        // 字体调节
        else if (this.preference.getKey().equals(
                VolumeBarPreference.getContextOf(this.preference).getString(
                        R.string.pref_text_size)))
        {
            // Text size is only recorded in statistics.
            UpgradeDictionary$StatisticsData.getInstance(
                    VolumeBarPreference.getContextOf(this.preference)).textSize = VolumeBarPreference
                    .getSeekValue(this.preference);
        }
        // 按键音调节
        else if (this.preference.getKey().equals(
                VolumeBarPreference.getContextOf(this.preference).getString(
                        R.string.pref_sound_value)))
        {
            // An unchanged value returns early here as in the vibration branch, so neither the
            // click nor the final flag runs.
            if (UpgradeDictionary$StatisticsData.getInstance(
                VolumeBarPreference.getContextOf(this.preference)).soundValue == VolumeBarPreference.getSeekValue(this.preference))
            {
                return;
            }
            // As with vibration, zero is never sent to the settings manager.
            if (VolumeBarPreference.getSeekValue(this.preference) > 0)
            {
                SettingManager.getInstance(
                        VolumeBarPreference.getContextOf(this.preference)).setSoundValue(
                        VolumeBarPreference
                                .getSeekValue(this.preference));
            }
          
            // The audio service is looked up on first use and cached on the preference.
            if (VolumeBarPreference.getAudioManager(this.preference) == null)
            {
            	VolumeBarPreference.setAudioManager(this.preference, (AudioManager) VolumeBarPreference
                        .getContextOf(this.preference).getSystemService("audio"));
            }

            // In silent or vibrate ringer mode no preview plays and statistics keep the old value,
            // so the next move to the same position still reaches this check.
            if (VolumeBarPreference.getAudioManager(this.preference).getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            {
                return;
            }
            // Volume scales the ring stream maximum by value/5 and then by 0.1: with a maximum of
            // 7 and value 5, 7 × 1.0 × 0.1 = 0.7; value 0 gives 0.
            float soundVolume = VolumeBarPreference.getAudioManager(this.preference)
                    .getStreamMaxVolume(AudioManager.STREAM_RING)
                    * (VolumeBarPreference
                            .getSeekValue(this.preference) / 5F) * 0.1F;
            // 播放按键音效（效果类型 5）以试听音量
            VolumeBarPreference.getAudioManager(this.preference).playSoundEffect(
                    5, soundVolume);

            // Statistics are updated only after the click plays, whereas the vibration branch
            // records the value before vibrating.
            UpgradeDictionary$StatisticsData
                    .getInstance(
                            VolumeBarPreference.getContextOf(this.preference)).soundValue = VolumeBarPreference
                    .getSeekValue(this.preference);
        }

        // Reached only when no branch returned early.
        if (VolumeBarPreference.isVibrateEnabled(this.preference))
        {
            // persistTrue is called while the key names the settings-changed flag, and the
            // original key is then restored so later persists of the slider value use it again.
            String sharpenedKey = this.preference.getKey();
            this.preference.setKey(VolumeBarPreference.getContextOf(this.preference).getString(
                    R.string.pref_kbd_setting_change));
            VolumeBarPreference.persistTrue(this.preference);
            this.preference.setKey(sharpenedKey);
        }
	}

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        // Only resets static state; value handling happens in onProgressChanged.
        VolumeBarPreference.clearStaticState();
    }
    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        VolumeBarPreference.clearStaticState();
    }
	
}
