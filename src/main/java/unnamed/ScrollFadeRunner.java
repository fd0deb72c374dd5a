/*
 * Runs the fade-out of a VerticalScrollView's scroll bar. scheduleFade cancels the fade already
 * pending on the scroll view's fader, then posts this runnable after the given delay. When run
 * fires at or after fadeStartTime, it sets a two-keyframe interpolator from alpha 255 down to 0
 * over the system fade duration, sets fadeState to 2 and invalidates the view so it redraws.
 * cancelFade removes the posted runnable.
 */
package unnamed;

import android.graphics.Interpolator;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.evrovan.inputmethod.luo.VerticalScrollView;


public final class ScrollFadeRunner implements Runnable {
	public long fadeStartTime;
	public boolean fading;
	public float[] alphas;
	private VerticalScrollView scrollView;
	public final Interpolator interpolator;
	private final float[] startAlpha;
	private final float[] endAlpha;
	public int fadeState;
	public int scrollBarSize;
	public ScrollThumb fadeHelper;
	public int fadeDelay;
	private int fadeDuration;
	private Paint paint;
	private Shader shader;
	private View view;

	public ScrollFadeRunner(VerticalScrollView scrollview,
			ViewConfiguration viewconfiguration, View view2) {

		scrollView = scrollview;
		// One value per keyframe and two keyframes, holding the start and end alpha.
		interpolator = new Interpolator(1, 2);
		startAlpha = (new float[] { 255F });
		endAlpha = (new float[] { 0.0F });
		fadeState = 0;
		scrollBarSize = viewconfiguration.getScaledScrollBarSize();
		fadeDelay = ViewConfiguration.getScrollDefaultDelay();
		fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
		paint = new Paint();

		// A vertical gradient from opaque black to transparent over one unit; with DST_OUT,
		// drawing with this paint erases destination pixels in proportion to the gradient's alpha.
		shader = new LinearGradient(0F, 0F, 0F, 1F, 0xff000000,
				0, android.graphics.Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(
				android.graphics.PorterDuff.Mode.DST_OUT));
		fadeHelper = new ScrollThumb();
		view = view2;
	}

	public final void scheduleFade(long l) {
		if (VerticalScrollView.getFader(scrollView) == null)
			return;
		VerticalScrollView.getFader(scrollView).cancelFade();
		scrollView.postDelayed(this, l);
	}

	public final boolean cancelFade() {
		scrollView.removeCallbacks(this);
		return true;
	}

	@Override
	public final void run() {
		long l = AnimationUtils.currentAnimationTimeMillis();
		// Called before fadeStartTime, the runnable does nothing and is not posted again.
		if (l >= fadeStartTime) {
			// Animation time is narrowed to int for the keyframes; a current time of 5000 with a
			// fade duration of 250 gives keyframes at 5000 and 5250.
			int i = (int) l;
			interpolator.setKeyFrame(0, i, startAlpha);
			interpolator.setKeyFrame(1, i + fadeDuration, endAlpha);
			fadeState = 2;
			view.invalidate();
		}
	}

}
