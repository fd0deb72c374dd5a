/*
 * Drives a fade on a candidate cloud view. When run at or after startTime, it sets two key frames
 * on a one-value interpolator so the value falls from 10000 to 0 over duration milliseconds, marks
 * itself finished and invalidates the host view. If the cloud view has an animator, start stops it
 * and posts this after the delay; with none, start does nothing, and stop removes the post. The
 * paint erases the destination with a vertical black-to-transparent gradient through DST_OUT.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Interpolator;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.evrovan.inputmethod.luo.CandidateCloudView;

public final class CloudFadeAnimator implements Runnable
{
    public static final int STATE_FADE_IN = 0;

    public static final int STATE_FINISHED = 2;

    private static final int DURATION_FADE_IN = 800;

    private static final int DURATION_FADE_OUT = 1300;

    /**
     * Single-element arrays because the interpolator holds one value; 0 and 10000 match the full
     * level range of a ClipDrawable.
     */
    private final float[] startLevels;

    private final float[] endLevels;

    public final Interpolator interpolator;

    public float[] clipLevels;

    public ClipDrawable clipDrawable;

    private Paint paint;

    private CandidateCloudView cloudView;

    private Shader shader;

    public boolean animating;

    private View hostView;

    public boolean finished;

    public int duration;

    public int showDuration;

    public int state;

    public long startTime;

    public static float[] getEndLevels(CloudFadeAnimator animator)
    {
	return animator.endLevels;
    }

    public static float[] getStartLevels(CloudFadeAnimator animator)
    {
	return animator.startLevels;
    }

    public CloudFadeAnimator(CandidateCloudView cloudView, View hostView)
    {
	this.cloudView = cloudView;
	finished = false;
	// One value per key frame and two key frames, for the start and the end of the fade.
	interpolator = new Interpolator(1, 2);
	startLevels = new float[] { 0.0F };
	endLevels = new float[] { 10000.0F };
	state = STATE_FADE_IN;
	showDuration = DURATION_FADE_IN;
	duration = DURATION_FADE_OUT;
	paint = new Paint();
	// The gradient runs from black at y 0 to transparent at y 1 and clamps beyond, so with DST_OUT
	// the destination is erased where the shader is opaque.
	shader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, Color.BLACK,
		0, Shader.TileMode.CLAMP);
	paint.setShader(shader);
	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	this.hostView = hostView;
    }

    public final void start(long delay)
    {
	if (CandidateCloudView.getAnimator(cloudView) != null)
	{
	    // Stopping first removes that animator's earlier post, so it does not also run.
	    CandidateCloudView.getAnimator(cloudView).stop();
	    cloudView.postDelayed(this, delay);
	}
    }

    public final boolean stop()
    {
	cloudView.removeCallbacks(this);
	return true;
    }

    @Override
    public final void run()
    {
	long currentTime = AnimationUtils.currentAnimationTimeMillis();
	// Before startTime a run does nothing and does not repost itself.
	if (currentTime >= startTime)
	{
	    // Millisecond time is cut to int for the interpolator. For example, at a current time of
	    // 5000 the value is 10000 at 5000 and 0 at 6300 with the default 1300 ms duration.
	    int time = (int) currentTime;
	    interpolator.setKeyFrame(0, time, endLevels);
	    interpolator.setKeyFrame(1, time + duration, startLevels);
	    state = STATE_FINISHED;
	    finished = true;
	    hostView.invalidate();
	}
    }
}
