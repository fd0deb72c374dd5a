package unnamed;

import com.sohu.inputmethod.settings.guide.SettingGuideActivity;

/**
 * Repeating task that pulses the radio drawable's alpha. The keyboard offset is the alpha, and the
 * isLayoutReady flag sets the direction: true means rising.
 */
public final class AlphaAnimationRunnable implements Runnable
{
    /**
     * The guide activity this task works on.
     */
    private SettingGuideActivity activity;

    /**
     * Construct an alpha animation task for the guide activity's radio button view.
     * 
     * @param activity The activity to be animated.
     */
    public AlphaAnimationRunnable(SettingGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if ((SettingGuideActivity.getTuyaRadio(this.activity) != null)
                && SettingGuideActivity.getTuyaRadio(this.activity).getDrawable() != null)
        {
            // Each step waits 125 ms; the top of the pulse holds for 1000 ms.
            int wait = 125;
            // Step the alpha up or down.
            if (SettingGuideActivity.isLayoutReady(this.activity))
            {
                SettingGuideActivity.increaseKeyboardOffset(this.activity);
            }
            else
            {
                SettingGuideActivity.decreaseKeyboardOffset(this.activity);
            }
            // Reaching 255 caps the alpha at the setAlpha maximum and turns the direction to
            // falling.
            if (SettingGuideActivity.getKeyboardOffset(this.activity) >= 255)
            {
                // Reverse the flag.
                SettingGuideActivity.setLayoutReady(this.activity, false);
                // Cap the offset.
                SettingGuideActivity.setKeyboardOffset(this.activity, 255);
                // Hold longer at full alpha.
                wait = 1000;
            }
            if (SettingGuideActivity.getKeyboardOffset(this.activity) <= 0)
            {
                // Reaching 0 or below stores -1 and turns the direction to rising.
                SettingGuideActivity.setKeyboardOffset(this.activity, -1);
                SettingGuideActivity.setLayoutReady(this.activity, true);
            }

            // The -1 marker is drawn as alpha 0.
            int offset = (SettingGuideActivity.getKeyboardOffset(this.activity) != -1)
                    ? SettingGuideActivity.getKeyboardOffset(this.activity) : 0;
            SettingGuideActivity.getTuyaRadio(this.activity).getDrawable().setAlpha(offset);

            // Invalidating makes the view redraw with the new alpha.
            SettingGuideActivity.getTuyaRadio(this.activity).invalidate();
            this.activity.handler.postDelayed(SettingGuideActivity.getRadioBlinkTask(this.activity),
                    wait);
        }
    }

}
