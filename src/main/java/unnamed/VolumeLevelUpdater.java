/*
 * Runnable that, while the voice view is LISTENING, turns its mic level into a step from 0 to 6
 * and updates the top icon's clip level only when the step changes. It then schedules the view's
 * level updater again after 50 ms. In any other state it returns early, so no new update is
 * scheduled.
 */
package unnamed;

import android.graphics.drawable.ClipDrawable;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.voice.VoiceInputView;

public final class VolumeLevelUpdater implements Runnable {

    private VoiceInputView voiceInputView;

    public VolumeLevelUpdater(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void run() {
        if (VoiceInputView.getState(voiceInputView) != VoiceInputView.State.LISTENING) {
            return;
        }
        float minLevel = VoiceInputView.getMinMicLevel(voiceInputView);
        float maxLevel = VoiceInputView.getMaxMicLevel(voiceInputView);
        // Scales the level linearly into 0 to 6 and truncates toward zero. For example, min 15,
        // max 30 and level 25 give 10/15*6 = 4. A level below min yields 0 after the max. If max
        // equals min, the division yields NaN or infinity, which the casts and clamps turn into 0
        // or 6.
        int num = Math.max(
                0, (int)
                (
                ((VoiceInputView.getMicLevel(voiceInputView) - minLevel)
                        / (maxLevel - minLevel) * 6)
                        )
        );
        int num2 = Math.min(num, 6);
        if (num2 != VoiceInputView.getWaveCount(voiceInputView)) {
            // The clip drawable is reloaded from resources and passed through the dark-mode check
            // each time the step changes, before its level is set.
            VoiceInputView.getTopIcon(voiceInputView).setImageDrawable(
                    DarkModeUtils.checkDarkMode(voiceInputView.getResources().getDrawable(R.drawable.speck_clip)));
            ClipDrawable drawable = (ClipDrawable) VoiceInputView.getTopIcon(voiceInputView).getDrawable();
            switch (num2) {
                case 0:
                    drawable.setLevel(0);
                    break;
                default:
                    // ClipDrawable levels run from 0 to 10000. Step 1 gives 5000 (half shown), and
                    // each further step adds 1000, so step 6 gives 10000 (fully shown).
                    drawable.setLevel(5000 + (num2 - 1) * 1000);
                    break;
            }
            VoiceInputView.setWaveCount(voiceInputView, num2);
        }
        VoiceInputView.getUiHandler(voiceInputView).postDelayed(
                VoiceInputView.getLevelUpdater(voiceInputView), 50L);
    }
}
