/*
 * Drives the dialog and the third step of the setup guide through messages posted to the
 * activity's handler. Message 100 shows the activity's dialog and schedules message 101 fifteen
 * seconds later. Message 101 resets the step count; unless the dialog is missing, or is closed
 * while the input method instance exists, it closes the dialog and replaces the middle container's
 * content with the third step. GuideStateReceiver sends 100 only when stepCount is 0 and
 * increments it first, so the reset in 101 is what lets the dialog be offered again.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.guide.SettingGuideActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

public final class GuideStepHandler extends Handler
{
    /**
     * The guide activity this handler works on.
     */
    private SettingGuideActivity activity;

    /**
     * Construct a handler to react on dialog events.
     * 
     * @param activity The activity to take over.
     */
    public GuideStepHandler(SettingGuideActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 100:
            // Show the dialog and schedule its timeout after 15 seconds.
            if (this.activity.dialog != null && !this.activity.dialog.isShowing())
            {
                // The isShowing check keeps a repeated 100 from showing the dialog again or
                // scheduling another timeout while it is open.
                this.activity.dialog.show();
                this.activity.handler.sendEmptyMessageDelayed(101, 15000L);
            }
            break;
        case 101:
            this.activity.stepCount = 0; // Reset step count.

            // Nothing more is done when there is no dialog, or when the dialog is already closed
            // and the input method instance exists. In every other case, including a closed dialog
            // with no instance, the third step is built.
            if (this.activity.dialog == null
                    || (!this.activity.dialog.isShowing() && SogouIME.instance != null))
            {
                // Leaving here skips dismissing, cancelling tasks and building the third step, so
                // only the step count reset above has taken effect.
                break;
            }
            // Close the dialog explicitly.
            if (this.activity.dialog != null && this.activity.dialog.isShowing())
            {
                this.activity.dialog.dismiss();
            }
            // Stop all guide tasks.
            SettingGuideActivity.cancelTasks(this.activity);

            // Launch the third step.
            if (SettingManager.getInstance(this.activity).shouldSkipKeyboardChoice())
            {
                // Finish without choosing keyboards.
                SettingGuideActivity.setGuideStep(this.activity, 32);
                // Clear and add guide step container.
                SettingGuideActivity.getMiddleContainer(this.activity).removeAllViews();
                // Set title.
                SettingGuideActivity.getTitleView(this.activity)
                        .setText(R.string.guide_title_enable_sogou);

                // Inflate the guide step container.
                View container = LayoutInflater.from(this.activity).inflate(
                        R.layout.guide_step_3_no_keyboards, null);

                // Sizing of logo picture.
                ImageView logoPicture = (ImageView)container
                        .findViewById(R.id.iv_guide_success_img);
                // Widths derive from the activity's fraction base: with a base of 480 the logo is
                // 240 wide and the text 216 wide.
                logoPicture.getLayoutParams().width = (int)(SettingGuideActivity
                        .getFractionBase(this.activity) * 0.5F);
                // Reusing the width makes the logo square, 240 by 240 in that example.
                logoPicture.getLayoutParams().height = logoPicture.getLayoutParams().width;
                // Sizing of logo text.
                ImageView text = (ImageView)container.findViewById(R.id.iv_guide_success_text);
                text.getLayoutParams().width = (int)(SettingGuideActivity
                        .getFractionBase(this.activity) * 0.45F);
                // The text height is derived from the logo width: 240 / 8.92 = 26.9, truncated to
                // 26.
                text.getLayoutParams().height = (int)(logoPicture.getLayoutParams().width / 8.92F);
                // Assign button.
                SettingGuideActivity.setFinishNoKeyboardsButton(this.activity,
                        (Button)container.findViewById(R.id.bt_finish_no_keyboards));
                // The activity itself is the click listener, so its onClick handles this button.
                SettingGuideActivity.getFinishNoKeyboardsButton(this.activity).setOnClickListener(
                        this.activity);

                // Full width but only as tall as its content, unlike the keyboard layout, which
                // fills the container.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The container is recorded in the activity's step view list as well as added to
                // the middle container, which was emptied above so that it holds only this step.
                SettingGuideActivity.getStepViews(this.activity).add(container);
                SettingGuideActivity.getMiddleContainer(this.activity).addView(container, params);
            }
            else
            {
                // Choose keyboards.
                SettingGuideActivity.setGuideStep(this.activity, 31);
                // Clear and add guide step container.
                SettingGuideActivity.getMiddleContainer(this.activity).removeAllViews();
                // Set title.
                SettingGuideActivity.getTitleView(this.activity)
                        .setText(R.string.guide_title_chn_keyboard);

                // Inflate the guide step container.
                View container = LayoutInflater.from(this.activity).inflate(
                        R.layout.guide_step_3_keyboards, null);

                // The keyboard layout fills the middle container in both dimensions.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                // Get the containers.
                SettingGuideActivity.setPy9Container(this.activity, (RelativeLayout)container
                        .findViewById(R.id.py9_container));
                SettingGuideActivity.setPy26Container(this.activity, (RelativeLayout)container
                        .findViewById(R.id.py26_container));
                SettingGuideActivity.setHwContainer(this.activity, (RelativeLayout)container
                        .findViewById(R.id.hw_container));
                SettingGuideActivity.setBhContainer(this.activity, (RelativeLayout)container
                        .findViewById(R.id.bh_container));
                // Get the keyboard backgrounds.
                SettingGuideActivity.setPy9Background(this.activity,
                        (ImageView)container.findViewById(R.id.iv_py9));
                SettingGuideActivity.setPy26Background(this.activity,
                        (ImageView)container.findViewById(R.id.iv_py26));
                SettingGuideActivity.setHwBackground(this.activity,
                        (ImageView)container.findViewById(R.id.iv_hw));
                SettingGuideActivity.setBhBackground(this.activity,
                        (ImageView)container.findViewById(R.id.iv_bh));

                // Adjust the keyboard background size.
                SettingGuideActivity.resizeKeyboardPreview(this.activity,
                        SettingGuideActivity.getPy9Background(this.activity));
                // Each of the four previews is resized before any background is applied.
                SettingGuideActivity.resizeKeyboardPreview(this.activity,
                        SettingGuideActivity.getPy26Background(this.activity));
                SettingGuideActivity.resizeKeyboardPreview(this.activity,
                        SettingGuideActivity.getHwBackground(this.activity));
                SettingGuideActivity.resizeKeyboardPreview(this.activity,
                        SettingGuideActivity.getBhBackground(this.activity));

                // Only the first keyboard gets the highlighted background, marking it as the
                // preselected choice.
                SettingGuideActivity.getPy9Background(this.activity).setBackgroundDrawable(
                        SettingGuideActivity.getKeyboardBackground(this.activity));

                // Get the keyboard selection indicators.
                SettingGuideActivity.setPy9Icon(this.activity, (ImageView)container
                        .findViewById(R.id.iv_py9_circle));
                // The py9 indicator gets the solid circle; the other three indicators are only
                // looked up here.
                SettingGuideActivity.getPy9Icon(this.activity).setImageDrawable(
                        SettingGuideActivity.getSolidCircle(this.activity));

                // Record the default keyboard choice.
                UpgradeDictionary$StatisticsData statistics = UpgradeDictionary$StatisticsData
                        .getInstance(this.activity.getApplicationContext());
                // Choice 0 matches the first keyboard highlighted above.
                statistics.guideKeyboardChoice = 0;

                SettingGuideActivity.setPy26Icon(this.activity, (ImageView)container
                        .findViewById(R.id.iv_py26_circle));
                SettingGuideActivity.setHwIcon(this.activity, (ImageView)container
                        .findViewById(R.id.iv_hw_circle));
                SettingGuideActivity.setBhIcon(this.activity, (ImageView)container
                        .findViewById(R.id.iv_bh_circle));
                // Set click listeners for the keyboards.
                SettingGuideActivity.getPy9Container(this.activity).setOnClickListener(
                        this.activity);
                // All four keyboard containers share the activity as their click listener.
                SettingGuideActivity.getPy26Container(this.activity).setOnClickListener(
                        this.activity);
                SettingGuideActivity.getHwContainer(this.activity).setOnClickListener(this.activity);
                SettingGuideActivity.getBhContainer(this.activity).setOnClickListener(this.activity);

                // Assign button.
                SettingGuideActivity.setFinishKeyboardsButton(this.activity,
                        (Button)container.findViewById(R.id.bt_finish_keyboards));
                // The finish button also reports to the activity, which receives every click from
                // this step.
                SettingGuideActivity.getFinishKeyboardsButton(this.activity).setOnClickListener(
                        this.activity);

                SettingGuideActivity.getStepViews(this.activity).add(container);
                // The container goes into the step list and into the emptied middle container, so
                // only this step is displayed.
                SettingGuideActivity.getMiddleContainer(this.activity).addView(container, params);
            }
            // Both branches end here, and message 101 never schedules another message itself.
            break;
        default:
            break;
        }
    }

}
