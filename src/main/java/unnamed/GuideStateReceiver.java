package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.guide.SettingGuideActivity;

/**
 * On each broadcast, if the input method is both selected and default, back is disallowed and the
 * dialog is requested at most once per round.
 */
public final class GuideStateReceiver extends BroadcastReceiver
{
    /**
     * The guide activity this receiver works on.
     */
    private SettingGuideActivity activity;

    /**
     * Construct a broadcast receiver to react on the specified guide activity.
     * 
     * @param activity The activity to take over.
     */
    public GuideStateReceiver(SettingGuideActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SettingGuideActivity.noOp();
        if (Environment.checkSelected(this.activity.getApplicationContext()) &&
                Environment.checkDefault(this.activity.getApplicationContext()))
        {
            SettingGuideActivity.noOp();
            SettingGuideActivity.disallowBack(this.activity);

            // Show dialog.
            if (this.activity.stepCount == 0 && this.activity.dialog != null &&
                    !this.activity.dialog.isShowing() && SogouIME.instance == null)
            {
                // Moving stepCount from 0 to 1 stops later broadcasts from sending 100 again until
                // message 101 resets it to 0. This happens only while SogouIME.instance is null.
                this.activity.stepCount++;
                this.activity.handler.sendEmptyMessage(100);
            }
        }
    }

}
