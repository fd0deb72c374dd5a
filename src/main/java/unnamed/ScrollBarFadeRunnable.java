/*
 * Schedules the fade-out of the scroll bar in PlatformScrollView. startFade cancels the
 * controller's pending fade and posts this runnable after the given delay. When run, it sets
 * interpolator key frames taking alpha from 255 to 0 over the fade duration read from
 * ViewConfiguration. It then sets fadeState to 2 and invalidates the host view so the next draw
 * reads the new frames.
 */
package unnamed;

import android.graphics.Interpolator;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.sohu.inputmethod.platform.PlatformScrollView;

public final class ScrollBarFadeRunnable
implements Runnable
{

    public ScrollBarFadeRunnable(PlatformScrollView platformScrollView, ViewConfiguration viewConfiguration, View host)
    {
        scrollView = platformScrollView;
        // One value per key frame and two key frames: frame 0 opaque and frame 1 transparent, as
        // set in run.
        interpolator = new Interpolator(1, 2);
        opaqueAlpha = (new float[] {
            255F
        });
        transparentAlpha = (new float[] {
            0.0F
        });
        fadeState = 0;
        scrollBarSize = viewConfiguration.getScaledScrollBarSize();
        scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        fadePaint = new Paint();
        // The gradient spans only y 0 to 1; with CLAMP, everything beyond y 1 takes the
        // transparent end colour.
        fadeShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, 0xff000000, 0, android.graphics.Shader.TileMode.CLAMP);
        fadePaint.setShader(fadeShader);
        // DST_OUT keeps the destination only where the source is transparent, so drawing with this
        // paint erases pixels under the opaque end of the gradient.
        fadePaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));
        scrollEdgeEffect = new ScrollThumb();
        hostView = host;
    }

    public final void startFade(long delay)
    {
        // Nothing is posted when the scroll view has no controller.
        if(PlatformScrollView.getScrollbarController(scrollView) != null)
        {
            PlatformScrollView.getScrollbarController(scrollView).cancelFade();
            scrollView.postDelayed(this, delay);
        }
    }

    /**
     * Removes only this runnable's pending posts and always reports true.
     */
    public final boolean cancelFade()
    {
        scrollView.removeCallbacks(this);
        return true;
    }

    public final void run()
    {
        long time = AnimationUtils.currentAnimationTimeMillis();
        // A run before fadeStartTime does nothing and does not post itself again.
        if(time < fadeStartTime)
        {
        } else
        {
            // With a time of 10000 and a fade duration of 250, frame 0 holds 255 at 10000 and
            // frame 1 holds 0 at 10250; times are cast to int because key frame times are ints.
            int startTime = (int)time;
            time = startTime + fadeDuration;
            Interpolator fadeInterpolator = interpolator;
            fadeInterpolator.setKeyFrame(0, startTime, opaqueAlpha);
            fadeInterpolator.setKeyFrame(1, (int)time, transparentAlpha);
            fadeState = 2;
            hostView.invalidate();
        }
    }

    private PlatformScrollView scrollView;
    public final Interpolator interpolator;
    private final float opaqueAlpha[];
    private final float transparentAlpha[];
    public int fadeState;
    public float scrollBarAlphas[];
    public boolean barVisible;
    public int scrollBarSize;
    public long fadeStartTime;
    public int scrollDefaultDelay;
    private int fadeDuration;
    private Paint fadePaint;
    private Shader fadeShader;
    public ScrollThumb scrollEdgeEffect;
    private View hostView;
}
