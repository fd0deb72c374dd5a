package unnamed;

import android.graphics.drawable.ClipDrawable;

import com.sohu.inputmethod.settings.guide.SettingGuideActivity;

/**
 * Repeating task that reveals the checkbox clip drawable step by step, then starts over.
 */
public final class ClipAnimationRunnable implements Runnable
{
    /**
     * The guide activity this task works on.
     */
    private SettingGuideActivity activity;

    /**
     * Construct a clip animation task for the guide activity's checkbox view.
     * 
     * @param activity The activity to be animated.
     */
    public ClipAnimationRunnable(SettingGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if ((SettingGuideActivity.getTuyaCheckbox(this.activity) != null)
                && SettingGuideActivity.getTuyaCheckbox(this.activity).getDrawable() != null)
        {
            ClipDrawable drawable = (ClipDrawable)SettingGuideActivity
                    .getTuyaCheckbox(this.activity).getDrawable();
            // The level rises by 1000 per run and wraps to 0 past 10000, the full ClipDrawable
            // level. For example, 9000 becomes 10000 and holds 1250 ms, then 11000 wraps to 0.
            // Every other step waits 125 ms.
            int offset = drawable.getLevel() + 1000;
            offset = (offset > 10000) ? 0 : offset;
            int wait = (offset == 10000) ? 1250 : 125;
            drawable.setLevel(offset);
            // Reposts the activity's checkbox blink task. The loop stops only when the checkbox or
            // its drawable is null.
            this.activity.handler.postDelayed(
                    SettingGuideActivity.getCheckboxBlinkTask(this.activity), wait);
        }
    }

}
